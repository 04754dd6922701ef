/*
 * SimpleDraweeView target for FrameAnimationController and the type CarAnimation casts its view
 * to. Frames replace the drawee image directly, drawing is suppressed while allowDraw is off, and
 * the running flag is mirrored for callers.
 */
package cn.zenrevik.jx.chat.widget.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 帧动画显示控件
 */
public class FrameAnimationSimpleDraweeView extends SimpleDraweeView implements FrameAnimationController.FrameAnimation {

    /**是否允许绘制*/
    private boolean isAllowDraw = true;
    private boolean isRunning;

    public FrameAnimationSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        getHandler();
    }

    public FrameAnimationSimpleDraweeView(Context context) {
        super(context);
    }

    public FrameAnimationSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameAnimationSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // With drawing off, the drawee image is not drawn at all, so nothing shows until the first
        // frame enables it.
        if(!isAllowDraw)return;
        super.onDraw(canvas);
    }

    /**
     * CarAnimation checks this so a static frame never replaces frames still playing.
     */
    public boolean isRunning() {
        return isRunning;
    }
}
