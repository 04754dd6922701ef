/*
 * Handles a tap on an item in the third tab of LibRootFragment. It builds a source path from the
 * fragment's source, the tab3 title and the item name, opens the item's page with JumpUtils.jump,
 * and logs the click under that path.
 */
package cn.zenrevik.ui.fragment.tap;

import android.view.View;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.JumpUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 曲库第3栏的点击：打开该项的页面
 */
class Tab3ItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Kept so that each click reads the fragment's current source and tab3 title at click time.
     */
    private final LibRootFragment fragment;

    Tab3ItemClickListener(LibRootFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BaseQukuItem item = (BaseQukuItem) adapter.getItem(position);
        // When getItem returns null, the click ends with no jump and no log.
        if (item == null) {
            return;
        }
        // A new SourceType from the fragment's source gets two segments appended, giving source,
        // tab title, item name.
        SourceType sourceType = new SourceType(fragment.getSourceType()).append(fragment.tab3.title);
        sourceType.append(item.getName());
        JumpUtils.jump(item, sourceType, position);
        ServiceLogUtils.logClick(sourceType.getPath(true), "OPEN_PAGE");
    }
}
