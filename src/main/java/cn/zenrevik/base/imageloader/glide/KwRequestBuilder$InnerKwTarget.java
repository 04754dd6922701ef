/*
 * Wraps a Glide Target as a KwTarget for KwRequestListener callbacks; its onResourceReady does
 * nothing with the resource.
 */
package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.request.target.Target;

class KwRequestBuilder$InnerKwTarget<R> extends KwTarget<R> {

    public KwRequestBuilder$InnerKwTarget() {
    }

    public KwRequestBuilder$InnerKwTarget(Target<R> target) {
        super(target);
    }

    @Override
    public void onResourceReady(R resource, KwTransition<? super R> transition) {
    }
}
