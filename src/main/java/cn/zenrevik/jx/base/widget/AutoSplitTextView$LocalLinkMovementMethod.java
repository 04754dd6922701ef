/*
 * Routes taps on clickable spans in a TextView: a press selects the span's text, a release runs
 * the span's click handler, and both set the linkHit flag when the widget is an AutoSplitTextView.
 * A press or release that misses every span clears the selection and is passed to Touch for
 * scrolling, but is reported as unhandled. All other actions go straight to Touch. One shared
 * instance comes from getSingleton.
 */
package cn.zenrevik.jx.base.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class AutoSplitTextView$LocalLinkMovementMethod extends LinkMovementMethod {

    static AutoSplitTextView$LocalLinkMovementMethod instance;
    private boolean enabled = true;

    /**
     * Created on the first call and returned unchanged afterwards, so every caller shares one
     * instance.
     */
    public static AutoSplitTextView$LocalLinkMovementMethod getSingleton() {
        if (instance == null) {
            instance = new AutoSplitTextView$LocalLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts view coordinates into layout coordinates by removing the padding and adding
            // the scroll offset; for example, a tap at x 50 with 10 left padding and scrollX 30
            // lands at layout x 70.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            // Stays -1 if getOffsetForHorizontal throws, which leaves the event unhandled.
            int off = -1;
            try {
                off = layout.getOffsetForHorizontal(line, x);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (off == -1)
                return false;
            // A zero-width range returns the spans that cover the offset; when several overlap,
            // only the first is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }
                // Lets the AutoSplitTextView know that a link took this touch.
                if (widget instanceof AutoSplitTextView) {
                    ((AutoSplitTextView) widget).linkHit = true;
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
                // The event still reaches Touch for scrolling, yet false is returned so the caller
                // treats the touch as not taken by a link.
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
        }
        // Moves and cancels skip the span lookup, and Touch's result is returned as is.
        return Touch.onTouchEvent(widget, buffer, event);
    }
}
