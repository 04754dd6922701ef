/*
 * Holds the name label of one FM category row for FmCategoryAdapter, which sets its text when
 * binding.
 */
package cn.zenrevik.ui.adapter;

import android.view.View;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;

public class FmCategoryAdapter$FmCategoryViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
    TextView tvName;

    public FmCategoryAdapter$FmCategoryViewHolder(View view) {
        super(view);

        this.tvName = (TextView) view.findViewById(R.id.tv_name);
    }

}
