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

/**
 * Typed facade over RequestBuilder. Each withX wrapper calls the superclass method and casts the
 * result back, so a chain keeps the GlideRequest type. The overrides further down send the
 * library's own method names through these wrappers.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder implements Cloneable {
    GlideRequest(
            @NonNull Glide glide,
            @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass,
            @NonNull final Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> dontAnimate() {
        // The superclass result is cast to GlideRequest without a check. Every wrapper below
        // follows the same pattern.
        return (GlideRequest<TranscodeType>) super.k();
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withThumbnailScale(
            @FloatRange(from=0, to=1) float thumbSizeMultiplier) {
        // The 0 to 1 range is only an annotation. The value is passed on unchecked.
        return (GlideRequest<TranscodeType>) super.b(thumbSizeMultiplier);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withPlaceholderRes(
            @DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.h(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withOverrideSize(int width, int height) {
        // There is no range check here. Width and height reach the superclass as given.
        return (GlideRequest<TranscodeType>) super.b(width, height);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withEncodeFormat(
            @NonNull Bitmap.CompressFormat encodeformat) {
        return (GlideRequest<TranscodeType>) super.b(encodeformat);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withPlaceholderBitmap(
            @Nullable Bitmap bm) {
        // A null bitmap is allowed and passed straight through.
        return (GlideRequest<TranscodeType>) super.b(bm);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withPriority(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.b(priority);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withDecodeFormat(
            @NonNull DecodeFormat decodeformat) {
        return (GlideRequest<TranscodeType>) super.b(decodeformat);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withSignature(@NonNull Key signature) {
        return (GlideRequest<TranscodeType>) super.b(signature);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withTransform(
            @NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.b(transformation);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withDiskCacheStrategy(
            @NonNull DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.b(strategy);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withDownsample(
            @NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.b(strategy);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> applyRequestOptions(
              @NonNull BaseRequestOptions<?> other) {
        // Both b(BaseRequestOptions) and c(BaseRequestOptions) below end up here, so they behave
        // the same.
        return (GlideRequest<TranscodeType>) super.c(other);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withListener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        // This is the main listener path. The override d(RequestListener) routes here, while
        // c(RequestListener) routes to withThumbnailListener, so keep the two pairings apart.
        return (GlideRequest<TranscodeType>) super.d(requestListener);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withType(
            @NonNull Class<?> transcodeclass) {
        return (GlideRequest<TranscodeType>) super.b(transcodeclass);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withResource(
            @DrawableRes @Nullable @RawRes Integer rid) {
        // A null id is accepted and passed on.
        return (GlideRequest<TranscodeType>) super.b(rid);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withModel(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.b(model);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withString(@Nullable String str) {
        return (GlideRequest<TranscodeType>) super.b(str);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withDontTransition(boolean dont) {
        return (GlideRequest<TranscodeType>) super.d(dont);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withCrossFade() {
        return (GlideRequest<TranscodeType>) super.j();
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withFallbackRes(
            @DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.g(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withThumbnailListener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.c(requestListener);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withCenterCrop(boolean centerCrop) {
        return (GlideRequest<TranscodeType>) super.c(centerCrop);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withFitCenter() {
        return (GlideRequest<TranscodeType>) super.i();
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withErrorRes(
            @DrawableRes int eid) {
        return (GlideRequest<TranscodeType>) super.f(eid);
    }

    @CheckResult
    public GlideRequest<TranscodeType> withNoCache() {
        // clone(), e() and l() all end in this call to super.e().
        return (GlideRequest<TranscodeType>) super.e();
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> withQuality(
            @IntRange(from=0, to=100) int quality) {
        // The 0 to 100 range is only an annotation. The value is passed on unchecked.
        return (GlideRequest<TranscodeType>) super.e(quality);
    }

    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option,
            @NonNull Y actionvalue) {
        // The generic Y ties the value type to the option at compile time.
        return (GlideRequest<TranscodeType>) super.set(option, actionvalue);
    }

    // Overrides of the library's builder methods, routed to the typed variants above.
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable Bitmap bitmap) {
        // The wrappers above must call super, not this. These overrides route back into them, so a
        // this-call would recurse without end.
        return withPlaceholderBitmap(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@DrawableRes @Nullable @RawRes Integer rid) {
        return withResource(rid);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable Object model) {
        return withModel(model);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable String str) {
        return withString(str);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions b(@FloatRange(from=0, to=1) float thumbSizeMultiplier) {
        return withThumbnailScale(thumbSizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions b(int width, int height) {
        return withOverrideSize(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions b(@NonNull Bitmap.CompressFormat encodeformat) {
        return withEncodeFormat(encodeformat);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions b(@NonNull Priority priority) {
        return withPriority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions b(@NonNull DecodeFormat decodeformat) {
        return withDecodeFormat(decodeformat);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions b(@NonNull Key signature) {
        return withSignature(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions b(@NonNull Transformation transformation) {
        return withTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions b(@NonNull DiskCacheStrategy strategy) {
        return withDiskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions b(@NonNull DownsampleStrategy strategy) {
        return withDownsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions b(@NonNull BaseRequestOptions other) {
        return applyRequestOptions(other);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions b(@NonNull Class transcodeclass) {
        // A raw Class goes to withType, so the wildcard type is not checked here.
        return withType(transcodeclass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder c(@NonNull BaseRequestOptions other) {
        return applyRequestOptions(other);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder c(@Nullable RequestListener requestListener) {
        // Thumbnail listener path, which is distinct from d(RequestListener) below.
        return withThumbnailListener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions c(boolean centerCrop) {
        return withCenterCrop(centerCrop);
    }

    @Override
    @CheckResult
    public Object clone() {
        // clone() returns the same builder path as withNoCache, not a separately built copy.
        return withNoCache();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder d(@Nullable RequestListener requestListener) {
        // Main listener path, which is distinct from c(RequestListener) above.
        return withListener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions d(boolean dont) {
        return withDontTransition(dont);
    }

    @Override
    @CheckResult
    public RequestBuilder e() {
        return withNoCache();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions e(@IntRange(from=0, to=100) int quality) {
        return withQuality(quality);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions f(int eid) {
        return withErrorRes(eid);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions g(@DrawableRes int resourceId) {
        return withFallbackRes(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions h(@DrawableRes int resourceId) {
        return withPlaceholderRes(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions i() {
        return withFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions j() {
        return withCrossFade();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions k() {
        return dontAnimate();
    }

    @Override
    @CheckResult
    public BaseRequestOptions l() {
        return withNoCache();
    }

}
