/*
 * Draws a ring progress bar: a full background ring and then a progress arc. The progress arc
 * starts at the top and sweeps clockwise by progress / max of a full turn. The setters clamp their
 * values, are synchronized, and request a redraw with postInvalidate, so they can be called from
 * any thread.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrevik.kwmusiccarsnp.R;

/**
 * 圆环进度条：底环加上按 progress/max 比例、从顶部顺时针画出的进度弧。
 */
public class RoundProgressBar extends View {

    /**
     * One paint is shared by both arcs; onDraw switches its color before each arc.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int ringColor;
    private final int progressColor;
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringColor = ContextCompat.getColor(context, R.color.base_progress_ring);
        progressColor = ContextCompat.getColor(context, R.color.base_progress_value);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.base_progress_stroke));
    }

    /** 小于 1 时按 1 计 **/
    public synchronized void setMax(int max) {
        // Keeps max at least 1 so the division in onDraw never divides by zero; lowering max also
        // pulls progress down to the new max.
        this.max = Math.max(1, max);
        if (progress > this.max) {
            progress = this.max;
        }
        postInvalidate();
    }

    /** 限定在 0 到 max 之间 **/
    public synchronized void setProgress(int progress) {
        // For example, with max 100, a value of 150 is stored as 100 and -5 is stored as 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        rect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        paint.setColor(ringColor);
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(progressColor);
        // An angle of -90 is the top of the circle. With progress 25 and max 100, the sweep is 360
        // * 25 / 100 = 90°, a quarter ring.
        canvas.drawArc(rect, -90, 360f * progress / max, false, paint);
    }
}
