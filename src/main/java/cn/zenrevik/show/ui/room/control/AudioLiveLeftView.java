/*
 * Shows an anchor's avatar, name, fan count and a follow button, filled by setUserInfo or by
 * setUserPageInfo. The constructor registers a room observer and builds a timer, and release must
 * be called to undo both. Each timer tick calls queryFollowStatus, whose answer arrives in
 * onRoomInfoLoaded and updates the fan count. Follow and unfollow clicks send requests whose
 * results come back through onRoomUpdated, which sets the button state and adjusts the stored fan
 * count.
 */
package cn.zenrevik.show.ui.room.control;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwDebug;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.RoomOtherInfo;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.utils.FrescoUtils;
import cn.zenrevik.show.base.utils.JumpUtils;
import cn.zenrevik.show.core.observers.ext.RoomMgrObserver;
import cn.zenrevik.show.mod.room.RoomDefine;
import cn.zenrevik.show.ui.room.fragment.AudioLivePlayFragment;
import cn.zenrevik.ui.dialog.DialogUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;

public class AudioLiveLeftView {

    private View rootView;
    private Context context;

    private SimpleDraweeView userImg;
    private Button fansButton;
    private TextView singerNameView;
    private TextView fansCountView;
    UserInfo userInfo;
    private String userId;
    /**
     * Whether the shown user is followed; decides whether a button click unfollows or follows.
     */
    boolean followed = false;
    /**
     * Becomes true once setUserPageInfo runs; in portrait it keeps the button visible after
     * following.
     */
    private boolean fromPage = false;
    private KwTimer timer;
    /**
     * True while a room-info request is in flight. onRoomInfoLoaded clears it whatever the status,
     * so a request that never answers blocks all further polling.
     */
    boolean requesting;

    public AudioLiveLeftView(Context context, View root) {
        this.context = context;
        rootView = root;
        timer = new KwTimer(timerListener);
        // Stays registered until release, so every instance needs a matching release call.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_ROOM, roomObserver);
        initViews();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_user_fans_status:
                    // Follow and unfollow both need login; when logged out, checkLogin opens the
                    // login dialog and the click is dropped.
                    if (!checkLogin()) return;
                    if (followed) {
                        unfollow();
                    } else {
                        follow();
                    }
                    break;
                case R.id.user_img:
                    if (userInfo != null)
                        JumpUtils.openAnchorUserInfo(userInfo.getId());
                    break;
            }
        }
    };

    private KwTimer.Listener timerListener = new KwTimer.Listener() {
        @Override
        public void onTimer(KwTimer kwTimer) {
            queryFollowStatus();
        }
    };

    private RoomMgrObserver roomObserver = new RoomMgrObserver() {
        @Override
        public void onRoomInfoLoaded(RoomDefine.RequestStatus status, RoomOtherInfo info) {
            // Clears the in-flight flag before anything else, so the next tick can query again
            // even after a failure.
            requesting = false;
            if (RoomDefine.RequestStatus.SUCCESS == status && info != null) {
                setFansCount(info.getFans());
            }
        }

        @Override
        public void onRoomStart() {
            startTimer();
        }

        @Override
        public void onZhenaiTuanLoaded(RoomDefine.RequestStatus status, boolean result, boolean needRefresh) {

        }

        @Override
        public void onRoomUpdated(RoomDefine.RequestStatus requestStatus, String uid, int followFlag, String message) {
            // Acts only on updates for the user shown here. The button shows followed when
            // followFlag is 1. The room's stored user then gets hasFav "1" and one fan fewer for
            // followFlag 2 (120 becomes 119), or hasFav "2" and one fan more for any other flag.
            if (RoomDefine.RequestStatus.SUCCESS == requestStatus &&
                    StringUtils.isNotEmpty(uid) &&
                    uid.equals(userInfo.getId())) {
                setFollowState(followFlag == 1);
                RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
                if (roomInfo != null) {
                    UserInfo userInfo = roomInfo.getUserInfo();
                    if (userInfo != null) {
                        userInfo.setHasFav(followFlag == 2 ? "1" : "2");
                        setFansCount(followFlag == 2 ? userInfo.getConsumeLevel() - 1 : userInfo.getConsumeLevel() + 1);
                    }
                }
            }
        }
    };

    private void setFansCount(int fansCount) {
        try {
            RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
            // The room user's consumeLevel holds the fan count written here, and onRoomUpdated
            // reads it back to add or remove one.
            if (roomInfo != null && roomInfo.getUserInfo() != null) roomInfo.getUserInfo().setConsumeLevel(fansCount);
            // Counts below 100000 are shown as is; larger ones are divided by 10000 and shown with
            // three decimals and a ten-thousands suffix, so 123456 becomes 12.346.
            if (fansCount < 100000) {
                fansCountView.setText("粉丝:" + String.valueOf(fansCount));
            } else {
                DecimalFormat format = new DecimalFormat("#.000");
                try {
                    fansCountView.setText("粉丝:" + format.format(fansCount / 10000.0) + "万");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The unfollowed state always shows the follow button. The followed state changes the button
     * only when page info exists, the shown user and the page both have ids, the viewer is logged
     * in and is not the shown user. checkLogin may open the login dialog on the way.
     */
    private void setFollowState(boolean fromSystem) {
        followed = fromSystem;
        if (!followed) {
            fansButton.setText("+ 关注");
            fansButton.setBackground(context.getResources().getDrawable(R.drawable.kwjx_btn_bg_attention));
            fansButton.setVisibility(View.VISIBLE);
        } else {
            if (ModMgr.getUserInfoXCMgr().getUserPageInfo() == null) return;
            String sid = ModMgr.getUserInfoXCMgr().getUserPageInfo().getSid();
            String id = ModMgr.getUserInfoXCMgr().getUserPageInfo().getId();
            if (userInfo == null || userInfo.getId() == null || sid == null || id == null || !checkLogin()
                    || id.equals(userInfo.getId())) return;
            fansButton.setText("取消关注");
            fansButton.setBackground(context.getResources().getDrawable(R.drawable.kwjx_btn_bg_attention_cancel));
            // In landscape the cancel label stays. In portrait the label changes and the button is
            // hidden, unless the view was filled from a user page.
            if (!DeviceUtils.isVertical()) {
                return;
            }
            fansButton.setText("已关注");
            if (fromPage) {
                return;
            }
            fansButton.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        userImg = (SimpleDraweeView) rootView.findViewById(R.id.user_img);
        fansButton = (Button) rootView.findViewById(R.id.btn_user_fans_status);
        fansButton.setOnClickListener(clickListener);
        userImg.setOnClickListener(clickListener);

        singerNameView = (TextView) rootView.findViewById(R.id.tv_singer_name);
        fansCountView = (TextView) rootView.findViewById(R.id.tv_user_fans_count_tv);
    }

    /**
     * Skips when no id is known or a request is still pending; the answer arrives in
     * onRoomInfoLoaded.
     */
    final void queryFollowStatus() {
        if (StringUtils.isNotEmpty(userId) && !requesting) {
            requesting = true;
            ModMgr.getRoomMgr().requestRoomOtherInfo(userId);
        }
    }

    final void follow() {
        if (userInfo == null || !StringUtils.isNotEmpty(userInfo.getId())) {
            return;
        }
        String temp;
        // Following oneself, or following while the fragment's kick state is 2, ends in a toast.
        // Otherwise a follow request is sent unless already followed, and its result comes back
        // through onRoomUpdated.
        if (userInfo.getId().equals(ModMgr.getUserInfoXCMgr().getUid())) {
            temp = "亲，自己就不用关注了吧！";
        } else if (AudioLivePlayFragment.kickState == 2) {
            temp = "您已被主播拉黑，无法关注";
        } else {
            if (!followed) {
                ModMgr.getRoomMgr().followUser(userInfo.getId());
            }
            return;
        }

        ToastUtil.show(temp);
    }

    final void unfollow() {
        if (userInfo == null || !StringUtils.isNotEmpty(userInfo.getId())) {
            return;
        }
        ModMgr.getRoomMgr().unfollowUser(userInfo.getId());
    }

    final boolean checkLogin() {
        if (!ModMgr.getUserInfoXCMgr().isLogin()) {
            DialogUtils.showLoginDialog(context);
            return false;
        } else {
            return true;
        }
    }

    final void startTimer() {
        // Polling starts only after setUserInfo or setUserPageInfo has given an id, and it is not
        // restarted while running.
        if (StringUtils.isNotEmpty(userId) && !timer.isRunnig()) {
            timer.start(5 * 1000, 1);
        }
    }

    /**
     * Stops polling and removes the room observer; call once when the view is discarded.
     */
    public void release() {
        if (timer != null) {
            timer.stop();
        }
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_ROOM, roomObserver);
    }

    public void setUserInfo(UserInfo info) {
        // A null info trips the debug assert and leaves the view unchanged.
        if (info == null) {
            KwDebug.classicAssert(false, "");
            return;
        }
        this.userInfo = info;
        // The rid, not the id, is what queryFollowStatus and startTimer use.
        userId = this.userInfo.getRid();
        // -1 marks an unparsable hasFav, null included, and leaves the button untouched; 2 means
        // followed and any other number means not followed.
        int hasFav = -1;
        try {
            hasFav = Integer.parseInt(info.getHasFav());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (hasFav != -1) {
            setFollowState(hasFav == 2);
        }
        if (userImg != null) {
            FrescoUtils.loadUrlWithWidth(userImg, info.getPic(), R.drawable.def_user_icon);
        }
        if (singerNameView != null && StringUtils.isNotEmpty(info.getNickname())) {
            singerNameView.setText(info.getNickname());
        }
        // Queries once right away, so the counts refresh before the first timer tick.
        queryFollowStatus();
        setFansCount(info.getConsumeLevel());
    }

    public void setUserPageInfo(UserPageInfo info) {
        // These run before the null check, so even a null info marks page mode and disables avatar
        // clicks.
        fromPage = true;
        userImg.setOnClickListener(null);
        if (info == null) {
            KwDebug.classicAssert(false, "");
            return;
        }
        // A new UserInfo holding just the id lets follow, unfollow and onRoomUpdated compare ids;
        // its other fields stay unset.
        this.userInfo = new UserInfo();
        userInfo.setId(info.getId());
        userId = info.getRid();
        int hasFav = -1;
        try {
            hasFav = Integer.parseInt(info.getHasFav());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (hasFav != -1) {
            setFollowState(hasFav == 2);
        }
        if (userImg != null) {
            FrescoUtils.loadUrlWithWidth(userImg, info.getPic(), R.drawable.def_user_icon);
        }
        if (singerNameView != null && StringUtils.isNotEmpty(info.getNickname())) {
            singerNameView.setText(info.getNickname());
        }
        queryFollowStatus();
        // Fans arrive as text; an unparsable value leaves the previous count shown.
        try {
            setFansCount(Integer.parseInt(info.getFans()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
