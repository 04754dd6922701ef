package cn.zenrevik.show.base.network.callback;

import cn.zenrevik.show.base.network.future.Continuation;

/**
 * One step of a Continuation; it must call next when done.
 */
public interface ContinuationCallback {
	void onContinue(Continuation continuation, CompletedCallback next) throws Exception;
}
