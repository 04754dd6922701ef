/*
 * Callbacks an IEngine reports to after its join and leave requests. They cover join or leave
 * success, errors as an int code, extra audio metrics and messages from the host.
 */
package cn.zenrevik.show.mod.JoinSDK;

/**
 * 连麦引擎事件回调
 */
public interface IEngineEventHandler {
	void onJoinLiveSucc();

	void onLeaveLiveSucc();

	void onActError(int error);

	void onExtraCallback(int audioNetSpeed, int audioNoiseFlag, int firstAudioRecvTime, int audioCaptureTime);

	void onMsgFromHostReceivedCallback(String msg);
}
