package device;

import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import qualerix.os.RKExecutorNativeStub;
import qualerix.pm.RKPackage;

/**
 * Stand-in for the device's task executor ("executor"): it keeps the committed tasks, records
 * the other requests, and follows the top task reports to answer the current top package.
 */
public class Executor extends RKExecutorNativeStub {
    public static final int STATUS_TOP = 1;
    public final List<String> tasks = new ArrayList<>();
    public final List<String> calls = new ArrayList<>();
    private RKPackage top;

    @Override
    protected synchronized void executorStart() {
        calls.add("start");
    }

    @Override
    protected synchronized void handleBootComplete() {
        calls.add("bootComplete");
    }

    @Override
    protected synchronized void startSettings(boolean force) {
        calls.add("settings " + force);
    }

    @Override
    protected synchronized void startGuide() {
        calls.add("guide");
    }

    @Override
    public synchronized void commitTask(String task) {
        tasks.add(task);
    }

    @Override
    public synchronized void startIdle() {
        calls.add("idle");
    }

    @Override
    public synchronized void executeLast() {
        if (!tasks.isEmpty()) {
            calls.add("execute " + tasks.get(tasks.size() - 1));
        }
    }

    @Override
    public synchronized void clearTaskList() {
        tasks.clear();
    }

    @Override
    public synchronized void notifyRemoteClearTask() {
        tasks.clear();
        calls.add("remoteClear");
    }

    /** A STATUS_TOP report makes the package the top one; any other status of the top package clears it. */
    @Override
    public synchronized void handleReportTopTaskStatusChanged(int status, String pkgName, String clazzName,
            IBinder binder) {
        if (status == STATUS_TOP) {
            top = new RKPackage();
            top.androidPackage = pkgName;
            top.path = clazzName;
        } else if (top != null && top.androidPackage.equals(pkgName)) {
            top = null;
        }
    }

    @Override
    public synchronized void startLauncher(boolean force) {
        calls.add("launcher " + force);
    }

    @Override
    public synchronized RKPackage getCurrentTopPackage() {
        return top;
    }
}
