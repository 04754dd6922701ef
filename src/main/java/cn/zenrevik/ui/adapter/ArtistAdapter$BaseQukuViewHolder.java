/*
 * Caches the cover image and name label of one artist row, looked up once from the inflated
 * item_artist layout.
 */
package cn.zenrevik.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;

public class ArtistAdapter$BaseQukuViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
    ImageView imageCover;
    TextView textName;

    public ArtistAdapter$BaseQukuViewHolder(View view) {
        super(view);
        imageCover = (ImageView) view.findViewById(R.id.iv_cover);
        textName = (TextView) view.findViewById(R.id.tv_name);
    }
}
