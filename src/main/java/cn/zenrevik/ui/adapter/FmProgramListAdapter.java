/*
 * Quick adapter for a radio station's program list, showing each program's time and name. The
 * program flagged as playing gets the highlight background and a visible indicator icon, animated
 * while the playback status is PLAYING and still otherwise. Its highlight text color is also
 * tinted onto that icon. Other rows get the normal background, a hidden icon and the normal text
 * color, and getNowPlayingPostion finds the flagged row.
 */
package cn.zenrevik.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.FMProgram;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.PlayProxy;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 节目 adapter
 */
public class FmProgramListAdapter extends BaseQuickAdapter<BaseQukuItem, BaseViewHolder> {

    public FmProgramListAdapter(int layoutResId) {
        super(layoutResId);
    }

    public FmProgramListAdapter(int layoutResId, List<BaseQukuItem> data) {
        super(layoutResId, data);
    }

    public FmProgramListAdapter(@Nullable List<BaseQukuItem> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseQukuItem item) {
        // All data entries must be FMProgram instances.
        FMProgram mFMProgram = (FMProgram) item;
        RelativeLayout mItemContiner = (RelativeLayout) helper.getView(R.id.item_continer);
        ImageView mImageView = (ImageView) helper.getView(R.id.iv_playing);
        TextView time = (TextView) helper.getView(R.id.tv_time);
        TextView name = (TextView) helper.getView(R.id.tv_name);
        time.setText(mFMProgram.getTime());
        name.setText(mFMProgram.getProgramName());
        int color;
        if (mFMProgram.isPlaying()) {
            mItemContiner.setBackground(SkinMgr.getInstance().getDrawable2(R.drawable.item_currentmusic_bg));
            mImageView.setVisibility(View.VISIBLE);
            // Only PLAYING starts the looping animation; buffering or paused shows the still
            // item_currentmusic_gif_00000 image.
            if (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
                mImageView.setImageResource(R.drawable.item_currentmusic_anim_page_playing);
                AnimationDrawable drawable = (AnimationDrawable) mImageView.getDrawable();
                // setOneShot(false) keeps the frames looping until the drawable is replaced.
                drawable.setOneShot(false);
                drawable.start();
            } else {
                mImageView.setImageResource(R.drawable.item_currentmusic_gif_00000);
            }
            color = SkinMgr.getInstance().getColor2(R.color.text_color_highlight);
            // The color filter is applied to whichever drawable was just set, animated or still.
            if (mImageView.getDrawable() != null) {
                SkinHighColorUtil.getInstance().applyColorFilter(mImageView.getDrawable(), color);
            }
            time.setTextColor(color);

        } else {
            mItemContiner.setBackground(SkinMgr.getInstance().getDrawable2(R.drawable.item_music_bg));
            mImageView.setVisibility(View.GONE);
            // Resetting to the still image means a recycled view that last showed the animation
            // does not keep it.
            mImageView.setImageResource(R.drawable.item_currentmusic_gif_00000);
            color = SkinMgr.getInstance().getColor2(R.color.text_color);
        }
        time.setTextColor(color);
        name.setTextColor(color);
    }

    /**
     * Returns the index of the first program whose isPlaying() is true, or -1 for null data, empty
     * data or no match; for example, flags false, true, true give 1.
     */
    public int getNowPlayingPostion() {
        if (getData() == null || getData().size() == 0)
            return -1;
        for (int i = 0; i < getData().size(); i++) {

            if (((FMProgram) getData().get(i)).isPlaying()) {
                return i;
            }
        }
        return -1;
    }

}
