/*
 * Binder interface for a connection service: it fixes the interface descriptor, nine transaction
 * codes and nine methods. The codes are consecutive offsets from FIRST_CALL_TRANSACTION, +0 to +8.
 * Both proxy and stub must use the same numbers.
 */
package qualerix.os;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface RKConnectionUtil extends IInterface {

    /**
     * RKConnectionUtil interface descriptor.
     */
    public static final String descriptor = "qualerix.os.RKConnectionUtil";

    /**
     * Renumbering any of these codes, or inserting one in the middle, shifts which remote method a
     * call reaches unless both sides change together.
     */
    public static final int REQUEST_CONFIRM_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 0;

    public static final int GET_QUALERIX_LOCATION_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 1;

    public static final int PUSH_NOTIFICATION_TO_MASTER_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 2;

    public static final int PUSH_MESSAGE_TO_MASTER_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 3;

    public static final int SEND_MESSAGE_THROUGH_REMOTE_CHANNEL_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 4;

    public static final int PUSH_NOTIFICATION_TO_MASTER_WITH_EXTRA_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 5;

    public static final int ADD_APPLICATION_PROFILE_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 6;

    public static final int ADD_WIDGET_MESSAGE_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 7;

    public static final int STORE_USER_INFOS_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 8;

    public boolean requestConfirm(String commandId) throws RemoteException;

    public String getQualerixLocation() throws RemoteException;

    public boolean pushNotificationToMaster(String text) throws RemoteException;

    /**
     * The two pushNotificationToMaster overloads share a name, so over Binder each must be sent
     * with its own transaction code.
     */
    public boolean pushNotificationToMaster(String title, String action) throws RemoteException;

    public boolean pushMessageToMaster(String nlp) throws RemoteException;

    public void sendMessageThroughRemoteChannel(String message) throws RemoteException;

    public boolean addApplicationProfile(String commandId, String commandName, String domain)
            throws RemoteException;

    public boolean addWidgetMessage(String json) throws RemoteException;

    /**
     * storeUserInfos returns nothing, unlike most methods here, which report a boolean result.
     */
    public void storeUserInfos(String key, String value) throws RemoteException;
}
