/*
 * Starts playback for single songs, song lists and online lists, checking network and SD card
 * first and showing a toast when a check fails. Songs to play are merged into the list named
 * list.temporary, either replacing it or going in after the current song. Playback then starts at
 * the requested song's position in the refreshed list. The static field from holds the source of
 * the latest request and is saved under the appconfig key key_pre_play_list_from. isPlayCurrent
 * compares a list display name, or a from:rid string, with that saved value.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.modulemgr.ModMgr;

import java.util.ArrayList;
import java.util.List;

public class PlayMusicHelper {
	/**
	 * Prefix of the source tag for online playback; for example, rid 42 gives from:42.
	 */
	private static final String FROM_SUFFIX = "from:";

	/**
	 * Source tag of the latest request. The play(...) overloads don't assign it, so
	 * singlePlayMusics then saves whatever value was set last.
	 */
	private static String from = "";

	public static final int INSERT_TYPE_NULL = 0;

	/**
	 * 清空临时播放列表后插入，使要播放的歌曲成为临时播放列表的第一首
	 */
	public static final int INSERT_TYPE_CLEAR = 1;

	/**
	 * 插入到当前播放歌曲的后面
	 */
	public static final int INSERT_TYPE_MIDDLE = 2;

	/**
	 * Returns false with a toast when nothing is playing, when the song has musicId 0, or when
	 * there is no network.
	 */
	public static boolean canSetMusicQuality() {
		Music music = ModMgr.getPlayControl().getNowPlayingMusic();
		if (music == null) {
			ToastUtil.showDefault("当前无歌曲不能切换音质");
			return false;
		} else if (music.musicId == 0) {
			ToastUtil.showDefault("本地扫描歌曲不能切换音质");
			return false;
		}

		// 无网络
		if (!NetworkStateUtil.isAvaliable()) {
			ToastUtil.showDefault("没有网络");
			return false;
		}
		return true;
	}
	/**
	 * Deletes every entry of the temporary list, from index 0 up to its size, then appends the new
	 * songs, so they become the whole queue.
	 */
	private static void clearAndInsertToNowPlayingList(List<Music> willPlayList) {
		MusicList tList = ModMgr.getListMgr().getList("list.temporary");
		ModMgr.getListMgr().deleteMusic("list.temporary", 0, tList.size());
		ModMgr.getListMgr().insertMusic("list.temporary", willPlayList);
	}

	public static String getFrom() {
		return ConfMgr.getStringValue("appconfig", "key_pre_play_list_from", null);
	}

	/**
	 * Inserts right after the current song when the list is not empty. For example, current index
	 * 3 in a 10-song list gives position 4, and pos equal to the size still inserts at the end. If
	 * the list is empty or pos exceeds the size, the songs are appended.
	 */
	private static void insertMusicToNowPlayingList(List<Music> willPlayList, MusicList irrentPlayList) {
		if (irrentPlayList.size() != 0) {
			int pos = ModMgr.getPlayControl().getNowPlayMusicIndex() + 1;
			if (pos <= irrentPlayList.size()) {
				ModMgr.getListMgr().insertMusicAt("list.temporary", willPlayList, pos);
				return;
			}
		}
		// 列表为空或位置越界时直接添加
		ModMgr.getListMgr().insertMusic("list.temporary", willPlayList);
	}

	public static boolean isPlayCurrent(long rid) {
		String idString = FROM_SUFFIX + rid;
		return isPlayCurrent(idString);
	}

	public static boolean isPlayCurrent(MusicList playList) {
		String displayName = playList.getDisplayName();
		return isPlayCurrent(displayName);
	}

	/**
	 * Returns false when no source was ever stored, since getFrom then yields null and
	 * equals(null) is false.
	 */
	private static boolean isPlayCurrent(String idString) {
		String pref = getFrom();
		if (idString.equals(pref)) {
			return true;
		}

		return false;
	}

	public static void play(List<Music> list, int index) {
		if (!NetworkStateUtil.isAvaliable()) {
			ToastUtil.showDefault("没有网络无法播放");
			return;
		}
		if (list != null && list.size() >= 1) {
			if (SDCardUtils.isAvaliable()) {
				if (index < 0) {
					index = 0;
				}
				// Middle insertion puts the chosen songs into the queue after the current song
				// instead of replacing the queue.
				singlePlayMusics(list, index, INSERT_TYPE_MIDDLE);
			} else {
				ToastUtil.showDefault("SD卡不可用");
			}
		} else {
			ToastUtil.showDefault("没有选中的歌曲！");
		}
	}

	public static boolean play(Music music) {
		if (!NetworkStateUtil.isAvaliable()) {
			ToastUtil.showDefault("没有网络无法播放");
			return false;
		}
		if (SDCardUtils.isAvaliable()) {
			List<Music> list = new ArrayList<Music>();
			list.add(music);
			return singlePlayMusics(list, 0, INSERT_TYPE_MIDDLE);
		} else {
			ToastUtil.showDefault("SD卡不可用");
		}
		return false;
	}

	public static boolean playMusiclist(MusicList list, int pos) {
		if (list == null || list.size() == 0) {
			ToastUtil.showDefault("无歌曲播放");
			return false;
		}
		// An out-of-range position falls back to the first song; for example, pos 5 on a 3-song
		// list plays index 0.
		if (pos < 0 || pos >= list.size()) {
			pos = 0;
		}
		// Unlike the other play paths, this plays the given list directly rather than the
		// temporary list, and saves its display name as the source.
		from = list.getDisplayName();
		ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", from, true);
		return ModMgr.getPlayControl().play(list, pos);
	}

	public static boolean playOnlineMusic(List<Music> list, long rid, int index) {
		if (!NetworkStateUtil.isAvaliable()) {
			ToastUtil.showDefault("没有网络无法播放");
			return false;
		}
		if (list != null && list.size() >= 1) {
			if (SDCardUtils.isAvaliable()) {
				if (index < 0) {
					index = 0;
				}
				// Set before singlePlayMusics, which saves it. INSERT_TYPE_CLEAR then makes the
				// online list replace the queue.
				from = FROM_SUFFIX + rid;
				return singlePlayMusics(list, index, INSERT_TYPE_CLEAR);
			} else {
				ToastUtil.showDefault("SD卡不可用");
			}
		} else {
			ToastUtil.showDefault("没有选中的歌曲！");
		}
		return false;
	}

	private static boolean singlePlayMusics(List<Music> willPlayList, int index, int type) {
		if (index < 0) {
			index = 0;
		}
		// The target song is captured before the queue changes, so indexOf can find it again
		// afterwards.
		Music o = willPlayList.get(index);

		MusicList irrentPlayList = ModMgr.getListMgr().getList("list.temporary");
		int startIndex = -1;
		if (irrentPlayList == null) {
			ToastUtil.showDefault("播放失败，请稍后再试");
			return false;
		}
		// Saved before any list change, even if playback later fails.
		ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", from, true);
		// INSERT_TYPE_NULL leaves the queue as it is. Any type other than NULL or CLEAR behaves
		// like MIDDLE.
		switch (type) {
		case INSERT_TYPE_NULL:
			break;
		case INSERT_TYPE_CLEAR:
			clearAndInsertToNowPlayingList(willPlayList);
			break;
		default: {
			insertMusicToNowPlayingList(willPlayList, irrentPlayList);
		}
			break;
		}

		// The list is fetched again after the change, and startIndex is the song's position found
		// there by indexOf.
		irrentPlayList = ModMgr.getListMgr().getList("list.temporary");// 如果什么都不处理，按原来的播放
		startIndex = irrentPlayList.indexOf(o);
		return ModMgr.getPlayControl().playFromPosition(irrentPlayList, startIndex, 0);
	}
}
