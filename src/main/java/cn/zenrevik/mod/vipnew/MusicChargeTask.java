/*
 * Runs on a worker thread. It posts a start notice, joins the song ids with commas and queries
 * MusicPayAccessorImpl. On success it fills play and download auth results for each song and
 * quality, then posts success with a copy of the VIP list. An empty song list or a failed query
 * posts failure instead. Each listener call is posted to the main thread through MessageManager
 * and checks cancelled again there, so a cancel that arrives before the post runs still suppresses
 * it.
 */
package cn.zenrevik.mod.vipnew;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.bean.vipnew.MusicPayInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.userinfo.AccessMusicPayListener;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.MusicChargeType;
import cn.zenrevik.service.DownloadProxy.Quality;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次计费检查：向付费服务查询歌曲的付费信息，按音质算出播放和下载的鉴权结果写进 music.authInfo，
 * 结果在主线程交给 MusicChargeTaskListener
 */
public class MusicChargeTask implements Runnable {
	private final int uid;
	private final String sid;
	private final MusicChargeData musiccharge;
	private final MusicChargeTaskListener listener;
	private final boolean isOldUser;
	/**
	 * Volatile because cancel is called from other threads while run reads the flag on the worker.
	 */
	private volatile boolean cancelled = false;

	public MusicChargeTask(int uid, String sid, MusicChargeData musiccharge, MusicChargeTaskListener listener,
			boolean isOldUser) {
		this.uid = uid;
		this.sid = sid;
		this.musiccharge = musiccharge;
		this.listener = listener;
		this.isOldUser = isOldUser;
	}

	/** 取消后不再回调结果，只回调一次 onMusicChargeCancel **/
	public void cancel() {
		// Only the first cancel posts onMusicChargeCancel.
		if (cancelled) {
			return;
		}
		cancelled = true;
		MessageManager.getInstance().postNow(new MessageManager.Runner() {
			@Override
			public void call() {
				if (listener != null) {
					listener.onMusicChargeCancel();
				}
			}
		});
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		// Start is posted before the list check, so the listener can receive start followed by
		// fail.
		MessageManager.getInstance().postNow(new MessageManager.Runner() {
			@Override
			public void call() {
				if (!cancelled && listener != null) {
					listener.onMusicChargeStart(musiccharge, MusicChargeTask.this);
				}
			}
		});
		final List<Music> musics = musiccharge.getMusics();
		if (musics == null || musics.isEmpty()) {
			notifyFail();
			return;
		}
		StringBuilder ids = new StringBuilder();
		for (Music music : musics) {
			if (ids.length() > 0) {
				ids.append(",");
			}
			ids.append(music.musicId);
		}
		LogMgr.d("MusicChargeTask", musiccharge.getTaskType() + " ids=" + ids + " uid=" + uid
				+ (sid == null || sid.length() == 0 ? " nosid" : "") + (isOldUser ? " old user" : ""));
		new MusicPayAccessorImpl(new AccessMusicPayListener() {
			@Override
			public void onSuccess(List<VipUserInfo> vipUsers, List<Music> list, List<AlbumInfo> albumInfos) {
				if (cancelled) {
					return;
				}
				// Purchase expiry is compared with the server time when it is known, and with the
				// device clock otherwise.
				long now = MusicChargeConstant.serverTime > 0 ? MusicChargeConstant.serverTime : System.currentTimeMillis();
				for (Music music : musics) {
					fillAuthInfo(music, now);
				}
				// 访问器的列表下次查询会被清空，这里复制一份
				final List<VipUserInfo> users = vipUsers == null ? null : new ArrayList<VipUserInfo>(vipUsers);
				MessageManager.getInstance().postNow(new MessageManager.Runner() {
					@Override
					public void call() {
						if (!cancelled && listener != null) {
							listener.onMusicChargeSuccess(musiccharge, users);
						}
					}
				});
			}

			@Override
			public void onFail() {
				notifyFail();
			}
		}).queryMusicPay(ids.toString(), musics);
	}

	private void notifyFail() {
		if (cancelled) {
			return;
		}
		MessageManager.getInstance().postNow(new MessageManager.Runner() {
			@Override
			public void call() {
				if (!cancelled && listener != null) {
					listener.onMusicChargeFail(musiccharge);
				}
			}
		});
	}

	/**
	 * 每个音质一份播放、一份下载鉴权。服务器没给付费信息时按歌曲自带的付费标志
	 */
	private static void fillAuthInfo(Music music, long now) {
		if (music == null) {
			return;
		}
		MusicPayInfo payInfo = music.payInfo;
		// Without server pay info, the song's own payFlag decides, and zero means free.
		long pay = payInfo != null ? payInfo.pay : music.payFlag;
		for (Quality quality : Quality.values()) {
			music.authInfo.setAuthResult(quality, buildResult(music, payInfo, pay, "play", quality, now));
			music.authInfo.setDownloadAuthResult(quality, buildResult(music, payInfo, pay, "download", quality, now));
		}
	}

	private static MusicAuthResult buildResult(Music music, MusicPayInfo payInfo, long pay, String action,
			Quality quality, long now) {
		MusicAuthResult result = new MusicAuthResult();
		// Uses the best resource not above this quality; with none, the bitrate is 0.
		NetResource resource = music.getResourceAtMost(QualityUtils.downloadQualityToMusicQuality(quality));
		result.bitrate = resource != null ? resource.bitrate : 0;
		result.albumBitrate = result.bitrate;
		MusicPayInfo.Rule songRule = null;
		MusicPayInfo.Rule albumRule = null;
		MusicPayInfo.Rule vipRule = null;
		if (payInfo != null && payInfo.rules != null) {
			for (MusicPayInfo.Rule rule : payInfo.rules) {
				String pid = rule.pid == null ? "" : rule.pid.toLowerCase();
				// "vip" is tested before "album", so a pid containing both counts as VIP. Any
				// other pid counts as a song rule, and only the first rule of each kind is kept.
				if (pid.contains("vip")) {
					vipRule = vipRule == null ? rule : vipRule;
				} else if (pid.contains("album")) {
					albumRule = albumRule == null ? rule : albumRule;
				} else {
					songRule = songRule == null ? rule : songRule;
				}
			}
		}
		// The pid and price come from the song rule, or else the VIP rule. They are filled even
		// for free songs, because the free check comes after this.
		MusicPayInfo.Rule main = songRule != null ? songRule : vipRule;
		if (main != null) {
			result.pid = main.pid;
			result.price = main.price;
		}
		if (albumRule != null) {
			result.albumPid = albumRule.pid;
			result.albumPrice = albumRule.price;
		}
		if (pay == 0) {
			result.chargeType = MusicChargeType.FREE;
			return result;
		}
		// 买过且未过期（rtime 为秒，0 表示不过期）
		if (payInfo != null && payInfo.recs != null) {
			for (MusicPayInfo.Rec rec : payInfo.recs) {
				// A purchase without an action covers both play and download; otherwise its action
				// must match this one.
				boolean sameAction = rec.action == null || rec.action.length() == 0 || action.equals(rec.action);
				// rtime is in seconds and now is in milliseconds, so rtime 1000 stays valid while
				// now is below 1000000; rtime 0 never expires.
				if (sameAction && (rec.rtime == 0 || rec.rtime * 1000 > now)) {
					String pid = rec.pid == null ? "" : rec.pid.toLowerCase();
					// The first valid purchase decides, and its pid is classified like the rules:
					// VIP before album before song.
					result.chargeType = pid.contains("vip") ? MusicChargeType.VIP_BUY
							: pid.contains("album") ? MusicChargeType.ALBUM_BUY : MusicChargeType.SONG_BUY;
					return result;
				}
			}
		}
		// Example: rules "song_1" and "vip_2" give SONG_VIP with the song's pid and price. When
		// VIP, album and song rules all exist, VIP plus album wins.
		if (vipRule != null && albumRule != null) {
			result.chargeType = MusicChargeType.ALBUM_VIP;
		} else if (vipRule != null && songRule != null) {
			result.chargeType = MusicChargeType.SONG_VIP;
		} else if (albumRule != null) {
			result.chargeType = MusicChargeType.ALBUM;
		} else if (songRule != null) {
			result.chargeType = MusicChargeType.SONG;
		} else {
			// 付费却没有价格规则时按会员歌曲
			result.chargeType = MusicChargeType.VIP;
		}
		return result;
	}
}
