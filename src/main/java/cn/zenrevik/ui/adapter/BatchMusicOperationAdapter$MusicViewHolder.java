/*
 * Holds the check icon, index, artist and song-name views of one batch-operation row. The text
 * colours are read from the skin manager once, when the holder is created, so binds only set
 * content. A skin change reaches a row only once a new holder is created.
 */
package cn.zenrevik.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;

public class BatchMusicOperationAdapter$MusicViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
    ImageView btnSelect;
    TextView tvIndex;
    TextView tvArtist;
    TextView tvSongName;

    public BatchMusicOperationAdapter$MusicViewHolder(View itemView) {
        super(itemView);
        btnSelect = (ImageView) itemView.findViewById(R.id.check);
        tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
        tvArtist = (TextView) itemView.findViewById(R.id.tv_artist);
        tvSongName = (TextView) itemView.findViewById(R.id.tv_song_name);
        // The artist line uses the secondary text colour; the name and index use the main one.
        tvArtist.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_down));
        tvSongName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        tvIndex.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
    }
}
