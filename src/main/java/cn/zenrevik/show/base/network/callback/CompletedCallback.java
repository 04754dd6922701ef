package cn.zenrevik.show.base.network.callback;

/**
 * Called once when an operation ends; ex is null on a clean end.
 */
public interface CompletedCallback {
	void onCompleted(Exception ex);
}
