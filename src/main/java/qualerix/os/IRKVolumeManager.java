/*
 * Declares volume control: set, read, step, jump to min or max, and a night-mode flag. The meaning
 * of each setter's boolean is left to the implementation.
 */
package qualerix.os;

import android.os.IInterface;

public interface IRKVolumeManager extends IInterface {
    public void setStreamVolLevel(int level, boolean flag);

    public int getStreamVolumeLevel();

    public void setStreamVolumeUp(boolean flag);

    public void setStreamVolumeDown(boolean flag);

    public void setStreamVolumeMin(boolean flag);

    public void setStreamVolumeMax(boolean flag);

    public void setNightMode(boolean nightMode);

    public boolean getNightMode();
}
