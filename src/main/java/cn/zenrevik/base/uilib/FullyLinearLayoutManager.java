/*
 * Linear layout manager that turns on auto-measure in its constructor, so a wrap_content
 * RecyclerView inside a scrolling parent measures all its items.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 按全部子项测量大小的 LinearLayoutManager，RecyclerView 放在可滚动的父布局中、宽高为 wrap_content 时完整显示。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }
}
