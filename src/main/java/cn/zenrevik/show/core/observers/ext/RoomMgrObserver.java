/*
 * Empty implementation of IRoomMgrObserver that gives every room callback a no-op body, so a
 * listener extends it and overrides only the events it handles. Each Loaded and onRoomStatus
 * callback passes a RoomDefine.RequestStatus ahead of its payload. The others pass success or flag
 * booleans, indexes, text or a singer. Because each body is empty, a method added to the interface
 * needs only a matching empty override here for existing subclasses to keep compiling.
 */
package cn.zenrevik.show.core.observers.ext;

import cn.zenrevik.jx.chat.entity.BadgeInfo;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.RoomOtherInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.core.observers.IRoomMgrObserver;
import cn.zenrevik.show.mod.liveplay.LivePlayResult;
import cn.zenrevik.show.mod.room.RoomDefine;
import cn.zenrevik.show.ui.chat.gift.ChatGift;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * IRoomMgrObserver 的空实现，子类只覆盖关心的方法
 */
public class RoomMgrObserver implements IRoomMgrObserver {
	@Override
	public void onAudienceLoaded(RoomDefine.RequestStatus status, boolean needRefresh) {
	}

	@Override
	public void onBadgeListLoaded(RoomDefine.RequestStatus status, HashMap<String, BadgeInfo> badgeMap) {
	}

	@Override
	public void onDatingWordsLoaded(RoomDefine.RequestStatus status, ArrayList<String> words) {
	}

	@Override
	public void onFansRankLoaded(RoomDefine.RequestStatus status, ArrayList<GifInfo> list, int type) {
	}

	/**
	 * Gift data arrives in several forms at once: a map of GifInfo lists keyed by integer, a
	 * ChatGift array, a tab list of strings, and the isAudio and isTimed flags. An override picks
	 * the forms it needs.
	 */
	@Override
	public void onGiftListLoaded(RoomDefine.RequestStatus status, HashMap<Integer, ArrayList<GifInfo>> giftMap, ChatGift[] gifts, ArrayList<String> tabList, boolean isAudio, boolean isTimed) {
	}

	/**
	 * Unlike the load callbacks, this one reports through a success boolean, the LivePlayResult
	 * and an int id instead of a RequestStatus.
	 */
	@Override
	public void onLivePlayResult(boolean success, LivePlayResult result, int id) {
	}

	@Override
	public void onRecommendedSingersLoaded(RoomDefine.RequestStatus status, ArrayList<Singer> singers) {
	}

	@Override
	public void onRoomDismissed() {
	}

	@Override
	public void onRoomFlag(boolean flag) {
	}

	@Override
	public void onRoomFlagIndexTextPair(boolean flag, int index, String text1, String text2) {
	}

	/**
	 * This list is a raw type, as are the lists and map in the status callbacks below, so an
	 * override must cast the elements itself.
	 */
	@Override
	public void onRoomFlagList(boolean flag, ArrayList list) {
	}

	@Override
	public void onRoomFlagOff(boolean flag) {
	}

	@Override
	public void onRoomFlagOn(boolean flag) {
	}

	@Override
	public void onRoomFlagPair(boolean flag1, boolean flag2) {
	}

	@Override
	public void onRoomFlagText(boolean flag, String text) {
	}

	@Override
	public void onRoomFlagTextUpdate(boolean flag, String text) {
	}

	@Override
	public void onRoomFlagUpdate(boolean flag) {
	}

	@Override
	public void onRoomGift(boolean success, GifInfo info) {
	}

	@Override
	public void onRoomIndex(int index) {
	}

	@Override
	public void onRoomIndexText(int index, String text) {
	}

	@Override
	public void onRoomInfoLoaded(RoomDefine.RequestStatus status, RoomOtherInfo info) {
	}

	@Override
	public void onRoomPaused() {
	}

	@Override
	public void onRoomResumed() {
	}

	@Override
	public void onRoomStart() {
	}

	/**
	 * Two raw lists come with a RoomDefine.ActiveRankType, unlike onRoomStatusRankList, which
	 * carries one list and a RankType.
	 */
	@Override
	public void onRoomStatusActiveRankLists(RoomDefine.RequestStatus status, RoomDefine.ActiveRankType type, ArrayList list1, ArrayList list2) {
	}

	@Override
	public void onRoomStatusChanged(RoomDefine.RequestStatus status, boolean needRefresh) {
	}

	@Override
	public void onRoomStatusFlagPair(RoomDefine.RequestStatus status, boolean flag1, boolean flag2) {
	}

	@Override
	public void onRoomStatusList(RoomDefine.RequestStatus status, ArrayList list) {
	}

	/**
	 * The map is a raw HashMap, so key and value types are left to the overriding code.
	 */
	@Override
	public void onRoomStatusMap(RoomDefine.RequestStatus status, HashMap map) {
	}

	@Override
	public void onRoomStatusRankList(RoomDefine.RequestStatus status, RoomDefine.RankType type, ArrayList list) {
	}

	@Override
	public void onRoomStatusTextIndexes(RoomDefine.RequestStatus status, String text1, int index1, int index2, int index3, String text2) {
	}

	@Override
	public void onRoomStatusTextLists(RoomDefine.RequestStatus status, String text, ArrayList list1, ArrayList list2) {
	}

	@Override
	public void onRoomTarget(int type, String target) {
	}

	@Override
	public void onRoomText(boolean success, String text) {
	}

	@Override
	public void onRoomTextChanged(boolean success, String text) {
	}

	@Override
	public void onRoomTextPair(String text1, String text2) {
	}

	/**
	 * Carries the room id as a String, with an int flag and a message, next to the request status.
	 */
	@Override
	public void onRoomUpdated(RoomDefine.RequestStatus status, String roomId, int flag, String msg) {
	}

	@Override
	public void onSingerChanged(Singer singer, int id) {
	}

	@Override
	public void onZhenaiTuanLoaded(RoomDefine.RequestStatus status, boolean flag1, boolean flag2) {
	}
}
