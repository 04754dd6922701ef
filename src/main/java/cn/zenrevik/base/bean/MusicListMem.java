/*
 * Keeps a song list in memory on top of the base list class: songs are added, replaced and removed
 * directly on the inherited items list, and nothing is persisted. Bad arguments to the add, set,
 * removeAll and setName methods are logged through LogMgr rather than thrown. clone and copy both
 * go through the base copy, so each copy gets its own list of cloned songs.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.log.LogMgr;

import java.util.Collection;
import java.util.HashSet;

/**
 * 内存歌曲列表.
 */
public class MusicListMem extends MusicList {
	
	private static String logTag = "MusicListMem";
	
	/**
	 * Instantiates a new music list mem.
	 * 
	 * @param type
	 *            the type
	 */
	public MusicListMem(ListType type) {
		super(type);
	}
	
	/*
	 * 设置列表项的个数.
	 * @see cn.zenrevik.base.bean.MusicList#setCount(int)
	 */
	@Override
	public void setCount(int count) {
		this.count = count;
	}

	/*
	 * 添加项.
	 * @see cn.zenrevik.base.bean.MusicList#addItem(cn.zenrevik.base.bean.Music)
	 */
	@Override
	public void addItem(Music m) {
	}

	/*
	 * 设置列表ID.
	 * @see cn.zenrevik.base.bean.MusicList#setListId(java.lang.String)
	 */
	@Override
	public void setListId(String listId) 
	{
		// Null is compared as an empty string, so when the current id is "" a null argument
		// returns early and "" is kept, while a null current id accepts any value, null included;
		// setDescription and setDisplayName follow the same rule.
		String _listId = listId == null ? "" : listId;
		if (this.listId != null) {
			if (this.listId.equals(_listId)) {
				return;
			}
		}
		this.listId = listId;
	}

	/**
	 * 从列表中删除指定的歌曲.
	 * 
	 * @param list
	 *            the list
	 */
	public boolean removeAll(Collection<Music> list) {
		if (list == null || list.isEmpty()) {
			LogMgr.e(logTag, "remove:check error");
			return false;
		}
		// A hash set gives average constant-time lookups, so the two passes together stay O(n);
		// matching relies on Music's equals and hashCode.
		HashSet<Music> removeSet = new HashSet<Music>(list);
		for (int i = 0; i < items.size(); ++i) {
			if (removeSet.contains(items.get(i))) {
				items.set(i, null);
			}
		}
		// Moves the survivors forward in their original order; e.g. [a,b,c,d] minus {b,d} is
		// [a,null,c,null] after the first pass and [a,c,c,null] with newSize 2 after this one.
		// Slots that were already null are dropped as well.
		int newSize = 0;
		for (int i = 0; i < items.size(); ++i) {
			Music m = items.get(i);
			if (m != null) {
				items.set(newSize, m);
				newSize++;
			}
		}
		// Cuts the tail starting at newSize; when nothing matched, newSize equals size, the
		// checked call changes nothing, and true is still returned.
		items.removeRangeChecked(newSize, items.size());
		return true;
	}

	/**
	 * 向列表指定位置添加歌曲.
	 * 
	 * @param music
	 *            the music
	 */
	public void add(int index, Music music) {
		if (music == null || index < 0 || index > size()) {
			LogMgr.e(logTag, "add:check error");
			return;
		}
		items.add(index, music);
	}

	/**
	 * 在列表尾部添加歌曲.
	 * 
	 * @param music
	 *            the music
	 */
	public boolean add(Music music) {
		if (music == null) {
			LogMgr.e(logTag, "add:null");
			return false;
		}
		items.add(music);
		return true;
	}

	/*
	 * 设置列表描述.
	 * @see cn.zenrevik.base.bean.MusicList#setDescription(java.lang.String)
	 */
	@Override
	public void setDescription(String description) {
		String _description = (description == null ? "" : description);
		if (this.description != null) {
			if (this.description.equals(_description)) {
				return;
			}
		}
		this.description = description;
	}

	/*
	 * 拷贝当前列表中的所有元素到新的拷贝列表中.
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		return copyMemList();
	}

	/**
	 * 设置显示名.
	 */
	public void setDisplayName(String displayName) {
		String _displayName = (displayName == null ? "" : displayName);
		if (this.displayName != null) {
			if (this.displayName.equals(_displayName)) {
				return;
			}
		}
		this.displayName = displayName;
	}

	/*
	 * 返回当前列表的拷贝.
	 * @see cn.zenrevik.base.bean.MusicList#copy()
	 */
	@Override
	public MusicList copy() {
		return copyMemList();
	}

	/**
	 * 返回当前列表的拷贝.
	 * 
	 * @return the music list mem
	 */
	public MusicListMem copyMemList() {
		return (MusicListMem) super.copy();
	}

	/**
	 * 设置第i个节点歌曲.
	 * 
	 * @param i
	 *            the i
	 * @param music
	 *            the music
	 * @return the music
	 */
	public Music set(int i, Music music) {
		if (music == null || i < 0 || i >= items.size() || music == null) {
			LogMgr.e(logTag, "set:error");
			return null;
		}
		// A null result marks a rejected call; otherwise the element previously at i is returned.
		Music old = items.get(i);
		if (old == music) {
			return old;
		}
		return items.set(i, music);
	}

	/**
	 * 设置列表标识名.
	 * 
	 * @param name
	 *            the new name
	 */
	public void setName(String name) {
		// Unlike the other setters, a null name is logged and ignored rather than stored.
		if(name==null){
			LogMgr.e("MusicListMem", "setName:null");
			return;
		}
		if (this.name != null) {
			if (this.name.equals(name)) {
				return;
			}
		}
		this.name = name;
	}
}
