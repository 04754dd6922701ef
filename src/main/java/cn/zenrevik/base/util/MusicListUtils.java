/*
 * Song helpers on top of ModMgr's list, playback and download managers: favorite checks and
 * toggling against the LIST_MY_FAVORITE list, a downloaded-or-local test, and download entry
 * points. downloadMusic hands a song that is not yet present to MusicChargeManager's check.
 * downloadMusicInner picks a quality, adds the task and, when charge data is given, sends a cost
 * message after the file finishes. deleteMv removes MV files on a worker thread, then notifies MV
 * download observers and the caller.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.Collections;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IMVDownloadMgrObserver;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.mod.vipnew.VipFlowHelper;
import cn.zenrevik.mod.vipnew.pay.CostDeducter;
import cn.zenrevik.service.DownloadDelegate;

/**
 * 歌曲的收藏、下载判断与下载入口
 */
public final class MusicListUtils {

	/** 删除已下载 MV 完成后在主线程回调 */
	public interface MvDeletedCallback {
		void onDeleted();
	}

	private MusicListUtils() {
	}

	private static MusicList getFavoriteList() {
		return ModMgr.getListMgr().getListByType(ListType.LIST_MY_FAVORITE);
	}

	public static boolean isFavorite(Music music) {
		if (music == null) {
			return false;
		}
		MusicList list = getFavoriteList();
		return list != null && list.indexOf(music) >= 0;
	}

	public static boolean isNowMusicFavorite() {
		return isFavorite(ModMgr.getPlayControl().getNowPlayingMusic());
	}

	/**
	 * 已在“我喜欢听”中则移出，否则加到最前
	 */
	public static void favoriteSong(Music music) {
		MusicList list = getFavoriteList();
		if (music == null || list == null) {
			return;
		}
		if (isFavorite(music)) {
			ModMgr.getListMgr().removeMusic(list.getName(), music);
			ToastUtil.showDefault("已取消喜欢");
		} else {
			ModMgr.getListMgr().insertMusic(list.getName(), music, 0);
			ToastUtil.showDefault("已添加到" + ListType.LIST_MY_FAVORITE.getShowName());
		}
	}

	/**
	 * 本地文件存在，或在已下载列表中
	 */
	public static boolean isDownloadedOrLocal(Music music) {
		if (music == null) {
			return false;
		}
		// A file on disk counts even when the song is missing from the finished-download list, and
		// list membership counts without a file.
		if (KwFileUtils.isExist(music.filePath)) {
			return true;
		}
		MusicList finished = ModMgr.getListMgr().getListByType(ListType.LIST_DOWNLOAD_FINISHED);
		return finished != null && finished.indexOf(music) >= 0;
	}

	/**
	 * 用户点击下载：先做付费检查，通过后由检查流程调用 downloadMusicInner
	 */
	public static void downloadMusic(Context context, Music music) {
		if (music == null) {
			return;
		}
		// Songs already present stop here with a toast, so no charge check runs for them.
		if (isDownloadedOrLocal(music)) {
			ToastUtil.showDefault("歌曲已下载");
			return;
		}
		MusicChargeManager.getInstance().checkDownload(context, music, false, -1);
	}

	/**
	 * 按设置的下载音质（自动时取高品质，且不超过歌曲已有的最高音质）添加下载任务。
	 * downloadMode 原样交给下载模块，-1 为默认方式
	 */
	public static void downloadMusicInner(Context context, final Music music, boolean forceIgnoreCache,
			MusicChargeData chargeData, int downloadMode) {
		if (music == null) {
			return;
		}
		// 付费检查后的下载：需要付费时弹付费框，不下载
		if (chargeData instanceof DownloadChargeData && VipFlowHelper.getInstance().checkNeedPay(music, (DownloadChargeData) chargeData)) {
			return;
		}
		int id = ConfMgr.getIntValue("", "new_music_quality_when_download",
				SettingsDefualtValueUtls.getDefaultDownloadQuality());
		MusicQuality[] all = MusicQuality.values();
		// The setting is 1-based over MusicQuality.values(): id 1 selects the first constant,
		// while 0 or any id past the last falls back to HIGHQUALITY.
		MusicQuality quality = (id >= 1 && id <= all.length) ? all[id - 1] : MusicQuality.HIGHQUALITY;
		NetResource res = music.getResourceAtMost(quality);
		// When the song has a fitting resource, its quality replaces the requested one; with none,
		// the requested quality name is still sent.
		if (res != null) {
			quality = res.quality;
		}
		// The delegate exists only when chargeData is non-null, so downloads without charge data
		// never send a cost message.
		long taskId = ModMgr.getDownloadMgr().addTask(music, quality.name(), downloadMode,
				chargeData == null ? null : new DownloadDelegate() {
					@Override
					public void onStart(int id) {
					}

					@Override
					public void onProgress(int id, int percent) {
					}

					// 下载完成后扣费
					@Override
					public void onFinished(int id, String file) {
						CostDeducter.getInstance().sendCostMessage(Collections.singletonList(music));
					}

					@Override
					public void onError(int id, DownloadDelegate.ErrorCode error, String reason) {
					}
				});
		// A taskId of -1 is shown to the user as a higher quality already existing.
		ToastUtil.showDefault(taskId == -1 ? "已存在更高音质" : "已添加下载任务");
	}

	/**
	 * 删除一首歌已下载的各音质 MV 文件（音质以 ';' 分隔）
	 */
	public static void deleteMv(Context context, final Music music, final String mvQuality,
			final MvDeletedCallback callback) {
		if (music == null) {
			return;
		}
		KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
			@Override
			public void run() {
				// Zero-length pieces are skipped, so empty entries between separators cause no
				// lookup.
				for (String q : StringUtils.split(mvQuality, ';')) {
					if (q.length() == 0) {
						continue;
					}
					Uri uri = ModMgr.getDownloadMgr().getLocalUri(music, q);
					if (uri != null && uri.getPath() != null) {
						// The delete result is ignored; a file that is already gone just stays
						// gone.
						new File(uri.getPath()).delete();
					}
				}
				// 与删除下载任务一样通知 MV 下载页刷新
				MessageManager.getInstance().postObservers(MessageID.OBSERVER_MVDOWNLOAD, new MessageManager.Caller<IMVDownloadMgrObserver>() {
					@Override
					public void call() {
						ob.IDownloadObserver_OnListChanged(-1);
					}
				});
				if (callback != null) {
					// Posted after the observer message, so the caller hears of it only once every
					// listed file has had its delete attempted.
					MessageManager.getInstance().postNow(new MessageManager.Runner() {
						@Override
						public void call() {
							callback.onDeleted();
						}
					});
				}
			}
		});
	}
}
