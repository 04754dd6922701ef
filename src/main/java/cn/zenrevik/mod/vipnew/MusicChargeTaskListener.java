/*
 * Receives a MusicChargeTask's progress on the main thread: a start event that carries the task
 * itself, then success with the server's member list, failure, or cancellation.
 */
package cn.zenrevik.mod.vipnew;

import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;

import java.util.List;

/**
 * MusicChargeTask 的进度，在主线程回调
 */
public interface MusicChargeTaskListener {
	void onMusicChargeStart(MusicChargeData musiccharge, MusicChargeTask chargeTask);

	/** 歌曲的 authInfo 已按音质填好；vipUser 为服务器返回的会员信息，可能为 null **/
	void onMusicChargeSuccess(MusicChargeData musiccharge, List<VipUserInfo> vipUser);

	void onMusicChargeFail(MusicChargeData musiccharge);

	void onMusicChargeCancel();
}
