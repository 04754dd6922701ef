/*
 * Page for requesting a voice connection with the room's singer: the buttons drive the mic-connect
 * manager from ModMgr, and an observer registered on OBSERVER_AUDIO turns its results into a
 * status line. initData registers the observer and then builds the view; onDestroyView unregisters
 * it. The static joinAllowed flag throttles applies across every instance: a sent apply clears it
 * and a delayed task sets it back after 10 s, while a failed result sets it back at once.
 */
package cn.zenrevik.show.ui.room.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.netrunner.HttpResultData;
import cn.zenrevik.show.base.utils.FrescoUtils;
import cn.zenrevik.show.core.observers.ext.AudioLiveObserver;
import cn.zenrevik.show.ui.fragments.base.BaseFragment;
import cn.zenrevik.show.ui.fragments.base.FragmentControl;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Mic connect page of a room: apply to talk with the singer, see the state, hang up. After an
 * apply, a new one is refused for 10 s (joinAllowed).
 */
public class AudioConnectionFragment extends BaseFragment<Object> {
    /** False for 10 s after an apply was sent. */
    public static boolean joinAllowed = true;

    /**
     * Null until createContentView runs, which is why setStatus checks it.
     */
    private TextView statusText;

    private final AudioLiveObserver audioObserver = new AudioLiveObserver() {
        @Override
        public void onAudioLiveResult(HttpResultData data) {
            // A null result or any status other than 1 takes the failure branch.
            if (data != null && data.status == 1) {
                // the anchor may have taken the call before this answer came
                if (!ModMgr.getMicConnectMgr().isJoining()) {
                    setStatus("已申请连麦，等待主播同意");
                }
            } else {
                // A failed apply frees the throttle at once, so the user can retry without waiting
                // the 10 s.
                joinAllowed = true;
                setStatus("申请连麦失败");
                if (data != null && data.desc != null) {
                    ToastUtil.show(data.desc);
                }
            }
        }

        @Override
        public void onAudioLiveStarted() {
            setStatus("连麦中");
        }

        @Override
        public void onAudioLiveStopped() {
            setStatus("连麦已结束");
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, Object update, List<Object> data) {
        // Inflated with a null root; initData hands the finished view to showContentView.
        View view = inflater.inflate(R.layout.kwjx_audio_connection_fragment, null);
        statusText = (TextView) view.findViewById(R.id.tv_conn_status);
        RoomInfo room = ModMgr.getRoomMgr().getCurrentRoomInfo();
        UserInfo singer = room == null ? null : room.getUserInfo();
        if (singer != null) {
            FrescoUtils.loadUrl((SimpleDraweeView) view.findViewById(R.id.conn_singer_img), singer.getPic());
            ((TextView) view.findViewById(R.id.tv_conn_singer_name)).setText(singer.getNickname());
        }
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentControl.getInstance().closeFragment();
            }
        });
        view.findViewById(R.id.btn_conn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        view.findViewById(R.id.btn_conn_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
        // The first status reflects whether a connection is already running, e.g. when the page is
        // opened during a call.
        setStatus(ModMgr.getMicConnectMgr().isJoining() ? "连麦中" : "未连麦");
        return view;
    }

    @Override
    protected void initData(Bundle saveInstance) {
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_AUDIO, audioObserver);
        showContentView(createContentView(getInflater(), null, null));
    }

    private void setStatus(String text) {
        if (statusText != null) {
            statusText.setText(text);
        }
    }

    private void apply() {
        if (!joinAllowed) {
            ToastUtil.show("请勿频繁发起连麦");
            return;
        }
        RoomInfo room = ModMgr.getRoomMgr().getCurrentRoomInfo();
        String userId = ModMgr.getUserInfoXCMgr().getUid();
        // A missing room, singer or signed-in user id stops the apply before the manager is
        // called.
        if (room == null || room.getUserInfo() == null || userId == null || userId.length() == 0) {
            ToastUtil.show("暂时无法连麦");
            return;
        }
        // A negative return from applyJoin stops here with joinAllowed still true, so a later tap
        // can try again.
        if (ModMgr.getMicConnectMgr().applyJoin(room.getRoomId(), room.getUserInfo().getId(), userId) < 0) {
            ToastUtil.show("主播已下播");
            return;
        }
        // Cleared before the delayed reset is posted: applying at 0 s refuses a tap at 5 s and
        // accepts one at 10 s, unless a failure result reset it first.
        joinAllowed = false;
        setStatus("正在申请连麦");
        MessageManager.getInstance().postDelayed(10 * 1000, new MessageManager.Runner() {
            @Override
            public void call() {
                joinAllowed = true;
            }
        });
    }

    /**
     * Leaves the voice channel when connected, otherwise withdraws the apply.
     */
    private void hangUp() {
        // Chosen by isJoining: an active call is stopped through stopMicConnect with the current
        // room, a pending apply through stopJoin; the status resets either way.
        if (ModMgr.getMicConnectMgr().isJoining()) {
            ModMgr.getMicConnectMgr().stopMicConnect(true, ModMgr.getRoomMgr().getCurrentRoomInfo());
        } else {
            ModMgr.getMicConnectMgr().stopJoin();
        }
        setStatus("未连麦");
    }

    @Override
    public void onDestroyView() {
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_AUDIO, audioObserver);
        super.onDestroyView();
    }
}
