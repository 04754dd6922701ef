/*
 * Holds the outcome of an asynchronous operation, a result or an exception, and delivers it to one
 * registered callback and to threads blocked in get. setComplete stores the outcome and wakes
 * waiters by releasing a lazily created AsyncSemaphore. It hands the callback out through
 * takeCallback so it runs at most once, outside the lock. cancel follows the same path with a
 * CancellationException as the outcome.
 */
package cn.zenrevik.show.base.network.future;

import cn.zenrevik.show.base.network.AsyncSemaphore;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SimpleFuture<T> extends SimpleCancellable implements DependentFuture<T> {
    AsyncSemaphore semaphore;
    Exception exception;
    T result;
    FutureCallback<T> callback;

    private void invokeCallback(FutureCallback<T> callback) {
        if (callback != null) {
            callback.onCompleted(this.exception, this.result);
        }
    }

    /**
     * A cancelled future has a CancellationException stored, so get on it throws an
     * ExecutionException wrapping that exception, not a CancellationException directly.
     */
    private T resultOrThrow() throws ExecutionException {
        if (this.exception != null) {
            throw new ExecutionException(this.exception);
        }
        return this.result;
    }

    /**
     * Clearing the slot makes each registered callback fire at most once, even when cancel and
     * setComplete race.
     */
    private FutureCallback<T> takeCallback() {
        FutureCallback<T> ret = this.callback;
        this.callback = null;
        return ret;
    }

    public DependentCancellable setParent(Cancellable cancellable) {
        return attachCancellable(cancellable);
    }

    public Future setCallback(FutureCallback callback) {
        return registerCallback(callback);
    }

    /**
     * A callback that is itself cancellable gets this future as its parent, so cancelling the
     * callback also cancels this future.
     */
    public <C extends FutureCallback<T>> C addCallback(C callback) {
        if (callback instanceof DependentCancellable) {
            ((DependentCancellable) callback).setParent(this);
        }
        registerCallback(callback);
        return callback;
    }

    public SimpleFuture<T> attachCancellable(Cancellable cancellable) {
        // Calls the superclass directly because setCancellable here delegates back to this method,
        // which would recurse.
        super.setCancellable(cancellable);
        return this;
    }

    public SimpleCancellable setCancellable(Cancellable cancellable) {
        return attachCancellable(cancellable);
    }

    public boolean cancel() {
        synchronized (this) {
            // Stored before the flag is set, so a get or registration that sees the cancel also
            // sees its exception; a completion that wins the race overwrites it.
            if (!isDone()) {
                this.exception = new CancellationException();
            }
        }
        // super.cancel returns false when completion won the race, leaving the stored result and
        // callback untouched.
        if (!super.cancel()) {
            return false;
        }
        FutureCallback<T> callback = null;
        synchronized (this) {
            releaseSemaphore();
            callback = takeCallback();
        }
        invokeCallback(callback);
        return true;
    }

    public SimpleFuture<T> registerCallback(FutureCallback<T> callback) {
        FutureCallback<T> invoke = null;
        synchronized (this) {
            // Replaces any earlier callback that has not fired. If the future already finished,
            // the new callback is taken back and invoked at once on the caller's thread.
            this.callback = callback;
            if (isDone() || isCancelled()) {
                invoke = takeCallback();
            }
        }
        invokeCallback(invoke);
        return this;
    }

    void releaseSemaphore() {
        if (this.semaphore != null) {
            this.semaphore.release();
            this.semaphore = null;
        }
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        return cancel();
    }

    AsyncSemaphore getSemaphore() {
        // Created only on the first blocking get. Callers hold the lock, and releaseSemaphore
        // nulls the semaphore after releasing it.
        if (this.semaphore == null) {
            this.semaphore = new AsyncSemaphore();
        }
        return this.semaphore;
    }

    public FutureCallback<T> getCompletionCallback() {
        return new FutureCallback<T>() {
            @Override
            public void onCompleted(Exception e, T result) {
                SimpleFuture.this.setComplete(e, result);
            }
        };
    }

    public T get() throws InterruptedException, ExecutionException {
        AsyncSemaphore waiter = null;
        synchronized (this) {
            // A finished future returns or throws immediately, without creating a semaphore.
            if (isCancelled() || isDone()) {
                return resultOrThrow();
            }
            waiter = getSemaphore();
        }
        waiter.acquire();
        return resultOrThrow();
    }

    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        AsyncSemaphore waiter = null;
        synchronized (this) {
            if (isCancelled() || isDone()) {
                return resultOrThrow();
            }
            waiter = getSemaphore();
        }
        // Example: get(2, SECONDS) with no completion within two seconds throws TimeoutException,
        // and the future itself stays pending.
        if (waiter.tryAcquire(timeout, unit)) {
            return resultOrThrow();
        }
        throw new TimeoutException();
    }

    public SimpleFuture<T> setComplete(Future<T> source) {
        // Registers the callback before attaching. If the source already finished, this future
        // completes first and the later attach is ignored because it is done. Otherwise,
        // cancelling this future cancels the source.
        source.setCallback(getCompletionCallback());
        attachCancellable(source);
        return this;
    }

    public boolean setComplete() {
        return setComplete((Exception) null);
    }

    public boolean setComplete(Exception e) {
        return setComplete(e, null);
    }

    public boolean setComplete(Exception e, T result) {
        FutureCallback<T> callback = null;
        synchronized (this) {
            // super.setComplete returns false once cancelled, so a completion after cancel changes
            // nothing and reports false.
            if (super.setComplete()) {
                this.result = result;
                this.exception = e;
                releaseSemaphore();
                callback = takeCallback();
            } else {
                return false;
            }
        }
        invokeCallback(callback);
        return true;
    }

    public boolean setComplete(T result) {
        return setComplete((Exception) null, result);
    }
}
