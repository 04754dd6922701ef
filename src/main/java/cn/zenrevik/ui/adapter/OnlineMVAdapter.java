/*
 * Shows a list of music videos as cards, each with a cover image, a title and an artist name.
 * Items are held in a generic list and may be MvInfo or Music objects. onBindViewHolder reads the
 * fields of either kind and leaves the text and image empty for any other type. setMvs replaces
 * the list and updateMvs extends it; each change redraws every row. Covers load through Glide
 * using one set of options built in the constructor.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.RoundedCorners;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

public class OnlineMVAdapter<T> extends BaseKuwoAdapter {
    private Context context;
    private KwRequestOptions options;

    private List<T> mvs = new ArrayList<>();

    public OnlineMVAdapter(Context context) {
        super();
        this.context = context;

        // Built once and reused for every row: the loading drawable serves as both placeholder and
        // error image, and corners are rounded by the x6 dimension in pixels.
        options = GlideUtils.createOptions()
                .placeholder(R.drawable.lyric_cover_loading)
                .error(R.drawable.lyric_cover_loading)
                .transform(new RoundedCorners(context.getResources().getDimensionPixelOffset(R.dimen.x6)));
    }

    public void setMvs(List<T> mvs) {
        // Keeps the caller's list itself rather than a copy, so later updateMvs calls add to that
        // same list.
        this.mvs = mvs;
        notifyDataSetChanged();
    }

    public void updateMvs(List<T> mvs) {
        this.mvs.addAll(mvs);
        notifyDataSetChanged();
    }

    public List<T> getMvs() {
        return mvs;
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_online_mv, null);
        return new OnlineMVViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mvs.size();
    }

    @Override
    public T getItem(int position) {
        return mvs.get(position);
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder vh, int position) {
        super.onBindViewHolder(vh, position);

        OnlineMVViewHolder holder = (OnlineMVViewHolder) vh;
        T mv = getItem(position);
        // These stay null when the item is neither MvInfo nor Music, so both labels are cleared
        // and Glide is given a null source.
        String artist = null, name = null, imgUrl = null;
        if (mv instanceof MvInfo) {
            MvInfo mp = (MvInfo) mv;
            artist = mp.getArtist();
            name = mp.getName();
            imgUrl = mp.getImageUrl();
        } else if (mv instanceof Music) {
            Music m = (Music) mv;
            artist = m.artist;
            name = m.name;
            imgUrl = m.picUrl;
        }
        holder.tvArtist.setText(artist);
        holder.tvName.setText(name);

        // 封面宽高比固定为 3:2
        ImageView ivCover = holder.ivCover;
        ViewGroup.LayoutParams vlp = ivCover.getLayoutParams();
        // Width follows the height from the layout: a height of 120 px gives 120 * 3 / 2 = 180 px,
        // and integer division drops any half pixel.
        vlp.width = vlp.height * 3 / 2;
        ivCover.setLayoutParams(vlp);

        GlideUtils.with(context)
                .load(imgUrl)
                .apply(options)
                .into(ivCover);
    }

    public static class OnlineMVViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
        ImageView ivCover;
        TextView tvName;
        TextView tvArtist;

        public OnlineMVViewHolder(View view) {
            super(view);
            ivCover = view.findViewById(R.id.iv_cover);
            tvName = view.findViewById(R.id.tv_name);
            tvArtist = view.findViewById(R.id.tv_artist);

            tvName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
            tvArtist.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        }

    }

}
