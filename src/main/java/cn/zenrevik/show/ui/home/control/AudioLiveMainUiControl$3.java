/*
 * Item decoration that adds a top gap of dimen x15 above every item. It also adds a left gap of
 * dimen y10 before every item except the one at position 0.
 */
package cn.zenrevik.show.ui.home.control;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

class AudioLiveMainUiControl$3 extends SpaceItemDecoration {
    AudioLiveMainUiControl control;

    protected AudioLiveMainUiControl$3() {
        super(0);
    }

    @Override
    public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
        outRect.top = (int) control.context.getResources().getDimension(R.dimen.x15);
        // Position 0 gets a left offset of 0, so the first item starts flush with the list edge.
        outRect.left = position == 0 ? 0 : (int) control.context.getResources().getDimension(R.dimen.y10);
    }
}
