/*
 * Runs queued asynchronous steps strictly one at a time. runNext hands each step a one-shot
 * completion callback, then waits through the pending flag until that step reports before it
 * starts the next. A failure, a thrown exception, or running out of steps ends the run through
 * finish, which reports to the completed callback unless the run was cancelled. Because a
 * Continuation is itself a ContinuationCallback, it can run as one step of another Continuation.
 */
package cn.zenrevik.show.base.network.future;

import cn.zenrevik.show.base.network.callback.CompletedCallback;
import cn.zenrevik.show.base.network.callback.ContinuationCallback;

import java.util.LinkedList;

public class Continuation extends SimpleCancellable implements ContinuationCallback, Cancellable, Runnable {
    boolean started;
    private boolean running;
    boolean pending;
    LinkedList<ContinuationCallback> callbacks = new LinkedList<ContinuationCallback>();
    Runnable cancelCallback;
    CompletedCallback completedCallback;

    /**
     * Gives a cancellable step this continuation as its parent, so the step reports cancelled once
     * the continuation is cancelled.
     */
    private ContinuationCallback chain(ContinuationCallback cb) {
        if (cb instanceof DependentCancellable) {
            ((DependentCancellable) cb).setParent(this);
        }
        return cb;
    }

    private CompletedCallback createCompletedCallback() {
        // Each step gets its own callback, and its called flag drops a second report from the same
        // step, so one step cannot advance the queue twice.
        return new CompletedCallback() {
            boolean called;

            @Override
            public void onCompleted(Exception e) {
                if (this.called) {
                    return;
                }
                this.called = true;
                assert Continuation.this.pending;
                Continuation.this.pending = false;
                if (e == null) {
                    Continuation.this.runNext();
                } else {
                    Continuation.this.finish(e);
                }
            }
        };
    }

    /**
     * The running flag guards against re-entry. If a step completes synchronously inside
     * onContinue, the nested runNext returns at once; since pending is now false, the outer loop
     * goes on to the next step.
     */
    final void runNext() {
        if (this.running) {
            return;
        }
        while (this.callbacks.size() > 0 && !this.pending && !isDone() && !isCancelled()) {
            ContinuationCallback ccb = this.callbacks.remove();
            try {
                this.running = true;
                this.pending = true;
                ccb.onContinue(this, createCompletedCallback());
            } catch (Exception e) {
                finish(e);
            } finally {
                this.running = false;
            }
        }
        // Nothing pending and neither done nor cancelled means the queue ran out with every step
        // succeeding, so the run ends without an exception.
        if (!this.pending && !isDone() && !isCancelled()) {
            finish((Exception) null);
        }
    }

    public Continuation(CompletedCallback callback) {
        this(callback, null);
    }

    public Continuation() {
        this(null);
    }

    public void setCompletedCallback(CompletedCallback callback) {
        this.completedCallback = callback;
    }

    /**
     * A cancelled continuation never reports, because setComplete returns false once cancelled.
     */
    void finish(Exception e) {
        if (!setComplete()) {
            return;
        }
        if (this.completedCallback != null) {
            completedCallback.onCompleted(e);
        }
    }

    public Continuation(CompletedCallback callback, Runnable cancelCallback) {
        this.cancelCallback = cancelCallback;
        this.completedCallback = callback;
    }

    public Continuation add(ContinuationCallback callback) {
        this.callbacks.add(chain(callback));
        return this;
    }

    public <S> Continuation add(final DependentFuture<S> dependentFuture) {
        dependentFuture.setParent(this);
        add(new ContinuationCallback() {
            @Override
            public void onContinue(Continuation next, final CompletedCallback completed) {
                dependentFuture.setCallback(new FutureCallback<S>() {
                    @Override
                    public void onCompleted(Exception e, S result) {
                        completed.onCompleted(e);
                    }
                });
            }
        });
        return this;
    }

    @Override
    public boolean cancel() {
        if (!super.cancel()) {
            return false;
        }
        if (this.cancelCallback != null) {
            this.cancelCallback.run();
        }
        return true;
    }

    public Continuation start() {
        if (this.started) {
            throw new IllegalStateException("already started");
        }
        this.started = true;
        runNext();
        return this;
    }

    /**
     * As a nested step, it adopts the parent's completion callback, so finishing this run advances
     * the parent.
     */
    public void onContinue(Continuation continuation, CompletedCallback next) {
        setCompletedCallback(next);
        start();
    }

    public void run() {
        start();
    }
}
