/*
 * Gives grid items left and right offsets by column, using dimension resources rather than the
 * stored horizontal space. The first column gets a wide left (x45) and narrow right (x8) offset,
 * the last column the reverse, and middle columns x26 on both sides. The vertical space is always
 * applied below each item, and above it only when there are more than two columns. The column
 * count comes from the RecyclerView's layout manager.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccarsnp.R;

public class RaidoVerticalDeoration extends RecyclerView.ItemDecoration {

    private int horizontalSpace; // item左右间隔
    private int verticalSpace;   // item上下间隔

    public RaidoVerticalDeoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;

    }

    public RaidoVerticalDeoration(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
        // This overload sets no vertical space, so items get no top or bottom offset.
        this.verticalSpace = 0;
    }

    /**
     * 获取RecyclerView的每行列数
     */
    private int getSpanCount(RecyclerView parent) {
        // GridLayoutManager is a subclass of LinearLayoutManager, so it must be checked first to
        // get its real span count. A plain linear manager reports its item count, which makes the
        // whole list count as one row; any other manager, or none, gives 0.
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
        // With two columns or fewer, the top offset is never assigned here.
        if (spanCount > 2) {
            outRect.top = verticalSpace;
        }
        // With three columns, positions 0 and 3 take the first-column branch, 2 and 5 the
        // last-column branch, and 1 and 4 the middle branch; with one column, every position
        // counts as first.
        if (itemPosition % spanCount == 0) {
            outRect.left = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.x45);
            outRect.right = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.x8);
        } else {
            if ((itemPosition + 1) % spanCount == 0) {
                outRect.right = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.x45);
                outRect.left = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.x8);
            } else {
                outRect.right = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.x26);
                outRect.left = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.x26);
            }
        }
    }
}
