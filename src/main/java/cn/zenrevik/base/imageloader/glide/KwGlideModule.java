package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

/**
 * 注册到 glide 的模块（AndroidManifest 中以 meta-data "GlideModule" 声明）：网络图片经 KwModelLoader/KwDataFetcher 下载。
 */
public class KwGlideModule implements GlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Glide's defaults are kept; each request brings its own options through GlideUtils.
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.replace(GlideUrl.class, InputStream.class, new KwGlideModule$1(this));
    }
}
