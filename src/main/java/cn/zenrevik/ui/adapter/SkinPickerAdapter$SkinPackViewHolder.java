/*
 * Looks up a skin row's in-use marker, cover image and name text once per inflated row; the name
 * gets the skin text colour here, and binding sets that colour again.
 */
package cn.zenrevik.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;

class SkinPickerAdapter$SkinPackViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
    ImageView ivSkinUsing;
    ImageView ivSkinCover;
    TextView tvSkinName;

    public SkinPickerAdapter$SkinPackViewHolder(View view) {
        super(view);
        ivSkinUsing = (ImageView) view.findViewById(R.id.iv_skin_using);
        ivSkinCover = (ImageView) view.findViewById(R.id.iv_skin_cover);
        tvSkinName = (TextView) view.findViewById(R.id.tv_skin_name);

        tvSkinName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
    }
}
