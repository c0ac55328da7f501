package device;

import android.os.IBinder;

import qualerix.os.NativeSiren;

/**
 * Stand-in for the device's siren (voice front end): keeps the state each call sets and the last
 * algorithm event, whose id becomes the last sound-location answer.
 */
public class Siren extends NativeSiren {
    public int algorithm;
    public int state;
    public boolean streaming;
    public boolean recording;
    public float steerOr;
    public float steerOpen;
    public IBinder nextAwake;
    public IBinder lumen;
    public String lastEvent;
    private String lastSL;

    @Override
    public void onSirenAlgorithmEvent(int type, int iptidx, int begp, int endp, int len, int valid, int idcount,
            String id) {
        lastEvent = type + "," + iptidx + "," + begp + "," + endp + "," + len + "," + valid + "," + idcount + "," + id;
        if (id != null) {
            lastSL = id;
        }
    }

    @Override
    public void openAlgorithmSiren(int alg) {
        algorithm = alg;
    }

    @Override
    public void startSirenStream() {
        streaming = true;
    }

    @Override
    public void stopSirenStream() {
        streaming = false;
    }

    @Override
    public void setSirenState(int state) {
        this.state = state;
    }

    @Override
    public void setSirenSteer(float or, float open) {
        steerOr = or;
        steerOpen = open;
    }

    @Override
    public boolean getSirenRecordingState() {
        return recording;
    }

    @Override
    public void setSirenRecordingState(boolean recording) {
        this.recording = recording;
    }

    @Override
    public void registerNextAwakeEvent(IBinder binder) {
        nextAwake = binder;
    }

    @Override
    public void registerLumenProxy(IBinder binder) {
        lumen = binder;
    }

    @Override
    public String getSirenLastSL() {
        return lastSL;
    }
}
