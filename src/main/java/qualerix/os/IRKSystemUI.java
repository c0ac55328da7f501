/*
 * Declares what a client can put on or take off the system UI: present calls that each take a show
 * flag, dismiss calls that clear one screen or all, a query of the modal on screen, and setters
 * for ASR text, emoji, brightness and volume. Every call declares RemoteException.
 */
package qualerix.os;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Contract of the "nebula" system UI service, which RKSystemUIProxy and RKSystemUI reach.
 */
public interface IRKSystemUI extends IInterface {
    void dismiss() throws RemoteException;

    void dismissConnecting(int type) throws RemoteException;

    void dismissConnectionRet(String which) throws RemoteException;

    void dismissDisconnecting(int type) throws RemoteException;

    void dismissLoBatAlert() throws RemoteException;

    void dismissOTADownloading() throws RemoteException;

    void dismissOTALatest() throws RemoteException;

    void dismissOTAPrepared() throws RemoteException;

    void dismissSystemInfoPage() throws RemoteException;

    String modalOnScreen() throws RemoteException;

    /**
     * presentChargingType and presentCurrBatLevel have no dismiss call; every other present call
     * has one with the same suffix, and where presentConnecting, presentConnectionRet and
     * presentDisconnecting take a type or which, their dismiss calls take the same argument.
     */
    void presentChargingType(int chargerType, int level, boolean show) throws RemoteException;

    void presentConnecting(int type, boolean show) throws RemoteException;

    void presentConnectionRet(String which, boolean show) throws RemoteException;

    void presentCurrBatLevel(int level, boolean show) throws RemoteException;

    void presentDisconnecting(int type, boolean show) throws RemoteException;

    void presentLoBatAlert(int level, boolean show) throws RemoteException;

    void presentOTADownloading(boolean show) throws RemoteException;

    void presentOTALatest(boolean show) throws RemoteException;

    void presentOTAPrepared(boolean show) throws RemoteException;

    void presentSystemInfoPage(String[] appVer, int appCode, boolean show) throws RemoteException;

    void setAsr(String asr) throws RemoteException;

    void setBr(int num, float outOf) throws RemoteException;

    void setEmoji(String emoji) throws RemoteException;

    void setVol(int num, float outOf) throws RemoteException;
}
