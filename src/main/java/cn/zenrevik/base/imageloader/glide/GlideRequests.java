/*
 * Request manager that hands out GlideRequest builders instead of plain RequestBuilders. Its
 * public typed methods either call the superclass (asBitmap, asDrawable, load) and cast, or build
 * a GlideRequest directly, and the overrides at the end send the library's own method names to
 * them, so callers get a GlideRequest whichever name they use. setRequestOptions turns any other
 * RequestOptions into a GlideOptions before passing it to the superclass.
 */
package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager {
    public GlideRequests(
            @NonNull Glide glide,
            @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode,
            @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Bitmap> newBitmapRequest() {
        // asBitmap() backs bitmap requests and asDrawable() backs drawable ones. The overrides below map them back
        // the same way, so swapping one side breaks the pairing.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> newDrawableRequest() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> newRequest(
             @NonNull Class<ResourceType> resourceClass) {
        // Builds the GlideRequest itself from this manager and the superclass's glide and context
        // fields; as(Class) below routes here, so any request made through as(Class) is a
        // GlideRequest.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    /**
     * The Drawable casts in the load* methods hold only while the superclass builds its request
     * through a method overridden here, such as as(Class), so that the builder is a GlideRequest.
     */
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadResource(
             @DrawableRes @Nullable @RawRes Integer rid) {
        return (GlideRequest<Drawable>) super.load(rid);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadAny(
             @Nullable Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadString(
             @Nullable String str) {
        return (GlideRequest<Drawable>) super.load(str);
    }

    /**
     * Gives a Drawable request whose model is the bitmap.
     */
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadBitmap(
             @Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        // Options that are already GlideOptions go through unchanged; any other RequestOptions is
        // copied into a new GlideOptions through apply, so later option calls keep that type.
        if (options instanceof GlideOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideOptions().apply(options));
        }
    }

    // Overrides of the library's request methods, routed to the typed variants above.
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder as(@NonNull Class resourceClass) {
        return newRequest(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer rid) {
        return loadResource(rid);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Object model) {
        return loadAny(model);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable String str) {
        return loadString(str);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder asDrawable() {
        return newDrawableRequest();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder asBitmap() {
        return newBitmapRequest();
    }
}
