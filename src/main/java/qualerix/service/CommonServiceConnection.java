/*
 * Keeps a connection to an Android service and hands its binder to other code in two ways. On the
 * first connection it stores the binder and, under the lock, sets the flag and signals the
 * condition, which a thread holding the same lock can wait on. On a disconnect it clears the
 * binder, switches to restart mode and rebinds with itself. From then on each new connection goes
 * to the revival listener rather than the condition.
 */
package qualerix.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import qualerix.service.util.BooleanResultWrapper;

public class CommonServiceConnection implements ServiceConnection
{
    private static final String TAG = "CommonServiceConnection";

    private String who;
    /**
     * Starts false and is set true only on the first connection. Checking it under the lock shows
     * whether that connection already came, since a signal sent while no thread waits is lost.
     */
    private BooleanResultWrapper mFlag = new BooleanResultWrapper(false);
    private Lock mLock = new ReentrantLock();
    private Condition mCondition = mLock.newCondition();
    /**
     * Null until the first connection, and null again from a disconnect until the rebind connects.
     */
    private IBinder mBinder;

    public interface onProxyRevivalListener{
        void onProxyRevival(CommonServiceConnection connection, IBinder binder);
    }

    private onProxyRevivalListener mOnProxyRevivalListener;
    private String action;
    private Context mContext;
    /**
     * Becomes true on the first disconnect and is never reset.
     */
    private boolean onRestart;

    public CommonServiceConnection(String who, Context caller, String action,
                                   onProxyRevivalListener deathListener) {
        this.mOnProxyRevivalListener = deathListener;
        this.who=who;
        this.onRestart = false;
        this.action = action;
        this.mContext = caller;
    }

    public IBinder getBinder(){
        return mBinder;
    }

    public Condition getCondition(){
        return mCondition;
    }

    public BooleanResultWrapper getFlagWrapper(){
        return this.mFlag;
    }

    public Lock getLock(){
        return mLock;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        Log.i(TAG, "component: " + name + " who: " + who + " connected!");

        if(onRestart){ // reconnected after a disconnect: notify the revival listener
            Log.i(TAG, "component: " + name + " is back to normal");
            // The binder is stored before the listener runs, so getBinder inside the callback
            // returns the new one.
            this.mBinder = service;
            if (null != this.mOnProxyRevivalListener) {
                this.mOnProxyRevivalListener.onProxyRevival(this, this.mBinder);
            }
        } else { // first connection: wake up the thread waiting on the condition

            mBinder = service;

            mLock.lock();
            try {
                mFlag.setResult(true);
                // Wakes at most one waiting thread. Any other waiter has to rely on the flag.
                mCondition.signal();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                mLock.unlock();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        Log.e(TAG, "component: " + name + " who: " + who + " is dead!");
        this.mBinder = null;
        this.onRestart = true;
        // The rebind passes this same object, so the next onServiceConnected lands here. The
        // intent names the lost service's package, as an implicit service intent is refused.
        this.mContext.bindService(new Intent(this.action).setPackage(name.getPackageName()), this, Context.BIND_AUTO_CREATE);
    }

    public String who(){
        return who;
    }
}
