/*
 * Holds one scan progress report and, when the message manager runs it, forwards progress, total,
 * count and path to the observer.
 */
package cn.zenrevik.mod.localmgr;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ILocalMgrObserver;

class ScanProgressCaller extends MessageManager.Caller<ILocalMgrObserver> {
    int count;
    String currentPath;
    int progress;
    int total;

    @Override
    public void call() {
        this.ob.ILocalMgrObserver_OnProgress(this.progress, this.total, this.count, this.currentPath);
    }
}
