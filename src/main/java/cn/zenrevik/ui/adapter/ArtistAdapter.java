/*
 * Shows artists as rows with a name and a cover loaded by Glide. setBaseQukuItems copies the given
 * items into the adapter's own list, builds the Glide options and redraws. Because the options are
 * built in the same call that fills the list, any row that gets bound already has them. setUpdate
 * either redraws only the row of the now-playing song or redraws everything.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.fragment.ArtistFragment;

import java.util.ArrayList;
import java.util.List;

public class ArtistAdapter extends BaseKuwoAdapter {

    private Context context;
    private View parent = null;
    /**
     * The adapter owns this list; callers' lists are copied into it, never kept.
     */
    private List<ArtistFragment.Item> baseQukuItems = new ArrayList<>();
    private KwRequestOptions options;

    public ArtistAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ArtistFragment.Item getItem(int i) {
        return this.baseQukuItems.get(i);
    }

    @Override
    public int getItemCount() {
        return this.baseQukuItems.size();
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);
        ArtistAdapter$BaseQukuViewHolder baseHolder = (ArtistAdapter$BaseQukuViewHolder) viewHolder;
        // Goes through getItem, so the position indexes the internal list filled by
        // setBaseQukuItems.
        ArtistFragment.Item item = getItem(i);
        baseHolder.textName.setText(item.artist.getName());
        String imageUrl = item.artist.getImageUrl();
        // Glide loads the URL with the placeholder and error image from options, showing the
        // loading drawable until the image arrives or if it fails.
        GlideUtils.with(this.context)
                .load(imageUrl)
                .apply(this.options)
                .into(baseHolder.imageCover);
    }

    @Override
    public ArtistAdapter$BaseQukuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ArtistAdapter$BaseQukuViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_artist, viewGroup, false));
    }

    public void setBaseQukuItems(List<ArtistFragment.Item> list) {
        // Clearing before addAll replaces the old items rather than appending to them.
        this.baseQukuItems.clear();
        this.baseQukuItems.addAll(list);
        this.options = GlideUtils.createOptions()
                .placeholder(R.drawable.lyric_cover_loading)
                .error(R.drawable.lyric_cover_loading);
        notifyDataSetChanged();
    }

    public void setUpdate(boolean z) {
        // With true, only one row is redrawn; with false, the whole list is.
        if (z) {
            Music music = ModMgr.getPlayControl().getNowPlayingMusic();
            if (music != null) {
                // Uses the song's position in its song list as the row index. For example,
                // songListPosition 3 redraws row 3. If nothing is playing, nothing is redrawn.
                notifyItemChanged(music.songListPosition);
                return;
            }
            return;
        }
        notifyDataSetChanged();
    }
}
