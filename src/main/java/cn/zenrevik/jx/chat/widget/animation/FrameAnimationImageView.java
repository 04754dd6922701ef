/*
 * ImageView target for FrameAnimationController. Frames are set as drawables, drawing is
 * suppressed while allowDraw is off, and the controller's running flag is mirrored so callers can
 * query it.
 */
package cn.zenrevik.jx.chat.widget.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FrameAnimationImageView extends ImageView implements FrameAnimationController.FrameAnimation {

    private boolean isAllowDraw = true;
    private boolean isRunning;

    public FrameAnimationImageView(Context context) {
        super(context);
    }

    public FrameAnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameAnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setLastFrameVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void allowDraw(boolean allow) {
        isAllowDraw = allow;
    }

    @Override
    public void setFrame(BitmapDrawable animationDrawable) {
        setImageDrawable(animationDrawable);
    }

    @Override
    public void updateRunning(boolean running) {
        isRunning = running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skipping super.onDraw leaves the view blank from a full release until the first frame of
        // the next run.
        if(!isAllowDraw)return;
        super.onDraw(canvas);
    }

    /**
     * True between start and stop, or until a failure is reported.
     */
    public boolean isRunning() {
        return isRunning;
    }
}
