/*
 * Draws a 270° arc that rotates to show loading. startAnimation runs a ValueAnimator that writes
 * the start angle into angle and invalidates the view. onDraw draws the arc from that angle, so
 * each frame shows the arc turned a little further. endAnimation or detaching from the window
 * cancels and drops the animator, and a later startAnimation creates a new one.
 */
package cn.zenrevik.base.uilib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.zenrevik.kwmusiccarsnp.R;

/**
 * 转动的圆弧，表示正在加载。
 */
public class LoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator animator;
    private float angle;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ContextCompat.getColor(context, R.color.base_loading_color));
        paint.setStrokeWidth(getResources().getDimension(R.dimen.base_loading_stroke));
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    public void startAnimation() {
        // A running animator is kept, so repeated calls do not stack animators.
        if (isRunning()) {
            return;
        }
        // One full turn per second at constant speed, repeated until cancelled.
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Stores the angle for onDraw; the redraw happens later on the UI thread.
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void endAnimation() {
        if (animator != null) {
            // The animator is set to null after cancel so isRunning reports false and the next
            // start builds a fresh animator.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animation when the view leaves the window, so it no longer invalidates
        // a view that is not shown.
        endAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke width so the stroke, which is centered on the path,
        // is not clipped at the view edges.
        float half = paint.getStrokeWidth() / 2;
        rect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // Sweeps 270° from the animated angle and leaves a 90° gap that moves with it.
        canvas.drawArc(rect, angle, 270f, false, paint);
    }
}
