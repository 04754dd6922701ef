/*
 * Spaces items by a fixed horizontal and vertical amount and doubles the outer side of edge
 * columns, so the gap at each edge matches the combined gap between two neighbouring items. The
 * column count comes from the RecyclerView's layout manager.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpace; // item左右间隔
    private int verticalSpace;   // item上下间隔

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;

    }

    public SpaceItemDecoration(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
        // This overload leaves vertical space at 0, so items get no top or bottom offset.
        this.verticalSpace = 0;
    }

    /**
     * 获取RecyclerView的每行列数
     */
    private int getSpanCount(RecyclerView parent) {
        // GridLayoutManager is checked before its superclass LinearLayoutManager; a linear manager
        // reports its item count, so every item counts as being in one row.
        int spanCount = 0;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof LinearLayoutManager) {
            spanCount = layoutManager.getItemCount();
        }
        return spanCount;
    }


    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        outRect.top = verticalSpace;
        outRect.bottom = verticalSpace;
        int spanCount = getSpanCount(parent);
        // With three columns and spacing 8, position 0 gets left 16 and right 8, position 1 gets 8
        // and 8, and position 2 gets left 8 and right 16; with one column, both sides are 16.
        outRect.right = ((itemPosition + 1) % spanCount == 0) ? horizontalSpace * 2 : horizontalSpace;
        outRect.left = (itemPosition % spanCount == 0) ? horizontalSpace * 2 : horizontalSpace;
    }
}
