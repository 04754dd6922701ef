/*
 * Counts how many plays of one gift command are still owed. The count starts at the command's
 * count and grows as repeats arrive, until disable() is called. Each consume() takes one and
 * returns the running number already played.
 */
package cn.zenrevik.show.ui.chat.gift.doublehitgift;

import cn.zenrevik.base.util.KwDebug;
import cn.zenrevik.show.ui.chat.command.GiftCmd;

// 包装一下礼物指令，方便计数
public class GiftCmdWrapper {

    public interface AddCountListener {
        void onAddLeftCount(int leftCount);
    }

    private GiftCmd cmd;
    private int leftCount;
    /**
     * Once set, addLeftCount returns false, so a repeat of this command has to start a new
     * wrapper.
     */
    private boolean disabled = false;
    private int consumedCount;
    private AddCountListener addCountListener;

    public GiftCmdWrapper(GiftCmd cmd) {
        this.cmd = cmd;
        consumedCount = 0;
        leftCount = cmd.getCount();
    }

    public GiftCmd getCmd() {
        return cmd;
    }

    public void setAddCountListener(AddCountListener addCountListener) {
        this.addCountListener = addCountListener;
    }

    public boolean addLeftCount(int count) {
        if (disabled) {
            return false;
        }
        // A count of zero or less still adds one; for example, 2 left plus a count of 0 gives 3.
        leftCount += (count > 0 ? count : 1);
        if (addCountListener != null) {
            addCountListener.onAddLeftCount(leftCount);
        }
        return true;
    }

    public boolean isSameCmd(GiftCmd cmd) {
        return this.cmd.equals(cmd);
    }

    // 消化一次，代表播放了一次礼物动画，返回已经播放的次数
    public int consume() {
        consumedCount++;
        leftCount--;
        // consume must only run while counts are left: 1 left goes to 0, and 0 left would fail
        // this assert.
        KwDebug.classicAssert(leftCount >= 0);
        return consumedCount;
    }

    // 中断，这个GiftCmdWrapper不可再addLeftCount
    public void disable() {
        disabled = true;
    }

    public int getLeftCount() {
        return leftCount;
    }
}
