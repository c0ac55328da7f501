/*
 * Holds a single result that one thread sets and others wait for: set stores only the first value
 * and releases the latch, while get waits up to ms milliseconds and returns fail on timeout or
 * interrupt.
 */
package qualerix.service.util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AsyncResultHolder<E> {
	private final Object mLock = new Object();
    private final CountDownLatch mLatch = new CountDownLatch(1);
    private E mResult;

    public E get(E fail, long ms) {
        boolean getValue = false;
        // An interrupt is swallowed, so getValue stays false and the caller gets fail.
        try { getValue = mLatch.await(ms, TimeUnit.MILLISECONDS); } catch (InterruptedException e) { }
        if (getValue) return mResult;
        else return fail;
    }

    public void set(E result) {
        synchronized (mLock) {
            if (mLatch.getCount() > 0) { // no other result can come earlier.
                mResult = result;
                mLatch.countDown();
            }
        }
    }
}
