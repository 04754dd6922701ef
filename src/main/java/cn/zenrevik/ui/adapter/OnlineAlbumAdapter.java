/*
 * Shows online albums, each with a rounded cover, name, artist and publish time, in the
 * item_online_album layout bound through OnlineMVViewHolder. setAlbumInfos swaps in the given
 * list, while updateAlbumInfos appends to the current list. Both redraw every row.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.RoundedCorners;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

public class OnlineAlbumAdapter extends BaseKuwoAdapter {

    private Context context;
    /**
     * Starts empty, so counting and appending work before any setAlbumInfos call.
     */
    private List<AlbumInfo> albums = new ArrayList<>();
    private KwRequestOptions options;

    public OnlineAlbumAdapter(Context context) {
        this.context = context;

        // Placeholder and error share one drawable, and covers get corners of the x6 dimension.
        options = GlideUtils.createOptions().placeholder(R.drawable.lyric_cover_loading)
                .error(R.drawable.lyric_cover_loading)
                .transform(new RoundedCorners(context.getResources()
                        .getDimensionPixelOffset(R.dimen.x6)));

    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        OnlineMVViewHolder albumViewHolder = (OnlineMVViewHolder) holder;
        AlbumInfo item = getItem(position);
        albumViewHolder.tvName.setText(item.getName());
        albumViewHolder.tvArtist.setText(item.getArtist());
        albumViewHolder.tvPublish.setText(item.getPublishTime());
        ImageView ivCover = albumViewHolder.ivCover;
        GlideUtils.with(context).load(item.getImageUrl()).apply(options).into(ivCover);
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnlineMVViewHolder(View.inflate(context, R.layout.item_online_album, null));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public AlbumInfo getItem(int position) {
        return albums.get(position);
    }


    public void setAlbumInfos(List<AlbumInfo> albums) {
        // Keeps the caller's list itself, so a later updateAlbumInfos appends into that same list
        // object.
        this.albums = albums;
        notifyDataSetChanged();
    }

    public void updateAlbumInfos(List<AlbumInfo> albums) {
        // Adds after the existing rows and rebinds them all, e.g. 20 rows plus 10 new ones gives
        // 30, with the first 20 in place.
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

	public static class OnlineMVViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {

		ImageView ivCover;
		TextView tvName;
		TextView tvPublish;
		TextView tvArtist;

		public OnlineMVViewHolder(View itemView) {
			super(itemView);
			ivCover = itemView.findViewById(R.id.iv_cover);
			tvName = itemView.findViewById(R.id.tv_name);
			tvPublish = itemView.findViewById(R.id.tv_publish);
			tvArtist = itemView.findViewById(R.id.tv_artist);
			// All three labels take the skin text color once, when the holder is created.
			tvName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
			tvArtist.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
			tvPublish.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
		}
	}

}
