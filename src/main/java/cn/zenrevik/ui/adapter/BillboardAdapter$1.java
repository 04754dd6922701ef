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
    final BillboardAdapter this$0;
    final BaseQukuItem val$item;

    BillboardAdapter$1(BillboardAdapter this$0, BaseQukuItem item) {
        this.this$0 = this$0;
        this.val$item = item;
    }

    @Override
    public void onClick(View v) {
        if (this.this$0.onPlayClickListener == null || !(v.getTag() instanceof Integer)) {
            return;
        }
        boolean isPlaying = PlayMusicHelper.isPlayCurrent(this.val$item.getId())
                && ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING;
        this.this$0.onPlayClickListener.onPlayClick(this.this$0, (Integer) v.getTag(), isPlaying);
    }
}
