/*
 * Holds the cover overlay, artwork and name views of one song-list tile, looked up once when the
 * tile is created so LibSongListAdapter can bind them directly.
 */
package cn.zenrevik.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;

public class LibSongListAdapter$BaseQukuViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
	ImageView imageCover;
	ImageView image;
	TextView textName;

	public LibSongListAdapter$BaseQukuViewHolder(View itemView) {
		super(itemView);
		imageCover = (ImageView) itemView.findViewById(R.id.img_songlist_cover);
		image = (ImageView) itemView.findViewById(R.id.img_songlist);
		textName = (TextView) itemView.findViewById(R.id.text_songlist);
	}

}
