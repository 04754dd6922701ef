/*
 * Declares result callbacks, most tagged with a LyricsDefine.DownloadStatus: lyrics together with
 * a second ILyrics named bio, a list of search hits, a head picture, and a background Bitmap with
 * an isApp flag.
 */
package cn.zenrevik.core.observers;

import android.graphics.Bitmap;

import java.util.List;

import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.mod.lyric.ILyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;

/**
 * 歌词、歌手头像、背景图的获取结果
 * 各回调默认什么也不做，实现者只覆盖关心的
 */
public interface ILyricsObserver extends IObserverBase {

	default void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus status, ILyrics lyrics, ILyrics bio, boolean isUseOffMp3Lrc) {
	}

	default void ILyricObserver_SearchList(LyricsDefine.DownloadStatus status, List<LyricsDefine.LyricsListItem> list) {
	}

	default void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, Bitmap headPic) {
	}

	default void ILyricObserver_BackgroundPic(LyricsDefine.DownloadStatus status, Bitmap pic, boolean isApp) {
	}

	/**
	 * Unlike the others it carries no DownloadStatus; an isChanged flag comes with the bitmap
	 * instead.
	 */
	default void ILyricObserver_BackgroundPic_Changed(Bitmap pic, boolean isApp, boolean isChanged) {
	}
}
