/*
 * Spaces grid items so that three rows plus two tab titles fill the screen height, falling back to
 * the constructor's pixel values only when the usable height is not positive. Top and bottom
 * offsets are the vertical space, and left and right offsets depend on the item's column, which
 * comes from the layout manager's span count.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccarsnp.R;

public class RecommendDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpace; // item左右间隔
    private int verticalSpace;   // item上下间隔

    /**
     * @param horizontalSpace pixel
     * @param verticalSpace   pixel
     */
    public RecommendDecoration(int horizontalSpace, int verticalSpace) {
        int height = DeviceUtils.HEIGHT;
        int topMargin = App.getInstance().getResources().getDimensionPixelSize(R.dimen.x18);
        // The usable height is the screen height less the x18 margin at both top and bottom.
        height -= (topMargin * 2);
        if (height > 0) {
            int commonTabTitleHeight = App.getInstance().getResources().getDimensionPixelSize(R.dimen.x20);
            int itemMinHeight = App.getInstance().getResources().getDimensionPixelSize(R.dimen.x190);
            // The leftover per row is (usable height minus two x20 title heights) divided by 3,
            // minus the x190 minimum item height. For example, a height of 720 with dimensions of
            // 18, 20 and 190 px gives 684, then 644 / 3 = 214 with integer division, then 24; this
            // yields a horizontal space of 12 and a vertical space of 18.
            int itemMinLayoutHeight = (height - (commonTabTitleHeight * 2)) / 3 - itemMinHeight;
            if (itemMinLayoutHeight > 0) {
                this.horizontalSpace = itemMinLayoutHeight / 2;
                this.verticalSpace = this.horizontalSpace * 3 / 2;
            } else {
                // If items cannot fit at their minimum height, the spacing shrinks to 2 px each
                // way instead of going negative.
                this.horizontalSpace = 2;
                this.verticalSpace = 2;
            }
        } else {
            // The constructor arguments are used only when the screen height minus margins is not
            // positive.
            this.horizontalSpace = horizontalSpace;
            this.verticalSpace = verticalSpace;
        }
    }

    /**
     * 获取RecyclerView的每行列数
     */
    private int getSpanCount(RecyclerView parent) {
        int spanCount = 0;

        // The grid type is tested before LinearLayoutManager, its superclass; a linear manager
        // counts all items as one row, and any other manager, or none, gives 0.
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
        // The first column gets only a doubled right offset and the last column only a doubled
        // left offset; an unassigned side stays 0 because RecyclerView clears the rect before
        // asking each decoration. Middle columns get single spacing on both sides.
        if (itemPosition % spanCount == 0) {
            outRect.right = horizontalSpace * 2;
        } else {
            if ((itemPosition + 1) % spanCount == 0) {
                outRect.left = horizontalSpace * 2;
            } else {
                outRect.right = horizontalSpace;
                outRect.left = horizontalSpace;
            }
        }
    }
}
