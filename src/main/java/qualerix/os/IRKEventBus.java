/*
 * Declares an event-bus Binder interface: a binder registers with an int, actions are added or
 * removed by name, and RKEvent objects are sent; its four codes run 1 to 4.
 */
package qualerix.os;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRKEventBus extends IInterface {
    public final String descriptor = "qualerix.os.IEventBus";
    public final int REGISTER_ACTION_TRANSACTION = 3;
    public final int REGISTER_TRANSACTION = 1;
    public final int REMOVE_ACTION_TRANSACTION = 4;
    public final int SEND_EVENT_TRANSACTION = 2;

    void register(IBinder iBinder, int result) throws RemoteException;

    void registerAction(String action) throws RemoteException;

    void removeAction(String action) throws RemoteException;

    void sendEvent(RKEvent event) throws RemoteException;
}
