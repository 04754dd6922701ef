/*
 * Binds each BaseQukuItem's name into the tv_tab_tag text view, skipping null items so the
 * recycled view keeps its old text. LibRootFragment sets no data on it, so its items come from the
 * loading path in the base class.
 */
package cn.zenrevik.ui.fragment.tap;

import android.widget.TextView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.adapter.CommonQuickAdapter;

import com.chad.library.adapter.base.BaseViewHolder;

class Tab3Adapter extends CommonQuickAdapter<BaseQukuItem> {

    private final LibRootFragment fragment;

    Tab3Adapter(LibRootFragment f, int layoutId, int numColumns) {
        super(layoutId, numColumns);
        fragment = f;
    }

    @Override
    protected void convert(BaseViewHolder holder, BaseQukuItem item) {
        if (item == null) return;
        holder.setText(R.id.tv_tab_tag, item.getName());
        ((TextView) holder.getView(R.id.tv_tab_tag)).setText(item.getName());
    }
}
