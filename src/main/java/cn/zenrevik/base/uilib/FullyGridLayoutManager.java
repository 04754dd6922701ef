/*
 * Grid layout manager that turns on auto-measure in its constructor, so a wrap_content
 * RecyclerView inside a scrolling parent is measured to fit all its items.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 按全部子项测量大小的 GridLayoutManager，RecyclerView 放在可滚动的父布局中、宽高为 wrap_content 时完整显示。
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }
}
