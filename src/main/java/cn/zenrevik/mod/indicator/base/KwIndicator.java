/*
 * Hosts a horizontally scrolling tab strip for a ViewPager. setContainer installs the tab row and
 * sends tab clicks to setCurrentItem. bind attaches the page-change listener and the adapter data
 * observer, after first detaching them from any previous pager. Page scrolls move the container's
 * underline. Page selection highlights the tab, scrolls it to the centre and tells the listener.
 * Adapter changes rebuild the tabs to match the page count. The two setup calls can come in either
 * order, because each ends with onDataChanged.
 */
package cn.zenrevik.mod.indicator.base;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import cn.zenrevik.mod.indicator.model.LocationModel;
import cn.zenrevik.mod.indicator.ui.simple.SimpleContainer;

/**
 * ViewPager 的标签指示器：标签放在可横向滚动的 SimpleContainer 里，点标签翻页，翻页时选中标签并滚到可见
 */
public class KwIndicator extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private SimpleContainer container;
    private ViewPager viewPager;
    private OnTabSelectedListener onTabSelectedListener;

    /**
     * Registered on the bound adapter, so notifyDataSetChanged rebuilds the tabs.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (container != null) {
                container.onPageScrolled(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public KwIndicator(Context context) {
        this(context, null);
    }

    public KwIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport lets a short tab row stretch to the full width, and no scroll bar is
        // drawn.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
    }

    public void setContainer(SimpleContainer container) {
        // The previous container is dropped first, because a HorizontalScrollView can hold only
        // one direct child.
        removeAllViews();
        this.container = container;
        if (container != null) {
            addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            container.setOnTabClickListener(new SimpleContainer.OnTabClickListener() {
                @Override
                public void onTabClick(int index) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
        }
        onDataChanged();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    public void bind(ViewPager pager) {
        // Unhooks the old pager and its adapter so that their events no longer reach this
        // indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            if (viewPager.getAdapter() != null) {
                viewPager.getAdapter().unregisterDataSetObserver(dataSetObserver);
            }
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageChangeListener);
            // The adapter is read at bind time; an adapter set on the pager later is not observed.
            if (pager.getAdapter() != null) {
                pager.getAdapter().registerDataSetObserver(dataSetObserver);
            }
        }
        onDataChanged();
    }

    /**
     * 页数或标题变了，重建标签
     */
    public void onDataChanged() {
        if (container == null) {
            return;
        }
        // With no pager or no adapter, the container is rebuilt with zero tabs.
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        container.rebuild(adapter != null ? adapter.getCount() : 0);
        if (viewPager != null) {
            container.setSelected(viewPager.getCurrentItem());
        }
    }

    void select(int position) {
        if (container == null) {
            return;
        }
        container.setSelected(position);
        final LocationModel loc = container.getLocation(position);
        if (loc != null) {
            // Scrolls so the tab's centre sits in the middle of the view. For a tab centred at 500
            // px in a 300 px wide view, the target is 500 - 150 = 350. A negative target is
            // clamped to 0.
            smoothScrollTo(Math.max(0, loc.centerX() - getWidth() / 2), 0);
        }
        // Fires only on page selection, not on the rebuild in onDataChanged.
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(position);
        }
    }
}
