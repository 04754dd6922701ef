/*
 * Entry point to image loading. with() starts a Glide drawable request tied to a Context or
 * Fragment lifecycle and wraps it in KwRequestBuilder. The option factories build this package's
 * own RequestOptions subclass and wrap it in the glide-package KwRequestOptions, which callers
 * chain and pass back.
 */
package cn.zenrevik.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;

import com.bumptech.glide.Glide;

/**
 * 图片加载入口，对外隐藏 glide：GlideUtils.with(...).load(...).apply(options).into(view)。
 */
public class GlideUtils {

    /** getRequestOptions 的取值：按原图质量解码 **/
    public static final int OPTIONS_HIGH_QUALITY = 1;

    /**
     * 请求跟随 context 的生命周期
     */
    public static KwRequestBuilder<android.graphics.drawable.Drawable> with(Context context) {
        return new KwRequestBuilder<android.graphics.drawable.Drawable>(Glide.with(context).asDrawable());
    }

    /**
     * 请求跟随 fragment 的生命周期
     */
    public static KwRequestBuilder<android.graphics.drawable.Drawable> with(Fragment fragment) {
        return new KwRequestBuilder<android.graphics.drawable.Drawable>(Glide.with(fragment).asDrawable());
    }

    /**
     * 默认配置：JPEG 50 编码缓存、RGB_565 解码，省内存
     */
    public static KwRequestOptions createOptions() {
        return new KwRequestOptions(new cn.zenrevik.base.imageloader.KwRequestOptions());
    }

    /**
     * type 为 OPTIONS_HIGH_QUALITY 时按 ARGB_8888 解码（用于皮肤预览等需要原图质量的地方），其余同 createOptions。
     */
    public static KwRequestOptions getRequestOptions(int type) {
        // Each call builds a fresh options object, so changing one caller's options never touches
        // another's.
        cn.zenrevik.base.imageloader.KwRequestOptions options = new cn.zenrevik.base.imageloader.KwRequestOptions();
        // Any other type value falls back to the default settings without an error.
        if (type == OPTIONS_HIGH_QUALITY) {
            options.format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
            options.encodeFormat(Bitmap.CompressFormat.PNG);
        }
        return new KwRequestOptions(options);
    }
}
