/*
 * Holds the shared server time and the enums for auth kind, charge type, check entrance and pay
 * quality codes. When serverTime is set, MusicChargeTask compares purchase expiry against it, and
 * it uses MusicChargeType for its results.
 */
package cn.zenrevik.mod.vipnew;

/**
 * 计费相关的常量与类型
 */
public class MusicChargeConstant {

	/** 付费服务器时间（毫秒），付费查询返回时更新；0 表示还没有 **/
	public static long serverTime = 0;

	/** 鉴权种类 **/
	public enum AuthType {
		PLAY, DOWNLOAD
	}

	/**
	 * 一个音质的计费类型：免费；需买单曲/专辑/会员（或其一）；已买单曲/专辑/会员
	 */
	public enum MusicChargeType {
		FREE, SONG, ALBUM, VIP, SONG_VIP, ALBUM_VIP, SONG_BUY, ALBUM_BUY, VIP_BUY
	}

	/** 计费检查的入口 **/
	public enum MusicChargeEntrance {
		SINGLE_LISTEN, SINGLE_INTERCUT, SINGLE_DOWNLOAD, MUSIC_CLICK_DOWNLOAD, MUSIC_AUTO_DOWNLOAD,
		BATCH_DOWNLOAD, SINGLE_FAVORITE_MUSIC, SINGLE_ADD_LIST
	}

	/** 交给 H5 支付页的会员操作类型（KwJavaScriptInterfaceEx） **/
	public enum ActionType {
	}

	/** 付费接口里的音质代号：流畅、高品、超品、无损 **/
	public enum MusicQualityType {
		L, H, S, F
	}
}
