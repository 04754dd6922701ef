/*
 * Passes its source result through unchanged, but completes or fails by posting to a Handler.
 * Completion and its callback therefore run on the thread whose Looper was current when this
 * future was constructed.
 */
package cn.zenrevik.show.base.network.future;

import android.os.Handler;

public class HandlerFuture<T> extends TransformFuture<T, T> {
	Handler handler = new Handler();

	@Override
	protected void fail(final Exception exception) {
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				HandlerFuture.super.fail(exception);
			}
		});
	}

	@Override
	protected void transform(final T result) {
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				HandlerFuture.this.setComplete(result);
			}
		});
	}
}
