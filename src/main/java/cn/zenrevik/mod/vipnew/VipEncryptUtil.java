/*
 * Decides offline playability from local storage: local songs always pass, and online songs need a
 * finished-download entry whose file still exists.
 */
package cn.zenrevik.mod.vipnew;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.core.modulemgr.ModMgr;

/**
 * 无网时能否用本地副本播放
 */
public class VipEncryptUtil {

	/** 本地文件存在，或已下载 **/
	public static boolean hasLocalFile(Music music) {
		return MusicListUtils.isDownloadedOrLocal(music);
	}

	/**
	 * 本地歌曲（rid <= 0）总能离线播放；在线歌曲要有下载完成、文件仍在的副本（下载时已过计费检查）
	 */
	public static boolean canPlayOffline(long rid, int quality) {
		if (rid <= 0) {
			return true;
		}
		MusicList finished = ModMgr.getListMgr().getListByType(ListType.LIST_DOWNLOAD_FINISHED);
		if (finished == null) {
			return false;
		}
		// Matches on song id only; the quality argument plays no part in the check.
		for (Music music : finished) {
			if (music != null && music.musicId == rid && KwFileUtils.isExist(music.filePath)) {
				return true;
			}
		}
		return false;
	}
}
