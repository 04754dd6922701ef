/*
 * Loader that claims every GlideUrl and pairs it with a new KwDataFetcher; the url itself is the
 * source key, and the requested width, height and options are ignored.
 */
package cn.zenrevik.base.imageloader.glide;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

public class KwModelLoader implements ModelLoader<GlideUrl, InputStream> {
    @Override
    public boolean handles(@NonNull GlideUrl url) {
        return true;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
        return new LoadData<InputStream>(url, new KwDataFetcher(url));
    }
}
