/*
 * Sets the spacing around each item of a RecyclerView. Every item gets verticalSpace below it, and
 * also above it when the layout has more than two columns. The left and right insets come from
 * dimension resources and depend on the item's column. The span count is read from the current
 * layout manager on every call, so swapping layout managers changes the spacing at the next layout
 * pass.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccarsnp.R;

/**
 * 网格布局RecyclerView的ItemDecoration
 */
public class VerticalSearchItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpace;

    private int verticalSpace;

    public VerticalSearchItemDecoration(int space) {
        this.horizontalSpace = space;
        this.verticalSpace = 0;
    }

    public VerticalSearchItemDecoration(int horizontal, int vertical) {
        this.horizontalSpace = horizontal;
        this.verticalSpace = vertical;
    }

    /**
     * Grid and staggered managers give their column count. GridLayoutManager is tested first
     * because it is a subclass of LinearLayoutManager. A plain linear manager returns the total
     * item count, so every position lands in a single "row". Any other manager gives 0.
     */
    private int getSpanCount(RecyclerView parent) {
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
        // The bottom inset is applied to every item whatever the span count.
        outRect.bottom = verticalSpace;
        int spanCount = getSpanCount(parent);
        if (spanCount > 2) {
            // The top inset is only added when there are three or more columns, so one- and
            // two-column lists are spaced by the bottom insets alone.
            outRect.top = verticalSpace;
        }
        // 左右的间距不相同
        if (itemPosition % spanCount == 0) {
            // With spanCount 3, positions 0 and 3 get only the small x4 left inset, positions 2
            // and 5 get only x4 on the right, and 1 and 4 get x12 on both sides. With spanCount 2,
            // position 1 hits the right branch, so the middle branch is never used.
            outRect.left = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.x4);
        } else if ((itemPosition + 1) % spanCount == 0) {
            outRect.right = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.x4);
        } else {
            outRect.left = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.x12);
            outRect.right = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.x12);
        }
    }

}
