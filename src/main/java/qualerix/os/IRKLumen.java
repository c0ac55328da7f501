/*
 * Declares the calls a client makes to the light service: setters for theme, attention,
 * brightness, loading, hibernation and the alarm sphere, reads of theme and system brightness, and
 * two debug calls.
 */
package qualerix.os;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Contract of the "lumen" light service; RKLumenNativeStub holds its transaction codes.
 */
public interface IRKLumen extends IInterface {
    void theme(int w, int x, int y, int z) throws RemoteException;

    void attention(float degree, int sensor) throws RemoteException;

    void brightness(int level, int p) throws RemoteException;

    void hibernate() throws RemoteException;

    void setBrightness(int level, int p, boolean sense) throws RemoteException;

    int fetchTheme(int type) throws RemoteException;

    int fetchSystemBrightness() throws RemoteException;

    void loading(int type) throws RemoteException;

    void setAlarmSphere(String id, int cmd, int color, int[] leds) throws RemoteException;

    /**
     * The only call here not declared to throw RemoteException; it takes a color and a level and
     * returns an int.
     */
    int getRgb(int color, int level);

    void debugSwitcher(boolean enabled) throws RemoteException;

    void debugTransact(String input) throws RemoteException;
}
