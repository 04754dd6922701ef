/*
 * Decides whether a song may be played or downloaded, answering at once from local state where it
 * can and otherwise starting a background charge check. Play requests report their outcome
 * straight to the caller's MusicChargeListener when no server round trip is needed. Requests that
 * do need the server are wrapped in MusicChargeData and run as a MusicChargeTask on the thread
 * pool. That task reports to the MusicChargeTaskListener passed to the constructor, which is the
 * only route by which asynchronous results leave this class.
 */
package cn.zenrevik.mod.vipnew;

import android.content.Context;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.service.DownloadProxy.Quality;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐计费认证实现
 * 
 */

public class MusicChargeCheckImpl implements MusicChargeCheck {
	private final String tag = "MusicChargeCheckImpl";

	/**
	 * Shared by every task this instance starts, so all asynchronous results go to the one owner
	 * that created the instance.
	 */
	private MusicChargeTaskListener listener;
	private static String freeMessage = "可免费播放";
	private static String vipMessage = "需要购买vip";
	private static String albumMessage = "需要购买专辑";
	private static String songMessage = "需要购买单曲";
	private static String carVipMessage = "需要购买车载vip";
	private static String noNetworkMessage = "没有网络连接";
	
	protected MusicChargeCheckImpl(MusicChargeTaskListener listener) {
		this.listener = listener;
	}

	/**
	 * Uses the current login if there is one, else the saved temporary (no-login) user, else uid -1 with a null
	 * session. If the user is marked logged in but no UserInfo is available, the method returns
	 * and no task starts, so the caller's listener is never called for that request.
	 */
	private void runChargeCheck(MusicChargeData musiccharge) {
		int uid = -1;
		String sid = null;
		boolean isOldUser = false;
		if (ModMgr.getUserInfoMgr().getLoginStatus() != UserInfo.modeNone) {
			UserInfo user = ModMgr.getUserInfoMgr().getUserInfo();
			if (user == null) {
				return;
			}
			uid = user.getUid();
			sid = user.getSessionId();
		}else{
			//未登录时用保存的临时用户
			UserInfo info = MusicChargeUtils.getVirtualUserInfo();
			if(info != null){
				uid = info.getUid();
				sid = info.getSessionId();
				isOldUser = true;
			}
		}
		MusicChargeTask task = new MusicChargeTask(uid, sid, musiccharge,
				listener,isOldUser);
		KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, task);
	}
	
	/**
	 * Walks down from the requested quality's ordinal and stops at the first quality the song
	 * offers, storing that ordinal in music.rank. For example, from ordinal 3 it tries 3, then 2,
	 * then 1. Ordinal 0 is never tried, so a song offering only the lowest quality gives false.
	 * Library (quku) songs always give false, so they always go through the charge path.
	 */
	private  boolean findAvailableQuality(Music music,Quality quality){
		if(music.isFromQuku()){
			return false;
		}
		int index = quality.ordinal();
		while(index>0){
			boolean flag = music.isAvailableQuality(QualityUtils.downloadQualityToMusicQuality(Quality.values()[index]));
			if(flag){
				music.rank = index;
				return true;
			}else{
				index--;
			}
		}
		return false;
	}

	@Override
	public boolean checkDownload(Context context, Music music,
			boolean isForceIgnoreCache,int downloadmode) {
		return checkDownloadWithFlag(context, music, isForceIgnoreCache,downloadmode,false);
	}

	/**
	 * Always returns false; the download itself happens here or after the asynchronous check
	 * succeeds. When charging is disabled, or the song is marked pay-free with extraField1 0 and
	 * flag is false, it downloads at once. Otherwise, including when music is null, it sends a
	 * one-song check at Q_LOW.
	 */
	public boolean checkDownloadWithFlag(Context context, Music music,
			boolean isForceIgnoreCache, int downloadmode, boolean flag) {
		boolean isUserSigned = MusicChargeUtils.isChargeEnabled();
		List<Music> playList = new ArrayList<Music>(1);
		playList.add(music);
		if (!isUserSigned) {
			MusicListUtils.downloadMusicInner(context, music, isForceIgnoreCache, null, -1);
			return false;
		}
		if (music!= null && music.extraField1 == 0 && music.isPayFreeFlag() && !flag) {
			MusicListUtils.downloadMusicInner(context, music, isForceIgnoreCache,
					null, -1);
			return false;
		}else{
			runChargeCheck(new DownloadChargeData("download",
					MusicChargeConstant.MusicChargeEntrance.SINGLE_DOWNLOAD,Quality.Q_LOW,playList, isForceIgnoreCache,downloadmode));
		}
		
		return false;
	}

	/**
	 * Always returns true; the real answer arrives through the listener, either synchronously or
	 * after the background task. A null listener, an index outside the list or a null song skip
	 * the check without any callback.
	 */
	@Override
	public boolean checkBeforePlay(List<Music> playList, int index,
			Quality quality, MusicChargeListener listener) {
		if (listener == null) {
			return true;
		}
		LogMgr.debug(tag,"checkbeforeplay");
		if (playList == null || index <= -1 || index >= playList.size()) {
			return true;
		}
		Music music = playList.get(index);
		if (music == null) {
			return true;
		}
		MusicChargeStatus state = MusicChargeStatus.Fail;
		String message = noNetworkMessage;
		// Songs whose checkSourceType() is true are decided here without any auth lookup: CarVip
		// when a car VIP is required, Free otherwise.
		if(music.checkSourceType()){
			if(MusicChargeUtils.needCarVip()){
				listener.onMusicChargeResult(music, MusicChargeStatus.CarVip,carVipMessage);
			}else{
				state = MusicChargeStatus.Free;
				message = freeMessage;
				listener.onMusicChargeResult(music, state, message);
			}
			return true;
		}
		boolean isPay = MusicChargeUtils.hasAuth(music,
				MusicChargeConstant.AuthType.PLAY);

		// True only when there is no network and no local copy of the song. With no network but a
		// local file, the song can still count as free.
		boolean noneNetwork = NetworkStateUtil.isAvaliable()?false:VipEncryptUtil.hasLocalFile(music)?false:true;
		// Free when play auth exists, or when the user has not picked a quality and a lower
		// available quality is found (which also changes music.rank). Otherwise it asks the server
		// if online, or reports Fail with the no-network message.
		if ((isPay && !noneNetwork)
				|| (!music.selected && !noneNetwork && findAvailableQuality(music, quality))) {
			state = MusicChargeStatus.Free;
			message = freeMessage;
			listener.onMusicChargeResult(music, state, message);
		} else if (NetworkStateUtil.isAvaliable()) {
			List<Music> musics = new ArrayList<Music>(1);
			musics.add(music);
			runChargeCheck(new MusicChargeData("play",
					MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN, quality, musics,
					playList));
		} else
			listener.onMusicChargeResult(music, state, message);
		return true;
	}
}
