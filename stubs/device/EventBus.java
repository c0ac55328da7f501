package device;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import qualerix.os.NativeRKEventBus;
import qualerix.os.RKEvent;

/**
 * Stand-in for the device's event bus ("rk_event_bus"). Each client process registers its
 * callback binder, then the actions it listens to; an event goes to every client registered for
 * its action, or only to the latest registered one under FLAG_DEPRIVAL. A sync event waits for
 * each client's answer, which is kept in results; an async one goes out on the bus's own thread.
 */
public class EventBus extends NativeRKEventBus {
    private static final String CLIENT_DESCRIPTOR = "qualerix.os.EventBus.S";
    private static final int TRANSACTION_ON_EVENT_CALLBACK = 1;

    private static class Client {
        IBinder binder;
        int flag;
        final List<String> actions = new ArrayList<>();
    }

    /** Clients by calling process, in the order they registered. */
    private final Map<Integer, Client> clients = new LinkedHashMap<>();
    public final List<Boolean> results = new ArrayList<>();
    /** Async events go out on the bus's own thread, in the order sent, as one-way calls do on the device. */
    private final ExecutorService asyncSender = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "rk_event_bus");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public synchronized void register(IBinder binder, int flag) {
        Client client = clients.remove(Binder.getCallingPid());
        if (client == null) {
            client = new Client();
        }
        client.binder = binder;
        client.flag = flag;
        clients.put(Binder.getCallingPid(), client);
    }

    /** Refused for a process that has registered no callback: the bus could not call it back. */
    @Override
    public synchronized void registerAction(String action) {
        Client client = clients.get(Binder.getCallingPid());
        if (client == null) {
            throw new IllegalStateException("no callback registered by process " + Binder.getCallingPid());
        }
        if (!client.actions.contains(action)) {
            client.actions.add(action);
        }
    }

    @Override
    public synchronized void removeAction(String action) {
        Client client = clients.get(Binder.getCallingPid());
        if (client != null) {
            client.actions.remove(action);
        }
    }

    @Override
    public void sendEvent(RKEvent event) throws RemoteException {
        List<IBinder> targets = new ArrayList<>();
        synchronized (this) {
            for (Client client : clients.values()) {
                if (client.actions.contains(event.getAction())) {
                    targets.add(client.binder);
                }
            }
        }
        if ((event.getFlag() & RKEvent.FLAG_IS_DEPRIVAL_BIT) == RKEvent.FLAG_DEPRIVAL && targets.size() > 1) {
            targets = targets.subList(targets.size() - 1, targets.size());
        }
        if ((event.getFlag() & RKEvent.FLAG_SEND_SYNC_BIT) == RKEvent.FLAG_SEND_SYNC) {
            deliver(event, targets, true);
        } else {
            List<IBinder> asyncTargets = targets;
            asyncSender.execute(() -> {
                try {
                    deliver(event, asyncTargets, false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    private void deliver(RKEvent event, List<IBinder> targets, boolean sync) throws RemoteException {
        for (IBinder target : targets) {
            Parcel data = Parcel.obtain();
            Parcel reply = sync ? Parcel.obtain() : null;
            try {
                data.writeInterfaceToken(CLIENT_DESCRIPTOR);
                event.writeToParcel(data, 0);
                target.transact(TRANSACTION_ON_EVENT_CALLBACK, data, reply, sync ? 0 : IBinder.FLAG_ONEWAY);
                if (sync) {
                    reply.readException();
                    boolean result = reply.readInt() == 1;
                    synchronized (this) {
                        results.add(result);
                    }
                }
            } finally {
                data.recycle();
                if (reply != null) {
                    reply.recycle();
                }
            }
        }
    }
}
