/*
 * Declares load-lifecycle callbacks (start, load complete, init complete) and per-list edit
 * callbacks, each naming its list by a String.
 */
package cn.zenrevik.core.observers;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 列表加载、增删、改名及歌曲变化
 * 各回调默认什么也不做，实现者只覆盖关心的
 */
public interface IListObserver extends IObserverBase {

	default void IListObserver_startLoad() {
	}

	default void IListObserver_loadComplete() {
	}

	default void IListObserver_initComplete() {
	}

	default void IListObserver_insertList(String listName) {
	}

	default void IListObserver_deleteList(String listName) {
	}

	default void IListObserver_changeName(String listName, String newName) {
	}

	default void IListObserver_insertOverflow(String listName) {
	}

	/**
	 * Reports a change to one list as two Music lists, one for the removed songs and one for the
	 * inserted songs.
	 */
	default void IListObserver_updateMusic(String listName, List<Music> deleted, List<Music> inserted) {
	}
}
