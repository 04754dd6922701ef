/*
 * RecyclerView adapter for FM content cards, each showing a rounded cover and a title. update
 * stores the list, builds the Glide options with the x6 corner radius and refreshes. Binding
 * applies those options and sends the cover's palette to the card background. On the FM home page
 * the row count is capped at four.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.FMContent;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.RoundedCorners;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.palette.GlidePalette;

import java.util.List;

public class FmContentAdapter extends BaseKuwoAdapter {

    private Context mContext;
    private List<BaseQukuItem> mFmContents;
    private KwRequestOptions options;
    private boolean isFmHome;

    public FmContentAdapter(Context context, boolean isFmHome) {
        mContext = context;
        this.isFmHome = isFmHome;
    }

    @Override
    public Object getItem(int i) {
        return this.mFmContents.get(i);
    }

    @Override
    public int getItemCount() {
        if (this.mFmContents == null || this.mFmContents.size() <= 0) {
            return 0;
        }
        // on the FM home page at most four items are shown
        if(isFmHome){
            // Example: 7 items give 4 rows, and 3 items give 3.
            return this.mFmContents.size() <= 4? this.mFmContents.size():4;
        }
        return this.mFmContents.size();
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        FmContentAdapter$FmContentViewHolder itemHolder = ((FmContentAdapter$FmContentViewHolder) holder);
        // Entries are cast to FMContent, so the list must hold only that type.
        FMContent item = (FMContent) mFmContents.get(position);
        String url = item.getImageUrl();
        // options is set in update together with the list, and with no list getItemCount is 0, so
        // this never binds before options exists.
        GlideUtils.with(mContext)
                .load(url)
                .apply(options)
                .listener(GlidePalette.of(url).placeholder(0).into(itemHolder.fmBg).setFlag(false))
                .into(itemHolder.ivFmPic);
        itemHolder.tvTitle.setText(item.getName());
    }

    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FmContentAdapter$FmContentViewHolder holder = new FmContentAdapter$FmContentViewHolder(LayoutInflater.from(mContext)
            .inflate(R.layout.item_fm, null));
        return holder;
    }

    public void update(List<BaseQukuItem> list) {
        this.mFmContents = list;
        // The options are rebuilt on every update rather than cached as in the quick adapters.
        options = GlideUtils.createOptions().placeholder(R.drawable.lyric_cover_loading).error(R.drawable.lyric_cover_loading).transform(
                new RoundedCorners(mContext.getResources().getDimensionPixelOffset(R.dimen.x6)));
        notifyDataSetChanged();
    }

}
