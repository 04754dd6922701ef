/*
 * Plays an audio-only live room and keeps its chat, gift animations, mic-connect state and exit
 * flow in step with the stream. Attaching registers six message observers and a call-state
 * listener, and onViewCreated starts entry through startLivePlay. The live-play observer's
 * onSendGift result then stores roomInfo, sets canPlay, starts playback and joins chat. System
 * chat notices arrive through the chat observer, and dispatchSysMsg routes each one by its cmd
 * string to the side views, the gift controller, the mic-connect manager or the chat list. The
 * flags playStarted, canPlay and playing guard against repeated starts; onDestroyView tears down
 * playback, chat and views, and onDetach removes the observers.
 */
package cn.zenrevik.show.ui.room.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwDebug;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.jx.base.utils.StringUtils;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.AudioShow;
import cn.zenrevik.show.base.bean.ChatInfo;
import cn.zenrevik.show.base.bean.JoinUserInfo;
import cn.zenrevik.show.base.bean.KickMsg;
import cn.zenrevik.show.base.bean.LiveInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.RoomOtherInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.utils.JumpUtils;
import cn.zenrevik.show.base.utils.SharedPreferenceUtil;
import cn.zenrevik.show.core.observers.IChatMgrObserver;
import cn.zenrevik.show.core.observers.ext.ChatMgrObserver;
import cn.zenrevik.show.core.observers.ext.LivePlayObserver;
import cn.zenrevik.show.core.observers.ext.RoomMgrObserver;
import cn.zenrevik.show.core.observers.ext.UserInfoXCObserver;
import cn.zenrevik.show.core.observers.ext.Voice2TextObserver;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.liveplay.LivePlayResult;
import cn.zenrevik.show.mod.room.CarGiftData;
import cn.zenrevik.show.mod.room.RoomDefine;
import cn.zenrevik.show.mod.room.SendNotice;
import cn.zenrevik.show.mod.showStatLog.LogRequest;
import cn.zenrevik.show.ui.chat.AudioViewerChatView;
import cn.zenrevik.show.ui.chat.command.BulletCmd;
import cn.zenrevik.show.ui.chat.command.ChatCmd;
import cn.zenrevik.show.ui.common.KwDialog;
import cn.zenrevik.show.ui.fragments.base.BaseFragment;
import cn.zenrevik.show.ui.fragments.base.FragmentControl;
import cn.zenrevik.show.ui.livebase.LiveFailedView;
import cn.zenrevik.show.ui.livebase.LiveLoadingView;
import cn.zenrevik.show.ui.room.control.AudioLiveLeftView;
import cn.zenrevik.show.ui.room.control.AudioLiveRightView;
import cn.zenrevik.show.ui.room.control.GiftAnimationController;
import cn.zenrevik.show.ui.room.popupwindow.ShowStopRecommendPopupWindow;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Observers are added in onAttach, before any view exists, so observer callbacks check their views
 * for null or call isChatReady before touching them.
 */
public class AudioLivePlayFragment extends BaseFragment {

    protected LiveLoadingView loadingView;
    protected LiveFailedView failedView;
    private ViewGroup rootView;
    /**
     * createTime is set in onCreate and destroyTime in onDestroyView; their difference in whole
     * seconds is reported as the watch duration.
     */
    private long createTime, destroyTime;


    /**
     * Shared by every instance because it is static. A type-2 kick sets it to 1, a type-4 kick
     * sets it to 0, and a type-1 kick sets it to 2; within this class, 2 is never cleared, because
     * the mute and unmute branches only change it while it is not 2.
     */
    public static int kickState = 0;

    /**
     * Sets the package-private fields directly. Later, startLivePlay checks whether playResult is
     * null: if it is, entry asks the live-play manager for the room again; if not, the given
     * result is reused.
     */
    public static AudioLivePlayFragment newInstance(String singerId, Singer singerInfo, LivePlayResult playResult) {
        AudioLivePlayFragment fragment = new AudioLivePlayFragment();
        fragment.roomId = singerId;
        fragment.singer = singerInfo;
        fragment.playResult = playResult;
        return fragment;
    }

    String roomId;
    Singer singer;
    /**
     * Replaced by each successful room-manager or live-play result, so a later
     * startLivePlay(false) reuses the newest one.
     */
    LivePlayResult playResult;

    /**
     * Set only from the room manager inside onSendGift. While it is still null, startPlay fails,
     * saveOwnerId returns early and gift counters are not updated.
     */
    RoomInfo roomInfo;

    /**
     * enterTime is taken in onCreate; loadDuration is the time from then until the onSendGift
     * callback.
     */
    long enterTime, loadDuration;

    /**
     * Chat list and input. onDestroyView sets it to null, and isChatReady reports whether it
     * exists.
     */
    AudioViewerChatView chatView;

    AudioLiveLeftView leftView;
    AudioLiveRightView rightView;
    private GiftAnimationController giftAnimationController;

    /**
     * Forwards resume to the chat view and the gift controller; both are null until initData
     * creates them, hence the checks.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (chatView != null) {
            chatView.onParentResume();
        }
        if (giftAnimationController != null) {
            giftAnimationController.onResume();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (chatView != null) {
            chatView.onParentPause();
        }
        if (giftAnimationController != null) {
            giftAnimationController.onPause();
        }
    }

    /**
     * Ignores calls made before initData has created the loading wrapper.
     */
    protected void setLoadingState(int visibility) {
        if (loadingView != null) {
            loadingView.setVisibility(visibility);
        }
    }

    /**
     * 保存观看过的用户的id
     */
    private final String ownerIdKey = "ownerid";

    @Override
    protected View createContentView(LayoutInflater inflater, Object object, List list) {
        return null;
    }

    @Override
    protected void initData(Bundle bundle) {
        // The fragment's content comes from this inflated root, not from createContentView, which
        // returns null. The loading and failed layouts are added to the root afterwards so they
        // sit on top of the room.
        rootView = (ViewGroup) getInflater().inflate(R.layout.kwjx_audio_live_play_fragment, null);
        showContentView(rootView);

        View loadingView = getInflater().inflate(R.layout.kwjx_page_live_loading, null,
                false);
        View failedView = getInflater().inflate(R.layout.kwjx_page_live_failed, null,
                false);

        chatView = new AudioViewerChatView(getContext(), rootView);

        rootView.addView(loadingView);
        rootView.addView(failedView);
        // These wrappers go into the fields; the local views inflated above carry the same names,
        // so here the fields are written through this.
        this.loadingView = new LiveLoadingView(rootView, loadingTip, true);
        this.failedView = new LiveFailedView(rootView);
        this.failedView.setListener(new LiveFailedView.ILiveFailedListener() {
            @Override
            public void onClkBtnBack() {
                exitRoom();
            }
        });
        // Both overlays start hidden; startLivePlay shows the loading overlay later and
        // showFailure shows the failed one.
        setLoadingState(View.INVISIBLE);
        hideFailedView();

        leftView = new AudioLiveLeftView(getContext(), rootView);
        rightView = new AudioLiveRightView(getContext(), rootView);

        rootView.findViewById(R.id.iv_room_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat view gets the first chance to handle back, as it does for the hardware
                // back key in onKeyDown; the exit confirmation appears only when the chat view
                // declines.
                if (chatView != null && chatView.handleBack()) {
                    return;
                } else {
                    showExitDialog();
                }
            }
        });
        giftAnimationController = new GiftAnimationController(getContext(), rootView);

        // Sends one stat log for this room each time the data is initialised.
        LogRequest.sendStatLog(roomId);
    }

    protected void hideFailedView() {
        if (failedView != null) {
            failedView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The same six IDs are removed in onDetach. Callbacks can therefore arrive before initData
        // has built the views or after onDestroyView has released them.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_LIVEPLAY, livePlayObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_APP, appObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_USERINFOSHOW, userInfoObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_ROOM, roomObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_CHAT_MGR, chatObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_VOICE2TEXT, voiceObserver);
        // Listens for call state; register does nothing while there is no context.
        phoneStateListener.register();
    }

    private int savedSoftInputMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mic-connect manager is initialised here and released in onDestroyView; a room change
        // in roomObserver releases and re-initialises it in between.
        ModMgr.getMicConnectMgr().init();
        enterTime = System.currentTimeMillis();
        createTime = System.currentTimeMillis();
        // Saves the activity's soft-input mode so that onDestroyView can restore it after this
        // fragment forces adjust-pan.
        savedSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Returns without a dialog when no activity is attached. OK dismisses the dialog and then
     * calls exitRoom; the dialog is made non-cancelable, so only its two buttons close it.
     */
    private void showExitDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final KwDialog dialog = new KwDialog(activity, -1);
        dialog.setTitle(R.string.alert_title);
        dialog.setMessage((CharSequence) "你确定要退出直播间吗？");
        dialog.setCancelButton("取消", null);
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                exitRoom();
            }
        });
        dialog.setCancelable(false);
        dialog.show(!DeviceUtils.isVertical() ? 3 : 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chatView != null && chatView.handleBack()) {
                return true;
            }
            showExitDialog();
            return true;
        }
        return false;
    }

    private RoomMgrObserver roomObserver = new RoomMgrObserver() {

        @Override
        public void onRoomDismissed() {
            FragmentControl.getInstance().showFragmentUpTo(getTag());
            if (chatView != null) {
                chatView.clear();
            }
            showRecommendPopup();
            RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
            ModMgr.getMicConnectMgr().stopMicConnect(false, roomInfo);
            ModMgr.getMicConnectMgr().onLiveEnd();
            stopPlay();
        }

        @Override
        public void onRoomInfoLoaded(RoomDefine.RequestStatus status, RoomOtherInfo roomOtherInfo) {
            if (RoomDefine.RequestStatus.SUCCESS == status && roomOtherInfo != null) {
                if (chatView != null) {
                    chatView.onGetRoomOtherInfo();
                }
                AudioShow audioShow = roomOtherInfo.getAudioShow();
                if (audioShow != null && StringUtils.isNotEmpty(audioShow.getTopic())) {
                    try {
                        rightView.setTopic(URLDecoder.decode(audioShow.getTopic(), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            }
        }

        @Override
        public void onLivePlayResult(boolean isSuccess, LivePlayResult playResult, int requestType) {
            if (isSuccess && playResult != null) {
                AudioLivePlayFragment.this.playResult = playResult;
                AudioLivePlayFragment.this.singer = ModMgr.getRoomMgr().getCurrentSinger();
                if (AudioLivePlayFragment.this.singer != null
                        && "4".equals(AudioLivePlayFragment.this.singer.getLiveMethod())) {
                    // 当前是直播间，得到最新的直播结果，开始播放。
                    // 1.得到直播进行时的直播间信息（RoomInfo）
                    RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
                    ModMgr.getMicConnectMgr().stopMicConnect(false, roomInfo);
                    ModMgr.getMicConnectMgr().release();
                    ModMgr.getMicConnectMgr().init();
                    // 4.重新开启直播
                    playStarted = false;
                    startLivePlay(false);
                    if (chatView != null) {
                        chatView.onChangeRoomSuccess();
                    }
                }
            } else {
                ToastUtil.show("网络错误,请稍后重试");
            }
        }

    };


    private IAppObserver appObserver = new AppObserver() {

        @Override
        public void IAppObserver_NetworkStateChanged(boolean isAvailable, boolean isWifi) {
            super.IAppObserver_NetworkStateChanged(isAvailable, isWifi);
            // Warns with a toast when the network comes back on a non-Wi-Fi link; losing the
            // network shows nothing here.
            if (isAvailable && !isWifi) {
                ToastUtil.show(getContext().getString(R.string.live_network_not_wifi_tip));
            }
        }
    };

    @Override
    public void onDestroy() {
        // The gift controller is destroyed here, after onDestroyView has already torn down the
        // other views.
        if (giftAnimationController != null) {
            giftAnimationController.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        destroyTime = System.currentTimeMillis();
        // Integer division truncates, so 59999 ms reports 59 seconds and 125400 ms reports 125.
        ModMgr.getRoomMgr().sendWatchDuration((int) ((destroyTime - createTime) / 1000), roomId);
        // Clearing playStarted, releasing mic connect, leaving chat, and stopping then releasing
        // the player ends every session this fragment started.
        playStarted = false;
        ModMgr.getMicConnectMgr().release();
        ModMgr.getChatMgr().leaveChat();
        ModMgr.getLivePlayMgr().stop();
        ModMgr.getLivePlayMgr().release();
        if (chatView != null) {
            chatView.onParentDestroyed();
            chatView.clear();
            // With chatView null, isChatReady returns false, so chat and voice callbacks that
            // arrive before onDetach hit the debug assert and return.
            chatView = null;
        }
        if (loadingView != null) {
            loadingView.release();
        }
        if (failedView != null) {
            failedView.clearListener();
        }
        if (leftView != null) {
            leftView.release();
        }
        if (rightView != null) {
            rightView.release();
        }
        if (rootView != null) {
            rootView.setKeepScreenOn(false);
        }
        if (mRecommendPopup != null) {
            mRecommendPopup.close();
        }
        // Clears the room manager's current singer and restores the soft-input mode saved in
        // onCreate; getActivity is dereferenced, so an activity must still be attached.
        ModMgr.getRoomMgr().setCurrentSinger(null);
        getActivity().getWindow().setSoftInputMode(savedSoftInputMode);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LIVEPLAY, livePlayObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_APP, appObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_USERINFOSHOW, userInfoObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_ROOM, roomObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_CHAT_MGR, chatObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_VOICE2TEXT, voiceObserver);
        phoneStateListener.unregister();
    }

    /**
     * Passed to LiveLoadingView as its tip text.
     */
    private String loadingTip = "";

    /**
     * playStarted blocks repeated entry in startLivePlay; canPlay becomes true only after a
     * successful onSendGift; playing stops startPlay from starting twice; ownerInfoRequested makes
     * loadUserInfo act only once.
     */
    boolean playStarted = false, canPlay = false, playing = false,
            ownerInfoRequested = false;
    /**
     * Counts reconnects triggered by onNoticeMessage; every onLivePlayResult resets it to zero.
     */
    int retryCount = 0;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startLivePlay(false);
    }

    private OnPhoneStateListener phoneStateListener = new OnPhoneStateListener();

    private IChatMgrObserver chatObserver = new ChatMgrObserver() {

        @Override
        public void onChatCleared() {
            // When the chat is cleared, it is joined again from the current room's chat info.
            refreshChat();
        }

        @Override
        public void onChatMessage(JSONObject result) {
            // Messages that ChatCmd marks as system or hidden are dropped; the rest go to the chat
            // list.
            ChatCmd cmdHelper = new ChatCmd();
            cmdHelper.parse(result);
            if (cmdHelper.isSystemCmd() || cmdHelper.isHidden()) {
                return;
            }
            if (chatView != null) {
                chatView.addMessage(result);
            }
        }

        @Override
        public void onChatUpdate(JSONObject result) {
            // System notices need the chat view; without it the debug assert fires and the notice
            // is lost. Notices with an empty or missing cmd are ignored.
            if (!isChatReady()) {
                KwDebug.classicAssert(false,
                        "The initView is not executed, but receive msg, causing some NullPointerException.");
                return;
            }
            String cmd = result.optString("cmd", "");
            LogMgr.debug("AudioLivePlayFragment", "onSysMsg: cmd = " + cmd + " result = " + result);
            if (TextUtils.isEmpty(cmd)) {
                return;
            }
            dispatchSysMsg(result, cmd);
        }
    };

    protected boolean isChatReady() {
        return chatView != null;
    }

    private Voice2TextObserver voiceObserver = new Voice2TextObserver() {
        // 识别结果由 Voice2TextPopupWindow 自己的观察者收到，这里没有通知会调到
        public void handlerResult(int resultType, boolean isLast, String msg) {
            if (!isChatReady()) {
                KwDebug.classicAssert(false,
                        "The initView is not executed, but receive msg, causing some NullPointerException.");
                return;
            }
            chatView.handlerResult(resultType, isLast, msg);
        }
    };

    private void startPlayback(String url) {
        // Sets the URL first and then starts the player; both calls pass true.
        ModMgr.getLivePlayMgr().setPlayUrl(url, true);
        ModMgr.getLivePlayMgr().play(true);
    }

    private void onLivePlanNotify(JSONObject obj) {
        if (obj == null) {
            return;
        }
        String id = obj.optString("id");
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Reconnects the player only when the plan notice names the current singer's uid. singer
        // is dereferenced here, so it must be set.
        if (id.equals(singer.getUid())) {
            ModMgr.getLivePlayMgr().reconnect();
        }
    }

    /**
     * Most cmds are compared case-insensitively; "notifyaudience" uses equals. Count notices
     * update the right view. Notices in the long room list are handled per type and, unless their
     * branch returns, end in the chat list. dj, live-plan and mic notices go to the managers.
     */
    private void dispatchSysMsg(JSONObject result, String cmd) {
        if (cmd.equalsIgnoreCase("notifyusercnt")) {
            // The audience count is passed on as text; an empty count leaves the view unchanged.
            String usercnt = result.optString("cnt", "");
            if (StringUtils.isNotEmpty(usercnt)) {
                if (rightView != null) {
                    rightView.setAudienceCount(usercnt);
                }
            }
        } else if (cmd.equalsIgnoreCase("notifyenter") || cmd.equalsIgnoreCase("notifyaffiche")
                || cmd.equalsIgnoreCase("notifygift") || cmd.equalsIgnoreCase("notifyselectedsong")
                || cmd.equalsIgnoreCase("notifykick") || cmd.equalsIgnoreCase("notifyaudience")
                || cmd.equalsIgnoreCase("notifyflyword") || cmd.equalsIgnoreCase("notifyguardian")
                || cmd.equalsIgnoreCase("notifyluckygift") || cmd.equalsIgnoreCase("notifyfanstop")
                || cmd.equalsIgnoreCase("notifyfansrankfall") || cmd.equalsIgnoreCase("notifyrole")
                || cmd.equalsIgnoreCase("notifyappshare")) {
            // Gifts from a sender in the stored blacklist, and gifts with gid "3", are dropped
            // before anything is counted or shown. If reading the blacklist throws, the error is
            // logged and the gift is processed as usual.
            if (cmd.equalsIgnoreCase("notifygift")) {
                try {
                    String fid = result.optString("fid", "");
                    if (StringUtils.isNotEmpty(fid)) {
                        boolean isInBlackList = SharedPreferenceUtil
                                .isInBackList(App.getInstance().getApplicationContext(), fid);
                        if (isInBlackList) {
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String gid = result.optString("gid", "");
                if ("3".equals(gid)) {
                    return;
                }
                String gcnt = result.optString("cnt", "");
                // gid "60" adds cnt to the host's flower count and lights a plain heart; for
                // example, a count of 10 and a cnt of "5" store "15". gid "91" does the same for
                // the gold count and lights a gold heart. An empty, non-numeric or non-positive
                // cnt, or a null roomInfo, sends such a gift to the animation branch instead.
                if (gid.equals("60") && StringUtils.isNotEmpty(gcnt) && StringUtils.isNumeric(gcnt)
                        && Integer.valueOf(gcnt) > 0 && roomInfo != null) {
                    int diamonds = roomInfo.getUserInfo().getFlowerGiftCount()
                            + Integer.valueOf(gcnt);
                    roomInfo.getUserInfo().setFlowerGiftCount(String.valueOf(diamonds));
                    if (chatView != null) {
                        chatView.addHeartLight(false);
                    }
                } else if (gid.equals("91") && StringUtils.isNotEmpty(gcnt) && StringUtils.isNumeric(gcnt)
                        && Integer.valueOf(gcnt) > 0 && roomInfo != null) {
                    int diamonds = roomInfo.getUserInfo().getGoldFlowerGiftCount()
                            + Integer.valueOf(gcnt);
                    roomInfo.getUserInfo().setGoldFlowerGiftCount(String.valueOf(diamonds));
                    if (chatView != null) {
                        chatView.addHeartLight(true);
                    }
                } else {
                    String num = result.optString("cnt", "0");
                    //特殊礼物显示
                    //判断当前礼物版本
                    //判断是否是上个版本的礼物
                    if (StringUtils.isNumeric(gid) && (CarGiftData.getVersion(gid) <= 0
                            || !CarGiftData.isCurrentVersion(gid) || !CarGiftData.isSpecialGift(gid))) {
                        show_gift_animal(result, gid, num);
                    }
                }
            } else if (cmd.equalsIgnoreCase("notifykick")) {
                // Only kicks aimed at the logged-in user matter, and without a user id the notice
                // is dropped entirely, chat included. Type 1 blacklists the user: the state
                // becomes 2, mic connect stops, and both the fragment and the live room close.
                // Type 2 mutes the user by setting the relation to "1", and type 4 unmutes by
                // setting it to "0".
                KickMsg kickMsg = KickMsg.fromJson(result);
                UserPageInfo user = ModMgr.getUserInfoXCMgr().getUserPageInfo();
                if (user == null || TextUtils.isEmpty(user.getId())) {
                    return;
                }
                if (kickMsg.targetId == Long.parseLong(user.getId())) {
                    if (kickMsg.type == 1) {//踢出黑名单
                        kickState = 2;
                        ToastUtil.show(getContext().getResources().getString(R.string.chat_tip_blacklist));
                        RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
                        ModMgr.getMicConnectMgr().stopMicConnect(false, roomInfo);
                        FragmentControl.getInstance().closeFragment();
                        MainActivity.getInstance().closeLiveRoom();
                        return;
                    } else if (kickMsg.type == 2) {
                        if (kickState != 2) {
                            kickState = 1;
                        }
                        ToastUtil.show(getContext().getResources().getString(R.string.chat_tip_forbid));
                        user.setRelation("1");
                    } else if (kickMsg.type == 4) {
                        if (kickState != 2) {
                            kickState = 0;
                        }
                        ToastUtil.show("您已被主播解除禁言，可以发言啦");
                        user.setRelation("0");
                    }
                }
            } else if (cmd.equals("notifyaudience")) {
                // Audience, enter and role notices signal that the room has started and never
                // reach the chat list; an enter notice is also passed to the chat view first.
                SendNotice.notifyRoomStart();
                return;
            } else if (cmd.equalsIgnoreCase("notifyenter")) {
                if (chatView != null) {
                    chatView.onNotifyReceived(result);
                }
                SendNotice.notifyRoomStart();
                return;
            } else if (cmd.equalsIgnoreCase("notifyflyword")) { // 弹幕
                // Bullet messages go only to the chat view's bullet layer, and nothing is done
                // without a chat view.
                if (chatView != null) {
                    BulletCmd bulletCmd = new BulletCmd();
                    bulletCmd.parse(result);
                    chatView.addBullet(bulletCmd);
                }
                return;
            } else if (cmd.equalsIgnoreCase("notifyredpacketstart")) {// 红包
                return;
            } else if (cmd.equalsIgnoreCase("notifysingerlive")) {// 歌手类直播
                return;
            } else if (cmd.equalsIgnoreCase("notifyrole")) {
                SendNotice.notifyRoomStart();
                return;
            }
            // Guardian notices reach the chat list only for change types "1" and "3".
            if (cmd.equalsIgnoreCase("notifyguardian")) {
                String chgType = result.optString("chgtype");
                if (!"1".equals(chgType) && !"3".equals(chgType)) {
                    return;
                }
            }
            if (chatView != null) {
                chatView.addMessage(result);
            }
        } else if (cmd.equalsIgnoreCase("notifydj")) {
            // Type 2 raises a room-dismissed notice; type 1 restarts or leaves the room through
            // onNotifydjStart; any other type is ignored.
            int type = result.optInt("type");
            if (2 == type) {
                SendNotice.notifyRoomDismissed();
            } else if (1 == type) {
                onNotifydjStart(result);
            }
        } else if (cmd.equalsIgnoreCase("notifyliveplan")) {// 直播计划通知
            onLivePlanNotify(result);
        } else if (cmd.equalsIgnoreCase("notifyopmicconnectreq")) {
            // Type 1 asks to connect the current user's mic to the current singer and needs both
            // ids; type 0 stops joining.
            int type = result.optInt("type");
            if (1 == type) {
                String userID = ModMgr.getUserInfoXCMgr().getUid();
                if (TextUtils.isEmpty(userID)) {
                    return;
                }
                Singer singer = ModMgr.getRoomMgr().getCurrentSinger();
                if (singer == null) {
                    return;
                }
                String singerID = singer.getUid();
                ModMgr.getMicConnectMgr().requestConnect(singerID, userID);
            } else if (0 == type) {
                ModMgr.getMicConnectMgr().stopJoin();
            }
        } else if (cmd.equalsIgnoreCase("notifymicconnect")) {
            // Builds a joiner from the uid and the URL-decoded nickname and picture. Type 1 adds
            // the joiner with role 5 and posts the notice to chat; type 2 removes the joiner by
            // uid; type 3 stops mic connect only if it names the current user; type 4 stops it
            // regardless. Both stops pass true, whereas exit and dismissal pass false.
            int type = result.optInt("type");
            String uid = result.optString("uid");
            JoinUserInfo userInfo = new JoinUserInfo();
            userInfo.userId = uid;
            userInfo.nickname = StringUtils.urlDecode(result.optString("nickname"));
            userInfo.picUrl = StringUtils.urlDecode(result.optString("pic"));
            if (1 == type) {
                userInfo.roleType = 5;
                ModMgr.getMicConnectMgr().addJoinUser(userInfo);
                if (chatView == null) {
                    return;
                }
                chatView.addMessage(result);
            } else if (2 == type) {
                ModMgr.getMicConnectMgr().removeJoinUser(uid);
            } else if (3 == type) {
                if (TextUtils.isEmpty(uid)) {
                    return;
                }
                String userId = ModMgr.getUserInfoXCMgr().getUid();
                if (!uid.equals(userId)) {
                    return;
                }
                RoomInfo oldRoom = ModMgr.getRoomMgr().getCurrentRoomInfo();
                ModMgr.getMicConnectMgr().stopMicConnect(true, oldRoom);
            } else if (4 == type) {
                RoomInfo oldRoom = ModMgr.getRoomMgr().getCurrentRoomInfo();
                ModMgr.getMicConnectMgr().stopMicConnect(true, oldRoom);
            }
        }

    }

    private void show_gift_animal(JSONObject result, String gid, String cnt) {
        if (giftAnimationController != null) {
            // The gift id, count and raw notice go to the animation controller.
            giftAnimationController.handleGift(gid, cnt, result);
        }
    }

    /**
     * Entry point for joining the stream. It returns at once while playStarted is set, so callers
     * that want a fresh start clear the flag first, as the dj and room-change handlers do. If
     * entry fails, playStarted stays false and a later call can retry.
     */
    private void startLivePlay(boolean isRefresh) {
        if (playStarted) {
            return;
        }
        if (ModMgr.getLivePlayMgr().isPlaying()) {
            ModMgr.getLivePlayMgr().stop();
        }
        playing = false;
        if (!NetworkStateUtil.isWifi()) {
            ToastUtil.show(getActivity().getResources().getString(R.string.network_not_wifi));
        }

        setLoadingState(View.VISIBLE);

        boolean isStarted = false;
        // Entry is requested from the live-play manager when no result is cached or when
        // onNotifydjStart passes true. Otherwise the cached result is handed to the liveplay
        // SendNotice.sendPlayInfo.
        if (playResult == null || isRefresh) {
            isStarted = ModMgr.getLivePlayMgr().enterLive(singer, roomId);
        } else {
            cn.zenrevik.show.mod.liveplay.SendNotice.sendPlayInfo(playResult.type, playResult.value,
                    playResult);
            isStarted = true;
        }
        if (!isStarted) {
            showFailure("观看直播失败", null);
            return;
        }
        playStarted = true;

    }

    /**
     * Clears the user-info manager's cached user once per fragment instance, triggered by the
     * first audio start.
     */
    final void loadUserInfo() {
        if (!ownerInfoRequested) {
            ModMgr.getUserInfoXCMgr().clearUserInfo();
            ownerInfoRequested = true;
        }
    }

    final void stopPlay() {
        LogMgr.info("AudioLivePlayFragment", "stopPlay:");
        playing = false;
        ModMgr.getLivePlayMgr().stop();
    }

    /**
     * Starts audio only after onSendGift has allowed it and while nothing is already playing.
     * playing is set as soon as the network check passes, and only stopPlay, onLivePlayResult or
     * startLivePlay clear it again.
     */
    final void startPlay() {
        LogMgr.info("AudioLivePlayFragment", "startPlay");
        if (canPlay && !playing) {
            LogMgr.info("AudioLivePlayFragment", "real startPlay");
            if (NetworkStateUtil.isWifiOr3GOr4G()) {
                playing = true;
                saveOwnerId();
                UserPageInfo userInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
                if (roomInfo != null && userInfo != null) {
                    LiveInfo liveInfo = roomInfo.getLiveInfo();
                    if (liveInfo == null) {
                        showFailure("观看直播失败", null);
                        return;
                    }
                    // The URL is built from the room's live info. If starting throws, the player
                    // is stopped and one more attempt is made before the failed view is shown.
                    String url = LivePlayResult.buildPlayUrl(liveInfo);
                    try {
                        startPlayback(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ModMgr.getLivePlayMgr().stop();
                        try {
                            startPlayback(url);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            showFailure("观看直播失败", null);
                        }
                    }
                } else {
                    showFailure("观看直播失败", null);
                }
            } else {
                showFailure("当前网络不支持观看直播", null);
            }
        }
    }

    final void joinChat() {
        // Does nothing when there is no current room or when the room has no chat info.
        RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo == null) {
            return;
        }
        ChatInfo info = roomInfo.getChatInfo();
        if (info == null) {
            return;
        }
        ModMgr.getChatMgr().joinChat(info, roomId);
    }

    final void refreshChat() {
        joinChat();
    }

    /**
     * Brings this fragment to the top, swaps the loading overlay for the failed view and sets its
     * text; every call in this class passes null for backTxt.
     */
    protected void showFailure(String txt, String backTxt) {
        FragmentControl.getInstance().showFragmentUpTo(getTag());
        if (failedView != null) {
            setLoadingState(View.GONE);
            failedView.setTip(txt);
            failedView.setBackText(backTxt);
            failedView.setVisibility(View.VISIBLE);
        }
    }


    private ShowStopRecommendPopupWindow mRecommendPopup;

    /**
     * The popup is created once and reused. It is shown only when it is not already showing, and
     * showIfAllowed may still decline.
     */
    final void showRecommendPopup() {
        LogMgr.e("AudioLivePlayFragment",
                "showRecommendPopupWindow: mRecommendPopup = " + mRecommendPopup);
        if (mRecommendPopup == null) {
            mRecommendPopup = new ShowStopRecommendPopupWindow(getContext(),
                    rootView);
        }
        if (!mRecommendPopup.isShowing()) {
            mRecommendPopup.showIfAllowed();
        }
    }

    private UserInfoXCObserver userInfoObserver = new UserInfoXCObserver() {

        @Override
        public void onUserPageResult(boolean isSuccess,
                                                      UserPageInfo userPageInfo) {
            // Refreshes the left view from roomInfo's user info rather than from the received page
            // info, so nothing changes until onSendGift has set roomInfo.
            if (!isSuccess || userPageInfo == null) {
                return;
            }
            if (roomInfo != null) {
                leftView.setUserInfo(roomInfo.getUserInfo());
            }

        }
    };

    private LivePlayObserver livePlayObserver = new LivePlayObserver() {
        @Override
        public void onNoticeMessage(String err) {
            // Each notice is decoded and toasted. The first three notices since the last play
            // result each trigger a reconnect; the fourth stops playback instead.
            try {
                if (!TextUtils.isEmpty(err)) {
                    ToastUtil.show(StringUtils.decode(err, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            LogMgr.e("AudioLivePlayFragment",
                    "call ILiveRecord_onReconnectLiveSigFailed, err:" + err);
            if (retryCount < 3) {
                retryCount++;
                ModMgr.getLivePlayMgr().reconnect();
            } else {
                stopPlay();
            }
        }

        @Override
        public void onSendGift(boolean isSuccess, String msg, String description, LivePlayResult result) {
            // Result of entering the room. msg "0" with room info means success: canPlay is set,
            // playback starts unless the room's getPicUrl() value is "1", the side views are
            // filled and chat is joined. An exception in that block falls through to the failed
            // view. msg "3" means the user is blacklisted, and anything else fails.
            if (singer != null && "1".equals(singer.getCategory())) {
                setLoadingState(View.GONE);
                showRecommendPopup();
            }
            // Room info and load duration are recorded for every result, successful or not.
            roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
            loadDuration = System.currentTimeMillis() - enterTime;
            if ("0".equals(msg) && roomInfo != null) {
                try {
                    canPlay = true;
                    if (!"1".equals(roomInfo.getPicUrl())) {
                        startPlay();
                    }
                    if (leftView != null) {
                        leftView.setUserInfo(roomInfo.getUserInfo());
                    }
                    if (rightView != null) {
                        String shareUrl = roomInfo.getShareUrl();
                        if (StringUtils.isNotEmpty(shareUrl)) {
                            rightView.setAudienceCount(shareUrl);
                        }
                        rightView.requestRoom(roomInfo.getUserInfo().getId());
                    }
                    joinChat();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showFailure("观看直播失败", null);
            } else if ("3".equals(msg)) {
                LogMgr.info("AudioLivePlayFragment", result.getStatusDesc());
                showFailure("你已被拉黑，无法进入该直播", null);
            } else {
                showFailure("观看直播失败", null);
            }
        }

        @Override
        public void onNoticeError(String err) {
            LogMgr.e("AudioLivePlayFragment", "call ILivePlay_onEnterLiveFailed, err:" + err);
            // The failure text depends on whether the network is unavailable or entry failed for
            // another reason.
            if (!NetworkStateUtil.isAvaliable()) {
                showFailure(getString(R.string.web_error), null);
            } else {
                showFailure("观看直播失败", null);
            }
        }

        @Override
        public void onLiveStopped() {
            LogMgr.info("AudioLivePlayFragment", "call ILivePlay_onPlayerStopped");
            showFailure("直播已结束", null);
        }

        @Override
        public void onLiveAudioStart() {
            // The first audio clears the loading overlay and triggers the one-time user-info
            // reset; enterTime ends up equal to the current time.
            setLoadingState(View.GONE);
            loadUserInfo();
            long current = System.currentTimeMillis();
            enterTime = enterTime + (current - enterTime);
        }

        @Override
        public void onLiveError() {
            LogMgr.info("AudioLivePlayFragment", "call ILivePlay_onEncounteredError");
            // Shows the failed view, then stops the player, which also clears playing.
            showFailure("观看直播出错啦", null);
            stopPlay();
        }

        @Override
        public void onLivePlayResult(LivePlayResult result) {
            // A new play result resets the retry count, keeps the previous result if none arrived,
            // and restarts through startPlay, which still requires canPlay.
            retryCount = 0;
            if (result != null) {
                playResult = result;
            }
            ModMgr.getLivePlayMgr().stop();
            playing = false;
            startPlay();
        }
    };

    /**
     * Call-state steps: only Idle can move to Ringing, going off-hook stops the audio, and
     * returning to idle from Ringing or OffHook calls startPlay.
     */
    private enum State {
        Idle, Ringing, OffHook,
    }

    private class OnPhoneStateListener extends PhoneStateListener {

        private State state = State.Idle;
        private TelephonyManager telephonyManager;

        /**
         * Subscribes to call-state changes through the telephony service; unregister undoes this
         * only if register obtained a manager.
         */
        public void register() {
            Context context = getContext();
            if (context == null) {
                return;
            }
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }

        public void unregister() {
            if (telephonyManager != null) {
                telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
            }
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (this.state == State.Idle) {
                        this.state = State.Ringing;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // stop the live audio while a call is active
                    stopPlay();
                    this.state = State.OffHook;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // A missed call goes Ringing then Idle and also calls startPlay, but nothing
                    // restarts unless playing was cleared in the meantime.
                    if (this.state == State.OffHook || this.state == State.Ringing) {
                        startPlay();
                    }
                    this.state = State.Idle;
                    break;
            }
        }
    }

    /**
     * Keeps a comma-separated list of live owners' ids, newest first and at most 20 long. For
     * example, a stored "a,b" plus a new "c" gives "c,a,b", and an id already in the list leaves
     * it unchanged. With 20 stored, the new id is prepended and the first 19 old ids are kept,
     * dropping the oldest. An empty id leaves a non-empty list as it is.
     */
    public void saveOwnerId() {
        if (roomInfo == null || roomInfo.getLiveInfo() == null) {
            return;
        }
        String ownerID = roomInfo.getLiveInfo().getId();
        SharedPreferenceUtil share = new SharedPreferenceUtil(getActivity());
        String ownerIds = share.get(ownerIdKey, "");
        StringBuilder buffer = new StringBuilder();
        if (ownerIds == null || TextUtils.isEmpty(ownerIds)) {
            buffer.append(ownerID);
        } else {
            if (!TextUtils.isEmpty(ownerID)) {
                if (!Arrays.asList(ownerIds.split(",")).contains(ownerID)) {
                    String[] strings = ownerIds.split(",");
                    if (strings.length >= 20) {
                        // 移除最后一个
                        buffer.append(ownerID + ",");
                        for (int i = 0; i < strings.length && i < 19; i++) {
                            buffer.append(strings[i] + ",");
                        }
                        // Removes the trailing comma the loop leaves behind.
                        buffer.deleteCharAt(buffer.length() - 1);
                    } else {
                        ownerID = ownerID + "," + ownerIds;
                        buffer.append(ownerID);
                    }
                } else {
                    buffer.append(ownerIds);
                }
            } else {
                buffer.append(ownerIds);
            }
        }
        share.save(ownerIdKey, buffer.toString());
    }

    public void exitRoom() {
        // Stops mic connect for the current room and stops the audio before asking the main
        // activity to close the live room.
        RoomInfo oldRoom = ModMgr.getRoomMgr().getCurrentRoomInfo();
        ModMgr.getMicConnectMgr().stopMicConnect(false, oldRoom);
        stopPlay();
        MainActivity.getInstance().closeLiveRoom();
    }

    /**
     * Dismisses any recommend popup first. For live method 4 it leaves the chat and re-enters the
     * stream in place with a refresh. Any other method closes fragments up to this class and opens
     * the show by the singer's rid, or by its id when rid is empty; a missing singer shows an
     * error toast instead.
     */
    public void onNotifydjStart(JSONObject result) {
        if (result == null) {
            return;
        }
        if (mRecommendPopup != null) {
            mRecommendPopup.dismiss();
        }
        int liveType = result.optInt("livemethod");
        if (4 == liveType) {
            playStarted = false;
            ModMgr.getChatMgr().leaveChat();
            startLivePlay(true);
        } else {
            FragmentControl.getInstance().closeFragmentsUpTo(AudioLivePlayFragment.class.getName());
            if (singer != null) {
                String rid = singer.getRid();
                String showInfoId = StringUtils.isNotEmpty(rid) ? rid
                        : String.valueOf(singer.getId());
                JumpUtils.playShowDefault(showInfoId, roomId);
            } else {
                ToastUtil.show("开播数据异常");
            }
        }

    }

}
