/*
 * A horizontal row of text tabs that draws its own highlight-coloured underline. rebuild creates
 * one TextView per page, with titles from provideIndicatorTitle, which subclasses override.
 * onLayout then records each tab's bounds into locations, which onDraw and getLocation read.
 * setSelected recolours the tabs and parks the underline under one tab. onPageScrolled slides the
 * underline between two tabs by the fractional offset. Tab clicks are passed by index to the
 * registered listener.
 */
package cn.zenrevik.mod.indicator.ui.simple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.indicator.model.LocationModel;
import cn.zenrevik.mod.indicator.utils.IndicatorHelper;
import cn.zenrevik.mod.skin.SkinMgr;

/**
 * 一排文字标签，选中的标签高亮，下面的横线随翻页滑动。标题由 provideIndicatorTitle 给出。
 */
public class SimpleContainer extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private static final int TAB_PADDING_DP = 16;
    private static final int LINE_HEIGHT_DP = 3;

    /**
     * Refreshed on every layout; between a rebuild and the next layout it still describes the old
     * tabs.
     */
    private final List<LocationModel> locations = new ArrayList<LocationModel>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTabClickListener tabClickListener;
    /**
     * selected drives the text colour; scrollPosition and scrollOffset drive the underline
     * position.
     */
    private int selected = 0;
    private int scrollPosition = 0;
    private float scrollOffset = 0;

    public SimpleContainer(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    /**
     * 第 index 个标签的标题，默认为空
     */
    protected CharSequence provideIndicatorTitle(int index) {
        return "";
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * 按标签数重建标签
     */
    public void rebuild(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            // Copied into a final local so that each click listener reports its own tab index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int pad = IndicatorHelper.dpToPx(TAB_PADDING_DP);
            tab.setPadding(pad, 0, pad, 0);
            tab.setText(provideIndicatorTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(index);
                    }
                }
            });
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Keeps the highlight in range when the tab count shrinks: index 3 with 2 tabs falls back
        // to 0.
        if (selected >= count) {
            selected = 0;
        }
        updateColors();
    }

    public void setSelected(int index) {
        selected = index;
        scrollPosition = index;
        scrollOffset = 0;
        updateColors();
        invalidate();
    }

    public void onPageScrolled(int position, float offset) {
        scrollPosition = position;
        scrollOffset = offset;
        invalidate();
    }

    private void updateColors() {
        // Colours are fetched from the skin on each call, so every rebuild or reselect uses the
        // current skin colours.
        int normal = SkinMgr.getInstance().getColor2(R.color.text_color);
        int highlight = SkinMgr.getInstance().getColor2(R.color.text_color_highlight);
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? highlight : normal);
        }
        linePaint.setColor(highlight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        locations.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LocationModel m = new LocationModel();
            m.left = child.getLeft();
            m.top = child.getTop();
            m.right = child.getRight();
            m.bottom = child.getBottom();
            locations.add(m);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (locations.isEmpty()) {
            return;
        }
        // Interpolates between the current tab and the next one. With cur spanning 0..100, next
        // spanning 100..180 and offset 0.5, the line runs from 50 to 140. On the last tab,
        // scrollPosition + 1 is past the end, so it also goes through getLocationClamped.
        LocationModel cur = IndicatorHelper.getLocationClamped(locations, scrollPosition);
        LocationModel next = IndicatorHelper.getLocationClamped(locations, scrollPosition + 1);
        float left = cur.left + (next.left - cur.left) * scrollOffset;
        float right = cur.right + (next.right - cur.right) * scrollOffset;
        int h = IndicatorHelper.dpToPx(LINE_HEIGHT_DP);
        // Drawn along the bottom edge, LINE_HEIGHT_DP tall.
        canvas.drawRect(left, getHeight() - h, right, getHeight(), linePaint);
    }

    public LocationModel getLocation(int index) {
        // Returns null before the first layout has filled locations.
        return locations.isEmpty() ? null : IndicatorHelper.getLocationClamped(locations, index);
    }
}
