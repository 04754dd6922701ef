/*
 * Holds the views of one row of the download list and looks each one up by id once, when the row
 * is built. MusicDownloadingAdapter fills them for each row: the progress bar and state text for
 * tasks still downloading, or the artist, like button and playing indicator for finished songs.
 */
package cn.zenrevik.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;

public class MusicDownloadingAdapter$MusicDownloadingViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {

    TextView ivAdd;
    TextView ivDelete;
    TextView tvName;
    TextView tvArtist;
    TextView tvState;
    TextView tvIndex;
    ProgressBar pbDownloading;
    ImageView ivPlaying;


    View itemContiner;

    public MusicDownloadingAdapter$MusicDownloadingViewHolder(View itemView) {
        super(itemView);
        itemContiner = itemView.findViewById(R.id.item_music_continer);

        tvIndex = itemView.findViewById(R.id.tv_index);
        tvName = itemView.findViewById(R.id.tv_song_name);
        tvArtist = itemView.findViewById(R.id.tv_artist);
        pbDownloading = itemView.findViewById(R.id.pb_downloading);
        ivDelete = itemView.findViewById(R.id.iv_delete);
        ivAdd = itemView.findViewById(R.id.iv_add);
        tvState = itemView.findViewById(R.id.tv_state);
        ivPlaying = itemView.findViewById(R.id.iv_now_playing_anim);
    }
}
