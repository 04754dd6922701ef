package cn.zenrevik.show.base.network.future;

/**
 * Something that can be cancelled and reports whether it is done.
 */
public interface Cancellable {
	boolean cancel();

	boolean isCancelled();

	boolean isDone();
}
