/*
 * RecyclerView adapter, built on BaseQuickAdapter, that renders category items as a name plus a
 * rounded cover image. When the current skin pack's type is not 1, each row's cover layout also
 * gets the skin's cover drawable as its background. Cover loading goes through GlideUtils with a
 * GlidePalette listener that targets the row's background_relative view.
 */
package cn.zenrevik.ui.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.RoundedCorners;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.palette.GlidePalette;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.skin.SkinPack;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CategoryListAdapter<T extends BaseQukuItem> extends BaseQuickAdapter<T, BaseViewHolder> {
    private KwRequestOptions options;

    public CategoryListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        SkinPack pack = SkinMgr.getInstance().getCurrentPack();
        if (pack != null && pack.getType() != 1) {
            // The cast to BitmapDrawable throws if the skin returns another drawable type; any
            // exception is printed and the row keeps its existing background.
            try {
                BitmapDrawable drawable = (BitmapDrawable) SkinMgr.getInstance().getDrawable2(R.drawable.skin_home_cover);
                helper.getView(R.id.layout_cover).setBackground(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        helper.setText(R.id.tv_item_name, item.getName());
        String url = item.getImageUrl();
        ImageView imageView = (ImageView) helper.getView(R.id.iv_item_cover);

        GlideUtils.with(mContext)
                .load(url)
                .apply(getRequestOptions())
                .listener(
                        GlidePalette.of(url)
                                .placeholder(0)
                                .into(helper.getView(R.id.background_relative))
                                .setFlag(false)
                )
                .into(imageView);
    }

    /**
     * Built lazily on first use and then cached, so all rows share one options object: the loading
     * placeholder, the error image and a corner radius from the x8 dimension. It is protected so
     * subclasses can override it.
     */
    protected KwRequestOptions getRequestOptions() {
        if (options == null) {
            options = GlideUtils.createOptions().placeholder(R.drawable.lyric_cover_loading).error(R.drawable.lyric_cover_loading).transform(
                    new RoundedCorners(mContext.getResources().getDimensionPixelOffset(R.dimen.x8)));
        }
        return options;
    }
}
