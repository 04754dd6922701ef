/*
 * Describes one row of the local and settings menu: a type code from the constants below, a
 * display name, and for music-list rows the list or lists it stands for. The static getItem
 * factories fill the fields for each kind of row, and KuwoLocalAdapter reads the type to pick the
 * row's icon and text.
 */
package cn.zenrevik.ui.adapter;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.mod.quku.SourceType;

import java.util.List;

public class KuwoLocalAdapter$KuwoLocalItem {

	/**
	 * Row type codes, each with a distinct value from 1 to 17; TYPE_MUSCI_LIST is the one the
	 * adapter treats as a single music list.
	 */
	public static final int TYPE_MUSCI_LIST = 1;
	public static final int TYPE_SKIN = 2;
	public static final int TYPE_SOUND_EFFECT = 3;
	public static final int TYPE_LISTEN_SETTING = 4;
	public static final int TYPE_LOGIN = 5;
	public static final int TYPE_DOWNLOAD_SETTING = 6;
	public static final int TYPE_DOWNLOAD_PATH = 7;
	public static final int TYPE_CLEAR_CACHE = 8;
	public static final int TYPE_CHECK_UPDATE = 9;
	public static final int TYPE_EXIT = 10;
	public static final int TYPE_DOANLOWD_WHEN_PLAYING = 11;
	public static final int TYPE_DOWNLOAD_MANAGE = 12;
	public static final int TYPE_LIST_MUSCI_LIST = 13;
	public static final int TYPE_MUSIC_BAG = 14;
	public static final int TYPE_MUSIC_LOCAL = 15;
	public static final int TYPE_ACTION_CENTER = 16;
	public static final int TYPE_DOWNLOAD_APP = 17;

	private String id;
	private String name;
	private int type;
	private MusicList musicList;
	private List<MusicList> musicLists;

	/**
	 * Builds a plain menu row that shows name, with type selecting its icon in the adapter.
	 */
	public static KuwoLocalAdapter$KuwoLocalItem getItem(int type, String name) {
		KuwoLocalAdapter$KuwoLocalItem item = new KuwoLocalAdapter$KuwoLocalItem();
		item.setType(type);
		item.setName(name);
		return item;
	}

	/**
	 * Row for the whole set of the user's song lists; its name comes from
	 * SourceType.MY_SONG_LISTS, not from the caller.
	 */
	public static KuwoLocalAdapter$KuwoLocalItem getItem(List<MusicList> musicLists) {
		KuwoLocalAdapter$KuwoLocalItem item = new KuwoLocalAdapter$KuwoLocalItem();
		item.setMusicLists(musicLists);
		item.setType(TYPE_LIST_MUSCI_LIST);
		item.setName(SourceType.MY_SONG_LISTS.getName());
		return item;
	}

	/**
	 * Leaves name null, so the adapter takes the shown text from the list's display name; the
	 * adapter reads name instead for favourite lists, so those need the overload that takes a
	 * name.
	 */
	public static KuwoLocalAdapter$KuwoLocalItem getItem(MusicList musicList) {
		KuwoLocalAdapter$KuwoLocalItem item = new KuwoLocalAdapter$KuwoLocalItem();
		item.setMusicList(musicList);
		item.setType(TYPE_MUSCI_LIST);
		return item;
	}

	public static KuwoLocalAdapter$KuwoLocalItem getItem(MusicList musicList, String name) {
		KuwoLocalAdapter$KuwoLocalItem item = new KuwoLocalAdapter$KuwoLocalItem();
		item.setMusicList(musicList);
		item.setType(TYPE_MUSCI_LIST);
		item.setName(name);
		return item;
	}

	/**
	 * None of the factories sets id; it stays null unless setId is called.
	 */
	public String getId() {
		return id;
	}

	public MusicList getMusicList() {
		return musicList;
	}

	public List<MusicList> getMusicLists() {
		return musicLists;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMusicList(MusicList musicList) {
		this.musicList = musicList;
	}

	public void setMusicLists(List<MusicList> musicLists) {
		this.musicLists = musicLists;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

}
