package device;

import android.os.IBinder;

import qualerix.os.IRKSpeechService;

/**
 * Stand-in for the device's speech service: keeps the binders it is initialised with, whether it
 * was started and the dump state.
 */
public class SpeechService extends IRKSpeechService.Stub {
    public IBinder first;
    public IBinder second;
    public boolean started;
    public boolean dumping;

    @Override
    public void init(IBinder first, IBinder second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void setDumpState(boolean dumping) {
        this.dumping = dumping;
    }
}
