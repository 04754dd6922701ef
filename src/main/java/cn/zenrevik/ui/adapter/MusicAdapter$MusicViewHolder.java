/*
 * Holds the views of one song row for MusicAdapter and looks each one up by id once, when the row
 * is created. The index, song-name, artist, like and download-state texts take their first colours
 * from the current skin here. MusicAdapter's bind step then recolours them for each row that is
 * unavailable, playing or a favourite.
 */
package cn.zenrevik.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;

public class MusicAdapter$MusicViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
    View itemContiner;
    TextView tvSongName;
    TextView tvArtist;
    TextView tvIndex;
    ImageView ivPlaying;
    TextView ivLike;
    TextView ivDelete;
    TextView ivDownloadstate;

    public MusicAdapter$MusicViewHolder(View itemView) {
        super(itemView);

        itemContiner = itemView.findViewById(R.id.item_music_continer);

        ivPlaying = itemView.findViewById(R.id.iv_playing);
        ivDownloadstate = itemView.findViewById(R.id.iv_download_state);
        // Colours are read through SkinMgr when the holder is built, so a holder keeps the skin
        // that was active at creation until a bind recolours it.
        ivDownloadstate.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        ivLike = itemView.findViewById(R.id.iv_like);
        ivLike.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));

        tvIndex = itemView.findViewById(R.id.tv_index);
        tvArtist = itemView.findViewById(R.id.tv_artist);
        tvSongName = itemView.findViewById(R.id.tv_song_name);
        ivDelete = itemView.findViewById(R.id.iv_delete);


        // The artist uses the dimmer text_color_down while index and name use text_color;
        // MusicAdapter restores the same pair when a row is not the current song.
        tvArtist.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_down));
        tvIndex.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        tvSongName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
    }
}
