package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 歌曲列表抽象基类.
 */
public abstract class MusicList implements Serializable, Cloneable, Iterable<Music> {
	// 列表ID
	protected String listId;
	// 列表名.
	protected String name;
	// 显示列表名.
	protected String displayName;
	// 是否只读.
	private boolean readOnly;
	// 列表类型.
	protected final ListType type;
	// 列表信息.
	protected String info;
	// 歌曲个数.
	protected int count;
	// 描述.
	protected String description;
	// 列表项list.
	protected MyArrayList items;

	/**
	 * Backing list that keeps a reference to the MusicList it was created for and exposes
	 * ArrayList's protected removeRange with a bounds check.
	 */
	public static class MyArrayList extends ArrayList<Music> {
		final MusicList owner;

		protected MyArrayList(MusicList owner) {
			this.owner = owner;
		}

		/**
		 * Invalid ranges are ignored instead of throwing. With size 5, (2,5) drops three items,
		 * while (5,5) and (3,2) return without change.
		 */
		public void removeRangeChecked(int fromIndex, int toIndex) {
			int size = size();
			if (fromIndex < 0 || fromIndex >= size || toIndex > size
					|| toIndex < fromIndex) {
				return;
			}
			super.removeRange(fromIndex, toIndex);
		}
	}

	/**
	 * 构造函数.
	 * 
	 * @param type
	 *            列表类型.
	 */
	public MusicList(ListType type) {
		this.type = type;
		// Each list starts with its own empty backing list.
		this.items = new MyArrayList(this);
	}

	/**
	 * 构造函数.
	 * 
	 * @param type
	 *            列表类型.
	 * @param name
	 *            列表名.
	 */
	public MusicList(ListType type, String name) {
		this(type);
		this.name = name;
		// The display name starts equal to the name and can diverge later.
		this.displayName = this.name;
	}

	/**
	 * 按音乐id，查找列表第一个匹配项，时间复杂度为O(n).
	 * 
	 * @param musicId
	 *            待查找音乐ID.
	 * @return 第一个查找到的位置索引，如果未找到返回-1.
	 */
	public int indexOfId(long musicId) {
		return indexOfIdFrom(musicId, 0);
	}

	/**
	 * 从某个位置开始按音乐id，查找列表第一个匹配项，时间复杂度为O(n).
	 * 
	 * @param musicId
	 *            待查找音乐ID.
	 * @param fromIndex
	 *            开始查找位置.
	 * @return 第一个查找到的位置索引，如果未找到返回-1.
	 */
	public int indexOfIdFrom(long musicId, int fromIndex) {
		// This compares the raw musicId field. A start at or past the end finds nothing and
		// returns -1.
		for (int i = fromIndex; i < items.size(); i++) {
			if (musicId == items.get(i).musicId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 从位置fromIndex处开始查找列表是否包含music对象，时间复杂度为O(n).
	 * 
	 * @param music
	 *            待查找音乐.
	 * @param fromIndex
	 *            查找开始位置.
	 * @return 第一个查找到的位置索引，没找到返回-1.
	 */
	public int indexOfFrom(Music music, int fromIndex) {
		// fromIndex equal to size() is accepted and returns -1 without scanning.
		if (music == null || fromIndex < 0 || fromIndex > items.size()) {
			return -1;
		}
		for (int i = fromIndex; i < items.size(); i++) {
			// A null element, or the list shrinking during the scan, counts that position as a
			// miss and the search goes on. size() is re-read on every pass.
			try {
				if (items.get(i).isSameMusic(music)) {
					return i;
				}
			} catch (NullPointerException e) {
				continue;
			} catch (IndexOutOfBoundsException e) {
				continue;
			}
		}
		return -1;
	}

	/**
	 * 获得list中从 第from个 到 第to个
	 */
	public List<Music> copyRange(int from, int to) {
		// from is inclusive and to is exclusive. The new list holds the same Music objects, and
		// bad bounds throw from subList.
		return new ArrayList<Music>(items.subList(from, to));
	}

	/**
	 * 获得显示名
	 */
	public String getDisplayName() {
		// The PC default list always shows this fixed name, whatever displayName holds.
		if (getType() == ListType.LIST_PC_DEFAULT) {
			return "默认列表";
		}
		// Never returns null.
		return displayName == null ? "" : displayName;
	}

	/**
	 * 设置列表项的个数.
	 * 
	 * @param count
	 */
	public abstract void setCount(int count);

	/**
	 * 替换index位置的歌曲.
	 * 
	 * @param index
	 *            位置.
	 * @param music
	 *            歌曲.
	 */
	public synchronized void replaceAt(int index, Music music) {
		// Removing and then inserting at the same index keeps the position. An index equal to
		// size() throws from remove before anything changes.
		items.remove(index);
		items.add(index, music);
	}

	/**
	 * 添加项.
	 * 
	 * @param m
	 */
	public abstract void addItem(Music m);

	/**
	 * 设置显示名（存库时写入 showname）.
	 */
	public void setListPath(String listPath) {
		this.displayName = listPath;
	}

	/**
	 * 列表中某首歌的信息被修改后调用；需要保存的列表覆盖它，内存列表不做处理.
	 */
	public void onMusicInfoModified(Music music) {
	}

	/**
	 * 从列表item，添加所有元素到该列表.
	 * 
	 * @param ml
	 *            其他的ml.
	 */
	public synchronized void copyFrom(MusicList ml) {
		// The current items are dropped first. The new items are the same Music objects as in ml,
		// not clones.
		items.clear();
		items.addAll(ml.toList());
	}

	/**
	 * 设置列表ID.
	 * 
	 * @param listId
	 *            列表ID.
	 */
	public void setListId(String listId) {
		// null is compared as an empty id, so passing null does not overwrite an existing empty
		// id.
		String tmp = (listId == null ? "" : listId);
		if (this.listId != null) {
			if (this.listId.equals(tmp)) {
				return;
			}
		}
		this.listId = listId;
	}

	/**
	 * 设置是否是只读(不可修改的)列表.
	 * 
	 * @param readOnly
	 *            是否是只读列表.
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * 从位置fromIndex处开始查找列表是否包含music对象，时间复杂度为O(n).
	 * 
	 * @param music
	 *            the music
	 * @param fromIndex
	 *            the from index
	 * @return the int
	 */
	public int indexOfEqualFrom(Music music, int fromIndex) {
		if (music == null || fromIndex < 0 || fromIndex > items.size()) {
			return -1;
		}
		for (int i = fromIndex; i < items.size(); i++) {
			// Matches with isSameFile, unlike indexOfFrom, which uses isSameMusic.
			if (items.get(i).isSameFile(music)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 获取列表类型.
	 * 
	 * @return the type
	 */
	public ListType getType() {
		return type;
	}

	/**
	 * 设置列表信息.
	 * 
	 */
	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * 列表是否包含音乐.
	 * 
	 * @param music
	 *            the music
	 * @return true, if successful
	 */
	public boolean containsMusic(Music music) {
		// Uses Music.equals, not isSameMusic or isSameFile.
		return items.contains(music);
	}

	/**
	 * 查找音乐位于列表位置.
	 * 
	 * @param music
	 *            the music
	 * @return the int
	 */
	public int indexOfItem(Music music) {
		return items.indexOf(music);
	}

	/**
	 * 获取列表ID.
	 * 
	 * @return the list id
	 */
	public String getListId() {
		return listId;
	}

	/**
	 * 设置列表描述.
	 * 
	 * @param description
	 *            the new description
	 */
	public abstract void setDescription(String description);

	/*
	 * 拷贝当前列表中的所有元素到新的拷贝列表中.
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		// Delegates to copy, so the elements are cloned as well.
		return copy();
	}

	/**
	 * 从列表的开头开始查找音乐是否存在，时间复杂度为O(n).
	 * 
	 * @param music
	 *            the music
	 * @return the int
	 */
	public int indexOf(Music music) {
		return indexOfFrom(music, 0);
	}

	/**
	 * 获得列表描述.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 获得列表中歌曲的个数.
	 * 
	 * @return the count
	 */
	public int getCount() {
		// count is a separate field set through setCount and is not kept in step with size().
		return count;
	}

	/**
	 * 从列表的开头开始查找歌曲列表是否重复，时间复杂度为O(n).
	 * 
	 * @param music
	 *            the music
	 * @return the int
	 */
	public int indexOfEqual(Music music) {
		return indexOfEqualFrom(music, 0);
	}

	/**
	 * 获得列表信息.
	 * 
	 * @return the info
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * @return the copy list
	 */
	public MusicList copy() {
		try {
			// super.clone copies every field shallowly. items is then replaced so the copy does
			// not share the original's backing list.
			MusicList cp = (MusicList) super.clone();
			cp.items = new MyArrayList(cp);
			for (Music m : items) {
				// Each element is duplicated with cloneMusic, so edits to the copy's songs do not
				// reach this list.
				cp.items.add(m.cloneMusic());
			}
			return cp;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// Reached only if Object.clone throws, which cannot happen while the class implements
		// Cloneable.
		return null;
	}

	/**
	 * 获取指定位置的歌曲.
	 * 
	 * @param index
	 *            the index
	 * @return the music
	 */
	public Music get(int index) {
		return items.get(index);
	}

	/**
	 * 获得列表名.
	 * 
	 * @return the name
	 */
	public String getName() {
		return (name == null ? "" : name);
	}

	/**
	 * 列表是否为空.
	 * 
	 * @return true, if is empty
	 */
	public boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * 列表转换到List.
	 * 
	 * @return the list
	 */
	public List<Music> toList() {
		// Returns a new list each call. Changing it does not touch this list, but the Music
		// objects are shared.
		if (items != null) {
			return new ArrayList<Music>(items);
		} else {
			return null;
		}
	}

	/*
	 * 获得列表的迭代器，列表支持用foreach遍历，从而代替显式的使用迭代器.
	 * @see java.lang.Iterable#iterator()
	 */
	@Override
	public Iterator<Music> iterator() {
		// This is the live iterator of the backing list. Changing the list during a foreach throws
		// ConcurrentModificationException.
		return items.iterator();
	}

	/**
	 * 拷贝全部列表内容.
	 * 
	 * @return 列表拷贝
	 */
	public List<Music> copyAll() {
		return new ArrayList<Music>(items.subList(0, items.size()));
	}

	/**
	 * 排序
	 */
	public void sortByName() {
		final Collator collator = Collator.getInstance(Locale.CHINA);
		// Collections.sort is stable, so songs with equal names keep their relative order.
		Collections.sort(items, new Comparator<Music>() {
			@Override
			public int compare(Music m1, Music m2) {
				return collator.compare(m1.name, m2.name);
			}
		});
	}

	/**
	 * 是否是只读列表.
	 * 
	 * @return readonly
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * 获得列表项的个数.
	 * 
	 * @return the size
	 */
	public int size() {
		return items.size();
	}

	@Override
	public String toString() {
		// Unlike getDisplayName, this returns the raw field, without the default-list name or the
		// empty-string fallback.
		return displayName;
	}
}
