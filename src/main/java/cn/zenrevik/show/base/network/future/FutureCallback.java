/*
 * Receives a finished outcome: an exception on failure, otherwise the result.
 */
package cn.zenrevik.show.base.network.future;

public interface FutureCallback<T> {
	void onCompleted(Exception exc, T t);
}
