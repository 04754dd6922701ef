/*
 * Records the last visible adapter position while a RecyclerView scrolls. When scrolling settles
 * with that position on the final item, it calls the onBottom hook that subclasses override to
 * load more. In landscape it also drives an optional SeekBar as a row-based page indicator: the
 * bar's max is the last row index, and its progress is the row of a leading or trailing visible
 * item. In portrait the bar is hidden once in the constructor and never updated.
 * lastVisibleItemPosition is written in onScrolled and read in onScrollStateChanged, so the bottom
 * check only reflects positions seen in earlier scroll callbacks.
 */
package cn.zenrevik.ui.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.SeekBar;

import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;

/**
 * RecyclerView 滑动监听器
 */
public class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Starts at 0. With a single-item list, an idle state therefore triggers onBottom even before
     * any scroll, since 0 >= 1 - 1.
     */
    private int lastVisibleItemPosition = 0;

    /**
     * This per-span buffer is allocated on the first staggered scroll with that manager's span
     * count. It is then reused for every later query and never resized.
     */
    private int[] lastPositions;

    private SeekBar pageScorllBar;

    public OnRecyclerViewScrollListener(SeekBar pageScorllBar) {
        this.pageScorllBar = pageScorllBar;
        if (DeviceUtils.isVertical() && pageScorllBar != null) {
            pageScorllBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the furthest position across spans. It reads element 0 first, so the array must not
     * be empty.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView,
                                     int newState) {
        // 判断是否滚动到底部
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            int visibleItemCount = layoutManager.getChildCount();
            // onBottom fires only when at least one child is laid out and the last visible
            // position seen while scrolling is the final 0-based index.
            int totalItemCount = layoutManager.getItemCount();

            LogMgr.e("RecyclerScroll", "visibleItemCount： " + visibleItemCount + " totalItemCount: " + totalItemCount);
            //lastVisibleItemPosition : 数值从0开始
            if (visibleItemCount > 0 && lastVisibleItemPosition >= totalItemCount - 1) {
                //加载更多功能的代码
                onBottom();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int firstCompletelyVisibleItemPosition = 0;
            int spanCount = 1;
            // Grid is tested before Linear because GridLayoutManager extends LinearLayoutManager
            // and would otherwise fall into the linear branch with spanCount 1.
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                spanCount = gridLayoutManager.getSpanCount();
                // A positive dx means a horizontal scroll toward the end, and the indicator then
                // follows the last fully visible item. Otherwise, including purely vertical
                // scrolls where dx is 0, it follows the first visible item.
                if (dx > 0) {
                    firstCompletelyVisibleItemPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                } else {
                    firstCompletelyVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                }
            } else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                if (dx > 0) {
                    firstCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                } else {
                    firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                }
                spanCount = 1;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // The buffer is only created once, on the first staggered scroll.
                if (lastPositions == null) {
                    lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                }
                //这个方法不是获得第几个item显示，而是获得，在整个item集合中，哪个item是显示的，
                ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                lastVisibleItemPosition = findMax(lastPositions);
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                spanCount = staggeredGridLayoutManager.getSpanCount();
                if (dx > 0) {
                    // This overwrites the buffer that held the last-visible positions. That is
                    // fine because they were already reduced into lastVisibleItemPosition above.
                    staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
                    //取最后一列
                    firstCompletelyVisibleItemPosition = lastPositions[lastPositions.length - 1];
                } else {
                    staggeredGridLayoutManager.findFirstVisibleItemPositions(lastPositions);
                    //取第一列
                    firstCompletelyVisibleItemPosition = lastPositions[0];
                }

            } else if (!DeviceUtils.isVertical()) {
                // In landscape any other layout manager aborts the scroll callback with this exception.
                throw new RuntimeException("请为rcycleview指定layoutmanager为LinearLayout，GridLayout或者StaggeredGridLayoutManager");
            }
            // 竖屏时不更新翻页进度条
            if (pageScorllBar != null && !DeviceUtils.isVertical()) {
                // The bar is shown only while some items are not laid out as children. When
                // everything fits on screen, there is nothing to page through.
                int count = layoutManager.getItemCount();
                int childCount = layoutManager.getChildCount();
                if (childCount < count) {
                    Utils.showView(pageScorllBar);
                    // For example, 10 items in 3 columns give (10 - 1) / 3 = 3, so rows 0 to 3.
                    int max = (count - 1) / spanCount;//（最后一个grid所在的行数）的值从0开始，是行数减1
                    // setMax is skipped when the value is unchanged, so repeated scroll callbacks
                    // do not reset the bar's range.
                    if (pageScorllBar.getMax() != max) {
                        pageScorllBar.setMax(max);
                    }
                    // The progress is the row of the tracked item. Item 7 with 3 columns gives 7 /
                    // 3 = 2.
                    pageScorllBar.setProgress((int) (firstCompletelyVisibleItemPosition / spanCount));
                } else {
                    Utils.hideView(pageScorllBar);
                }
            }
        }
    }

    //滑动到了底部，由子类实现
    protected void onBottom() {

    }
}
