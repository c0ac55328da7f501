package device;

import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;

import qualerix.os.NativeRKAccountManager;

/**
 * Stand-in for the device's account service ("rk_account"): a login gives a session id, the env
 * string is kept, and the masters bound and unbound decide hasMaster.
 */
public class Account extends NativeRKAccountManager {
    public String r2Id = "R2-0001";
    private String sessionId;
    private String envString;
    private int logins;
    private final Set<String> masters = new HashSet<>();

    @Override
    public synchronized String getQualerixLoginSessionId() {
        return sessionId;
    }

    @Override
    public synchronized void updateEnvString(String result) {
        envString = result;
    }

    @Override
    public synchronized String getEnvString() {
        return envString;
    }

    @Override
    public synchronized String getR2ID() {
        return r2Id;
    }

    @Override
    public synchronized String getQualerixInfo() {
        return "{\"r2id\":\"" + r2Id + "\",\"masters\":" + masters.size() + "}";
    }

    @Override
    public synchronized boolean hasMaster() {
        return !masters.isEmpty();
    }

    @Override
    public synchronized void login(IBinder binder) {
        sessionId = r2Id + "-session-" + (++logins);
    }

    @Override
    public synchronized void bindMaster(String master, IBinder binder) {
        masters.add(master);
    }

    @Override
    public synchronized void unbindMaster(String master, IBinder binder) {
        masters.remove(master);
    }
}
