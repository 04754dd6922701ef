package cn.zenrevik.jx.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view whose link taps are told apart from plain taps: the link movement method sets linkHit
 * when a touch lands on a clickable span, and the next performClick is swallowed.
 */
public class AutoSplitTextView extends TextView {
    boolean linkHit;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        if (linkHit) {
            linkHit = false;
            return true;
        }
        return super.performClick();
    }
}
