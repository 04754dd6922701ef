/*
 * Typed request builder over Glide's RequestBuilder, which it extends raw. Each public with*
 * method, plus applyRequestOptions and set, calls one superclass builder step through super and
 * casts the result to GlideRequest, so a chain keeps this type. The overrides at the bottom send
 * the library's own method names to those typed methods, so a call by either name reaches the same
 * superclass step. The pairing is one to one but not always by matching names: centerCrop goes to
 * withCrossFade, skipMemoryCache to withCenterCrop, onlyRetrieveFromCache to withDontTransition
 * and clone to withNoCache. What a with* method does is the superclass call in its body.
 */
package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class GlideRequest<TranscodeType> extends RequestBuilder implements Cloneable {
    /**
     * Package-private, so only code in this package, such as GlideRequests.newRequest, can build
     * one; transcodeClass fixes the resource type the request yields, for example Bitmap or
     * Drawable.
     */
    GlideRequest(
            @NonNull Glide glide,
            @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass,
            @NonNull final Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Same signature as the superclass method, so it overrides it directly and narrows the return
     * type; it has no routing pair below.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    /**
     * Every with* body must call through super, not the unqualified library name: that name is
     * overridden below to come back here, so dropping super would recurse until the stack
     * overflows. Each cast holds as long as the superclass step returns this builder or another
     * GlideRequest.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withThumbnailScale(
            @FloatRange(from=0, to=1) float thumbSizeMultiplier) {
        // sizeMultiplier scales the target size before loading, e.g. 0.5 on a 400x300 target loads
        // at 200x150.
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(thumbSizeMultiplier);
    }

    /**
     * The placeholder drawable is shown while the load is running; placeholder(int) below routes
     * here.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withPlaceholderRes(
            @DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withOverrideSize(int width, int height) {
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withEncodeFormat(
            @NonNull Bitmap.CompressFormat encodeformat) {
        return (GlideRequest<TranscodeType>) super.encodeFormat(encodeformat);
    }

    /**
     * Calls super.load(bm), so the bitmap becomes the model this request loads; load(Bitmap) below
     * routes here.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withPlaceholderBitmap(
            @Nullable Bitmap bm) {
        return (GlideRequest<TranscodeType>) super.load(bm);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withPriority(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withDecodeFormat(
            @NonNull DecodeFormat decodeformat) {
        return (GlideRequest<TranscodeType>) super.format(decodeformat);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withSignature(@NonNull Key signature) {
        return (GlideRequest<TranscodeType>) super.signature(signature);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withTransform(
            @NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withDiskCacheStrategy(
            @NonNull DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withDownsample(
            @NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> applyRequestOptions(
              @NonNull BaseRequestOptions<?> other) {
        // apply(BaseRequestOptions) below ends up here.
        return (GlideRequest<TranscodeType>) super.apply(other);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withListener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        // This is the main listener path. The override listener(RequestListener) routes here, while
        // addListener(RequestListener) routes to withThumbnailListener, so keep the two pairings apart.
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    /**
     * Passes the class on to super.decode; decode(Class) below routes here.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withType(
            @NonNull Class<?> transcodeclass) {
        return (GlideRequest<TranscodeType>) super.decode(transcodeclass);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withResource(
            @DrawableRes @Nullable @RawRes Integer rid) {
        return (GlideRequest<TranscodeType>) super.load(rid);
    }

    /**
     * withResource, withModel and withString each set the request's model through super.load, and
     * a null model is handed to the superclass unchanged.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withModel(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withString(@Nullable String str) {
        return (GlideRequest<TranscodeType>) super.load(str);
    }

    /**
     * The flag goes to super.onlyRetrieveFromCache: with true the request is served only from
     * cache and does not fetch from the source.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withDontTransition(boolean dont) {
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(dont);
    }

    /**
     * Applies super.centerCrop, the scale-and-crop transformation; centerCrop() below routes here,
     * so changing either side changes what a plain centerCrop() call does.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withCrossFade() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    /**
     * The fallback drawable is used when the model is null; fallback(int) below routes here.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withFallbackRes(
            @DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.fallback(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withThumbnailListener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.addListener(requestListener);
    }

    /**
     * The flag goes to super.skipMemoryCache: true bypasses the in-memory cache for this request.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withCenterCrop(boolean centerCrop) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(centerCrop);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withFitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    /**
     * The error drawable is shown when the load fails; error(int) below routes here.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withErrorRes(
            @DrawableRes int eid) {
        return (GlideRequest<TranscodeType>) super.error(eid);
    }

    @CheckResult
    public GlideRequest<TranscodeType> withNoCache() {
        // clone() ends in this call to super.clone().
        return (GlideRequest<TranscodeType>) super.clone();
    }

    /**
     * Quality counts for lossy encode formats such as JPEG; KwRequestOptions presets 50.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withQuality(
            @IntRange(from=0, to=100) int quality) {
        return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> set(@NonNull Option option,
            @NonNull Object actionvalue) {
        // Raw, as the superclass is used raw here; the value must match the option type.
        return (GlideRequest<TranscodeType>) super.set(option, actionvalue);
    }

    // Overrides of the library's builder methods, routed to the typed variants above.
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Bitmap bitmap) {
        // The declared return stays the raw RequestBuilder to match the superclass signature, but
        // the object returned is the GlideRequest from withPlaceholderBitmap.
        return withPlaceholderBitmap(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer rid) {
        return withResource(rid);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Object model) {
        return withModel(model);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable String str) {
        return withString(str);
    }

    /**
     * This and the other option overrides below replace BaseRequestOptions methods, so their
     * declared return is BaseRequestOptions; callers that need GlideRequest in the chain should
     * call the with* name.
     */
    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions sizeMultiplier(@FloatRange(from=0, to=1) float thumbSizeMultiplier) {
        return withThumbnailScale(thumbSizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions override(int width, int height) {
        return withOverrideSize(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat encodeformat) {
        return withEncodeFormat(encodeformat);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions priority(@NonNull Priority priority) {
        return withPriority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions format(@NonNull DecodeFormat decodeformat) {
        return withDecodeFormat(decodeformat);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions signature(@NonNull Key signature) {
        return withSignature(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions transform(@NonNull Transformation transformation) {
        // The raw Transformation is handed to withTransform, which declares
        // Transformation<Bitmap>; this is an unchecked conversion, so the element type is not
        // checked at compile time.
        return withTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return withDiskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return withDownsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions decode(@NonNull Class transcodeclass) {
        return withType(transcodeclass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder apply(@NonNull BaseRequestOptions other) {
        return applyRequestOptions(other);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder addListener(@Nullable RequestListener requestListener) {
        return withThumbnailListener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions skipMemoryCache(boolean centerCrop) {
        // skipMemoryCache(true) reaches super.skipMemoryCache through withCenterCrop.
        return withCenterCrop(centerCrop);
    }

    @Override
    @CheckResult
    public RequestBuilder clone() {
        // Any clone() call on this builder, including one from library code, goes through
        // withNoCache and so yields its copy.
        return withNoCache();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder listener(@Nullable RequestListener requestListener) {
        return withListener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions onlyRetrieveFromCache(boolean dont) {
        // onlyRetrieveFromCache reaches super.onlyRetrieveFromCache through withDontTransition.
        return withDontTransition(dont);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions encodeQuality(@IntRange(from=0, to=100) int quality) {
        return withQuality(quality);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions error(int eid) {
        return withErrorRes(eid);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions fallback(@DrawableRes int resourceId) {
        return withFallbackRes(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions placeholder(@DrawableRes int resourceId) {
        return withPlaceholderRes(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions fitCenter() {
        return withFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions centerCrop() {
        // centerCrop reaches super.centerCrop through withCrossFade.
        return withCrossFade();
    }


}
