/*
 * ScrollView that decides on each ACTION_DOWN whether the touch lands on the registered horizontal
 * child and, if so, never intercepts that gesture, so the child gets all of it, vertical moves
 * included.
 */
package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Vertical scroll view that leaves a gesture to a horizontally scrolling child when the gesture
 * starts on that child.
 */
public class NestSetChildScrollView extends ScrollView {
    private View nestHorizontalView;
    private boolean onNestView;

    public NestSetChildScrollView(Context context) {
        super(context);
    }

    public NestSetChildScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestHorizontalViews(View view) {
        this.nestHorizontalView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onNestView = false;
            if (nestHorizontalView != null && nestHorizontalView.isShown()) {
                Rect r = new Rect();
                nestHorizontalView.getGlobalVisibleRect(r);
                // Raw screen coordinates are matched against the child's global visible rect,
                // which is also in screen space.
                onNestView = r.contains((int) ev.getRawX(), (int) ev.getRawY());
            }
        }
        // The decision holds until the next ACTION_DOWN.
        if (onNestView) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
