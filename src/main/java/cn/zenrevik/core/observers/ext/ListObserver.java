/*
 * Overrides all eight IListObserver callbacks with empty bodies, which matches the interface
 * defaults. Observers can extend it and call super on any callback.
 */
package cn.zenrevik.core.observers.ext;

import java.util.List;
import cn.zenrevik.base.bean.Music;

import cn.zenrevik.core.observers.IListObserver;

/**
 * IListObserver 的空实现，子类只覆盖关心的回调
 */
public class ListObserver implements IListObserver {

	@Override
	public void IListObserver_startLoad() {
	}

	@Override
	public void IListObserver_loadComplete() {
	}

	@Override
	public void IListObserver_initComplete() {
	}

	@Override
	public void IListObserver_insertList(String listName) {
	}

	@Override
	public void IListObserver_deleteList(String listName) {
	}

	@Override
	public void IListObserver_changeName(String listName, String newName) {
	}

	@Override
	public void IListObserver_insertOverflow(String listName) {
	}

	/**
	 * The deleted and inserted lists are ignored here, so a subclass that needs them must override
	 * this method.
	 */
	@Override
	public void IListObserver_updateMusic(String listName, List<Music> deleted, List<Music> inserted) {
	}
}
