/*
 * Drives a room panel showing audience avatars, audience count, topic line and mic-connected
 * users. requestRoom stores the room id and asks for the user list. Once the room starts, a timer
 * repeats that request, and each successful onAudienceLoaded rebuilds the avatar list from
 * RoomData. The observers registered in the constructor stay until release.
 */
package cn.zenrevik.show.ui.room.control;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.core.observers.ext.AudioLiveObserver;
import cn.zenrevik.show.core.observers.ext.RoomMgrObserver;
import cn.zenrevik.show.mod.room.RoomData;
import cn.zenrevik.show.mod.room.RoomDefine;
import cn.zenrevik.show.ui.room.adapter.UserListRecyclerViewAdapter;
import cn.zenrevik.show.ui.view.NestSetChildScrollView;

import java.util.ArrayList;

public class AudioLiveRightView {
    private View rootView;
    Context context;
    private RecyclerView audienceList;
    private TextView audienceCountView;
    ConnectUserView connectUserView;
    UserListRecyclerViewAdapter adapter;
    private TextView topicView;
    private KwTimer timer;
    String roomId;
    /**
     * Prevents overlapping user-list requests; onAudienceLoaded clears it on any status.
     */
    boolean requesting;

    public AudioLiveRightView(Context context, View root) {
        this.context = context;
        rootView = root;
        timer = new KwTimer(timerListener);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_ROOM, roomObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_AUDIO, audioObserver);
        initViews();
    }

    private void updateUserList(ArrayList<UserInfo> userList) {
        // Null or empty input falls back to RoomData's filtered users, which is the only source
        // onAudienceLoaded uses.
        if (userList == null || userList.size() <= 0) {
            userList = RoomData.getInstance().getFilteredUsers();
        }
        // The adapter is created on the first update and attached once; later calls only swap the
        // list and redraw every row.
        if (adapter == null) {
            adapter = new UserListRecyclerViewAdapter(context);
            audienceList.setAdapter(adapter);
        }
        adapter.setUserList(userList);
        adapter.notifyDataSetChanged();
    }

    private KwTimer.Listener timerListener = new KwTimer.Listener() {
        @Override
        public void onTimer(KwTimer kwTimer) {
            requestRoom(roomId);
        }
    };

    private RoomMgrObserver roomObserver = new RoomMgrObserver() {
        @Override
        public void onAudienceLoaded(RoomDefine.RequestStatus requestStatus, boolean needRefresh) {
            requesting = false;
            if (requestStatus == RoomDefine.RequestStatus.SUCCESS) {
                updateUserList(null);
            }
        }

        @Override
        public void onRoomStart() {
            startTimer();
        }
    };

    private AudioLiveObserver audioObserver = new AudioLiveObserver() {
        @Override
        public void onAudioLiveResumed() {
            LogMgr.debug("AudioLiveRightView", "IAudioLiveObserver_onPlayUpdataJoinList");
            // When audio live resumes, refreshes the connected-user view from the mic manager's
            // join list.
            connectUserView.showUsers(ModMgr.getMicConnectMgr().joinUserList);
        }

    };

    private void initViews() {
        audienceCountView = (TextView) rootView.findViewById(R.id.tv_audienceCount);
        topicView = (TextView) rootView.findViewById(R.id.tv_topic);
        topicView.setMovementMethod(ScrollingMovementMethod.getInstance());
        audienceList = (RecyclerView) rootView.findViewById(R.id.rv_audienceList);
        ((android.support.v7.widget.SimpleItemAnimator) audienceList.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        audienceList.setLayoutManager(manager);
        // Portrait adds a left gap of the x12 dimension before every avatar except the first.
        // Landscape instead registers the list as a nested horizontal view of the enclosing scroll
        // view.
        if (DeviceUtils.isVertical()) {
            audienceList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int pos = audienceList.getChildAdapterPosition(view);
                    if (pos > 0) {
                        outRect.left = context.getResources().getDimensionPixelSize(R.dimen.x12);
                    }
                }
            });
        } else {
            NestSetChildScrollView scrollView = (NestSetChildScrollView) rootView.findViewById(R.id.right_NestSetChildScrollView);
            scrollView.setNestHorizontalViews(audienceList);
        }
        connectUserView = new ConnectUserView(rootView);
    }

    final void startTimer() {
        // Polling needs a room id, so requestRoom must have run before onRoomStart for the timer
        // to start.
        if (StringUtils.isNotEmpty(roomId) && !timer.isRunnig()) {
            timer.start(5 * 1000, 1);
        }
    }

    /**
     * Removes both observers and stops the timer; call once when the panel is discarded.
     */
    public void release() {
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_ROOM, roomObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_AUDIO, audioObserver);
        timer.stop();
    }

    public void setAudienceCount(String count) {
        if (StringUtils.isNotEmpty(count) && audienceCountView != null) {
            audienceCountView.setText(count);
        }
    }

    public void setTopic(String topic) {
        if (StringUtils.isNotEmpty(topic)) {
            if (topicView != null) {
                // Portrait trims topics longer than seven characters, so "abcdefghij" becomes
                // "abcdefg...". The text is then wrapped as "# topic #".
                if (DeviceUtils.isVertical() && topic.length() > 7) {
                    topic = topic.substring(0, 7) + "...";
                }
                SpannableStringBuilder stylesBuilder = new SpannableStringBuilder("# " + topic + " #");
                int endIndex = stylesBuilder.length();
                // The opening # gets the accent color, index 2 through the last character white,
                // and the last two characters the accent again. For "# ab #" (length 6), white
                // covers 2 to 5 and accent covers 4 to 6, overlapping on the space.
                stylesBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.rgbFFF856)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                stylesBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 2, endIndex - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                stylesBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.rgbFFF856)), endIndex - 2, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                topicView.setVisibility(View.VISIBLE);
                topicView.setText(stylesBuilder);
            }
        } else {
            if (topicView != null) {
                topicView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The id is stored even while a request is pending, so the next timer tick uses the latest
     * room.
     */
    public void requestRoom(String rid) {
        roomId = rid;
        if (!requesting) {
            requesting = true;
            ModMgr.getRoomMgr().requestUserList(rid);
        }
    }


}
