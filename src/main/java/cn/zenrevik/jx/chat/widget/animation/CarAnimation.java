/*
 * Shows a car image for an enter-room message on a drawee view. When the message has no frame
 * folder it shows a fixed-size remote static image. Otherwise it plays the local frame sequence
 * once, and on later calls shows only the last frame as a still bitmap. The view's tag holds the
 * running controller and a caller-supplied key, so a reused view bound to another key has its old
 * animation stopped before anything new is shown. Frame files are named dirPath + carId + "_" +
 * index + ".png", so dirPath must already end with a separator.
 */
package cn.zenrevik.jx.chat.widget.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrevik.jx.base.image.KwImageLoader;
import cn.zenrevik.jx.base.utils.DensityUtil;
import cn.zenrevik.jx.base.utils.StringUtils;
import cn.zenrevik.jx.chat.msg.EnterRoomMsg;
import cn.zenrevik.jx.chat.utils.ChatUrlUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * 汽车动画
 */
public class CarAnimation {

    /**绑定在控件上的动画信息*/
    static class FrameAnimationTag {
        /**
         * Controller playing in the view; clearTag stops it when the view is rebound to another
         * key.
         */
        FrameAnimationController controller;
        /**
         * Key of the item that started the animation, compared against the key passed to showCar.
         */
        int key;
    }

    public static void showCar(Context context, String carId,
                               EnterRoomMsg msg, SimpleDraweeView mCar, int key) {
        // A blank carId or a null context, message or view does nothing, and the view's tag is
        // left untouched.
        if (context == null || !StringUtils.isNotBlank(carId)) return;
        if (msg == null || mCar == null) return;
        // Runs before either branch so a view reused for a different key never keeps playing the
        // previous car; the same key keeps its tag, so rebinding the same item does not interrupt
        // it.
        clearTag(mCar, key);

        // 如果下载失败，显示静态图
        if (!StringUtils.isNotEmpty(msg.dirPath)) {
            // The cast assumes the view sits in a LinearLayout; a view without layout params gets
            // a new 83x54 dp set.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCar.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(
                        DensityUtil.dip2px(context, 83),
                        DensityUtil.dip2px(context, 54));
            } else {
                params.width = DensityUtil.dip2px(context, 83);
                params.height = DensityUtil.dip2px(context, 54);
            }
            mCar.setLayoutParams(params);
            mCar.setImageURI(ChatUrlUtils.carImageUrl(carId));

            return;
        }

        // 只显示一次，以后显示静态图
        if (!msg.isPlayed()) {
            // The flag is set before starting, so the next bind of this message takes the static
            // branch even if startFrames fails.
            msg.setPlayed(true);
            startFrames(context, carId, msg.dirPath, mCar, key);
        } else {
            loadStaticFrame(context, carId, msg.dirPath, mCar, key);
        }
    }

    /**
     * Decodes the highest-numbered frame, found from the file count (n files give index n-1), at a
     * third of its pixel size times density: a 300x180 px frame at density 2 gives 200x120. It
     * does nothing while the view is still animating. Any failure (a view of another type, a
     * missing folder making list() null, a decode error) is caught and only printed.
     */
    private static void loadStaticFrame(Context context, String carId, String dirPath, ImageView mImage, int key) {
        try {
            if (((FrameAnimationSimpleDraweeView) mImage).isRunning())
                return;

            File folder = new File(dirPath);
            String[] frames = folder.list();
            String framePath = String.format("%s" + carId + "_%d.png", dirPath, frames.length - 1);

            int[] sizes = KwImageLoader.getImageSize(framePath);
            int w = (int) (sizes[0] / 3 * DensityUtil.getDensity(context));
            int h = (int) (sizes[1] / 3 * DensityUtil.getDensity(context));
            Bitmap bmp = KwImageLoader.decodeBitmap(framePath, w, h);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImage.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(w, h);
            } else {
                params.width = w;
                params.height = h;
            }
            mImage.setLayoutParams(params);

            mImage.setImageBitmap(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag is cast unconditionally, so the view's tag must only ever hold a FrameAnimationTag.
     * stop(false) keeps the last shown frame on screen.
     */
    private static void clearTag(ImageView mImage, int key) {
        Object tag = mImage.getTag();
        if (tag == null) return;

        FrameAnimationTag animationTag = (FrameAnimationTag) tag;
        if (animationTag.key != key) {
            if (animationTag.controller.running) {
                animationTag.controller.stop(false);
            }

            mImage.setTag(null);
        }
    }

    private static void bindTag(ImageView mImage, int key, FrameAnimationController controller) {
        FrameAnimationTag animationTag = new FrameAnimationTag();
        animationTag.controller = controller;
        animationTag.key = key;

        mImage.setTag(animationTag);
    }

    /**
     * Sizes the view like loadStaticFrame, then plays the frames once on the view's handler. When
     * the view is detached that handler is null and the controller falls back to the main looper.
     * carId must parse as an int because it is the id used in frame names; a parse failure is
     * caught. The tag is bound only after start returns, so a failed start leaves no tag.
     */
    private static void startFrames(Context context, String carId, String dirPath, ImageView mImage, int key) {
        try {
            if (!StringUtils.isNotEmpty(carId)) return;
            File folder = new File(dirPath);
            String[] frames = folder.list();
            String framePath = String.format("%s" + carId + "_%d.png",
                    dirPath, frames.length - 1);

            int[] sizes = KwImageLoader.getImageSize(framePath);
            int w = (int) (sizes[0] / 3 * DensityUtil.getDensity(context));
            int h = (int) (sizes[1] / 3 * DensityUtil.getDensity(context));

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImage.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(w, h);
            } else {
                params.width = w;
                params.height = h;
            }
            mImage.setLayoutParams(params);

            FrameAnimationController controller = new FrameAnimationController(
                    (FrameAnimationSimpleDraweeView) mImage, mImage.getHandler());
            controller.setLoop(false);
            controller.start(dirPath, Integer.parseInt(carId), w, h);
            bindTag(mImage, key, controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
