/*
 * Queues gifts and plays them one at a time. addGift only builds a gift and puts it on a
 * concurrent queue, so it can be called away from the GL thread. onDrawFrame, under the object's
 * lock, keeps drawing the current gift until it is no longer valid, then polls the next one.
 * onSurfaceCreated builds the shader program, and onSurfaceChanged builds the orthographic
 * projection and the aspect ratio that new gifts use for their bounds.
 */
package cn.zenrevik.show.ui.chat.gift.glgift;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.Matrix;

import java.util.concurrent.ConcurrentLinkedQueue;

public class GiftsManager {

    private Context context;
    private AbsGift currentGift;

    private boolean paused;

    private int viewportWidth;
    private int viewportHeight;
    private float aspectRatio;

    // 根视图投影矩阵
    private final float[] projectionMatrix = new float[16];
    private GLGiftShaderProgram shaderProgram;

    private ConcurrentLinkedQueue<AbsGift> giftQueue = new ConcurrentLinkedQueue<AbsGift>();

    public GiftsManager(Context context) {
        this.context = context;
    }

    // 绘制礼物
    private void drawGift(AbsGift gift) {
        shaderProgram.bindTexture(projectionMatrix, gift.getTextureHandle());
        gift.draw(shaderProgram);
        // 绘制精灵
        gift.onInit();
    }

    // 绘制队列中的下一个礼物
    private void drawNext() {
        shaderProgram.use();

        if (currentGift != null && currentGift.isValid()) { //绘制当前正在绘制的礼物直到当前礼物播放完毕
            drawGift(currentGift);
        } else { //取下一个礼物绘制，如果为空表示队列中已没有礼物
            // A new gift is only prepared on the frame it is polled, and it is first drawn on the
            // next frame.
            currentGift = giftQueue.poll();
            if (currentGift != null) {
                //准备顶点与纹理
                currentGift.onDraw();
            }
        }
    }

    public void clear() {
        giftQueue.clear();
    }

    public void addGift(int giftId, int count) {
        addGift(giftId, null, null, count);
    }

    public void addGift(String giftName, int count) {
        addGift(0, null, giftName, count);
    }

    public void addGift(Bitmap bitmap, int count) {
        addGift(0, bitmap, null, count);
    }

    public void addGift(int giftId, Bitmap bitmap, String giftName, int count) {
        // fromCount must run before the gift is constructed, since it sets the shared display
        // duration the new gift takes.
        GiftSetType setType = GiftSetType.fromCount(count);
        AbsGift gift = null;

        if (setType == GiftSetType.TYPE_NONE) {
            int pointsNumber = GiftPointSet.getPointCount(count);
            gift = new GiftRandom(context, pointsNumber);
        } else {
            gift = new GiftMultiple(context, setType);
        }
        gift.setTexture(giftId, bitmap, giftName);

        // Bounds use the aspect ratio from the last onSurfaceChanged. Before that call both
        // viewport sizes are 0, and the bounds become -1, 1, 0, 0.
        if (viewportWidth > viewportHeight) {
            gift.setBounds(-aspectRatio, aspectRatio, -1, 1); // 左、右、下、上
        } else {
            gift.setBounds(-1, 1, -aspectRatio, aspectRatio); // 左、右、下、上
        }

        giftQueue.add(gift);
    }

    /**
     * Releases and drops the gift being drawn. Queued gifts stay and play after resume().
     */
    public void pause() {
        synchronized (this) {
            paused = true;
            if (currentGift != null) {
                currentGift.release();
                currentGift = null;
            }
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void resume() {
        paused = false;
    }

    public void onDrawFrame() {
        synchronized (this) {
            if (isPaused()) {
                return;
            }
            drawNext();
        }
    }

    public void onSurfaceChanged(int width, int height) {
        float left;
        float right;
        float bottom;
        float top;
        // Zero sizes are raised to 1 so the divisions below never divide by zero.
        width = width == 0 ? 1 : width;
        height = height == 0 ? 1 : height;
        viewportWidth = width;
        viewportHeight = height;

        // 当Surface的尺寸发生变化时，需要重新为渲染范围构建一个新的投影矩阵，新的投影矩阵将被用来在绘制对象的时候进行投影变换。
        if (width > height) {
            aspectRatio = width / (float) height;
            left = -aspectRatio;
            right = aspectRatio;
            bottom = -1;
            top = 1;
        } else {
            aspectRatio = height / (float) width;
            left = -1;
            right = 1;
            bottom = -aspectRatio;
            top = aspectRatio;
        }

        // The shorter side spans -1 to 1 and the longer side spans ±aspectRatio. A 1080x1920
        // surface gives about 1.78, so y runs from -1.78 to 1.78.
        Matrix.orthoM(projectionMatrix, 0, left, right, bottom, top, -1.0f, 1.0f);

    }

    public void onSurfaceCreated() {
        shaderProgram = new GLGiftShaderProgram(context);
    }

}
