/*
 * Keeps the current user's UserPageInfo and starts the network requests that fill it, each on the
 * NET pool of KwThreadPool. Most request methods first check a thread field and return while it is
 * non-null; the matching callback in xcObserver sets that field back to null, so a request of one
 * kind does not overlap with itself. init and release register and remove the two observers, and
 * replies update coin, rank score, online status, params and the cached blacklist. A successful
 * page reply replaces userPageInfo and calls refreshAll, which starts the follow, blacklist and
 * parental-control loads once until flag is cleared.
 */
package cn.zenrevik.show.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.Constants;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.show.base.bean.ConsumeInfo;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.MoneyInfo;
import cn.zenrevik.show.base.bean.MyPhotoBean;
import cn.zenrevik.show.base.bean.PressentInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserInfoCntInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.utils.SharedPreferenceUtil;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;
import cn.zenrevik.show.core.observers.ext.UserInfoXCObserver;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.room.RoomData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UserinfoXCMgrImpl implements IUserinfoXCMgr {
    /**
     * Both this and userId are set only by setServerTime: the local wall-clock millis at the call
     * and the value passed in.
     */
    private long lastSyncTime;
    private long userId;
    /**
     * Replaced as a whole by onUserPageResult, onUserPageMessage and setUserPageInfo.
     * onUserPageResult stores its result even when null, which is why several callbacks and
     * getters check for null.
     */
    UserPageInfo userPageInfo = new UserPageInfo();
    /**
     * Filled from the follow-id reply in onMapResult and emptied in place by startPolling; it can
     * stay null for an anonymous user.
     */
    HashMap<String, String> params = null;
    private boolean initialized = false;
    private boolean started = false;
    /**
     * Set to true by onCodeResult when the rank score equals 2, ignoring case.
     */
    public boolean firstPayed = false;
    /**
     * Gate for refreshAll, read through isOpen; refreshAll calls setFlag(true) after starting its
     * loads, so later page replies skip them until setFlag(false).
     */
    public boolean flag = false;
    UserinfoThread anonyLoginThread = null;
    int state = 0;
    UserinfoThread pendingThread = null;
    UserinfoThread infoThread = null;
    UserinfoThread loginThread = null;
    UserinfoThread backupThread = null;
    SendGiftThread sendGiftThread = null;
    SendPlumesThread sendPlumesThread = null;
    UserinfoThread goodsThread = null;
    UserinfoThread photoListThread = null;
    UserinfoThread userPageThread = null;
    UserinfoThread presentListThread = null;
    UserinfoThread moneyListThread = null;
    UserinfoThread consumeListThread = null;
    UserinfoThread flagNoticeThread = null;
    UserinfoThread flagIntThread = null;
    UserinfoThread flagUpdateThread = null;
    UserinfoThread blackListThread = null;
    UserinfoThread followIdThread = null;
    UserinfoThread userInfoCntThread = null;
    KwjxUserinfoPostThread kwjxPostThread = null;
    UserinfoThread parentsCtlThread = null;
    /**
     * On a successful logout, resets the stored new-user flag for the current id to -1, the same
     * value NewUserCheckRunner writes for a bad reply.
     */
    UserInfoMgrObserver mgrObserver = new UserInfoMgrObserver() {
        @Override // cn.zenrevik.core.observers.ext.UserInfoMgrObserver
        public void IUserInfoMgrObserver_OnLogout(boolean bSuccess, String errMsg, int id) {
            if (bSuccess) {
                LogMgr.d("testdemo.UserinfoXCMgrImpl", "退出登录，清空配置");
                ConfMgr.setIntValue("appconfig", "isnewuser" + ModMgr.getUserInfoXCMgr().getUserPageInfo().getId(), -1, false);
            }
        }
    };
    /**
     * Reply callbacks for the requests started here. Many of them only null their thread field, so
     * that the guarded request can be started again.
     */
    UserInfoXCObserver xcObserver = new UserInfoXCObserver() {
        // Stores the result whether or not the request succeeded. A null result therefore leaves
        // no current user: getUid and getSid return null and isLogin returns false.
        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onUserPageResult(boolean success, UserPageInfo result) {
            LogMgr.d("testdemo.UserinfoXCMgrImpl", "IUserInfoObserver_onLoginFinish");
            UserinfoXCMgrImpl.this.userPageInfo = result;
        }

        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onUserPageAlert(boolean success, UserPageInfo result, String errStr) {
            UserinfoXCMgrImpl.this.infoThread = null;
        }

        // Clears userPageThread first, so resetState can start another request even after a
        // failure. On success the clone takes sid and type from the reply but keeps the rank score
        // held here, since that score comes from the parental-control reply in onStringAlert;
        // refreshAll then runs.
        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onUserPageMessage(boolean success, UserPageInfo result, String errStr) {
            UserinfoXCMgrImpl.this.userPageThread = null;
            if (success) {
                try {
                    UserPageInfo page = (UserPageInfo) result.clone();
                    page.setSid(result.getSid());
                    page.setType(result.getType());
                    page.setRankScore(UserinfoXCMgrImpl.this.userPageInfo.getRankScore());
                    UserinfoXCMgrImpl.this.userPageInfo = page;
                    UserinfoXCMgrImpl.this.refreshAll();
                } catch (CloneNotSupportedException e) {
                    // If cloning fails, userPageInfo is left unchanged and refreshAll does not
                    // run, but the gif list below is still cleared.
                    e.printStackTrace();
                }
                // With the room's gif list set to null, mergeGifInfo drops incoming gif info until
                // a new list is set.
                RoomData.getInstance().setGifList(null);
            }
        }

        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onLoginResult(boolean success, LoginInfo result, String errStr) {
            UserinfoXCMgrImpl.this.loginThread = null;
        }

        // Clears kwjxPostThread. On success it marks firstPayed when the rank score is 2 and posts
        // result as decimal text, so 15 becomes "15".
        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onCodeResult(boolean success, int result, String errStr) {
            UserinfoXCMgrImpl.this.kwjxPostThread = null;
            if (success) {
                if (UserinfoXCMgrImpl.this.userPageInfo != null && StringUtils.isNotEmpty(UserinfoXCMgrImpl.this.userPageInfo.getRankScore()) && StringUtils.equalsIgnoreCase("2", UserinfoXCMgrImpl.this.userPageInfo.getRankScore())) {
                    UserinfoXCMgrImpl.this.firstPayed = true;
                }
                SendNotice.postStringUpdate(true, String.valueOf(result), "");
            }
        }

        // Stores the online status as text, so 1 becomes "1"; a failed reply changes nothing.
        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onIntResult(boolean reqSuccess, int onLineStatus, String msg) {
            LogMgr.d("show", "set onlinestatus1 back onlineStatus=" + onLineStatus);
            if (reqSuccess) {
                UserinfoXCMgrImpl.this.userPageInfo.setOnlineStatus("" + onLineStatus);
            }
        }

        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onFlagsWithCode(boolean result, boolean status, int score, String msg) {
            UserinfoXCMgrImpl.this.flagIntThread = null;
        }

        // Clears both gift thread fields, so a reply to either sendGift or sendFreeGift unblocks
        // both. A numeric msg on success becomes the new coin value.
        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onDetailedStatus(boolean reqSuccess, String msg, int currentVersion, String giftId, String giftName) {
            UserinfoXCMgrImpl.this.sendGiftThread = null;
            UserinfoXCMgrImpl.this.sendPlumesThread = null;
            if (reqSuccess && StringUtils.isNotEmpty(msg) && StringUtils.isNumeric(msg)) {
                if (UserinfoXCMgrImpl.this.userPageInfo != null) {
                    UserinfoXCMgrImpl.this.userPageInfo.setCoin(msg);
                }
                MainActivity.getInstance();
            }
            if (reqSuccess && "plumes".equals(giftId) && UserinfoXCMgrImpl.this.userPageInfo != null) {
                String.valueOf(currentVersion);
            }
        }

        // A coin value is taken only when StringUtils.isNumeric accepts it, the same check
        // onTextReply uses.
        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onStringNotice(boolean success, String result, String errStr) {
            if (success && StringUtils.isNotEmpty(result) && StringUtils.isNumeric(result) && UserinfoXCMgrImpl.this.userPageInfo != null) {
                UserinfoXCMgrImpl.this.userPageInfo.setCoin(result);
            }
        }

        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onTextReply(boolean success, String result, String errStr) {
            if (success && StringUtils.isNotEmpty(result) && StringUtils.isNumeric(result) && UserinfoXCMgrImpl.this.userPageInfo != null) {
                UserinfoXCMgrImpl.this.userPageInfo.setCoin(result);
            }
        }

        // Adds unit to the current coin instead of replacing it: coin "120" and unit "30" give
        // "150". Both values must pass isNumeric first; a failed reply or an empty unit leaves the
        // coin unchanged.
        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onVerifyRoom(boolean result, String unit, String time) {
            if (result && StringUtils.isNotEmpty(unit) && StringUtils.isNumeric(unit) && UserinfoXCMgrImpl.this.userPageInfo != null && StringUtils.isNumeric(UserinfoXCMgrImpl.this.userPageInfo.getCoin())) {
                int unitValue = Integer.parseInt(unit);
                int oldValue = Integer.parseInt(UserinfoXCMgrImpl.this.userPageInfo.getCoin());
                int newValue = oldValue + unitValue;
                UserinfoXCMgrImpl.this.userPageInfo.setCoin(String.valueOf(newValue));
            }
        }

        // Like onDetailedStatus, it frees both gift thread fields, and it does so before the null
        // check so they are freed even with no page info. On success msg is stored as the coin as
        // it is, with no numeric check.
        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onStringPair(boolean reqSuccess, String msg, String time) {
            UserinfoXCMgrImpl.this.sendGiftThread = null;
            UserinfoXCMgrImpl.this.sendPlumesThread = null;
            if (UserinfoXCMgrImpl.this.userPageInfo == null) {
                return;
            }
            if (reqSuccess) {
                UserinfoXCMgrImpl.this.userPageInfo.setCoin(msg);
            }
        }

        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onPhotoList(boolean success, List<MyPhotoBean> result, String msg, PhotoSizeType type) {
            UserinfoXCMgrImpl.this.photoListThread = null;
        }

        // On success the follow-id map replaces params. A logged-in user then gets an empty map
        // rather than null when nothing arrived, while an anonymous user may keep null.
        // followIdThread is freed last.
        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onMapResult(boolean reqSuccess, HashMap<String, String> map, String msg) {
            if (reqSuccess) {
                UserinfoXCMgrImpl.this.params = map;
            }
            if (ModMgr.getUserInfoXCMgr().isLogin() && UserinfoXCMgrImpl.this.params == null) {
                UserinfoXCMgrImpl.this.params = new HashMap<>();
            }
            UserinfoXCMgrImpl.this.followIdThread = null;
        }

        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onMoneyList(boolean reqSuccess, List<MoneyInfo> result, String msg) {
            UserinfoXCMgrImpl.this.moneyListThread = null;
        }

        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onPresentList(boolean reqSuccess, List<PressentInfo> result, String msg) {
            UserinfoXCMgrImpl.this.presentListThread = null;
        }

        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onConsumeList(boolean reqSuccess, List<ConsumeInfo> result, String msg) {
            UserinfoXCMgrImpl.this.consumeListThread = null;
        }

        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onToggleResult(boolean result, boolean status, String msg) {
            UserinfoXCMgrImpl.this.flagNoticeThread = null;
        }

        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onFlagResult(boolean result, boolean status, String msg) {
            UserinfoXCMgrImpl.this.flagUpdateThread = null;
        }

        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onUserInfoCntResult(boolean reqResult, UserInfoCntInfo userInfoCntInfo, String errStr) {
            UserinfoXCMgrImpl.this.userInfoCntThread = null;
        }

        // Caches the blacklist under backList: a non-empty reply is saved, an empty successful
        // reply saves -1, and a failed one saves an empty string. loadBlackList requests again
        // only while the cached value is empty, so -1 stops repeats and a failure allows a retry.
        // With no MainActivity instance nothing is cached, though blackListThread is already
        // freed.
        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onSignRoom(boolean reqResult, String msg, String errMsg) {
            UserinfoXCMgrImpl.this.blackListThread = null;
            MainActivity activity = MainActivity.getInstance();
            if (activity == null) {
                return;
            }
            SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(activity);
            if (reqResult) {
                if (!TextUtils.isEmpty(msg)) {
                    sharedPreferenceUtil.save("backList", msg);
                    // Constants.mBackList is filled only while it is empty, from the
                    // comma-separated reply: "3,7" adds "3" and "7", and a later reply does not
                    // replace a filled list.
                    if (Constants.mBackList.size() <= 0 && !TextUtils.isEmpty(msg)) {
                        String[] arr = msg.split(",");
                        for (int i = 0; i < arr.length; i++) {
                            Constants.mBackList.add(arr[i]);
                        }
                    }
                    return;
                }
                sharedPreferenceUtil.save("backList", "-1");
                return;
            }
            sharedPreferenceUtil.save("backList", "");
        }

        // Stores the parental-control reply as the rank score, or "0" on failure or an empty
        // result; onCodeResult reads that score and onUserPageMessage carries it over.
        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onStringAlert(boolean success, String result, String msg) {
            UserinfoXCMgrImpl.this.parentsCtlThread = null;
            if (success && StringUtils.isNotEmpty(result)) {
                if (UserinfoXCMgrImpl.this.userPageInfo == null) {
                    return;
                }
                UserinfoXCMgrImpl.this.userPageInfo.setRankScore(result);
                return;
            }
            if (UserinfoXCMgrImpl.this.userPageInfo == null) {
                return;
            }
            UserinfoXCMgrImpl.this.userPageInfo.setRankScore("0");
        }

        @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver
        public void onGifInfo(GifInfo result) {
            UserinfoXCMgrImpl.this.mergeGifInfo(result);
        }
    };
    UserinfoThread spareThread = null;

    /**
     * Merges one gif entry into the room's list under this object's lock, which getUserPageInfo
     * also takes. The first entry with the same sort id and an equal or lower version takes the
     * new rank and version. When no entry qualifies, the new one is appended, so sort id 5 version
     * 2 arriving while the list holds sort id 5 version 3 adds a second sort id 5 entry. Null
     * input or a null list is ignored.
     */
    private synchronized void mergeGifInfo(GifInfo gifInfo) {
        if (gifInfo == null) {
            return;
        }
        ArrayList<GifInfo> gifListInfos = RoomData.getInstance().getGifList();
        if (gifListInfos == null) {
            return;
        }
        boolean updateFlag = false;
        Iterator<GifInfo> it = gifListInfos.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            GifInfo info = it.next();
            if (gifInfo.getSortId() == info.getSortId() && gifInfo.getVersion() >= info.getVersion()) {
                updateFlag = true;
                info.setRank(gifInfo.getRank());
                info.setVersion(gifInfo.getVersion());
                break;
            }
        }
        if (!updateFlag) {
            gifListInfos.add(gifInfo);
        }
    }

    /**
     * Adds both observers to MessageManager; release removes the same two.
     */
    @Override
    public void init() {
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_USERINFOSHOW, this.xcObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_USERINFO, this.mgrObserver);
    }

    /**
     * Records the local time of the call in lastSyncTime and keeps id as userId; the log line
     * renders id through KwDate.
     */
    @Override
    public void setServerTime(long id) {
        this.lastSyncTime = System.currentTimeMillis();
        LogMgr.e("systm", "set systm=" + new KwDate(id).toDateTimeString());
        this.userId = id;
    }

    @Override
    public void setFlag(boolean isFlag) {
        this.flag = isFlag;
    }

    @Override
    public void release() {
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_USERINFOSHOW, this.xcObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_USERINFO, this.mgrObserver);
    }

    @Override
    public String getUid() {
        if (this.userPageInfo == null) {
            return null;
        }
        return this.userPageInfo.getId();
    }

    @Override
    public String getSid() {
        if (this.userPageInfo == null) {
            return null;
        }
        return this.userPageInfo.getSid();
    }

    @Override
    public synchronized UserPageInfo getUserPageInfo() {
        return this.userPageInfo;
    }

    /**
     * Ignores null. The current userPageInfo must be non-null, since its rank score is copied onto
     * the new object before the swap so the parental-control score survives.
     */
    @Override
    public void setUserPageInfo(UserPageInfo userPageInfo) {
        if (userPageInfo == null) {
            return;
        }
        userPageInfo.setRankScore(this.userPageInfo.getRankScore());
        this.userPageInfo = userPageInfo;
        // refresh when marked or when the stored info is older than an hour
        if (userPageInfo.isMarked() || System.currentTimeMillis() - (userPageInfo.getEndTime() * 1000L) > 3600000L) {
            // resetState may still skip this: it returns while a page request is pending, or
            // unless the end time lies at least ten seconds in the past.
            resetState();
        }
    }

    /**
     * Chooses which user info to adopt. It takes the show page info from UserInfoMgr and falls
     * back to that manager's own page info when the show info is null. It also prefers that page
     * info when the show info is anonymous and the page info is not.
     */
    @Override
    public void clearUserInfo() {
        UserPageInfo myinfo = ModMgr.getUserInfoMgr().getShowUserPageInfo();
        LogMgr.d("testdemo.UserinfoXCMgrImpl", "syncXCUserInfo: myinfo = " + myinfo);
        if (myinfo == null) {
            myinfo = ModMgr.getUserInfoMgr().getUserPageInfo();
        } else if (myinfo.getUserType() == UserPageInfo.TYPE.ANONY) {
            UserPageInfo myinfo2 = ModMgr.getUserInfoMgr().getUserPageInfo();
            if (myinfo2.getUserType() != UserPageInfo.TYPE.ANONY) {
                LogMgr.d("testdemo.UserinfoXCMgrImpl", "syncXCUserInfo: 自动登录成功后发现直播间使用的是匿名登录!");
                myinfo = myinfo2;
            }
        }
        if (myinfo != null) {
            LogMgr.d("testdemo.UserinfoXCMgrImpl", "syncXCUserInfo: myinfo.getType = " + myinfo.getUserType() + " " + myinfo.getSid());
        }
        // Usable login info needs a sid and a non-anonymous type; such info is adopted through
        // setUserPageInfo in the else branch. Otherwise the page info held here is checked
        // instead.
        if (myinfo == null || TextUtils.isEmpty(myinfo.getSid()) || myinfo.getUserType() == null || myinfo.getUserType() == UserPageInfo.TYPE.ANONY) {
            myinfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
            if (myinfo != null) {
                LogMgr.d("testdemo.UserinfoXCMgrImpl", "syncXCUserInfo: myinfoXC.getType = " + myinfo.getUserType());
            }
            // Unless the held info is a complete anonymous identity, with id, sid and anonymous
            // type, the fields are blanked by startPolling and a guest login starts through
            // refreshUserInfo; no result is posted here in that case.
            if (myinfo == null || TextUtils.isEmpty(myinfo.getId()) || TextUtils.isEmpty(myinfo.getSid()) || myinfo.getUserType() == null || myinfo.getUserType() != UserPageInfo.TYPE.ANONY) {
                LogMgr.d("testdemo.UserinfoXCMgrImpl", "syncXCUserInfo: anonyLogin");
                ModMgr.getUserInfoXCMgr().startPolling();
                ModMgr.getUserInfoXCMgr().refreshUserInfo();
                return;
            }
            LogMgr.d("testdemo.UserinfoXCMgrImpl", "syncXCUserInfo: SendNotice_onLoginFinish");
        } else {
            ModMgr.getUserInfoXCMgr().setUserPageInfo(myinfo);
        }
        // Posts whichever info was kept: the adopted login info or the existing anonymous one.
        SendNotice.postUserPageResult(true, myinfo);
    }

    @Override
    public void clearCache() {
    }

    /**
     * Blanks the identity, name and coin fields, marks the info anonymous and clears the fallback
     * sid and id, which makes the next refreshUserInfo look for a guest session. params is emptied
     * in place rather than replaced.
     */
    @Override
    public void startPolling() {
        if (this.userPageInfo != null) {
            this.userPageInfo.setUid("");
            this.userPageInfo.setSid("");
            this.userPageInfo.setCoin("");
            this.userPageInfo.setFlowerCount("");
            this.userPageInfo.setGoldFlowerCount("");
            this.userPageInfo.setCoin("");
            this.userPageInfo.setName("");
            this.userPageInfo.setNickname("");
            this.userPageInfo.setType(UserPageInfo.TYPE.ANONY);
            this.userPageInfo.setFallbackId("");
            this.userPageInfo.setFallbackSid("");
            if (this.params != null) {
                this.params.clear();
            }
        }
    }

    /**
     * Does nothing while both fallback sid and fallback id are set. Otherwise it reuses a guest
     * session from the default config store, or starts an anonymous login request with a fresh
     * anonymous UserPageInfo.
     */
    @Override
    public void refreshUserInfo() {
        LogMgr.d("testdemo.UserinfoXCMgrImpl", "myinfo.getAnonySid()=" + this.userPageInfo.getFallbackSid() + " myinfo.getAnonyUid()=" + this.userPageInfo.getFallbackId());
        if (TextUtils.isEmpty(this.userPageInfo.getFallbackSid()) || TextUtils.isEmpty(this.userPageInfo.getFallbackId())) {
            String sid = ConfMgr.getStringValue("", "guest_sid", "");
            String uid = ConfMgr.getStringValue("", "guest_uid", "");
            String time = ConfMgr.getStringValue("", "guest_enterroom_time", "");
            LogMgr.d("testdemo.UserinfoXCMgrImpl", "anonyLogin guest_sid=" + sid + "guest_uid=" + uid + " guest_enterroom_time=" + time);
            // guest_enterroom_time is compared in seconds: a stored 1000 with now at 2800 gives
            // 1800, and the session is reused. A stored time equal to or after now fails the
            // check.
            if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(time)) {
                long curTime = System.currentTimeMillis() / 1000L;
                long deltaTime = curTime - Long.valueOf(time).longValue();
                // reuse the stored guest session while it is less than an hour old
                if (deltaTime > 0L && deltaTime < 3600L) {
                    this.userPageInfo.setFallbackSid(sid);
                    this.userPageInfo.setFallbackId(uid);
                    SendNotice.postUserPageResult(true, this.userPageInfo);
                    return;
                }
            }
            this.anonyLoginThread = new UserinfoThread(new AnonyUserinfoHandle(new UserPageInfo(UserPageInfo.TYPE.ANONY)), XcUrlManagerUtils.getAnonymousUserUrl());
            KwThreadPool.runThread(KwThreadPool.JobType.NET, this.anonyLoginThread);
        }
    }

    @Override
    public void stopRefresh() {
        if (this.userPageInfo == null) {
        }
    }

    @Override
    public void sendFreeGift(String defaultSid, String defaultUid, String sid) {
        // Skipped while a free gift request is pending or when no room is current.
        if (this.sendPlumesThread != null) {
            return;
        }
        RoomInfo gift = ModMgr.getRoomMgr().getCurrentRoomInfo();
        if (gift == null) {
            return;
        }
        // sendPlumesThread is freed by onDetailedStatus or onStringPair, so a second free gift
        // cannot start until a reply arrives.
        UserPageInfo myPage = ModMgr.getUserInfoXCMgr().getUserPageInfo();
        this.sendPlumesThread = new SendPlumesThread(XcUrlManagerUtils.sendGiftUrl(myPage.getId(), myPage.getSid(), gift.getRoomId(), defaultSid, defaultUid, sid), new SendPlumesHandle());
        KwThreadPool.runThread(KwThreadPool.JobType.NET, this.sendPlumesThread);
    }

    /**
     * Skipped while a gift request is pending or when no room is current; onDetailedStatus or
     * onStringPair frees sendGiftThread. The room's system time goes into the URL as decimal text.
     */
    @Override
    public void sendGift(String giftId, String giftName, String defaultSid, String defaultUid) {
        if (this.sendGiftThread != null) {
            return;
        }
        RoomInfo gift = ModMgr.getRoomMgr().getCurrentRoomInfo();
        if (gift == null) {
            return;
        }
        String ts = String.valueOf(gift.getSystemTime());
        this.sendGiftThread = new SendGiftThread(XcUrlManagerUtils.sendBatchGiftUrl(this.userPageInfo.getId(), this.userPageInfo.getSid(), gift.getRoomId(), giftId, defaultUid, giftName, defaultSid, ts), new SendGiftHandle());
        KwThreadPool.runThread(KwThreadPool.JobType.NET, this.sendGiftThread);
    }

    /**
     * Fetches fresh page info unless a fetch is pending; onUserPageMessage ends a fetch by freeing
     * userPageThread.
     */
    @Override
    public void resetState() {
        if (this.userPageThread != null) {
            return;
        }
        // getEndTime is in seconds: an end time of 1000 gives 1,000,000 ms, so the request is
        // skipped until the clock reaches 1,010,000 ms.
        if (this.userPageInfo != null && System.currentTimeMillis() - (this.userPageInfo.getEndTime() * 1000L) < 10000L) {
            LogMgr.d("testdemo.UserinfoXCMgrImpl", "shield xcGetMyInfo refresh");
            return;
        }
        // The type is sent as its enum ordinal, so reordering UserPageInfo.TYPE changes what the
        // request carries. The nickname goes URL-encoded, as enterroom sends it.
        this.userPageThread = new UserinfoThread(new UserInfoMusicHandle(), XcUrlManagerUtils.getMyInfoUrl(String.valueOf(this.userPageInfo.getId()), this.userPageInfo.getSid(), StringUtils.encodeUrlTry(this.userPageInfo.getNickname(), "UTF-8"), String.valueOf(this.userPageInfo.getType().ordinal())));
        KwThreadPool.runThread(KwThreadPool.JobType.NET, this.userPageThread);
    }

    /**
     * True only for non-null info whose user type is not anonymous; a null user type counts as
     * logged in.
     */
    @Override
    public boolean isLogin() {
        return this.userPageInfo != null && this.userPageInfo.getUserType() != UserPageInfo.TYPE.ANONY;
    }

    @Override
    public HashMap<String, String> getParams() {
        return this.params;
    }

    /**
     * Starts the follow-id request unless one is pending. The reply lands in onMapResult, which
     * stores params; refreshAll reaches this through ModMgr.
     */
    @Override
    public void onDestroy() {
        if (this.followIdThread == null) {
            this.followIdThread = new UserinfoThread(new GetFollowIDHandler(), XcUrlManagerUtils.getMyFocusUidUrl(ModMgr.getUserInfoXCMgr().getUid(), ModMgr.getUserInfoXCMgr().getSid()));
            KwThreadPool.runThread(KwThreadPool.JobType.NET, this.followIdThread);
        }
    }

    @Override
    public boolean isOpen() {
        return this.flag;
    }

    /**
     * Requests the chat blacklist only when the cached backList value is empty and uid and sid are
     * both set, so a cached -1 or a saved list skips the request. onSignRoom handles the reply.
     */
    public void loadBlackList() {
        MainActivity activity = MainActivity.getInstance();
        SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(activity);
        String backStr = sharedPreferenceUtil.get("backList", "");
        if (TextUtils.isEmpty(backStr)) {
            String uid = ModMgr.getUserInfoXCMgr().getUid();
            String sid = ModMgr.getUserInfoXCMgr().getSid();
            if (this.blackListThread == null && StringUtils.isNotEmpty(uid) && StringUtils.isNotEmpty(sid)) {
                this.blackListThread = new UserinfoThread(new GetBlackListHandler(), XcUrlManagerUtils.getChatBlacklistUrl(uid, sid));
                KwThreadPool.runThread(KwThreadPool.JobType.NET, this.blackListThread);
            }
        }
    }

    /**
     * Requests the parental-control value when uid and sid are set and no request is pending;
     * onStringAlert stores the reply as the rank score.
     */
    public void loadParentsCtl() {
        if (this.userPageInfo == null) {
            return;
        }
        String uid = this.userPageInfo.getId();
        String sid = this.userPageInfo.getSid();
        if (!StringUtils.isNotEmpty(uid) || !StringUtils.isNotEmpty(sid)) {
            return;
        }
        if (this.parentsCtlThread == null) {
            this.parentsCtlThread = new UserinfoThread(new KwjxGetUserParentsCtlHandle(), XcUrlManagerUtils.getUserParentsCtlOperUrl(uid, sid));
            KwThreadPool.runThread(KwThreadPool.JobType.NET, this.parentsCtlThread);
        }
    }

    /**
     * Runs the follow, blacklist and parental-control loads once per flag cycle and never for an
     * anonymous type; onUserPageMessage calls it after each successful page reply.
     */
    public void refreshAll() {
        if (ModMgr.getUserInfoXCMgr().isOpen() || this.userPageInfo.getType() == UserPageInfo.TYPE.ANONY) {
            return;
        }
        ModMgr.getUserInfoXCMgr().onDestroy();
        loadBlackList();
        loadParentsCtl();
        // Set after starting the loads, so a later refreshAll returns early through isOpen.
        ModMgr.getUserInfoXCMgr().setFlag(true);
    }

    @Override
    public void updateUserField(String field, int result) {
    }
}
