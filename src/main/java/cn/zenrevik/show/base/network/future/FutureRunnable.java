/*
 * An empty marker interface with a type parameter and no members.
 */
package cn.zenrevik.show.base.network.future;

public interface FutureRunnable<T> {
}
