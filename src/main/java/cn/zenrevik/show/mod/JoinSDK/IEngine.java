package cn.zenrevik.show.mod.JoinSDK;

/**
 * 连麦引擎接口
 */
public interface IEngine {
	/**
	 * 加入语音频道，结果经 IEngineEventHandler 回调
	 *
	 * @return 0 表示请求已发出
	 */
	int joinChannel(String key, String channelName, String info, int uid, boolean publish);

	/**
	 * 离开频道，结果经 IEngineEventHandler 回调
	 */
	int leaveChannel();

	void renewToken(String key);

	/** 音频流类型 */
	String getStreamType();

	void setVolume(int volume);

	void pausePush();

	void resumePush();

	void reset();

	void destroy();
}
