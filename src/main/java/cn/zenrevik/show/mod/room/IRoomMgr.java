/*
 * Module contract for the live room: current room and singer, play address, the gift catalogue
 * grouped by type, the audience list, follows and recommendations.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.core.modulemgr.IModuleBase;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.ui.room.control.RoomRecommendType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 直播房间管理：当前房间与主播、进房地址、用户列表、礼物、关注
 */
public interface IRoomMgr extends IModuleBase {
	RoomInfo getCurrentRoomInfo();

	Singer getCurrentSinger();

	void setCurrentSinger(Singer singer);

	/** 进房(取播放信息)的地址；离线或未登录时为 null */
	String getPlayUrl(String roomId, String source, String tag);

	/**
	 * ChatGift.isDoubleHit calls this with the numeric form of a chat gift's id and treats a null
	 * result as not a combo gift.
	 */
	GifInfo getGift(int giftId);

	HashMap<Integer, ArrayList<GifInfo>> getGiftMap();

	/** 全部礼物列表；true 时不读缓存 */
	void requestGiftList(boolean toNet);

	/** 礼物仓库 */
	void requestGiftList(String userId, String sessionId, int type);

	void requestUserList(String roomId);

	UserInfo findUserById(String userId);

	void requestRoomOtherInfo(String userId);

	void requestFavInfo(String userId, String sessionId, String roomId, boolean isOpen);

	void requestRecommend(RoomRecommendType type, String source);

	void setShowRecommend(boolean toNet);

	void followUser(String userId);

	void unfollowUser(String userId);

	void sendWatchDuration(int stay, String roomId);

	HashMap<String, String> getFollowMap();
}
