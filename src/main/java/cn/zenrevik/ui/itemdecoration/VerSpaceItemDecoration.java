/*
 * Adds a fixed top and bottom offset to every item, and places horizontal space only between
 * columns: the first column gets a right offset, the last a left offset, and middle columns both.
 * The column count comes from the RecyclerView's layout manager.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class VerSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpace; // item左右间隔
    private int verticalSpace;   // item上下间隔

    public VerSpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;

    }

    /**
     * 获取RecyclerView的每行列数
     */
    private int getSpanCount(RecyclerView parent) {
        // The grid type is tested before LinearLayoutManager, which it extends; a linear manager
        // yields its item count, and any other manager, or none, yields 0.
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


    /**
     * @param outRect      item的偏移量
     * @param itemPosition item的位置
     * @param parent       RecyclerView
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        outRect.top = verticalSpace;
        outRect.bottom = verticalSpace;
        int spanCount = getSpanCount(parent);
        // With three columns and spacing 8, position 0 gets only right 8, position 1 gets left 8
        // and right 8, and position 2 gets only left 8. Sides left unassigned stay 0 because
        // RecyclerView clears the rect before each decoration; with one column, every item takes
        // the right-only branch.
        if (itemPosition % spanCount != 0) {
            if ((itemPosition + 1) % spanCount == 0) {
                outRect.left = horizontalSpace;
            } else {
                outRect.left = horizontalSpace;
                outRect.right = horizontalSpace;
            }
        } else {
            outRect.right = horizontalSpace;
        }
    }
}
