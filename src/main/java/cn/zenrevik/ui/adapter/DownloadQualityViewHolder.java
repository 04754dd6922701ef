/*
 * Holds the name, selection-state icon and divider views of one download-quality row, exposed as
 * public fields so an adapter can set them directly when binding.
 */
package cn.zenrevik.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;

public class DownloadQualityViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
    public ImageView ivSelectState;
    public View divider;
    public TextView tvName;

    public DownloadQualityViewHolder(View view) {
        super(view);

        this.tvName = (TextView) view.findViewById(R.id.list_name);
        this.ivSelectState = (ImageView) view.findViewById(R.id.iv_select_state);
        this.divider = view.findViewById(R.id.divider);
    }
}
