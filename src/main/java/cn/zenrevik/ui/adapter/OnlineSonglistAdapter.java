/*
 * Adapter for song list rows, each showing a cover, a name and a sub-name. The cover is loaded
 * through Glide with one shared placeholder and error image. updateArtistInfos appends pages onto
 * the list held by GenericKuwoAdapter, while setList replaces that list. The view holder reuses
 * the search result row layout and hides that layout's extra artist cover and third text line.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.List;

/**
 * 歌单行：封面、名字和副标题
 */
public class OnlineSonglistAdapter extends GenericKuwoAdapter<SongListInfo> {

    /**
     * The options are built once in the constructor and applied to every cover request, so the
     * loading image shows both while a cover loads and when it fails.
     */
    private final KwRequestOptions options;

    public OnlineSonglistAdapter(Context context) {
        super(context);
        options = GlideUtils.createOptions().placeholder(R.drawable.lyric_cover_loading)
                .error(R.drawable.lyric_cover_loading);
    }

    /**
     * 追加一页歌单
     */
    public void updateArtistInfos(List<SongListInfo> items) {
        // Items are appended to the list object returned by getList, so a list the caller passed
        // to setList grows as well. items must be non-null, or addAll throws.
        getList().addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SonglistViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        SonglistViewHolder holder = (SonglistViewHolder) viewHolder;
        SongListInfo item = getItem(position);
        holder.tvName.setText(item.getName());
        holder.tvSubName.setText(item.getSubName());
        GlideUtils.with(context).load(item.getImageUrl()).apply(options).into(holder.ivCover);
    }

    static class SonglistViewHolder extends BaseKuwoViewHolder {
        final ImageView ivCover;
        final TextView tvName;
        final TextView tvSubName;

        SonglistViewHolder(View view) {
            super(view);
            ivCover = view.findViewById(R.id.iv_item_cover);
            tvName = view.findViewById(R.id.tv_item_name);
            tvSubName = view.findViewById(R.id.tv_item_sub_name);
            view.findViewById(R.id.iv_item_cover_artist).setVisibility(View.GONE);
            view.findViewById(R.id.tv_item_thr_name).setVisibility(View.GONE);
            tvName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
            tvSubName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        }
    }
}
