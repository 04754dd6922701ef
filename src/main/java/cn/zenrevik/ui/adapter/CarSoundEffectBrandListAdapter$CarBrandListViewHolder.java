/*
 * Caches the brand name label and logo image of one car sound-effect row. The name colour is taken
 * from the skin once, when the holder is created.
 */
package cn.zenrevik.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;

public class CarSoundEffectBrandListAdapter$CarBrandListViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {

    TextView tvBrandName;
    private FrameLayout lyCheck;
    ImageView ivLogo;

    public CarSoundEffectBrandListAdapter$CarBrandListViewHolder(View itemView, int i) {
        super(itemView);
        tvBrandName = (TextView) itemView.findViewById(R.id.brand_name);
        // The colour is set only here, so a skin change affects rows only once new holders are
        // created.
        tvBrandName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        ivLogo = (ImageView) itemView.findViewById(R.id.iv_logo);
    }
}
