/*
 * Declares callbacks for a local scan: progress while it runs, a finish report with counts and the
 * resulting Music collection, and later changes to the local list.
 */
package cn.zenrevik.core.observers;

import java.util.Collection;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 本地扫描进度、完成及本地列表变化
 * 各回调默认什么也不做，实现者只覆盖关心的
 */
public interface ILocalMgrObserver extends IObserverBase {

	default void ILocalMgrObserver_OnProgress(int progress, int total, int count, String currentPath) {
	}

	/**
	 * @param finished 1 完成，0 取消
	 */
	default void ILocalMgrObserver_OnFinished(int finished, int scanCount, int addCount, Collection<Music> musics) {
	}

	default void ILocalMgrObserver_OnListChanged(Collection<Music> musics) {
	}
}
