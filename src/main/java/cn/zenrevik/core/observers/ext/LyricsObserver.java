/*
 * Overrides all five ILyricsObserver callbacks with empty bodies, matching the interface defaults,
 * so a subclass overrides only the results it handles and can call super on the rest.
 */
package cn.zenrevik.core.observers.ext;

import android.graphics.Bitmap;
import java.util.List;
import cn.zenrevik.mod.lyric.ILyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;

import cn.zenrevik.core.observers.ILyricsObserver;

/**
 * ILyricsObserver 的空实现，子类只覆盖关心的回调
 */
public class LyricsObserver implements ILyricsObserver {

	@Override
	public void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus status, ILyrics lyrics, ILyrics bio, boolean isUseOffMp3Lrc) {
	}

	@Override
	public void ILyricObserver_SearchList(LyricsDefine.DownloadStatus status, List<LyricsDefine.LyricsListItem> list) {
	}

	@Override
	public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, Bitmap headPic) {
	}

	@Override
	public void ILyricObserver_BackgroundPic(LyricsDefine.DownloadStatus status, Bitmap pic, boolean isApp) {
	}

	/**
	 * Ignores the bitmap and both flags; a subclass that shows the background must override this
	 * method.
	 */
	@Override
	public void ILyricObserver_BackgroundPic_Changed(Bitmap pic, boolean isApp, boolean isChanged) {
	}
}
