/*
 * Shows song-list tiles, each with a circle-cropped image loaded from the item's URL, an overlay
 * drawable and the list name. setBaseQukuItems appends items and creates the shared image options.
 * setUpdate either redraws only the row of the playing song or redraws the whole list.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.CircleCrop;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;

import java.util.ArrayList;
import java.util.List;

public class LibSongListAdapter extends BaseKuwoAdapter {
	
	private List<BaseQukuItem> baseQukuItems = new ArrayList<>(); 
	private Context context;
	/**
	 * Null until setBaseQukuItems runs; every bind applies it to both image loads.
	 */
	private KwRequestOptions options ;
	
	public LibSongListAdapter(Context context) {
		super();
		this.context = context;

	}

	@Override
	public BaseQukuItem getItem(int position) {
		return baseQukuItems.get(position);
	}

	@Override
	public int getItemCount() {
		return baseQukuItems.size();
	}

	@Override
	public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		LibSongListAdapter$BaseQukuViewHolder baseQukuViewHolder = (LibSongListAdapter$BaseQukuViewHolder) holder;
		BaseQukuItem baseQukuItem = getItem(position);
		baseQukuViewHolder.textName.setText(baseQukuItem.getName());
		String url = baseQukuItem.getImageUrl();
		GlideUtils.with(context).load(url).apply(options).into(baseQukuViewHolder.image);
		// The overlay is loaded with the same options, so it also gets the circle crop and the
		// loading placeholder.
		GlideUtils.with(context).load(R.drawable.shape_lib_listsong_item).apply(options).into(baseQukuViewHolder.imageCover);
		
	}

	@Override
	public LibSongListAdapter$BaseQukuViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
		return new LibSongListAdapter$BaseQukuViewHolder(LayoutInflater.from(context).inflate(R.layout.songlist_item, parent, false));
	}
	
	public void setBaseQukuItems(List<BaseQukuItem> baseQukuItems) {
		// Appends rather than replaces, so two calls with three items each leave six tiles.
		this.baseQukuItems.addAll(baseQukuItems);
		options = GlideUtils.createOptions()
				.error(R.drawable.lyric_cover_loading)
				.placeholder(R.drawable.lyric_cover_loading)
				.transform(new CircleCrop());
		notifyDataSetChanged();
	}
	
	public void setUpdate(boolean isSingle) {
		// Single mode redraws only the row at the playing song's songListPosition; for example, 4
		// redraws the fifth row. When nothing is playing, nothing is redrawn.
		if (isSingle) {
			Music playingMusic = ModMgr.getPlayControl().getNowPlayingMusic();
			if (playingMusic != null) {
				int songListPosition = playingMusic.songListPosition;
				notifyItemChanged(songListPosition);				
			}
		}else {
			notifyDataSetChanged();
		}
	}
	

}
