/*
 * Room manager observer with many callbacks. Load callbacks lead with a RoomDefine.RequestStatus,
 * then give the loaded data: audience refresh, badges keyed by string, dating words, a fans rank
 * with a type, gift lists, recommended singers or room info. Other callbacks report room start,
 * pause, resume and dismissal, singer changes, and flags, indexes or text in many combinations.
 * The interface declares no default methods, so an implementer must define every callback.
 */
package cn.zenrevik.show.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.jx.chat.entity.BadgeInfo;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.RoomOtherInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.mod.liveplay.LivePlayResult;
import cn.zenrevik.show.mod.room.RoomDefine;
import cn.zenrevik.show.ui.chat.gift.ChatGift;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 房间管理观察者
 */
public interface IRoomMgrObserver extends IObserverBase {
	void onAudienceLoaded(RoomDefine.RequestStatus status, boolean needRefresh);

	void onBadgeListLoaded(RoomDefine.RequestStatus status, HashMap<String, BadgeInfo> badgeMap);

	void onDatingWordsLoaded(RoomDefine.RequestStatus status, ArrayList<String> words);

	void onFansRankLoaded(RoomDefine.RequestStatus status, ArrayList<GifInfo> list, int type);

	/**
	 * Gift lists arrive as a map from an Integer key to GifInfo lists, together with a ChatGift
	 * array, a list of tab names, and the isAudio and isTimed flags.
	 */
	void onGiftListLoaded(RoomDefine.RequestStatus status, HashMap<Integer, ArrayList<GifInfo>> giftMap, ChatGift[] gifts, ArrayList<String> tabList, boolean isAudio, boolean isTimed);

	/**
	 * Passes a success flag, the LivePlayResult and an int id.
	 */
	void onLivePlayResult(boolean success, LivePlayResult result, int id);

	void onRecommendedSingersLoaded(RoomDefine.RequestStatus status, ArrayList<Singer> singers);

	void onRoomDismissed();

	void onRoomFlag(boolean flag);

	void onRoomFlagIndexTextPair(boolean flag, int index, String text1, String text2);

	/**
	 * Like the other list and map callbacks here, this one uses a raw ArrayList, so element types
	 * are not checked and implementers must cast each entry.
	 */
	void onRoomFlagList(boolean flag, ArrayList list);

	void onRoomFlagOff(boolean flag);

	void onRoomFlagOn(boolean flag);

	void onRoomFlagPair(boolean flag1, boolean flag2);

	void onRoomFlagText(boolean flag, String text);

	void onRoomFlagTextUpdate(boolean flag, String text);

	void onRoomFlagUpdate(boolean flag);

	void onRoomGift(boolean success, GifInfo info);

	void onRoomIndex(int index);

	void onRoomIndexText(int index, String text);

	void onRoomInfoLoaded(RoomDefine.RequestStatus status, RoomOtherInfo info);

	void onRoomPaused();

	void onRoomResumed();

	void onRoomStart();

	/**
	 * Passes a RoomDefine.ActiveRankType with two raw lists; onRoomStatusRankList instead passes a
	 * RoomDefine.RankType with one.
	 */
	void onRoomStatusActiveRankLists(RoomDefine.RequestStatus status, RoomDefine.ActiveRankType type, ArrayList list1, ArrayList list2);

	void onRoomStatusChanged(RoomDefine.RequestStatus status, boolean needRefresh);

	void onRoomStatusFlagPair(RoomDefine.RequestStatus status, boolean flag1, boolean flag2);

	void onRoomStatusList(RoomDefine.RequestStatus status, ArrayList list);

	void onRoomStatusMap(RoomDefine.RequestStatus status, HashMap map);

	void onRoomStatusRankList(RoomDefine.RequestStatus status, RoomDefine.RankType type, ArrayList list);

	void onRoomStatusTextIndexes(RoomDefine.RequestStatus status, String text1, int index1, int index2, int index3, String text2);

	void onRoomStatusTextLists(RoomDefine.RequestStatus status, String text, ArrayList list1, ArrayList list2);

	void onRoomTarget(int type, String target);

	void onRoomText(boolean success, String text);

	void onRoomTextChanged(boolean success, String text);

	void onRoomTextPair(String text1, String text2);

	/**
	 * Reports a status together with a room id string, an int flag and a message.
	 */
	void onRoomUpdated(RoomDefine.RequestStatus status, String roomId, int flag, String msg);

	void onSingerChanged(Singer singer, int id);

	void onZhenaiTuanLoaded(RoomDefine.RequestStatus status, boolean flag1, boolean flag2);
}
