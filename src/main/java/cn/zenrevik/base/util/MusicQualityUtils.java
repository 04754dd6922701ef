/*
 * Fetches a song's per-quality resources from the music quality URL on a NET pool thread, parses
 * the minfo field of the JSON reply into a MusicQualityInfo, and posts the result through
 * MessageManager.postNow. Bad input or no network skips the request and posts null. The listener
 * overload builds on the callback one and copies the resources into the given Music.
 */
package cn.zenrevik.base.util;

import org.json.JSONObject;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQualityInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * 从音乐服务取一首歌各音质的资源（minfo）
 */
public class MusicQualityUtils {

	public interface OnLoadMusicQualityListener {
		void onLoadSuccess();

		void onLoadFail();
	}

	/**
	 * 取到的资源加进 music 后回调成功，没取到回调失败
	 */
	public void fetchMusicQuality(final Music music, final OnLoadMusicQualityListener listener) {
		fetchMusicQuality(music, new MusicQualityCallback() {
			@Override
			public void onMusicAnalyzeResult(MusicQualityInfo qualityInfo) {
				if (qualityInfo == null || qualityInfo.resources.isEmpty()) {
					listener.onLoadFail();
					return;
				}
				for (int i = 0; i < qualityInfo.resources.size(); i++) {
					// The resources go into the caller's Music here, on the thread the callback is
					// posted to.
					music.addResource(qualityInfo.resources.get(i));
				}
				listener.onLoadSuccess();
			}
		});
	}

	public void fetchMusicQuality(final Music music, final MusicQualityCallback callback) {
		// Null music, a musicId of zero or below, or no connected network posts null at once
		// without a request.
		if (music == null || music.musicId <= 0 || !NetworkStateUtil.isAvaliable()) {
			post(callback, null);
			return;
		}
		KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
			@Override
			public void run() {
				MusicQualityInfo info = null;
				HttpResult result = new HttpSession(10000L).get(UrlManagerUtils.getMusicQualityUrl(music.musicId));
				if (result != null && result.isOk() && result.data != null) {
					try {
						String minfo = new JSONObject(result.dataToString()).optString("minfo");
						Music parsed = new Music();
						// A scratch Music parses the minfo text, so the caller's Music is not
						// changed on the worker thread; info stays null when nothing was parsed.
						if (parsed.addResourcesFromSet(minfo) > 0) {
							info = new MusicQualityInfo();
							info.musicId = music.musicId;
							info.resources.addAll(parsed.getResources());
						}
					} catch (Exception e) {
						// Bad JSON or a parse error gives null, the same as a failed request.
						info = null;
					}
				}
				post(callback, info);
			}
		});
	}

	private static void post(final MusicQualityCallback callback, final MusicQualityInfo info) {
		if (callback == null) {
			return;
		}
		MessageManager.getInstance().postNow(new MessageManager.Runner() {
			@Override
			public void call() {
				callback.onMusicAnalyzeResult(info);
			}
		});
	}
}
