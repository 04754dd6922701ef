/*
 * Sets the same spacing on the right, top and bottom of every item, and doubles the left spacing
 * for adapter positions 0 and 1 only.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
	
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = false;
    }

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view no longer in the adapter reports RecyclerView.NO_POSITION (-1), which takes the
        // plain-spacing branch.
        int position = parent.getChildAdapterPosition(view); // item position

        // With spacing 10, positions 0 and 1 get a left offset of 20 and every later position gets
        // 10.
        if (position == 0 || position == 1) {
            outRect.left = spacing*2;
        } else {
        	outRect.left = spacing;
        }
        outRect.right = spacing;
        outRect.top = spacing;
        outRect.bottom = spacing;
    }
    
    public int getSpacing() {
    	return spacing;
    }
}
