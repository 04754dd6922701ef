/*
 * Draws a simple horizontal scroll indicator: a rounded background bar that fills the view, with a
 * rounded thumb one third as wide drawn over it. onMeasure sizes both rectangles and onDraw paints
 * them with one shared Paint, so scrollBy only has to shift the thumb rectangle and ask for a
 * redraw.
 */
package cn.zenrevik.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalScrollBar extends View {

    private int backgroundSolidColor = 0xffff0000;
    private int forgroundSolidColor = 0xffffff00;
    private RectF backgroundRect = new RectF();
    private RectF forgroundRect = new RectF();
    private Paint paint = new Paint();
    private float raduis = 0;

    public HorizontalScrollBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HorizontalScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollBar(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(backgroundSolidColor);
        canvas.drawRoundRect(backgroundRect, raduis, raduis, paint);
        paint.setColor(forgroundSolidColor);
        canvas.drawRoundRect(forgroundRect, raduis, raduis, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        backgroundRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // The thumb starts at the left edge. For a view 300px wide it spans 0 to 100, and each
        // remeasure puts it back there.
        forgroundRect.set(0, 0, getMeasuredWidth()/3, getMeasuredHeight());

        raduis = 3;
    }

    /**
     * Moves the thumb by dx pixels with no bounds applied. postInvalidate lets this be called from
     * a thread other than the UI thread.
     */
    public void scrollBy(float dx) {
        forgroundRect.left += dx;
        forgroundRect.right += dx;

        postInvalidate();
    }
}
