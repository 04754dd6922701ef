/*
 * Drives the live-room screen's data: it builds enter-room URLs, starts room HTTP requests as jobs
 * on KwThreadPool, and keeps the current singer and a few in-flight request fields. Result
 * handlers report back as room messages. The inner roomMgrObserver picks these up: it stores gift,
 * badge and audience data in the RoomData singleton, retries failed loads, and clears the
 * in-flight fields that block duplicate follow, unfollow and user-list requests. That loop only
 * works between init, which registers both observers with MessageManager, and release, which
 * removes them.
 */
package cn.zenrevik.show.mod.room;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.crypt.MD5;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.jx.chat.entity.BadgeInfo;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.netrunner.NetRequestRunner;
import cn.zenrevik.show.base.netrunner.NetRequestType;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;
import cn.zenrevik.show.core.observers.IChatMgrObserver;
import cn.zenrevik.show.core.observers.ext.ChatMgrObserver;
import cn.zenrevik.show.core.observers.ext.RoomMgrObserver;
import cn.zenrevik.show.mod.liveplay.LivePlayResult;
import cn.zenrevik.show.ui.chat.gift.ChatGift;
import cn.zenrevik.show.ui.room.control.RoomRecommendType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RoomMgrImpl implements IRoomMgr {
    /**
     * Set both by onSingerChanged (when the singer has a nonzero id) and by setCurrentSinger, and
     * returned unchanged by getCurrentSinger.
     */
    Singer currentSinger = null;
    /**
     * Replaced on every requestGiftList(roomId, source, index) call with no in-flight check,
     * unlike the follow and user-list fields below.
     */
    RoomBaseHttpRequestThread storeGiftThread = null;
    /**
     * Non-null while a user-list fetch is queued or running; requestUserList starts nothing while
     * it is set.
     */
    RoomBaseHttpRequestThread userListThread = null;
    RoomBaseHttpRequestThread followThread = null;
    RoomBaseHttpRequestThread followSyncThread = null;
    RoomBaseHttpRequestThread unfollowThread = null;
    /**
     * Each retry counter counts consecutive failed loads of one kind. A retry happens only while
     * the count is below 3 and the network is up, and a success resets it to 0. Once it reaches 3
     * it stays there until a later success, so further failures in between get no retry.
     */
    int userListRetryCount = 0;
    int giftListRetryCount = 0;
    int badgeListRetryCount = 0;
    private HashMap<Integer, ArrayList<Singer>> giftsByCategory = new HashMap();
    /**
     * Filled lazily by getFollowMap and then handed out as the same instance on every call.
     */
    private HashMap<String, String> defaultParams = new HashMap();
    
     /**
      * Reacts only to chat messages whose cmd is "notifydj". Type 2 writes "1" into the current
      * room's pic url and type 1 writes "2"; any other type, an empty cmd or no current room
      * changes nothing.
      */
     IChatMgrObserver chatMgrObserver = new ChatMgrObserver() {
        @Override
        public void onChatUpdate(JSONObject jsonObject) {
            String cmd = jsonObject.optString("cmd", "");
            if (TextUtils.isEmpty(cmd)) {
                return;
            }

            if (cmd.equalsIgnoreCase("notifydj")) {
                int type = jsonObject.optInt("type");
                RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
                if (2 == type) {
                    if (roomInfo == null) {
                        return;
                    }
                    roomInfo.setPicUrl("1");
                } else if (1 == type) {
                    if (roomInfo == null) {
                        return;
                    }
                    roomInfo.setPicUrl("2");
                }
            }
        }
    };
    
    /**
     * Consumes room messages posted by the request handlers and feeds their results back into
     * RoomData and into this manager's retry and in-flight state.
     */
    private RoomMgrObserver roomMgrObserver = new RoomMgrObserver() {
        @Override
        public void onSingerChanged(Singer singer, int id) {
            if (singer == null) {
                return;
            }

            // A singer with id 0 is ignored, so no play URL is ever built for room "0".
            if (singer.getId() == 0) {
                return;
            }
            currentSinger = singer;
            String roomId = Long.toString(singer.getId());
            // Calling getPlayUrl also clears the user list and starts a user-list fetch. It
            // returns null when offline or when login data is missing, and then no live-play
            // result is sent.
            String url = getPlayUrl(roomId, App.SHOW_CHANNEL, null);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The id received with the singer change is passed on in both outcomes, so the
            // live-play notice can be matched to the change that triggered it.
            NetRequestRunner<LivePlayResult> runner = new NetRequestRunner<LivePlayResult>(url, NetRequestType.GET, LivePlayResult.class) {
                @Override
                public void onRequestFailed(String url, Throwable e) {
                    SendNotice.notifyLivePlayResult(false, null, id);
                }

                @Override
                public void onRequestSuccess(LivePlayResult livePlayResult) {
                    SendNotice.notifyLivePlayResult(true, livePlayResult, id);
                }
            };
            KwThreadPool.runThread(KwThreadPool.JobType.NET, runner);
        }

        @Override
        public void onRoomStatusTextIndexes(RoomDefine.RequestStatus status, String requestType, int id, int expireFrequency,
                int serverCurTime, String errorMsg) {
            // Frees recommendThread as soon as any room status text result arrives, whatever its
            // status.
            recommendThread = null;
        }

        @Override
        public void onRoomUpdated(RoomDefine.RequestStatus status, String roomId, int followFlag, String errorMsg) {
            // A followFlag of 1 ends a follow, which frees followUser for a new request. Any other
            // flag ends an unfollow, which frees unfollowUser.
            if (followFlag == 1) {
                followThread = null;
                followSyncThread = null;
            } else {
                unfollowThread = null;
                otherInfoThread = null;
            }
            // Example: the stored fav count is "5". A successful follow (flag 1) stores "6", and a
            // successful unfollow stores "4"; either way a room-status-changed notice follows.
            try {
                if (status == RoomDefine.RequestStatus.SUCCESS) {
                    // A null page info or a non-numeric fav string throws here, and the empty
                    // catch below drops the update and its notice.
                    int follow = Integer.parseInt(ModMgr.getUserInfoXCMgr().getUserPageInfo().getFav());
                    if (follow >= 0) {
                        if (followFlag == 1) {
                            follow++;
                        } else {
                            follow--;
                        }
                        ModMgr.getUserInfoXCMgr().getUserPageInfo().setFav(String.valueOf(follow));
                        SendNotice.notifyRoomStatusChanged(RoomDefine.RequestStatus.SUCCESS, true);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onDatingWordsLoaded(RoomDefine.RequestStatus status, ArrayList<String> tags) {
            if (RoomDefine.RequestStatus.SUCCESS == status && tags != null && tags.size() > 0) {
                RoomInfo info = getCurrentRoomInfo();
                if (info != null) {
                    info.setStringList(tags);
                }
            }
        }

        @Override
        public void onFansRankLoaded(RoomDefine.RequestStatus status, ArrayList<GifInfo> lstGift, int listType) {
            // List type 1 goes to the main gift list and every other type to the other list. The
            // status is not checked, so the delivered list is stored on failure too.
            if (listType == 1) {
                RoomData.getInstance().setGifList(lstGift);
            } else {
                RoomData.getInstance().setOtherGifList(lstGift);
            }
        }

        @Override
        public void onGiftListLoaded(RoomDefine.RequestStatus status, HashMap<Integer, ArrayList<GifInfo>> giftMap, ChatGift[] audioGifts, ArrayList<String> tabList, boolean isAudio, boolean isTimed) {
            // Audio and timed gift lists are neither stored nor retried by this observer.
            if (isAudio || isTimed) {
                return;
            }
            if (status == RoomDefine.RequestStatus.FAILED) {
                // Retries only while the network is up. requestGiftList(true) skips the cache and goes
                // to the network.
                if (giftListRetryCount < 3 && NetworkStateUtil.isAvaliable()) {
                    giftListRetryCount++;
                    requestGiftList(true);
                }
            } else if (status == RoomDefine.RequestStatus.SUCCESS) {
                giftListRetryCount = 0;
                RoomData.getInstance().setGifGroups(giftMap, tabList);
            }
        }

        @Override
        public void onAudienceLoaded(RoomDefine.RequestStatus status, boolean compareByRank) {
            // Cleared before anything else so requestUserList can start a new user-list fetch.
            userListThread = null;
            if (RoomDefine.RequestStatus.FAILED == status) {
                if (userListRetryCount < 3 && NetworkStateUtil.isAvaliable()) {
                    userListRetryCount++;
                    // The retry targets whatever room is current at this moment. With no current
                    // room nothing is requested, yet the counter has already been incremented.
                    RoomInfo info = getCurrentRoomInfo();
                    if (info != null) {
                        requestUserList(info.getRoomId());
                    }
                }
            } else if (RoomDefine.RequestStatus.SUCCESS == status) {
                userListRetryCount = 0;
            }
        }

        @Override
        public void onBadgeListLoaded(RoomDefine.RequestStatus status, HashMap<String, BadgeInfo> badgeMap) {
            if (status == RoomDefine.RequestStatus.FAILED) {
                if (badgeListRetryCount < 3 && NetworkStateUtil.isAvaliable()) {
                    badgeListRetryCount++;
                    // setShowRecommend(true) reloads the badge list straight from the network,
                    // skipping the cache check.
                    setShowRecommend(true);
                }
            } else if (status == RoomDefine.RequestStatus.SUCCESS) {
                badgeListRetryCount = 0;
                RoomData.getInstance().setBadgeMap(badgeMap);
            }
        }

    };
    RoomBaseHttpRequestThread otherInfoThread = null;
    RoomBaseHttpRequestThread recommendThread = null;

    /**
     * Shows the no-network toast and returns false when offline; every caller then returns without
     * starting a request.
     */
    private boolean checkNetwork() {
        if (!NetworkStateUtil.isAvaliable()) {
            ToastUtil.show(App.getInstance().getResources().getString(R.string.network_no_available));
            return false;
        }
        return true;
    }

    @Override
    public GifInfo getGift(int giftId) {
        return RoomData.getInstance().findGif(giftId);
    }

    @Override
    public String getPlayUrl(String roomId, String source, String tag) {
        if (!checkNetwork()) {
            return null;
        }
        String url;
        // The old user list is cleared before requestUserList so the previous room's users are not shown
        // while the new list loads.
        RoomData.getInstance().setUserList((ArrayList<UserInfo>) null);
        ModMgr.getRoomMgr().requestUserList(roomId);
        UserPageInfo userinfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
        String nickname = "";
        String uid = null, sid = null;
        // The URL nickname prefers the nickname, falls back to the name, and is URL-encoded as
        // UTF-8. If both are empty or encoding throws, it stays "".
        if (userinfo != null) {
            uid = userinfo.getId();
            sid = userinfo.getSid();
            try {
                String name;
                if (!TextUtils.isEmpty(userinfo.getNickname())) {
                    name = userinfo.getNickname();
                    nickname = StringUtils.encodeUrl(name, "UTF-8");
                } else if (!TextUtils.isEmpty(userinfo.getName())) {
                    name = userinfo.getName();
                    nickname = StringUtils.encodeUrl(name, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            String loginType = "";
            // Login type becomes "1" for ACCOUNT, "5" for THIRD_QQ, "6" for THIRD_SINA, and stays
            // "" for any other or null type.
            if (userinfo.getUserType() != null) {
                switch (userinfo.getUserType()) {
                case ACCOUNT:
                    loginType = "1";
                    break;
                case THIRD_QQ:
                    loginType = "5";
                    break;
                case THIRD_SINA:
                    loginType = "6";
                    break;
                default:
                    break;
                }
            }

            String sign = "";
            // The empty checks also guard the substring(0, 1) calls below. Example: uid "123",
            // room "456", sid "abc" gives MD5 of "1_123456abc14aenterroom", that is the prefix,
            // uid, room, sid, then the first character of each, then "enterroom".
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sid) && !TextUtils.isEmpty(roomId)) {
                // For this room id the literal "0" takes the room's place both in full and as its
                // first character.
                if ("-10001".equals(roomId)) {
                    sign = MD5.encode("1_" + uid + "0" + sid + uid.substring(0, 1) + "0".substring(0, 1)
                            + sid.substring(0, 1) + "enterroom");
                } else {
                    sign = MD5.encode("1_" + uid + roomId + sid + uid.substring(0, 1)
                            + roomId.substring(0, 1) + sid.substring(0, 1) + "enterroom");
                }

            } else {
                ToastUtil.show(App.getInstance().getResources().getString(R.string.myinfo_null));
                return null;
            }

            // The strategy live-room URL is used only for this room id together with a non-empty
            // tag. Otherwise, and whenever the tag is empty, the regular enter-room URL is built.
            if (StringUtils.equalsIgnoreCase("3344518", roomId) && StringUtils.isNotEmpty(tag)) {
                url = XcUrlManagerUtils.strategyLiveRoomUrl(uid, sid, nickname, roomId, sign,
                        loginType, source, tag);
            } else {
                url = XcUrlManagerUtils.enterRoomUrl(uid, sid, nickname, roomId, sign, loginType,
                        source);
            }
            LogMgr.e("log", "url=" + url);
        } else {
            ToastUtil.show(App.getInstance().getResources().getString(R.string.myinfo_null));
            return null;
        }
        return url;
    }

    @Override
    public void init() {
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_ROOM, roomMgrObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_CHAT_MGR, chatMgrObserver);
    }

    @Override
    public void sendWatchDuration(int stay, String pushUrl) {
        // Sends a leave statistic only if the stay is positive and there is a current room, a
        // logged-in uid and a room host id. Any missing piece silently skips it, and the request
        // has no handler, so its result is ignored.
        if (stay <= 0) {
            return;
        }
        RoomInfo room = ModMgr.getRoomMgr().getCurrentRoomInfo();
        if (room != null) {
            String myId = ModMgr.getUserInfoXCMgr().getUid();
            if (StringUtils.isNotEmpty(myId)) {
                UserInfo ui = room.getUserInfo();
                String roomUid = null;
                if (ui != null) {
                    roomUid = ui.getId();
                }
                if (StringUtils.isNotEmpty(roomUid)) {
                    String url = XcUrlManagerUtils.roomLeaveStatUrl(roomUid, myId, pushUrl,
                            String.valueOf(stay), 210001);
                    LogMgr.e("roomLog", "url=" + url);
                    RoomBaseHttpRequestThread roomBaseHttpRequestThread = new RoomBaseHttpRequestThread(
                            url, null);
                    KwThreadPool.runThread(KwThreadPool.JobType.NET, roomBaseHttpRequestThread);
                }
            }
        }
    }

    @Override
    public void setCurrentSinger(Singer singer) {
        currentSinger = singer;
    }

    @Override
    public void requestRecommend(RoomRecommendType type, String source) {
        if (!checkNetwork()) {
            return;
        }
        // Each call starts a fresh request with no in-flight check; RecomendSingerHandler handles
        // the response.
        String url = XcUrlManagerUtils.getRecommendSingersUrl(type, source);
        RecomendSingerHandler rh = new RecomendSingerHandler();
        RoomBaseHttpRequestThread request = new RoomBaseHttpRequestThread(url,
                rh);
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, request);
    }

    @Override
    public void requestUserList(String roomId) {
        // Only one user-list request runs at a time. userListThread is reset in onAudienceLoaded.
        if (userListThread == null) {
            String url = XcUrlManagerUtils.getRoomUserUrl(roomId);
            RoomUserHandler rh = new RoomUserHandler(false);
            userListThread = new RoomBaseHttpRequestThread(url, rh);
            KwThreadPool.runThread(KwThreadPool.JobType.NET, userListThread);
        }
    }

    @Override
    public void requestGiftList(String roomId, String source, int index) {
        // The same index goes both into the URL and into the handler, so the handler knows which
        // page of the gift storehouse it received.
        String url = XcUrlManagerUtils.getGiftStorehouseUrl(roomId, source, index);
        StoreGiftListHandler rh = new StoreGiftListHandler(index);
        storeGiftThread = new RoomBaseHttpRequestThread(url, rh);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, storeGiftThread);
    }

    @Override
    public void requestFavInfo(String userId, String sessionId, String roomId, boolean isOpen) {
        if (!checkNetwork()) {
            return;
        }
        // Requires the current room's host user info; without it no fan-point request is made.
        if (RoomData.getInstance().getRoomInfo().getUserInfo() == null) {
            return;
        }
        String uri = XcUrlManagerUtils.getFansPointUrl(userId, sessionId, roomId);
        ZhenaituanStatusHandler rh = new ZhenaituanStatusHandler(isOpen);
        RoomBaseHttpRequestThread request = new RoomBaseHttpRequestThread(uri,
                rh);
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, request);
    }

    @Override
    public void requestGiftList(final boolean openRoom) {
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                RoomBaseHttpRequestThread request;
                if (openRoom) {
                    String url = XcUrlManagerUtils.getPhoneGiftListUrl();
                    GiftListHandler rh = new GiftListHandler(false, false);
                    request = new RoomBaseHttpRequestThread(url, rh);
                } else {
                    String giftlist = CacheMgr.getInstance().read("SHOW_CACHE",
                            "show_all_gift");
                    if (!TextUtils.isEmpty(giftlist) && !CacheMgr.getInstance().isOutOfTime("SHOW_CACHE",
                            "show_all_gift")) {
                        int giftCount = new GiftListHandler(false, false).parseGiftList(giftlist);
                        if (giftCount > 0) {
                            return;
                        } else {
                            String url = XcUrlManagerUtils.getPhoneGiftListUrl();
                            GiftListHandler rh = new GiftListHandler(false, false);
                            request = new RoomBaseHttpRequestThread(
                url, rh);
                        }
                    } else {
                        String url = XcUrlManagerUtils.getPhoneGiftListUrl();
                        GiftListHandler rh = new GiftListHandler(false, false);
                        request = new RoomBaseHttpRequestThread(url, rh);
                    }
                }
                // Queued as a second job from inside this one, so the cache read and parse above
                // never run on the caller's thread.
                KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, request);
            }
        });
    }

    @Override
    public void release() {
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_ROOM, roomMgrObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_CHAT_MGR,
                chatMgrObserver);
    }

    @Override
    public void followUser(String roomId) {
        // Only one follow at a time: followThread is freed in onRoomUpdated when the reported
        // followFlag is 1.
        if (followThread != null) {
            return;
        }
        if (!checkNetwork()) {
            return;
        }
        // The user page info's id and sid go straight into the URL. Without it the missing-info
        // toast is shown and nothing is sent.
        UserPageInfo userinfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
        if (userinfo == null) {
            ToastUtil.show(App.getInstance().getResources().getString(R.string.myinfo_null));
            return;
        }
        String uri = null;
        uri = XcUrlManagerUtils.concernOperationUrl(userinfo.getId(), userinfo.getSid(), roomId);
        // FavHandle gets 1 here and 2 in unfollowUser, the same values onRoomUpdated tests as
        // followFlag to decide which in-flight field to clear.
        FavHandle rh = new FavHandle(roomId, 1);
        followThread = new RoomBaseHttpRequestThread(uri, rh);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, followThread);
    }

    @Override
    public void setShowRecommend(final boolean toNet) {
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                RoomBaseHttpRequestThread badgeRequest;
                if (toNet) {
                    String url = XcUrlManagerUtils.getAppBadgeListUrl();
                    BadgeListHandler rh = new BadgeListHandler();
                    badgeRequest = new RoomBaseHttpRequestThread(url, rh);
                } else {
                    String badgelist = CacheMgr.getInstance()
                            .read("SHOW_CACHE", "show_all_badge");
                    if (!TextUtils.isEmpty(badgelist)
                            && !CacheMgr.getInstance().isOutOfTime("SHOW_CACHE", "show_all_badge")) {
                        int itemCount = new BadgeListHandler().parseBadgeList(badgelist);
                        if (itemCount > 0) {
                            return;
                        } else {
                            String url = XcUrlManagerUtils.getAppBadgeListUrl();
                            BadgeListHandler rh = new BadgeListHandler();
                            badgeRequest = new RoomBaseHttpRequestThread(url, rh);
                        }
                    } else {
                        String url = XcUrlManagerUtils.getAppBadgeListUrl();
                        BadgeListHandler rh = new BadgeListHandler();
                        badgeRequest = new RoomBaseHttpRequestThread(url, rh);
                    }
                }
                KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, badgeRequest);
            }
        });
    }

    @Override
    public Singer getCurrentSinger() {
        return currentSinger;
    }

    /*
     * (non-Javadoc)
     * @see
     * cn.zenrevik.show.mod.room.IRoomMgr#unfollowUser(java.lang.String)
     */
    @Override
    public void unfollowUser(String roomId) {
        // Only one unfollow at a time: unfollowThread is freed in onRoomUpdated for any followFlag
        // other than 1.
        if (unfollowThread != null) {
            return;
        }
        if (!checkNetwork()) {
            return;
        }
        UserPageInfo userinfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
        if (userinfo == null) {
            ToastUtil.show(App.getInstance().getResources().getString(R.string.myinfo_null));
            return;
        }
        String uri = null;
        uri = XcUrlManagerUtils.cancelConcernOperationUrl(userinfo.getId(), userinfo.getSid(), roomId);
        FavHandle rh = new FavHandle(roomId, 2);
        unfollowThread = new RoomBaseHttpRequestThread(uri, rh);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, unfollowThread);
        // The room flag notice goes out as soon as the request is queued, before the server
        // answers; followUser sends no such notice.
        SendNotice.notifyRoomFlag(true);
    }

    @Override
    public RoomInfo getCurrentRoomInfo() {
        return RoomData.getInstance().getRoomInfo();
    }

    @Override
    public UserInfo findUserById(String userId) {
        return RoomData.getInstance().findUser(userId);
    }

    /*
     * (non-Javadoc)
     * @see cn.zenrevik.show.mod.room.IRoomMgr#getGiftMap()
     */
    @Override
    public HashMap<Integer, ArrayList<GifInfo>> getGiftMap() {
        return RoomData.getInstance().getGifGroups();
    }

    @Override
    public void requestRoomOtherInfo(String userId) {
        String url = XcUrlManagerUtils.getRoomInfoUrl(userId);
        RoomOtherInfoHandler rh = new RoomOtherInfoHandler();
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new RoomBaseHttpRequestThread(url, rh));
    }

    @Override
    public HashMap<String, String> getFollowMap() {
        // The three defaults are written only while the map is empty. A caller that adds keys
        // keeps them for later calls, and one that clears the map gets the defaults again.
        if (defaultParams.size() == 0) {
            defaultParams.put("positionInList", "-1");
            defaultParams.put("homeTabCategoryType", "-1");
            defaultParams.put("id", "");
        }
        return defaultParams;
    }

    public ArrayList<UserInfo> getRoomUsers() {
        // Returns the filtered view held by RoomData, not the full user list that RoomUserHandler
        // stores.
        return RoomData.getInstance().getFilteredUsers();
    }
}
