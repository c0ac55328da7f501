/*
 * Declares Wi-Fi control: connect by SSID and password, query the connection, disconnect with
 * optional forget, and add or remove a status callback.
 */
package qualerix.os;

import android.os.IInterface;

public interface IRKWifiManager extends IInterface {
    public void setWifiStatusListener(IRKWifiManagerCallback callback);

    public void removeWifiStatusListener(IRKWifiManagerCallback callback);

    public boolean connect(String ssid, String pwd);

    public boolean isWifiConnected();

    public void disconnect(boolean forgetWifi);
}
