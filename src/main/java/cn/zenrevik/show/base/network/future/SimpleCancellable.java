/*
 * Tracks whether an operation has completed or been cancelled; whichever of setComplete and cancel
 * comes first wins. A cancel is forwarded to one attached Cancellable.
 */
package cn.zenrevik.show.base.network.future;

public class SimpleCancellable implements DependentCancellable {
	/**
	 * Always answers false: reports neither done nor cancelled and refuses every cancel.
	 */
	public static final Cancellable NOOP = new Cancellable() {
		@Override
		public boolean cancel() {
			return false;
		}

		@Override
		public boolean isCancelled() {
			return false;
		}

		public boolean isDone() {
			return false;
		}
	};
	boolean done;
	boolean cancelled;
	private Cancellable cancellable;

	protected void onCancelled() {
	}

	protected void onDone() {
	}

	protected void onComplete() {
	}

	@Override
	public DependentCancellable setParent(Cancellable cancellable) {
		return setCancellable(cancellable);
	}

	public boolean isDone() {
		return this.done;
	}

	/**
	 * Ignored once done; setComplete also clears the stored value.
	 */
	public SimpleCancellable setCancellable(Cancellable cancellable) {
		synchronized (this) {
			if (!isDone()) {
				this.cancellable = cancellable;
			}
		}
		return this;
	}

	@Override
	public boolean cancel() {
		Cancellable toCancel;
		// The attached cancellable is swapped out under the lock but cancelled outside it, so its
		// cancel runs without this object's monitor held.
		synchronized (this) {
			if (this.done) {
				return false;
			}
			if (this.cancelled) {
				return true;
			}
			this.cancelled = true;
			toCancel = this.cancellable;
			this.cancellable = null;
		}
		if (toCancel != null) {
			toCancel.cancel();
		}
		onCancelled();
		onDone();
		return true;
	}

	public boolean setComplete() {
		synchronized (this) {
			if (this.cancelled) {
				return false;
			}
			if (this.done) {
				assert false;
				return true;
			}
			this.done = true;
			this.cancellable = null;
		}
		onComplete();
		onDone();
		return true;
	}

	public boolean isCancelled() {
		boolean z;
		synchronized (this) {
			// Also true when the attached cancellable reports cancelled, even if this object was
			// never cancelled itself.
			z = this.cancelled || (this.cancellable != null && this.cancellable.isCancelled());
		}
		return z;
	}
}
