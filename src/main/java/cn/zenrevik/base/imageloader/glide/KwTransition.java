/*
 * Hides Glide's Transition behind a package-private getter; the held transition may be null, since
 * Glide passes it to onResourceReady as nullable.
 */
package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.request.transition.Transition;

/**
 * 包装 glide 的过渡动画，随资源一起交给 KwTarget。
 */
public class KwTransition<R> {

    private final Transition<? super R> transition;

    public KwTransition(Transition<? super R> transition) {
        this.transition = transition;
    }

    Transition<? super R> getTransition() {
        return transition;
    }
}
