/*
 * Gives grid items left and right offsets by column, using dimension resources rather than the
 * stored horizontal space. The first column gets a narrow left (x5) and wide right (x28) offset,
 * the last column the reverse, and middle columns x16 on both sides. The vertical space always
 * goes below each item, and above it only when there are more than two columns.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccarsnp.R;

public class SonglistVerticalDeoration extends RecyclerView.ItemDecoration {

    private int horizontalSpace; // item左右间隔
    private int verticalSpace;   // item上下间隔

    public SonglistVerticalDeoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;

    }

    public SonglistVerticalDeoration(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
        // This overload sets no vertical space, so items get no top or bottom offset.
        this.verticalSpace = 0;
    }

    /**
     * 获取RecyclerView的每行列数
     */
    private int getSpanCount(RecyclerView parent) {
        // GridLayoutManager extends LinearLayoutManager, so the grid check must come first. A
        // plain linear manager yields its item count, treating the list as one row; any other
        // manager, or none, yields 0.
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
     * 首列、末列与中间列使用不同的左右间距
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        outRect.bottom = verticalSpace;
        int spanCount = getSpanCount(parent);
        // In one- or two-column grids, the top offset is left unassigned here.
        if (spanCount > 2) {
            outRect.top = verticalSpace;
        }
        // With four columns, positions 0 and 4 are first, 3 and 7 are last, and 1, 2, 5 and 6 are
        // middle; with one column, every position takes the first-column branch.
        if (itemPosition % spanCount == 0) {
            outRect.left = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.x5);
            outRect.right = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.x28);
        } else {
            if ((itemPosition + 1) % spanCount == 0) {
                outRect.right = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.x5);
                outRect.left = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.x28);
            } else {
                outRect.right = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.x16);
                outRect.left = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.x16);
            }
        }
    }
}
