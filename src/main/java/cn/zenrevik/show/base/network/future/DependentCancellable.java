package cn.zenrevik.show.base.network.future;

/**
 * A cancellable that is also cancelled with its parent.
 */
public interface DependentCancellable extends Cancellable {
	DependentCancellable setParent(Cancellable parent);
}
