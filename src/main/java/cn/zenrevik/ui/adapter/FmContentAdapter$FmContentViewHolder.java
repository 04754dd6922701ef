/*
 * Holds the views of one FM content card: the cover image, the RootItemView background that
 * receives the palette listener's output, and the title.
 */
package cn.zenrevik.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.util.RootItemView;
import cn.zenrevik.kwmusiccarsnp.R;

public class FmContentAdapter$FmContentViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
    RootItemView fmBg;
    ImageView ivFmPic;
    TextView tvTitle;

    public FmContentAdapter$FmContentViewHolder(View view) {
        super(view);

        this.ivFmPic = (ImageView) view.findViewById(R.id.iv_fm_pic);
        this.fmBg = (RootItemView) view.findViewById(R.id.bg_loacl_fm);
        this.tvTitle = (TextView) view.findViewById(R.id.tv_title_loacl_fm);
    }

}
