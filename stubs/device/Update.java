package device;

import qualerix.os.IRKUpdateService;

/**
 * Stand-in for the device's system update service ("rk_update"): an available package is
 * downloaded, then installed as the new system version.
 */
public class Update extends IRKUpdateService.Stub {
    public String version = "1.0.0";
    public String availableVersion;
    private boolean downloading;
    private boolean downloaded;

    @Override
    public synchronized void startOTAPackageDownload() {
        if (availableVersion != null) {
            downloading = true;
        }
    }

    /** Stands for the download ending. */
    public synchronized void finishDownload() {
        downloaded = downloading;
        downloading = false;
    }

    @Override
    public synchronized void startOTAUpdate() {
        if (downloaded) {
            version = availableVersion;
            availableVersion = null;
            downloaded = false;
        }
    }

    @Override
    public synchronized String checkSystemVersion() {
        return version;
    }

    @Override
    public synchronized boolean checkUpdateAvailable() {
        return availableVersion != null;
    }

    @Override
    public synchronized String checkUpdateInfo() {
        return availableVersion == null ? null : "{\"from\":\"" + version + "\",\"to\":\"" + availableVersion + "\"}";
    }

    @Override
    public synchronized boolean isDownloading() {
        return downloading;
    }
}
