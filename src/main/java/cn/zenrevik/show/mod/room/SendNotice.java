/*
 * Each static method wraps its arguments in an anonymous MessageManager.Caller whose call()
 * invokes one observer method, then gives that caller to postObserversNow on the singleton. Three
 * message IDs are used, and each one is always paired with the same observer interface:
 * OBSERVER_ROOM with IRoomMgrObserver, OBSERVER_JAVASCRIPT with IJavaScriptObserver, and
 * OBSERVER_ONLINELIST with IOnlineListMgrObserver. The class keeps no state. Arguments are
 * captured as final references and are not copied here, so if a sender changes a list or map after
 * posting, an observer that reads it later sees the change.
 */
package cn.zenrevik.show.mod.room;

import android.text.Spanned;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.jx.chat.entity.BadgeInfo;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.RoomOtherInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.core.observers.IJavaScriptObserver;
import cn.zenrevik.show.core.observers.IOnlineListMgrObserver;
import cn.zenrevik.show.core.observers.IRoomMgrObserver;
import cn.zenrevik.show.mod.liveplay.LivePlayResult;
import cn.zenrevik.show.ui.chat.gift.ChatGift;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Dispatches room, JavaScript and online-list notifications to the registered observers.
 */
public final class SendNotice {

	/**
	 * Logs under the "room" tag before posting. requestStatus.name() throws a NullPointerException
	 * when the status is null, so in that case nothing is posted. The next six methods follow the
	 * same pattern.
	 */
	public static void notifyDatingWordsLoaded(final RoomDefine.RequestStatus requestStatus, final ArrayList<String> arrayList) {
		LogMgr.log("room", "SendNotice_OnDatingWordsLoad " + requestStatus.name());
		// The anonymous caller captures requestStatus and arrayList. It reads them only when
		// call() is run, not at the time it is constructed.
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onDatingWordsLoaded(requestStatus, arrayList);
			}
		});
	}

	/**
	 * The extra int goes through unchanged as the third argument of onFansRankLoaded.
	 */
	public static void notifyFansRankLoaded(final RoomDefine.RequestStatus requestStatus, final ArrayList<GifInfo> arrayList, final int i) {
		LogMgr.log("room", "SendNotice_OnFansRankLoad " + requestStatus.name());
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onFansRankLoaded(requestStatus, arrayList, i);
			}
		});
	}

	/**
	 * Nothing here inspects the badge map, so an empty map reaches onBadgeListLoaded exactly as
	 * given.
	 */
	public static void notifyBadgeListLoaded(final RoomDefine.RequestStatus requestStatus, final HashMap<String, BadgeInfo> hashMap) {
		LogMgr.log("room", "SendNotice_OnBadgeListLoad " + requestStatus.name());
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onBadgeListLoaded(requestStatus, hashMap);
			}
		});
	}

	/**
	 * Passes six values in the order given: the gift-list map keyed by Integer, the ChatGift
	 * array, a string list, then z and z2. z and z2 are both boolean, so swapping them at a call
	 * site still compiles.
	 */
	public static void notifyGiftListLoaded(final RoomDefine.RequestStatus requestStatus, final HashMap<Integer, ArrayList<GifInfo>> hashMap, final ChatGift[] chatGiftArr, final ArrayList<String> arrayList, final boolean z, final boolean z2) {
		LogMgr.log("room", "SendNotice_OnGiftListLoad " + requestStatus.name());
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onGiftListLoaded(requestStatus, hashMap, chatGiftArr, arrayList, z, z2);
			}
		});
	}

	/**
	 * Uses the send prefix but still posts on OBSERVER_ROOM, and it reaches
	 * onRecommendedSingersLoaded.
	 */
	public static void sendRecommendSingers(final RoomDefine.RequestStatus requestStatus, final ArrayList<Singer> arrayList) {
		LogMgr.log("room", "SendNotice_OnRecomendSingerLoad " + requestStatus.name());
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onRecommendedSingersLoaded(requestStatus, arrayList);
			}
		});
	}

	/**
	 * The status and a single boolean are forwarded to onAudienceLoaded.
	 */
	public static void notifyAudienceLoaded(final RoomDefine.RequestStatus requestStatus, final boolean z) {
		LogMgr.log("room", "SendNotice_OnAudienceLoad " + requestStatus.name());
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onAudienceLoaded(requestStatus, z);
			}
		});
	}

	/**
	 * The two booleans reach onZhenaiTuanLoaded in the order z, then z2.
	 */
	public static void notifyZhenaiTuanLoaded(final RoomDefine.RequestStatus requestStatus, final boolean z, final boolean z2) {
		LogMgr.log("room", "SendNotice_OnZhenaiTuanLoad " + requestStatus.name());
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onZhenaiTuanLoaded(requestStatus, z, z2);
			}
		});
	}

	/**
	 * The room methods from here on post without logging, so a null requestStatus is passed on to
	 * the observer instead of failing here.
	 */
	public static void notifyRoomInfoLoaded(final RoomDefine.RequestStatus requestStatus, final RoomOtherInfo roomOtherInfo) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onRoomInfoLoaded(requestStatus, roomOtherInfo);
			}
		});
	}

	/**
	 * Arguments reach onRoomUpdated as status, str, i, str2, so the int sits between the two
	 * strings.
	 */
	public static void notifyRoomUpdated(final RoomDefine.RequestStatus requestStatus, final String str, final int i, final String str2) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onRoomUpdated(requestStatus, str, i, str2);
			}
		});
	}

	/**
	 * The flag and the text are forwarded together to onRoomTextChanged.
	 */
	public static void notifyRoomTextChanged(final boolean z, final String str) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onRoomTextChanged(z, str);
			}
		});
	}

	/**
	 * The status and a boolean are forwarded to onRoomStatusChanged.
	 */
	public static void notifyRoomStatusChanged(final RoomDefine.RequestStatus requestStatus, final boolean z) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onRoomStatusChanged(requestStatus, z);
			}
		});
	}

	/**
	 * The single boolean is forwarded to onRoomFlag.
	 */
	public static void notifyRoomFlag(final boolean z) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onRoomFlag(z);
			}
		});
	}

	/**
	 * This method and the next three carry no arguments. Each caller captures nothing and only
	 * decides which lifecycle method runs.
	 */
	public static void notifyRoomPaused() {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onRoomPaused();
			}
		});
	}

	public static void notifyRoomResumed() {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onRoomResumed();
			}
		});
	}

	public static void notifyRoomStart() {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onRoomStart();
			}
		});
	}

	public static void notifyRoomDismissed() {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onRoomDismissed();
			}
		});
	}

	/**
	 * The method name does not match its target: the boolean and the string reach onRoomText.
	 */
	public static void notifySingerLivePic(final boolean z, final String str) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onRoomText(z, str);
			}
		});
	}

	/**
	 * The int comes before the string in the call to onRoomTarget.
	 */
	public static void notifyRoomTarget(final int i, final String str) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onRoomTarget(i, str);
			}
		});
	}

	/**
	 * The boolean and the selected GifInfo are forwarded to onRoomGift.
	 */
	public static void notifyGiftSelected(final boolean z, final GifInfo giftEffectInfo) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onRoomGift(z, giftEffectInfo);
			}
		});
	}

	/**
	 * Switches to the OBSERVER_JAVASCRIPT ID. This method and the next five all build
	 * IJavaScriptObserver callers.
	 */
	public static void notifyJavaScriptMessage(final String str) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_JAVASCRIPT, new MessageManager.Caller<IJavaScriptObserver>() {
			@Override
			public void call() {
				ob.onJavaScriptMessage(str);
			}
		});
	}

	/**
	 * The int goes to onJavaScriptIndex. The next method takes the same type of value but calls
	 * onJavaScriptAction, so the choice of method decides the meaning.
	 */
	public static void notifyJavaScriptIndex(final int i) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_JAVASCRIPT, new MessageManager.Caller<IJavaScriptObserver>() {
			@Override
			public void call() {
				ob.onJavaScriptIndex(i);
			}
		});
	}

	/**
	 * The int goes to onJavaScriptAction, not to onJavaScriptIndex.
	 */
	public static void notifyJavaScriptAction(final int i) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_JAVASCRIPT, new MessageManager.Caller<IJavaScriptObserver>() {
			@Override
			public void call() {
				ob.onJavaScriptAction(i);
			}
		});
	}

	/**
	 * The JSONObject is passed by reference, so an observer that changes it also changes the
	 * sender's object.
	 */
	public static void notifyJavaScriptJson(final JSONObject jSONObject) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_JAVASCRIPT, new MessageManager.Caller<IJavaScriptObserver>() {
			@Override
			public void call() {
				ob.onJavaScriptJson(jSONObject);
			}
		});
	}

	/**
	 * Arguments keep their order, str, z, str2, i, in the call to onJavaScriptCall.
	 */
	public static void notifyJavaScriptCall(final String str, final boolean z, final String str2, final int i) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_JAVASCRIPT, new MessageManager.Caller<IJavaScriptObserver>() {
			@Override
			public void call() {
				ob.onJavaScriptCall(str, z, str2, i);
			}
		});
	}

	/**
	 * The two strings reach onJavaScriptPair as str, then str2.
	 */
	public static void notifyJavaScriptPair(final String str, final String str2) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_JAVASCRIPT, new MessageManager.Caller<IJavaScriptObserver>() {
			@Override
			public void call() {
				ob.onJavaScriptPair(str, str2);
			}
		});
	}

	/**
	 * Back on OBSERVER_ROOM: the boolean, the LivePlayResult and the int go to onLivePlayResult in
	 * that order.
	 */
	public static void notifyLivePlayResult(final boolean z, final LivePlayResult livePlayResult, final int i) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onLivePlayResult(z, livePlayResult, i);
			}
		});
	}

	/**
	 * The Singer and the int are forwarded to onSingerChanged.
	 */
	public static void notifySingerChanged(final Singer singer, final int i) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
			@Override
			public void call() {
				ob.onSingerChanged(singer, i);
			}
		});
	}

	/**
	 * The OBSERVER_ONLINELIST ID starts here, and each of the last five methods posts an
	 * IOnlineListMgrObserver caller. This one sends z, list and str to onOnlineListChanged.
	 */
	public static void sendSearchSingerNicknameResult(final boolean z, final List<String> list, final String str) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ONLINELIST, new MessageManager.Caller<IOnlineListMgrObserver>() {
			@Override
			public void call() {
				ob.onOnlineListChanged(z, list, str);
			}
		});
	}

	/**
	 * The list of Spanned is passed as is to onOnlineListSpans.
	 */
	public static void notifyOnlineListSpans(final List<Spanned> list) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ONLINELIST, new MessageManager.Caller<IOnlineListMgrObserver>() {
			@Override
			public void call() {
				ob.onOnlineListSpans(list);
			}
		});
	}

	/**
	 * The single string is forwarded to onOnlineListText.
	 */
	public static void notifyOnlineListText(final String str) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ONLINELIST, new MessageManager.Caller<IOnlineListMgrObserver>() {
			@Override
			public void call() {
				ob.onOnlineListText(str);
			}
		});
	}

	/**
	 * The call goes to onOnlineListPair, with z first, then str, then str2.
	 */
	public static void sendSearchSingerResult(final boolean z, final String str, final String str2) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ONLINELIST, new MessageManager.Caller<IOnlineListMgrObserver>() {
			@Override
			public void call() {
				ob.onOnlineListPair(z, str, str2);
			}
		});
	}

	/**
	 * The results reach onOnlineSingersChanged. This is the only online-list method here that
	 * takes a List<Singer>.
	 */
	public static void sendSearchSingerHottestResult(final boolean z, final List<Singer> list, final String str) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ONLINELIST, new MessageManager.Caller<IOnlineListMgrObserver>() {
			@Override
			public void call() {
				ob.onOnlineSingersChanged(z, list, str);
			}
		});
	}
}
