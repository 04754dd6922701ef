/*
 * Quick adapter for FM content cards. It reuses CommonQuickAdapter's cached Glide options and
 * maxCount cap but replaces its convert, so no play/pause button logic runs. getFmData hands the
 * data back typed as FMContent.
 */
package cn.zenrevik.ui.adapter;

import android.widget.ImageView;

import cn.zenrevik.base.bean.FMContent;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.palette.GlidePalette;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FmContentQuickAdapter extends CommonQuickAdapter<BaseQukuItem> {
    public FmContentQuickAdapter(int layoutResId) {
        super(layoutResId);
    }
    public FmContentQuickAdapter(int layoutResId, int maxCount) {
        super(layoutResId, maxCount);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseQukuItem item) {

        // Every item must be an FMContent, or this cast throws.
        FMContent fmContent = (FMContent) item;

        helper.setText(R.id.tv_item_name, fmContent.getName());

        String url = fmContent.getImageUrl();
        ImageView imageView = (ImageView) helper.getView(R.id.iv_item_cover);

        GlideUtils.with(mContext)
                .load(url)
                .apply(getRequestOptions())
                .listener(GlidePalette.of(url).placeholder(0).into(helper.getView(R.id.background_relative)).setFlag(false))
                .into(imageView);
    }

    /**
     * Copies the adapter data into a new list, casting each entry; with null or empty data it
     * returns an empty list, never null.
     */
    public List<FMContent> getFmData() {
        List<FMContent> fmList = new ArrayList<>();
        if (getData() != null && getData().size() > 0) {
            for (BaseQukuItem item : getData()) {
                fmList.add((FMContent)item);
            }
        }
        return fmList;
    }
}
