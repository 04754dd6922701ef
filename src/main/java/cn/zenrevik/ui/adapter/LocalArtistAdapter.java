/*
 * Grid adapter for local artists. Each cell shows the artist's name in the normal text colour and
 * always the same default head image, reusing the artist view holder and the item_artist layout.
 * setArtists replaces the list, with null becoming an empty list, and redraws.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地歌手格子：本地歌手没有图片，显示默认头像和名字
 */
public class LocalArtistAdapter extends BaseKuwoAdapter {

    private final Context context;
    private List<ArtistInfo> artists = new ArrayList<>();

    public LocalArtistAdapter(Context context) {
        this.context = context;
    }

    public void setArtists(List<ArtistInfo> artists) {
        this.artists = artists != null ? artists : new ArrayList<ArtistInfo>();
        notifyDataSetChanged();
    }

    @Override
    public ArtistInfo getItem(int position) {
        // The position must be within 0 to getItemCount()-1. There is no null fallback here, so
        // List.get throws outside that range.
        return artists.get(position);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so its layout params apply, but with attachToRoot
        // false because the RecyclerView attaches holder views itself.
        return new ArtistAdapter$BaseQukuViewHolder(LayoutInflater.from(context).inflate(R.layout.item_artist, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        ArtistAdapter$BaseQukuViewHolder holder = (ArtistAdapter$BaseQukuViewHolder) viewHolder;
        holder.textName.setText(getItem(position).getName());
        holder.textName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        holder.imageCover.setImageResource(R.drawable.login_default_head);
    }
}
