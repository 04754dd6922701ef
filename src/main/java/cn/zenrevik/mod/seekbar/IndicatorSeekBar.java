/*
 * Installs its own SeekBar listener in the constructor. That listener turns progress changes and
 * the start and stop of a touch into OnSeekChangeListener calls, and it toggles tracking. onDraw
 * uses tracking to draw the progress as mm:ss centred above the thumb, and stopping a drag redraws
 * the bar to remove the label. forUpdateSkin recolours the progress and the text and can swap the
 * thumb.
 */
package cn.zenrevik.mod.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.Locale;

/**
 * 播放进度条，拖动时在滑块上方显示拖到的时间(进度单位为毫秒)
 */
public class IndicatorSeekBar extends SeekBar {

    private OnSeekChangeListener listener;
    /**
     * One instance is refilled on every change and passed to onSeeking, so a listener must read it
     * during the call rather than keep it.
     */
    private final SeekParams seekParams = new SeekParams(this);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean tracking = false;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicatorPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
        indicatorPaint.setColor(0xffffffff);
        // Set through super so that callers use setOnSeekChangeListener; replacing this listener
        // through setOnSeekBarChangeListener would stop both the callbacks and the indicator.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekParams.progress = progress;
                seekParams.fromUser = fromUser;
                if (listener != null) {
                    listener.onSeeking(seekParams);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                // Without a redraw, the last time label would stay on screen after release.
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 换肤：进度颜色、指示文字颜色和滑块
     */
    public void forUpdateSkin(int progressColor, int indicatorTextColor, Drawable thumb) {
        Drawable progress = getProgressDrawable();
        if (progress != null) {
            // mutate keeps the colour filter on this bar's drawable instead of its shared state.
            progress.mutate().setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
        }
        indicatorPaint.setColor(indicatorTextColor);
        if (thumb != null) {
            setThumb(thumb);
        }
        invalidate();
    }

    static String formatTime(int ms) {
        // Negative values clamp to zero. For example, 125000 ms is 125 s and prints "02:05", and
        // minutes above 99 print with more digits.
        int sec = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable thumb = getThumb();
        if (tracking && thumb != null) {
            Rect b = thumb.getBounds();
            // Thumb bounds are relative to the track, which starts at paddingLeft minus the thumb
            // offset, so that shift maps the thumb centre to view coordinates.
            float x = getPaddingLeft() - getThumbOffset() + b.exactCenterX();
            // The baseline is never placed higher than the text size, which keeps the label inside
            // the view when the thumb sits at the top.
            canvas.drawText(formatTime(getProgress()), x, Math.max(b.top, indicatorPaint.getTextSize()), indicatorPaint);
        }
    }
}
