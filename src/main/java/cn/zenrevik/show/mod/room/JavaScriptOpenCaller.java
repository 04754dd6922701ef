/*
 * Forwards a JavaScript-open event: call() invokes onJavaScriptOpen on the inherited ob and passes
 * no arguments.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IJavaScriptObserver;

final class JavaScriptOpenCaller extends MessageManager.Caller<IJavaScriptObserver> {
	@Override
	public void call() {
		this.ob.onJavaScriptOpen();
	}
}
