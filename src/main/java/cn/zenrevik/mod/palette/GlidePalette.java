/*
 * Image-load listener that forwards load callbacks to an optional RequestListener and, once a
 * resource is ready, extracts a Bitmap from it and passes it to BitmapPalette.applyBitmap. The
 * typed fluent methods call the base class's apply* methods and return this, while the apply*
 * overrides route back through them, so chained calls keep the GlidePalette type. of(url) is the
 * factory that sets the url before configuration.
 */
package cn.zenrevik.mod.palette;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.zenrevik.base.imageloader.glide.KwRequestListener;
import cn.zenrevik.base.imageloader.glide.KwTarget;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;

public class GlidePalette<TranscodeType> extends BitmapPalette
        implements KwRequestListener<TranscodeType> {

    /**
     * Optional; when null, both callbacks report the event as not handled.
     */
    protected RequestListener<TranscodeType> listener;

    protected GlidePalette() {
        super();
    }

    /**
     * Creates a Drawable-typed instance and stores url in the field inherited from BitmapPalette.
     */
    public static GlidePalette<Drawable> of(String url) {
        GlidePalette<Drawable> request = new GlidePalette<>();
        request.url = url;
        return request;
    }

    // override =====
    @Override
    public BitmapPalette applyPlaceholder(int resId) {
        // Goes through placeholder, which calls the superclass version, so this override does not
        // recurse into itself.
        return placeholder(resId);
    }

    @Override
    public BitmapPalette applyInto(View view, int targetId) {
        return intoWithIndex(view, targetId);
    }

    @Override
    public BitmapPalette applyFlag(boolean force) {
        return setFlag(force);
    }
    // override end =====

    public GlidePalette<TranscodeType> into(View view) {
        return intoWithIndex(view, 0);
    }

    public GlidePalette<TranscodeType> placeholder(int resId) {
        super.applyPlaceholder(resId);
        return this;
    }

    /**
     * into(view) is this call with target id 0.
     */
    public GlidePalette<TranscodeType> intoWithIndex(View view, int targetId) {
        super.applyInto(view, targetId);
        return this;
    }

    public GlidePalette<TranscodeType> setFlag(boolean force) {
        super.applyFlag(force);
        return this;
    }

    // interface method  ================================================================

    @Override
    public boolean onLoadFailed(Exception e, Object model, KwTarget<TranscodeType> target, boolean isFirstResource) {
        // Short-circuits to false when no listener is set; otherwise e must be a GlideException or
        // the cast throws, and target.getTarget() unwraps the wrapper for the standard listener.
        return listener != null && listener.onLoadFailed((GlideException) e, model, target.getTarget(), isFirstResource);
    }

    @Override
    public boolean onResourceReady(TranscodeType resource, Object model, KwTarget<TranscodeType> target, DataSource dataSource, boolean isFirstResource) {
        // The listener's result is returned, but the palette is applied whether or not it handled
        // the resource. The bitmap comes from a BitmapDrawable, else a GIF's first frame, else a
        // target implementing BitmapHolder; if none yields one, nothing is applied.
        boolean handle = listener != null && listener.onResourceReady(resource, model, target.getTarget(), dataSource, isFirstResource);
        Bitmap image = null;
        if (resource instanceof BitmapDrawable) {
            image = ((BitmapDrawable) resource).getBitmap();
        } else if (resource instanceof GifDrawable) {
            image = ((GifDrawable) resource).getFirstFrame();
        } else if (target instanceof BitmapHolder) {
            image = ((BitmapHolder) target).getBitmap();
        }
        if (image != null) {
            applyBitmap(image);
        }
        return handle;
    }
}
