/*
 * Declares task-executor operations: committing, running and clearing tasks, reporting top-task
 * status, starting the launcher and querying the top package.
 */
package qualerix.os;

import android.os.IBinder;
import android.os.IInterface;

import qualerix.pm.RKPackage;

public interface IRKExecutor extends IInterface {

    void commitTask(String context);

    void startIdle();

    void executeLast();

    void clearTaskList();

    void notifyRemoteClearTask();

    void
    handleReportTopTaskStatusChanged(int status, String pkgName, String componentName, IBinder activity);

    void startLauncher(boolean preview);

    RKPackage getCurrentTopPackage();
}
