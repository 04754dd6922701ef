/*
 * Dedicated looper thread for deductions. run installs a Handler and wakes any waiters, and
 * getHandler blocks callers until that has happened. Each what=1 message's CostMsg fields are
 * passed to the owner's deductCost, one message at a time, on this thread.
 */
package cn.zenrevik.mod.vipnew.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The deducter's own looper thread; a what=1 message carries a CostDeducter$CostMsg to deduct.
 */
class CostDeducter$DeducterThread extends Thread {
    final CostDeducter owner;
    private volatile Handler handler;

    CostDeducter$DeducterThread(CostDeducter owner) {
        super("CostDeducter");
        this.owner = owner;
        // Daemon, so the endless loop does not keep the process alive.
        setDaemon(true);
    }

    /** Waits, as HandlerThread.getLooper does, until the started thread's looper is ready. */
    synchronized Handler getHandler() {
        // If the thread was never started or has died, isAlive is false and null is returned
        // instead of waiting forever.
        while (handler == null && isAlive()) {
            try {
                wait();
            } catch (InterruptedException e) {
                return null;
            }
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        Handler h = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && msg.obj instanceof CostDeducter$CostMsg) {
                    CostDeducter$CostMsg costMsg = (CostDeducter$CostMsg) msg.obj;
                    owner.deductCost(costMsg.uid, costMsg.sessionId, costMsg.musics, costMsg.virtualUser);
                }
            }
        };
        // Setting the handler and notifying under the same lock getHandler waits on means no
        // waiter misses the wake-up.
        synchronized (this) {
            handler = h;
            notifyAll();
        }
        Looper.loop();
    }
}
