package cn.zenrevik.mod.lyric;

import android.graphics.Bitmap;

import cn.zenrevik.core.modulemgr.IModuleBase;

/**
 * 当前歌曲的歌词和歌手图，结果通过 ILyricsObserver 通知
 */
public interface ILyricsMgr extends IModuleBase {

	/**
	 * 当前歌曲的歌手图，尚未取到时为 null
	 */
	Bitmap getHeadPic();

	/**
	 * 当前歌曲的歌词，尚未取到时为 null
	 */
	ILyrics getLyrics();
}
