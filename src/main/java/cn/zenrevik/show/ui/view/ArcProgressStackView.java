/*
 * Draws nested rings, outermost first, each a full background circle with a coloured arc clockwise
 * from the top covering progress percent of it. Each model keeps its progress from before and
 * after its last setProgress; animateProgress runs a linear 0..1 animator whose updates blend
 * drawnProgress between the two for every model and redraw, while onDraw only reads drawnProgress.
 */
package cn.zenrevik.show.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Rings, one per model, each filled to its progress (0..100). animateProgress runs every ring from
 * the progress it had before its last setProgress to the new one.
 */
public class ArcProgressStackView extends View {

    /** One ring: title, progress, background and ring colour. */
    public static class Model {
        private final String title;
        private float progress;
        /**
         * Progress before the last setProgress; animateProgress starts from it.
         */
        private float lastProgress;
        private final int bgColor;
        private final int color;
        /**
         * What onDraw shows; setProgress sets it to the new value, and the animator moves it
         * between lastProgress and progress.
         */
        float drawnProgress;

        public Model(String title, float progress, int bgColor, int color) {
            this.title = title;
            this.progress = progress;
            this.lastProgress = progress;
            this.drawnProgress = progress;
            this.bgColor = bgColor;
            this.color = color;
        }

        public void setProgress(float progress) {
            this.lastProgress = this.progress;
            // Clamped to 0..100: with progress 40, setProgress(150) leaves lastProgress 40 and
            // progress 100. Two calls before animating make the middle value the start.
            this.progress = Math.max(0, Math.min(100, progress));
            this.drawnProgress = this.progress;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<Model> models = new ArrayList<Model>();
    private long animationDuration = 350;
    private Animator.AnimatorListener animatorListener;
    private ValueAnimator animator;

    public ArcProgressStackView(Context context) {
        this(context, null);
    }

    public ArcProgressStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setModels(List<Model> models) {
        this.models = models == null ? new ArrayList<Model>() : models;
        invalidate();
    }

    public List<Model> getModels() {
        return models;
    }

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        this.animatorListener = listener;
    }

    public void setAnimationDuration(long duration) {
        this.animationDuration = duration;
    }

    public void animateProgress() {
        // Any running animation is cancelled first, and its listener receives the cancel and end
        // callbacks.
        cancel();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animationDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                for (Model m : models) {
                    // Linear blend: going from 40 to 100, f = 0.5 draws 70.
                    m.drawnProgress = m.lastProgress + (m.progress - m.lastProgress) * f;
                }
                invalidate();
            }
        });
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (models.isEmpty()) {
            return;
        }
        // Each ring takes one stroke width plus one stroke of gap; a 200 px square with two models
        // gives stroke 20 and ring insets 10 and 50.
        float stroke = Math.min(getWidth(), getHeight()) / (4f * models.size() + 2);
        paint.setStrokeWidth(stroke);
        for (int i = 0; i < models.size(); i++) {
            Model m = models.get(i);
            float inset = stroke / 2 + i * stroke * 2;
            // Width and height are inset separately, so a non-square view draws ovals.
            rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
            paint.setColor(m.bgColor);
            canvas.drawArc(rect, 0, 360, false, paint);
            paint.setColor(m.color);
            canvas.drawArc(rect, -90, 360 * m.drawnProgress / 100f, false, paint);
        }
    }
}
