/*
 * A clickable, underlined span that hands its url to the listener set on it when tapped; without a
 * listener a tap does nothing.
 */
package cn.zenrevik.jx.chat.widget.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The "share too" link in a share notice.
 */
public class ShareSpan extends ClickableSpan {
    public interface OnSpanClickListener {
        void onSpanClick(View view, String url);
    }

    public String url;
    private OnSpanClickListener clickListener;

    public void setOnSpanClickListener(OnSpanClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (clickListener != null) {
            clickListener.onSpanClick(widget, url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the underline is set and super is not called, so the text keeps its own colour
        // instead of taking the link colour.
        ds.setUnderlineText(true);
    }
}
