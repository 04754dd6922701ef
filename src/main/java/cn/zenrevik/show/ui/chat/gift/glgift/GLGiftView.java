/*
 * Draws gift animations through GLGiftRenderer in a translucent GLSurfaceView placed on top of
 * other views. On devices without OpenGL ES 2.0 the view hides itself and creates no renderer, so
 * every lifecycle and showGift call does nothing because of the null checks. The showGift
 * overloads accept a gift id, a name or a bitmap and hand the count to the renderer.
 */
package cn.zenrevik.show.ui.chat.gift.glgift;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * 礼物 View
 */
public class GLGiftView extends GLSurfaceView {

    private Context mContext;
    private GLGiftRenderer mRanderer;

    public GLGiftView(Context context) {
        this(context, null);
    }

    public GLGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Any exception during setup is swallowed, so construction never fails. If it happens
        // before the renderer is created, later calls do nothing.
        try {
            init(context);
        } catch (Exception e) {
        }
    }

    private void init(Context context) {

        // 检测设备是否支持OpenGL ES 2.0
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();

        // 0x20000 表示 OpenGL ES 2.0
        boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

        setVisibility(supportsEs2 ? VISIBLE : GONE);

        if (supportsEs2) {
            // 请求一个OpenGL ES 2.0兼容的context
            setEGLContextClientVersion(2);
            // 设置显示区域在顶部，实现透明渲染
            setZOrderOnTop(true);
            // 如果在Activity中当前窗口使用透明色，则结果也将是透明色。（如果显示的surface view在其后没有任何东西，即是透明窗口的底层，它的结果才可能是透明的）
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            // 暂时窗口（即surface view）使得透明可组合的底窗口的一部分，这样每一个片段加上它的透明度，影响着它的组合方式
            getHolder().setFormat(PixelFormat.TRANSLUCENT);

            // The EGL client version and config chooser above must be set before setRenderer, as
            // GLSurfaceView requires.
            mRanderer = new GLGiftRenderer(context);
            setRenderer(mRanderer);
        }
    }

    public void onDestroy() {
        if (mRanderer != null)
            mRanderer.onDestroy();
    }

    public void pause() {
        if (mRanderer != null)
            mRanderer.pause();
    }

    public void resume() {
        if (mRanderer != null)
            mRanderer.resume();
    }

    public void showGift(int giftId) {
        showGift(giftId, 1);
    }

    public void showGift(String name) {
        showGift(name, 1);
    }

    public void showGift(Bitmap bitmap) {
        showGift(bitmap, 1);
    }

    /**
     * Counts below 1 are raised to 1, so a count of 0 or a negative count still shows one gift.
     */
    public void showGift(int giftId, int count) {
        count = count < 1 ? 1 : count;
        if (mRanderer != null)
            mRanderer.addGift(giftId, count);
    }

    public void showGift(String name, int count) {
        count = count < 1 ? 1 : count;
        if (mRanderer != null)
            mRanderer.addGift(name, count);
    }

    public void showGift(Bitmap bitmap, int count) {
        count = count < 1 ? 1 : count;
        if (mRanderer != null)
            mRanderer.addGift(bitmap, count);
    }

}
