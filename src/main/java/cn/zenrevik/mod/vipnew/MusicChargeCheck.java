/*
 * Charge checks with two entry points: one before downloading a single song, and one before
 * playing a list from an index at a quality, which reports through MusicChargeListener.
 */
package cn.zenrevik.mod.vipnew;

import android.content.Context;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy.Quality;

import java.util.List;

/**
 * 播放、下载前的计费检查
 */
public interface MusicChargeCheck {
	boolean checkDownload(Context context, Music music, boolean isForceIgnoreCache, int downloadmode);

	boolean checkBeforePlay(List<Music> playList, int index, Quality quality, MusicChargeListener listener);
}
