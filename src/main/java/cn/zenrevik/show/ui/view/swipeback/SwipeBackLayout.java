/*
 * Swipe-to-go-back container acting on its first child: onInterceptTouchEvent claims a gesture
 * that starts within 24 dp of the left edge and moves right past the touch slop more than it moves
 * vertically, then onTouchEvent slides the child with the finger. On release the child either
 * snaps back to 0 while the listener hears the page was swiped out, or animates back over 200 ms.
 */
package cn.zenrevik.show.ui.view.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a page's content; a drag to the right that starts at the left edge moves the content
 * along, and letting go past a third of the width swipes the page out.
 */
public class SwipeBackLayout extends FrameLayout {
    /** The page was swiped out. */
    public interface SwipeListener {
        void onSwipedOut();
    }

    private final int touchSlop;
    private final float edgeSize;
    private boolean enableGesture = true;
    private boolean dragging;
    private float downX;
    private float downY;
    private SwipeListener listener;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = 24 * context.getResources().getDisplayMetrics().density;
    }

    public void setEnableGesture(boolean enable) {
        this.enableGesture = enable;
    }

    public void setSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Each new gesture starts unclaimed; downX is also read later by onTouchEvent.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = Math.abs(ev.getY() - downY);
                // At density 2 the edge is 48 px: a move 30 px right and 10 px down from x 20
                // claims the gesture once 30 exceeds the slop.
                if (downX <= edgeSize && dx > touchSlop && dx > dy) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (!enableGesture || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down; accepting it only at the edge keeps the
                // rest of that gesture here.
                return downX <= edgeSize;
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0, so the content never moves left of its place.
                content.setTranslationX(Math.max(0, ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only a real ACTION_UP past a third of the width counts, e.g. more than 360 px on
                // a 1080 px view; a cancel always animates back.
                if (content.getTranslationX() > getWidth() / 3f && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    content.setTranslationX(0);
                    if (listener != null) {
                        listener.onSwipedOut();
                    }
                } else {
                    content.animate().translationX(0).setDuration(200).start();
                }
                return true;
            default:
                return true;
        }
    }
}
