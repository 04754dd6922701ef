package cn.zenrevik.show.live.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.quku.KSingRadioLive;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.JumpUtils;
import cn.zenrevik.show.base.utils.PermissionsUtil;
import cn.zenrevik.show.core.observers.ActivePageObserver;
import cn.zenrevik.show.core.navigatemgr.NaviMgr;
import cn.zenrevik.show.core.navigatemgr.NavigableItems;
import cn.zenrevik.show.ui.fragments.base.FragmentControl;
import cn.zenrevik.show.ui.room.fragment.AudioLivePlayFragment;

/**
 * Host of the live module. Its pages live in main_frame / sub_frame and are stacked by
 * FragmentControl; the page to open comes from NaviMgr (live home or one room).
 */
public class MainActivity extends FragmentActivity {
    private static MainActivity instance;
    private ArrayList<Singer> predefinedSingers = new ArrayList<Singer>();
    private String channel;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // LivePlayResult posts its page notices without an id of their own
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_ID_RESERVE, pageObserver);
        setContentView(R.layout.kwjx_live_main_activity);
        FragmentControl.getInstance().init(this);
        // the live user (the signed-in one or a guest) is needed before any room is entered
        ModMgr.getUserInfoXCMgr().clearUserInfo();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        channel = intent.getStringExtra("channel");
        if (TextUtils.isEmpty(channel)) {
            channel = App.SHOW_CHANNEL;
        }
        int target = NaviMgr.getTarget(intent);
        if (target == NavigableItems.NAVI_SHOW_ROOM) {
            Serializable s = intent.getSerializableExtra("singer");
            if (s instanceof Singer) {
                enterRoom((Singer) s);
            } else if (FragmentControl.getInstance().getTopFragment() == null) {
                finish();
            }
        } else {
            predefinedSingers = toSingers(intent.getSerializableExtra("key_bean"));
            JumpUtils.openAudioLiveMain();
        }
    }

    /**
     * The rooms handed over by the radio tab, as singers for the first list of the live home.
     */
    private static ArrayList<Singer> toSingers(Serializable bean) {
        ArrayList<Singer> list = new ArrayList<Singer>();
        if (!(bean instanceof List)) {
            return list;
        }
        for (Object o : (List<?>) bean) {
            if (o instanceof KSingRadioLive) {
                list.add(toSinger((KSingRadioLive) o));
            } else if (o instanceof Singer) {
                list.add((Singer) o);
            }
        }
        return list;
    }

    /**
     * A live item of the radio tab as the singer whose room it is.
     */
    public static Singer toSinger(KSingRadioLive live) {
        Singer singer = new Singer();
        singer.setId(Long.valueOf(live.id));
        singer.setName(live.name);
        singer.setLogo(live.logo);
        singer.setAudioTopic(live.audioTopic);
        singer.setOnlineCnt(String.valueOf(live.onlineCount));
        return singer;
    }

    public ArrayList<Singer> getPredefinedSingers() {
        return predefinedSingers;
    }

    /**
     * Enters the singer's room: the live service is asked first and the room page opens with its
     * answer (LivePlayImpl.playShow), so the page finds the room it shows.
     */
    public void enterRoom(Singer singer) {
        if (singer == null) {
            return;
        }
        ModMgr.getRoomMgr().setCurrentSinger(singer);
        ModMgr.getLivePlayMgr().playShow(String.valueOf(singer.getId()), channel, null);
    }

    /**
     * The singer of the room just entered, as the service describes it (live flag included),
     * becomes the current one.
     */
    private final ActivePageObserver pageObserver = new ActivePageObserver() {
        @Override
        public void onEnterFamilyRoom() {
        }

        @Override
        public void onEnterRoom() {
        }

        @Override
        public void onGetSingerData(Singer singer) {
            ModMgr.getRoomMgr().setCurrentSinger(singer);
        }
    };

    /**
     * Leaves the room page: stops the stream and closes the page with all above it. When the room
     * was the only page, the activity ends.
     */
    public void closeLiveRoom() {
        if (ModMgr.getLivePlayMgr().isPlaying()) {
            ModMgr.getLivePlayMgr().stop();
        }
        FragmentControl.getInstance().closeFragmentsUpTo(AudioLivePlayFragment.class.getName());
        if (FragmentControl.getInstance().getTopFragment() == null) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (FragmentControl.getInstance().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        if (!FragmentControl.getInstance().closeFragment()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_ID_RESERVE, pageObserver);
        if (instance == this) {
            instance = null;
            FragmentControl.getInstance().release();
        }
    }
}
