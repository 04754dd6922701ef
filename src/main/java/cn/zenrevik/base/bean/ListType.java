/*
 * Enumerates the kinds of song lists, each with an internal name, a default display name and a
 * capacity, and groups them into fixed, unmodifiable sets. These sets tell callers which lists are
 * single, which belong to a user and which are shared. getName returns the internal name, while
 * getTypeName returns the enum constant name.
 */
package cn.zenrevik.base.bean;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 列表类型。name 是列表的内部名（按名查找列表时使用），showName 是默认显示名，maxSize 是列表可容纳的歌曲数。
 * 数据库 kwhd_list.type 列存 toString()，即枚举名。
 */
public enum ListType {
	LIST_DEFAULT("list.temporary", "默认列表", 2000),
	LIST_PC_DEFAULT("list.pc.default", "默认列表", 2000),
	LIST_USER_CREATE("list.user.create", "自建列表", 2000),
	LIST_MY_FAVORITE("我喜欢听", "我喜欢听", 2000),
	LIST_RADIO("list.radio", "电台", 2000),
	LIST_ORDER("list.order", "收藏歌单", 2000),
	LIST_RECENTLY_PLAY("最近播放", "最近播放", 100),
	LIST_LOCAL_ALL("local.all", "本地音乐", 50000),
	LIST_LOCAL_ARTIST("local.artist", "歌手", 50000),
	LIST_LOCAL_PATH("local.path", "文件夹", 50000),
	LIST_LOCAL_DISK("local.disk", "磁盘", 50000),
	LIST_DOWNLOAD_FINISHED("download.finish", "已下载", 50000),
	LIST_DOWNLOAD_UNFINISHED("download.unfinish", "下载中", 50000),
	LIST_DELETE_CACHE1("list.delete.cache1", "删除缓存1", 2000),
	LIST_DELETE_CACHE2("list.delete.cache2", "删除缓存2", 2000),
	/**
	 * Has an empty display name and capacity 0, and belongs to none of the groups below.
	 */
	LIST_ERROR_TYPE("list.error", "", 0);

	/** 每种只有一个的列表 **/
	public static final List<ListType> UNIQUE_TYPES = Collections.unmodifiableList(Arrays.asList(
			LIST_DEFAULT, LIST_PC_DEFAULT, LIST_MY_FAVORITE, LIST_RECENTLY_PLAY, LIST_LOCAL_ALL,
			LIST_LOCAL_ARTIST, LIST_LOCAL_PATH, LIST_LOCAL_DISK, LIST_DOWNLOAD_FINISHED, LIST_DOWNLOAD_UNFINISHED));

	/** 属于登录用户的列表，切换用户时整体替换 **/
	public static final List<ListType> USER_TYPES = Collections.unmodifiableList(Arrays.asList(
			LIST_DEFAULT, LIST_PC_DEFAULT, LIST_USER_CREATE, LIST_MY_FAVORITE, LIST_RADIO, LIST_ORDER,
			LIST_DELETE_CACHE1, LIST_DELETE_CACHE2));

	/** 用户可以编辑的歌单（播放后会记住位置） **/
	public static final List<ListType> USER_LIST_TYPES = Collections.unmodifiableList(Arrays.asList(
			LIST_DEFAULT, LIST_PC_DEFAULT, LIST_USER_CREATE, LIST_MY_FAVORITE));

	/** 与用户无关的列表，存库时不写 uid **/
	public static final List<ListType> USER_INDEPENDENT_TYPES = Collections.unmodifiableList(Arrays.asList(
			LIST_RECENTLY_PLAY, LIST_LOCAL_ALL, LIST_LOCAL_ARTIST, LIST_LOCAL_PATH, LIST_LOCAL_DISK,
			LIST_DOWNLOAD_FINISHED, LIST_DOWNLOAD_UNFINISHED));

	/** 所有用户共用的列表，只在首次加载时读取 **/
	public static final List<ListType> SHARED_TYPES = Collections.unmodifiableList(Arrays.asList(
			LIST_RECENTLY_PLAY, LIST_LOCAL_ALL, LIST_LOCAL_ARTIST, LIST_LOCAL_PATH, LIST_LOCAL_DISK,
			LIST_DOWNLOAD_FINISHED, LIST_DOWNLOAD_UNFINISHED));

	private final String name;
	private final String showName;
	private final int maxSize;

	/**
	 * Called once per constant, so the three values are fixed for the life of the program.
	 */
	ListType(String name, String showName, int maxSize) {
		this.name = name;
		this.showName = showName;
		this.maxSize = maxSize;
	}

	/** 列表内部名 **/
	public String getName() {
		return name;
	}

	public String getShowName() {
		return showName;
	}

	public String getTypeName() {
		// Unlike getName, this returns the constant identifier such as LIST_MY_FAVORITE, not the
		// internal name field.
		return name();
	}

	public int getMaxSize() {
		// LIST_RECENTLY_PLAY allows 100 songs, the local and download lists 50000, the error type
		// 0 and the rest 2000.
		return maxSize;
	}
}
