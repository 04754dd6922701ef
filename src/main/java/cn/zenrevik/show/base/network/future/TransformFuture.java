/*
 * A future that receives a source result of type F as a callback and turns it into its own result
 * through transform. It fails on source errors or on exceptions thrown by transform.
 */
package cn.zenrevik.show.base.network.future;

public abstract class TransformFuture<T, F> extends SimpleFuture<T> implements FutureCallback<F> {
	protected abstract void transform(F f);

	@Override
	public void onCompleted(Exception e, F result) {
		if (!isCancelled()) {
			if (e != null) {
				fail(e);
				return;
			}
			try {
				transform(result);
			} catch (Exception se) {
				fail(se);
			}
		}
	}

	protected void fail(Exception e) {
		setComplete(e);
	}
}
