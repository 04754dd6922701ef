/*
 * Static charge-related state and checks. The membership tests read the user module, and hasAuth
 * scans a song's auth results for each quality. onAutoLogin runs a VipInfoGetTask on a network
 * thread with the logged-in and temporary users' ids and sessions, then stores the returned list
 * in the user module. setPaying(false) triggers that same fetch, without the cache. hasVirtualVip
 * is written only from that callback, and only when nobody was logged in when the fetch started.
 */
package cn.zenrevik.mod.vipnew;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.AuthType;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.MusicChargeType;
import cn.zenrevik.mod.vipnew.nologin.NoLoginPlayMgr;
import cn.zenrevik.service.DownloadProxy.Quality;

import java.util.List;

/**
 * 计费用的会员状态、标志位与用户
 */
public class MusicChargeUtils {

	/** 未登录（临时用户）时已有会员，登录后提示绑定到账号 **/
	public static boolean hasVirtualVip = false;

	/**
	 * Set by setPaying; only the change to false has a side effect here.
	 */
	private static boolean paying = false;

	/** flag 的第 bit 位（0 或 1） **/
	public static int getFlagBit(int flag, int bit) {
		// Shifts the wanted bit down to position 0 and masks the rest: flag 6 (binary 110) gives 1
		// for bit 1 and 0 for bit 0.
		return (flag >> bit) & 1;
	}

	/** 计费检查始终生效 **/
	public static boolean isChargeEnabled() {
		return true;
	}

	/** VIP 层开关：会员可用付费标志里 VIP 层放开的音质 **/
	public static boolean isVipSwitchOn() {
		return isVipUser();
	}

	/**
	 * 音乐会员：车机会员信息里有有效会员，或播放鉴权返回的会员未过期
	 */
	public static boolean isVipUser() {
		IUserInfoMgr mgr = ModMgr.getUserInfoMgr();
		// A local member entry is enough on its own; the validity check applies only to the member
		// from playback auth.
		if (mgr.getLocalVipUserInfo() != null) {
			return true;
		}
		VipUserInfo vip = mgr.getVipUserInfo();
		return vip != null && vip.isValid();
	}

	/** 车载会员有效 **/
	public static boolean isCarVip() {
		return ModMgr.getUserInfoMgr().getMusicVip() != null;
	}

	/** 车载专属歌曲需要车载会员 **/
	public static boolean needCarVip() {
		return !isCarVip();
	}

	/**
	 * 歌曲已有买过的鉴权结果（单曲、专辑或会员），不用再问服务器
	 */
	public static boolean hasAuth(Music music, AuthType authType) {
		if (music == null || music.authInfo == null) {
			return false;
		}
		// Every quality is checked, so a purchase at any single quality counts as authorised for
		// the song.
		for (Quality quality : Quality.values()) {
			MusicAuthResult result = authType == AuthType.DOWNLOAD ? music.authInfo.getDownloadAuthResult(quality)
					: music.authInfo.getAuthResult(quality);
			if (result != null && (result.chargeType == MusicChargeType.SONG_BUY
					|| result.chargeType == MusicChargeType.ALBUM_BUY || result.chargeType == MusicChargeType.VIP_BUY)) {
				return true;
			}
		}
		return false;
	}

	/** 未登录播放用的临时用户，没有时为 null **/
	public static UserInfo getVirtualUserInfo() {
		return NoLoginPlayMgr.getInstance().getTempUser();
	}

	/** 日志用：临时用户的 uid，没有时为 0 **/
	public static int getLocPlayUid() {
		UserInfo info = getVirtualUserInfo();
		return info == null ? 0 : info.getUid();
	}

	/**
	 * 登录（含自动登录）后取车机会员信息，存进用户模块；useCache 时无网用缓存
	 */
	public static void onAutoLogin(boolean useCache) {
		IUserInfoMgr mgr = ModMgr.getUserInfoMgr();
		// Captured before the thread starts and made final, so the callback sees the login state
		// at request time, not at reply time.
		final boolean loggedIn = mgr.getLoginStatus() != UserInfo.modeNone;
		String uid = loggedIn ? String.valueOf(mgr.getCurrentUserId()) : null;
		String sid = loggedIn ? mgr.getSessionId() : null;
		UserInfo virtual = getVirtualUserInfo();
		String virtualUid = virtual == null ? null : String.valueOf(virtual.getUid());
		String virtualSid = virtual == null ? null : virtual.getSessionId();
		KwThreadPool.runThread(KwThreadPool.JobType.NET, new VipInfoGetTask(uid, sid, virtualUid, virtualSid, useCache,
				new OnVipInfoGetTaskListener() {
					@Override
					public void onVipInfoGetStart() {
					}

					@Override
					public void onVipInfoGetComplete(List<VipUserInfo> list) {
						// A null list means the reply could not be parsed; the member info already
						// stored is kept.
						if (list == null) {
							return;
						}
						ModMgr.getUserInfoMgr().updateVipList(list);
						// 临时用户的会员
						if (!loggedIn) {
							hasVirtualVip = ModMgr.getUserInfoMgr().getLocalVipUserInfo() != null;
						}
					}

					@Override
					public void onVipInfoGetFaild() {
						LogMgr.d("MusicChargeUtils", "vip info get failed");
					}
				}));
	}

	/** 支付页开始/结束；结束时重新取会员信息 **/
	public static void setPaying(boolean isPaying) {
		paying = isPaying;
		// Leaving the pay page refetches without the cache, so a purchase just made can show up.
		if (!paying) {
			onAutoLogin(false);
		}
	}
}
