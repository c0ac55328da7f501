package device;

import android.os.Binder;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a service living in another process of the device: a Binder with no local
 * interface that forwards every call to the service's binder, so the SDK's proxies marshal as on
 * the device. die() stands in for that process dying: the linked recipients are told, and later
 * calls throw DeadObjectException.
 */
public class RemoteProcess extends Binder {
    private final IBinder service;
    private final List<DeathRecipient> recipients = new ArrayList<>();
    private volatile boolean dead;

    public RemoteProcess(IBinder service) {
        this.service = service;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (dead) {
            throw new DeadObjectException();
        }
        return service.transact(code, data, reply, flags);
    }

    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) {
        synchronized (recipients) {
            recipients.add(recipient);
        }
    }

    @Override
    public boolean isBinderAlive() {
        return !dead;
    }

    public void die() {
        List<DeathRecipient> told;
        synchronized (recipients) {
            dead = true;
            told = new ArrayList<>(recipients);
            recipients.clear();
        }
        for (DeathRecipient recipient : told) {
            recipient.binderDied();
        }
    }
}
