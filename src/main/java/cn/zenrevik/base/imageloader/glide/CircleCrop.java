/*
 * Glide bitmap transformation that crops to a centred circle through
 * TransformationUtils.circleCrop. It carries no settings, so every instance is equal, hashes alike
 * and writes the same disk cache key, letting Glide reuse cached results across instances.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 居中裁成圆形，直径取目标宽高中较小的一边。
 */
public class CircleCrop extends KwBitmapTransFormation {

    private static final String ID = "cn.zenrevik.base.imageloader.glide.CircleCrop";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleCrop;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is the class-name bytes alone, so changing ID invalidates existing cached
        // circles.
        messageDigest.update(ID_BYTES);
    }
}
