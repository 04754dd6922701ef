/*
 * Handles the play button of one billboard item. It takes the row position from the view's Integer
 * tag and passes it, together with whether this item is the one currently playing, to the
 * adapter's onPlayClickListener.
 */
package cn.zenrevik.ui.adapter;

import android.view.View;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.service.PlayProxy;

/**
 * 播放按钮的点击：位置取自按钮的tag，当前项正在播放时isPlaying为true
 */
class BillboardAdapter$1 implements View.OnClickListener {
    final BillboardAdapter adapter;
    final BaseQukuItem item;

    BillboardAdapter$1(BillboardAdapter adapter, BaseQukuItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when no listener is set or when the tag is missing or not an Integer.
        if (this.adapter.onPlayClickListener == null || !(v.getTag() instanceof Integer)) {
            return;
        }
        boolean isPlaying = PlayMusicHelper.isPlayCurrent(this.item.getId())
                && ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING;
        this.adapter.onPlayClickListener.onPlayClick(this.adapter, (Integer) v.getTag(), isPlaying);
    }
}
