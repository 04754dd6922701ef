/*
 * Merges incoming combo gift commands. A repeat of a command that is on screen or waiting adds to
 * that wrapper's count; otherwise a new wrapper is queued and the animation controller is asked to
 * play. Callers take waiting wrappers with pollWrapper and move them on and off screen with
 * addDisplayed and removeDisplayed, where at most two are expected.
 */
package cn.zenrevik.show.ui.chat.gift.doublehitgift;

import cn.zenrevik.base.util.KwDebug;
import cn.zenrevik.show.ui.chat.command.GiftCmd;
import cn.zenrevik.show.ui.room.control.GiftAnimationController;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GiftQueue {

    private LinkedList<GiftCmdWrapper> pendingWrappers = new LinkedList<>();
    /**
     * Wrappers now shown in slots, checked first so repeats extend the running combo.
     */
    private List<GiftCmdWrapper> displayingWrappers = new ArrayList<>(2);
	private GiftAnimationController animController;

    public void setAnimController(GiftAnimationController animController) {
        this.animController = animController;
    }

    private GiftCmdWrapper findWrapper(List<GiftCmdWrapper> giftCmdWrapperList
            , GiftCmd giftCmd) {
        // Matching relies on GiftCmd.equals, so that method decides which commands merge.
        for (GiftCmdWrapper wrapper : giftCmdWrapperList) {
            if (wrapper.isSameCmd(giftCmd)) {
                return wrapper;
            }
        }
        return null;
    }

    private void enqueueCmd(GiftCmd cmd) {
        // 先在显示队列中查找
        GiftCmdWrapper wrapper = findWrapper(displayingWrappers, cmd);
        // A disabled on-screen wrapper refuses the count, so the command falls through to the
        // waiting list or a new wrapper.
        if (wrapper != null && wrapper.addLeftCount(cmd.getCount())) {
            // 不需要入队
            return;
        }
        // 在等待队列中查找
        wrapper = findWrapper(pendingWrappers, cmd);
        if (wrapper != null) {
            boolean success = wrapper.addLeftCount(cmd.getCount());
            // The assert expects a waiting wrapper to still accept counts.
            KwDebug.classicAssert(success);
            return;
        }
        // 没找到，新建wrapper，入队
        wrapper = new GiftCmdWrapper(cmd);
        pendingWrappers.add(wrapper);
		// animController must be set before the first new command arrives, since it is called
		// here.
		animController.tryPlayPending();
    }

    public void addGiftCmd(GiftCmd cmd) {
        if (!cmd.getGift().isDoubleHit()) {
            return;
        }
        enqueueCmd(cmd);
    }

    public boolean isQueueEmpty() {
        return pendingWrappers.isEmpty();
    }

    public GiftCmdWrapper pollWrapper() {
        return pendingWrappers.poll();
    }

    public void addDisplayed(GiftCmdWrapper wrapper) {
        displayingWrappers.add(wrapper);
        KwDebug.classicAssert(displayingWrappers.size() <= 2);
    }

    public void removeDisplayed(GiftCmdWrapper wrapper) {
        displayingWrappers.remove(wrapper);
    }
}
