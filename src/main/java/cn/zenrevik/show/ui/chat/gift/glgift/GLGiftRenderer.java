/*
 * GLSurfaceView renderer for the gift layer. It sets up alpha blending and the viewport and clears
 * each frame to transparent. All drawing is left to the one GiftsManager it creates. The add,
 * pause, resume and destroy calls are passed straight to that manager.
 */
package cn.zenrevik.show.ui.chat.gift.glgift;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the gift view: clears to transparent and lets the GiftsManager draw its queue.
 */
public class GLGiftRenderer implements GLSurfaceView.Renderer {
    private final GiftsManager giftsManager;

    public GLGiftRenderer(Context context) {
        giftsManager = new GiftsManager(context);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Clearing with alpha 0 keeps the surface transparent, so whatever lies behind the gift
        // view shows through.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Standard alpha blending, so sprite edges mix with what is already drawn.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        giftsManager.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport follows the new surface size before the manager is told of it.
        GLES20.glViewport(0, 0, width, height);
        giftsManager.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        giftsManager.onDrawFrame();
    }

    public void addGift(int giftId, int count) {
        giftsManager.addGift(giftId, count);
    }

    public void addGift(String giftName, int count) {
        giftsManager.addGift(giftName, count);
    }

    public void addGift(Bitmap bitmap, int count) {
        giftsManager.addGift(bitmap, count);
    }

    public void pause() {
        giftsManager.pause();
    }

    public void resume() {
        giftsManager.resume();
    }

    /**
     * Drops the gifts still waiting.
     */
    public void onDestroy() {
        // Clearing the manager drops the queued gifts.
        giftsManager.clear();
    }
}
