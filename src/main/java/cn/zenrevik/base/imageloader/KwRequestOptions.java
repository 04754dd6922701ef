/*
 * Glide request options preset at construction to encode cached images as JPEG at quality 50 and
 * to decode preferring RGB_565.
 */
package cn.zenrevik.base.imageloader;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

/**
 * 用于请求图片的一些配置
 */
public class KwRequestOptions extends RequestOptions {

    public KwRequestOptions() {
        super();
        encodeFormat(Bitmap.CompressFormat.JPEG);
        encodeQuality(50);
        format(DecodeFormat.PREFER_RGB_565);
    }
}
