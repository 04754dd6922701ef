/*
 * Scroll listener that blocks pull-to-refresh while the list moves and asks for the next page once
 * scrolling stops with the last item on screen. onScrolled records the last visible position, and
 * onScrollStateChanged later compares it with the item count.
 */
package cn.zenrevik.show.ui.home.control;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.zenrevik.core.modulemgr.ModMgr;

class AudioLiveMainUiControl$4 extends RecyclerView.OnScrollListener {
    AudioLiveMainUiControl control;
    private int lastVisiblePosition;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        //滚动停止且最后一个项目可见时，请求更多数据
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            control.refreshLayout.setEnabled(true);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // Example: with 20 items, positions run 0 to 19. A recorded position of 19 passes 19
            // >= 19 and loads the next page, unless the follow tab (index 0) is current, because
            // that tab never pages.
            if (visibleItemCount > 0 && lastVisiblePosition >= totalItemCount - 1) {
                if (control.currentTab != 0) {
                    ModMgr.getAudioLiveMgr().loadNextPage();
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Refresh stays disabled from the first scroll event until the state returns to idle.
        control.refreshLayout.setEnabled(false);
        lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
    }
}
