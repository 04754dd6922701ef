/*
 * Extends the standard Java Future with cancellation and completion callbacks.
 */
package cn.zenrevik.show.base.network.future;

public interface Future<T> extends Cancellable, java.util.concurrent.Future<T> {
	Future<T> setCallback(FutureCallback<T> futureCallback);

	<C extends FutureCallback<T>> C addCallback(C callback);
}
