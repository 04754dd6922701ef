/*
 * Glide bitmap transformation that rounds all four corners with one fixed pixel radius through
 * TransformationUtils.roundedCorners, ignoring the requested output size. Equality, hash and disk
 * cache key all include the radius, so results for different radii are cached apart and instances
 * with the same radius share entries.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 四个角都按同一半径（像素）做圆角，大小不变。
 */
public class RoundedCorners extends KwBitmapTransFormation {

    private static final String ID = "cn.zenrevik.base.imageloader.glide.RoundedCorners";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    private final int roundingRadius;

    /**
     * @param roundingRadius 必须大于 0
     */
    public RoundedCorners(int roundingRadius) {
        // Zero or negative radii fail here at construction rather than later when Glide
        // transforms.
        if (roundingRadius <= 0) {
            throw new IllegalArgumentException("roundingRadius must be greater than 0.");
        }
        this.roundingRadius = roundingRadius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, roundingRadius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCorners && ((RoundedCorners) o).roundingRadius == roundingRadius;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode(), Util.hashCode(roundingRadius));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius adds four big-endian bytes after the class-name bytes, e.g. radius 8 adds 00
        // 00 00 08.
        messageDigest.update(ByteBuffer.allocate(4).putInt(roundingRadius).array());
    }
}
