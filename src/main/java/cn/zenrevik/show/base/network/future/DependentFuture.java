/*
 * A Future that can also be given a parent Cancellable.
 */
package cn.zenrevik.show.base.network.future;

public interface DependentFuture<T> extends DependentCancellable, Future<T> {
}
