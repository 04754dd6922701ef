/*
 * Static helpers that broadcast live-play and join events. Each builds its own SendNotice$N object
 * holding its arguments and passes it to MessageManager.postObserversNow. Play-info and signature
 * events go to OBSERVER_LIVEPLAY; join events go to OBSERVER_AUDIO. The class keeps no state, so
 * its methods need no call order.
 */
package cn.zenrevik.show.mod.liveplay;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.base.netrunner.HttpResultData;

/**
 * 直播播放和连麦的通知：播放类发给 OBSERVER_LIVEPLAY，连麦类发给 OBSERVER_AUDIO
 */
public final class SendNotice {

	/** 取到播放信息 */
	public static void sendPlayInfo(String type, String value, LivePlayResult result) {
		// The type, value and result are all captured by the posted object for OBSERVER_LIVEPLAY
		// listeners.
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_LIVEPLAY, new SendNotice$1(type, value, result));
	}

	/** 取播放信息失败 */
	public static void sendPlayInfoFailed(String message) {
		// The failure notices carry only a message string, while the success notices carry a
		// LivePlayResult.
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_LIVEPLAY, new SendNotice$4(message));
	}

	/** 直播签名刷新失败 */
	public static void sendLiveSigFailed(String message) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_LIVEPLAY, new SendNotice$2(message));
	}

	/** 直播签名已刷新 */
	public static void sendLiveSigUpdated(LivePlayResult result) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_LIVEPLAY, new SendNotice$3(result));
	}

	/** 申请连麦的结果 */
	public static void notifyApplyJoinResult(HttpResultData data) {
		// The apply and invite results forward the raw HttpResultData, leaving parsing to
		// OBSERVER_AUDIO listeners.
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_AUDIO, new SendNotice$5(data));
	}

	/** 邀请连麦的结果 */
	public static void notifyInviteJoinResult(HttpResultData data) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_AUDIO, new SendNotice$6(data));
	}

	/** 麦序更新 */
	public static void notifyJoinListChanged() {
		// The remaining join notices take no arguments, so the class of the posted object alone
		// tells listeners which event fired.
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_AUDIO, new SendNotice$7());
	}

	/** 主播同意了连麦申请 */
	public static void notifyApplyAccepted() {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_AUDIO, new SendNotice$8());
	}

	/** 离开连麦 */
	public static void notifyLeaveJoin() {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_AUDIO, new SendNotice$9());
	}

	/** 停止(取消)连麦申请 */
	public static void notifyStopJoin() {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_AUDIO, new SendNotice$10());
	}
}
