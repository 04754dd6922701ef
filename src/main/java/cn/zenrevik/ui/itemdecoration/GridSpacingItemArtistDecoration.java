/*
 * Sets spacing for a grid whose items fill spanCount rows per column, so position % spanCount is
 * the row. With includeEdge, the top and bottom gaps are split so each row gets the same total and
 * the outer edges also get spacing. Without it, only the gaps between rows get spacing. Every item
 * gets spacing on its right, and with includeEdge the first column also gets it on its left.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向网格（spanCount行）的间距：行间均分spacing，includeEdge时上下边缘也留spacing，列间距为spacing
 */
public class GridSpacingItemArtistDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemArtistDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position (-1) get no offsets.
        if (position < 0) {
            return;
        }
        int row = position % spanCount;
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: row 0 gets top 30 and bottom 10, row 1 top
            // 20 and bottom 20, row 2 top 10 and bottom 30. Adjacent rows sum to 30, e.g. 10 plus
            // 20.
            outRect.top = spacing - row * spacing / spanCount;
            outRect.bottom = (row + 1) * spacing / spanCount;
            // Positions below spanCount fill the first column.
            if (position < spanCount) {
                outRect.left = spacing;
            }
        } else {
            // The same numbers without edges: row 0 gets top 0 and bottom 20, row 1 top 10 and
            // bottom 10, row 2 top 20 and bottom 0.
            outRect.top = row * spacing / spanCount;
            outRect.bottom = spacing - (row + 1) * spacing / spanCount;
        }
        outRect.right = spacing;
    }
}
