/*
 * Factory that gives Glide a loader for GlideUrl models yielding InputStreams; each build call
 * returns a new KwModelLoader, whose fetchers do the HTTP work.
 */
package cn.zenrevik.base.imageloader.glide;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * 帮助下载图片类。
 */
class KwGlideModule$1 implements ModelLoaderFactory<GlideUrl, InputStream> {

    /**
     * Holds no state of its own, so teardown() has nothing to do.
     */
    KwGlideModule$1(KwGlideModule module) {
        this.module = module;
    }

    final KwGlideModule module;

    @Override
    public void teardown() {
    }

    @Override
    @NonNull
    public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
        // The multi-model factory is not consulted, so no other registered loader is chained in.
        return new KwModelLoader();
    }
}
