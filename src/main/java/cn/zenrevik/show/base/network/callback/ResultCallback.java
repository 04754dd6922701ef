/*
 * Callback that reports completion with an exception, a result and one extra value.
 */
package cn.zenrevik.show.base.network.callback;

public interface ResultCallback<S, T> {

	void onCompleted(Exception e, S result, T extra);

}
