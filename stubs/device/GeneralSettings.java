package device;

import qualerix.os.IRKGeneralSettings;

/**
 * Stand-in for the device's general settings ("rk_settings" in the service manager): what is set
 * is read back.
 */
public class GeneralSettings extends IRKGeneralSettings.Stub {
    private boolean firstBoot = true;
    private String locale;
    private String district;
    private int envState;

    @Override
    public synchronized boolean getFirstBoot() {
        return firstBoot;
    }

    @Override
    public synchronized void setFirstBoot() {
        firstBoot = false;
    }

    @Override
    public synchronized String getServiceLocale() {
        return locale;
    }

    @Override
    public synchronized void setServiceLocale(String locale) {
        this.locale = locale;
    }

    @Override
    public synchronized String getServiceDistrict() {
        return district;
    }

    @Override
    public synchronized void setServiceDistrict(String district) {
        this.district = district;
    }

    @Override
    public synchronized int getEnvState() {
        return envState;
    }

    @Override
    public synchronized void setEnvState(int envState) {
        this.envState = envState;
    }
}
