/*
 * Holds the views of one brand-group row: a nested RecyclerView for the group's brands and a label
 * for the group name.
 */
package cn.zenrevik.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;

public class CarSoundEffectListAdapter$CarSoundEffectViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
    RecyclerView brandListView;
    TextView tvIndex;

    public CarSoundEffectListAdapter$CarSoundEffectViewHolder(View view) {
        super(view);

        this.brandListView = (RecyclerView) view.findViewById(R.id.brandListView);
        this.tvIndex = (TextView) view.findViewById(R.id.tv_index);
        // The skin color is read once here; binding changes only the label's text, not its color.
        tvIndex.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
    }
}
