/*
 * A Glide bitmap transformation that rounds only the chosen corners of an image. Glide calls
 * transform, which hands off to roundedCorners: the source is first brought to ARGB_8888, a
 * same-size result bitmap is taken from the pool, and BitmapUtils draws the rounded image into it.
 * Any temporary converted copy goes back to the pool. equals, hashCode and updateDiskCacheKey all
 * cover the radius and the four corner flags, so instances with different settings never share a
 * memory or disk cache entry.
 */
package cn.zenrevik.base.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import cn.zenrevik.base.image.BitmapUtils;
import cn.zenrevik.base.imageloader.glide.KwBitmapTransFormation;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideRoundCorners extends KwBitmapTransFormation {

    /**
     * Seeds both hashCode and the disk cache key; changing it makes all previously cached results
     * unreachable.
     */
    private static final String ID = "cn.zenrevik.base.util.GlideRoundCorners";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    private final int roundingRadius;

    private final boolean topLeft;
    private final boolean topRight;
    private final boolean bottomLeft;
    private final boolean bottomRight;
    public GlideRoundCorners(int roundingRadius,boolean topLeft,boolean topRight,boolean bottomLeft,boolean bottomRight) {
        // A radius of zero or less throws IllegalArgumentException when the object is built, not
        // later during decoding.
        Preconditions.checkArgument(roundingRadius > 0, "GlideRoundCorners must be greater than 0.");
        this.roundingRadius = roundingRadius;
        this.topLeft=topLeft;
        this.topRight=topRight;
        this.bottomLeft=bottomLeft;
        this.bottomRight=bottomRight;
    }

    /**
     * 将原图进行圆角处理
     *
     * @param pool 复用池，在使用原图时可以不用.
     * @param toTransform 原图.
     * @param roundingRadius 圆角半径
     * @return 圆角后的图片.
     */
    public static Bitmap roundedCorners(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                                         int roundingRadius,boolean topLeft,boolean topRight,boolean bottomLeft,boolean bottomRight) {
        Preconditions.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.");

        Bitmap.Config outConfig = getAlphaSafeConfig(toTransform);
        Bitmap safeToTransform = getAlphaSafeBitmap(pool, toTransform);

        // Output keeps the source size; the target width and height Glide passes to transform are
        // not used.
        Bitmap result = pool.get(safeToTransform.getWidth(), safeToTransform.getHeight(), outConfig);
        // Pooled bitmaps can come back with hasAlpha false; forcing it on keeps the cut-off
        // corners transparent.
        result.setHasAlpha(true);

        BitmapUtils.drawRoundedBitmap(safeToTransform,result,roundingRadius,
                topLeft,topRight,bottomLeft,bottomRight);

        // Only the converted copy made here is returned to the pool; the source bitmap stays owned
        // by the caller.
        if (!safeToTransform.equals(toTransform)) {
            pool.put(safeToTransform);
        }
        // Return the resulting bitmap
        return result;
    }

    private static Bitmap getAlphaSafeBitmap(@NonNull BitmapPool pool, @NonNull Bitmap maybeAlphaSafe) {
        Bitmap.Config safeConfig = getAlphaSafeConfig(maybeAlphaSafe);
        // Since the safe config is always ARGB_8888, an ARGB_8888 input is used as is, while an
        // RGB_565 input, for example, is redrawn into a pooled ARGB_8888 bitmap.
        if (safeConfig.equals(maybeAlphaSafe.getConfig())) {
            return maybeAlphaSafe;
        }

        Bitmap argbBitmap = pool.get(maybeAlphaSafe.getWidth(), maybeAlphaSafe.getHeight(), safeConfig);
        Canvas canvas = new Canvas(argbBitmap);
        canvas.drawBitmap(maybeAlphaSafe, 0, 0, (Paint) null);

        return argbBitmap;
    }

    @NonNull
    private static Bitmap.Config getAlphaSafeConfig(@NonNull Bitmap inBitmap) {
        //是带着Alpha通道的，即如果圆角背景透明，则显示透明色
        return Bitmap.Config.ARGB_8888;
    }

    @Override
    public boolean equals(Object o) {
        // Identity for Glide's caches covers the radius and the corner flags, in equals, hashCode
        // and the disk key.
        return o instanceof GlideRoundCorners
                && ((GlideRoundCorners) o).roundingRadius == roundingRadius
                && ((GlideRoundCorners) o).topLeft == topLeft
                && ((GlideRoundCorners) o).topRight == topRight
                && ((GlideRoundCorners) o).bottomLeft == bottomLeft
                && ((GlideRoundCorners) o).bottomRight == bottomRight;
    }

    @Override
    public int hashCode() {
        // Folds the radius and then each flag, in a fixed order, into a hash seeded by the ID
        // string.
        int hash = Util.hashCode(ID.hashCode(), Util.hashCode(roundingRadius));
        hash = Util.hashCode(topLeft, hash);
        hash = Util.hashCode(topRight, hash);
        hash = Util.hashCode(bottomLeft, hash);
        return Util.hashCode(bottomRight, hash);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundedCorners(pool, toTransform, roundingRadius,topLeft,topRight,bottomLeft,bottomRight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Radius as four big-endian bytes, so 8 adds 00 00 00 08.
        byte[] radiusData = ByteBuffer.allocate(4).putInt(roundingRadius).array();
        messageDigest.update(radiusData);
        // One byte per corner in the order top-left, top-right, bottom-left, bottom-right;
        // rounding only the top corners adds 1, 1, 0, 0.
        messageDigest.update(new byte[] {(byte) (topLeft ? 1 : 0), (byte) (topRight ? 1 : 0),
                (byte) (bottomLeft ? 1 : 0), (byte) (bottomRight ? 1 : 0)});
    }
}
