/*
 * Caches the views of one chart tile: the cover frame, cover image, name, root item view and two
 * play buttons. The adapter later casts layoutCover's layout params to LinearLayout.LayoutParams,
 * so the frame's parent in item_base_quku must be a LinearLayout. background_relative receives the
 * palette colour taken from the cover image.
 */
package cn.zenrevik.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.util.RootItemView;
import cn.zenrevik.kwmusiccarsnp.R;

public class BillboardAdapter$BaseQukuViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {

    RootItemView background_relative;
    ImageView imageCover;
    TextView textName;
    View layoutCover;
    ImageView ivPlay;
    ImageView ivPlayRadio;

    public BillboardAdapter$BaseQukuViewHolder(View itemView) {
        super(itemView);
        layoutCover = (ViewGroup) itemView.findViewById(R.id.layout_cover);
        background_relative = (RootItemView)itemView.findViewById(R.id.background_relative);
        imageCover = (ImageView) itemView.findViewById(R.id.iv_item_cover);
        textName = (TextView) itemView.findViewById(R.id.tv_item_name);
        ivPlay = (ImageView) itemView.findViewById(R.id.iv_play1);
        ivPlayRadio = (ImageView) itemView.findViewById(R.id.iv_play2);
    }
}
