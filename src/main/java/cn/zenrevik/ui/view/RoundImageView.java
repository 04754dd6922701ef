/*
 * An ImageView that can clip its drawing to the largest circle centred in the view, switched on or
 * off at runtime.
 */
package cn.zenrevik.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可按需裁成圆形的ImageView
 */
public class RoundImageView extends ImageView {

    private boolean needRound = false;
    private final Path clipPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * true时按圆形显示
     */
    public void needRoundImage(boolean need) {
        // Redraws only when the setting actually changes.
        if (needRound != need) {
            needRound = need;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips clipping until the view has a size, because a zero radius would hide the image.
        if (needRound && getWidth() > 0 && getHeight() > 0) {
            clipPath.reset();
            // A 200×100 view gives r = 50, so the circle is centred at (100, 50).
            float r = Math.min(getWidth(), getHeight()) / 2f;
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
            // Save and restore keep the clip limited to the image, so anything drawn after onDraw
            // is not clipped.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
