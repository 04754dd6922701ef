/*
 * Holds the views of one row in the now-playing list: the playing animation, the index number,
 * song, artist and the row background. The index text colour is set once here from the current
 * skin, while the other colours are set on each bind by MVPlaylistAdapter.
 */
package cn.zenrevik.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;

public class MVPlaylistAdapter$MvViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
	ImageView ivNowPlayingAnim;
	TextView ivIndicator;
	TextView tvSong;
	TextView tvArtist;
	View item_nowplaying_bg;

	public MVPlaylistAdapter$MvViewHolder(View itemView) {
		super(itemView);
		ivNowPlayingAnim = (ImageView) itemView
				.findViewById(R.id.iv_now_playing_anim);
		ivIndicator = (TextView) itemView
				.findViewById(R.id.tv_index);
		ivIndicator.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
		tvSong = (TextView) itemView.findViewById(R.id.tv_song);
		tvArtist = (TextView) itemView.findViewById(R.id.tv_artist);
		item_nowplaying_bg = itemView.findViewById(R.id.item_nowplaying_bg);
	}

}
