/*
 * Enums shared by the room module: the SUCCESS/FAILED outcome passed to its notify calls, and rank
 * period kinds.
 */
package cn.zenrevik.show.mod.room;

/**
 * 房间模块的公共定义
 */
public class RoomDefine {
	/** 请求结果 */
	public enum RequestStatus {
		SUCCESS, FAILED
	}

	/** 排行榜类型 */
	public enum RankType {
		DAY, WEEK, MONTH, TOTAL
	}

	/** 活动排行榜类型 */
	public enum ActiveRankType {
		CURRENT, LAST
	}
}
