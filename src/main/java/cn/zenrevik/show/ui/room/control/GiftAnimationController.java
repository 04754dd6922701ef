/*
 * Plays incoming gift messages: free single gifts wait in a GiftQueue and are shown in two
 * reusable NormalGiftView slots, while other gifts go to a LiveGLGiftView. Each queued command
 * takes a slot from idleViews and animates in; when the animation ends, the slot returns to
 * idleViews and the next waiting command is pulled. The lifecycle methods forward pause, resume
 * and destroy to the GL view.
 */
package cn.zenrevik.show.ui.room.control;

import android.content.Context;
import android.view.View;

import cn.zenrevik.base.util.KwDebug;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.ui.chat.command.GiftCmd;
import cn.zenrevik.show.ui.chat.command.GiftCmd.GifCmdType;
import cn.zenrevik.show.ui.chat.gift.doublehitgift.GiftCmdWrapper;
import cn.zenrevik.show.ui.chat.gift.doublehitgift.GiftQueue;
import cn.zenrevik.show.ui.chat.gift.doublehitgift.NormalGiftView;
import cn.zenrevik.show.ui.chat.gift.glgift.LiveGLGiftView;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONObject;

public class GiftAnimationController {

    private Context context;
    private View rootView;//礼物显示界面
    GiftQueue giftQueue = new GiftQueue();//礼物等待队列
    /**
     * Free slots; the second-gift layout is queued first, so it is used before the first-gift
     * layout.
     */
    Queue<NormalGiftView> idleViews = new LinkedList<NormalGiftView>();
    private  LiveGLGiftView glGiftView;
    public GiftAnimationController(Context context, View view) {
        this.context = context;
        this.rootView = view;
        giftQueue.setAnimController(this);
        NormalGiftView secondGift = new NormalGiftView(rootView.findViewById(R.id.layout_second_gift));
        NormalGiftView firstGift = new NormalGiftView(rootView.findViewById(R.id.layout_first_gift));
        idleViews.add(secondGift);
        idleViews.add(firstGift);
        glGiftView = new LiveGLGiftView(rootView);
    }

    /**
     * Callers must ensure a slot is free (asserted). It then fills slots until slots or pending
     * commands run out: two idle slots and three commands start two and leave one waiting.
     */
    final void playPending() {
        KwDebug.classicAssert(!idleViews.isEmpty());

        while (!idleViews.isEmpty() && !giftQueue.isQueueEmpty()) {
            playNext();
        }
    }


    private void playNext() {
        KwDebug.classicAssert(!idleViews.isEmpty() && !giftQueue.isQueueEmpty());

        NormalGiftView view = idleViews.poll();//取一个空闲的view
        GiftCmdWrapper wrapper = giftQueue.pollWrapper();//取一个cmd去展示

        // The wrapper counts as displayed while its animation runs and is removed in the end
        // callback.
        giftQueue.addDisplayed(wrapper);//加入正在展示的队列
        view.bindWrapper(wrapper);
        view.setViewVisibility(View.VISIBLE);

        view.moveIn(10,new NormalGiftView.AnimEndCallback() {
            @Override
            public void notifyAnimEnd(NormalGiftView v) {
                giftQueue.removeDisplayed(v.getWrapper());
                idleViews.add(v);//进入空闲队列
                tryPlayPending();//尝试接续展示
            }
        }).start();


    }

    /**
     * Does nothing while both slots are busy.
     */
    public void tryPlayPending() {
        if (!idleViews.isEmpty()) {
            playPending();
        }
    }

    public void handleGift(String gid, String num, JSONObject json) {
        // Drops the message when gid is empty, num is not numeric or json is null.
        if (!StringUtils.isNotEmpty(gid) || !StringUtils.isNumeric(num) || json == null) {
            return;
        }
        GiftCmd giftCmd = new GiftCmd(GifCmdType.PC);
        giftCmd.parse(json);
        // Only a free gift with a count of exactly 1 is queued; this method does not start
        // playback itself.
        if (giftCmd.isFree() && Integer.valueOf(num) == 1) {
            giftQueue.addGiftCmd(giftCmd);
        } else {
            // Non-queued gifts whose gid matchesRange are dropped without any animation.
            if (GifInfo.matchesRange(gid ,"GiftAnimationController")){
                return;
            }
            if (glGiftView != null) {
                glGiftView.showGift(gid, Integer.valueOf(num));
            }
        }
    }

    public void onDestroy() {
        glGiftView.onDestroy();
    }

    public void onPause() {
        if (glGiftView != null) glGiftView.pause();
    }
    public void onResume() {
        if (glGiftView != null) glGiftView.resume();
    }
}
