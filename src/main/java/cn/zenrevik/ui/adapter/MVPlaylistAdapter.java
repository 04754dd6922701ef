/*
 * Shows the now-playing list and highlights the row at pos. The highlighted row gets the selected
 * background, highlight text colours and a play-state icon in place of its number. Other rows show
 * a 1-based index in a bold font from assets. setMusics swaps the data without redrawing, and
 * setPos redraws the whole list only when the highlighted index changes.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

public class MVPlaylistAdapter extends BaseKuwoAdapter {

	private List<Music> musics = new ArrayList<>();
	private Context context;
	private Typeface fontFace;
	/**
	 * Index of the highlighted row; it starts at 0, so the first row is highlighted until setPos
	 * picks another.
	 */
	private int pos = 0;

	public MVPlaylistAdapter(Context context) {
		this.context = context;
	}

	@Override
	public Music getItem(int position) {
		return musics.get(position);
	}

	@Override
	public int getItemCount() {
		return musics.size();
	}

	@Override
	public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		MVPlaylistAdapter$MvViewHolder mvViewHolder = (MVPlaylistAdapter$MvViewHolder) holder;
		Music music = getItem(position);

		if (pos == position) {
			mvViewHolder.item_nowplaying_bg.setBackground(SkinMgr
					.getInstance().getDrawable2(
							R.drawable.playing_layout_list_selected_item_bg));
			mvViewHolder.ivIndicator.setVisibility(View.GONE);
			mvViewHolder.ivNowPlayingAnim.setVisibility(View.VISIBLE);
			// Status is read at bind time, so a switch between playing and paused only shows after
			// the row is bound again.
			PlayProxy.Status status = ModMgr.getPlayControl().getStatus();

			if (status == PlayProxy.Status.PLAYING
					|| status == PlayProxy.Status.BUFFERING) {

				mvViewHolder.ivNowPlayingAnim
						.setImageResource(R.drawable.item_currentmusic_anim_page_playing);

				// The playing drawable is cast to an animation and set to loop; any other status
				// shows a still image instead.
				final AnimationDrawable drawable = (AnimationDrawable) mvViewHolder.ivNowPlayingAnim
						.getDrawable();
				drawable.setOneShot(false);
				drawable.start();
			} else {
				mvViewHolder.ivNowPlayingAnim
						.setImageResource(R.drawable.item_currentmusic_gif_00000);
			}
			mvViewHolder.tvSong.setTextColor(SkinMgr.getInstance().getColor2(
					R.color.text_color_highlight));
			mvViewHolder.tvArtist.setTextColor(SkinMgr.getInstance()
					.getColor2(R.color.text_color_highlight));
		} else {
			mvViewHolder.ivIndicator.setVisibility(View.VISIBLE);
			// The font is read from assets once, on the first bind of an unhighlighted row, and
			// then reused.
			if (fontFace == null) {
				fontFace = Typeface.createFromAsset(context.getAssets(),
						"fonts/din_bold.ttf");
			}
			mvViewHolder.ivIndicator.setTypeface(fontFace);
			// Rows are numbered from 1, so position 0 shows "1".
			mvViewHolder.ivIndicator.setText("" + (position + 1));
			mvViewHolder.item_nowplaying_bg.setBackgroundColor(Color.TRANSPARENT);
			mvViewHolder.ivNowPlayingAnim.setVisibility(View.INVISIBLE);
			mvViewHolder.tvSong.setTextColor(SkinMgr.getInstance().getColor2(
					R.color.text_color));
			mvViewHolder.tvArtist.setTextColor(SkinMgr.getInstance()
					.getColor2(R.color.playing_item_artist_color));
		}

		// Applied to the animation view on every bind, whether the row is highlighted or not.
		SkinHighColorUtil.getInstance().applyHighlightToView(
				mvViewHolder.ivNowPlayingAnim);
		mvViewHolder.tvSong.setText(music.name);
		mvViewHolder.tvArtist.setText(music.artist);
	}

	@Override
	public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
		return new MVPlaylistAdapter$MvViewHolder(LayoutInflater.from(context).inflate(
				R.layout.item_nowplaying, parent, false));
	}

	public void setMusics(List<Music> musics) {
		// Does not notify, so the new songs show on the next refresh, such as a setPos call with a
		// different index.
		this.musics = musics;
	}

	public void setPos(int pos) {
		// Calling setPos(3) twice in a row redraws the list only once.
		if (this.pos != pos) {
			this.pos = pos;
			notifyDataSetChanged();
		}

	}

}
