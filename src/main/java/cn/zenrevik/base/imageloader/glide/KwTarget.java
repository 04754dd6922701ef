/*
 * Adapts a Glide Target for callers who should not see Glide types. The no-argument form builds a
 * SimpleTarget that forwards each loaded resource to the abstract onResourceReady, with its
 * transition wrapped in KwTransition. The other form just stores a given target, which getTarget
 * hands back as is.
 */
package cn.zenrevik.base.imageloader.glide;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * 图片加载的目标。无参构造时自建一个 glide Target，加载完成后调用 onResourceReady；
 * 也可以包装已有的 glide Target（监听回调中使用）。
 */
public abstract class KwTarget<R> {

    private final Target<R> target;

    public KwTarget() {
        target = new SimpleTarget<R>() {
            @Override
            public void onResourceReady(@NonNull R resource, @Nullable Transition<? super R> transition) {
                KwTarget.this.onResourceReady(resource, new KwTransition<R>(transition));
            }
        };
    }

    public KwTarget(Target<R> target) {
        this.target = target;
    }

    public abstract void onResourceReady(R resource, KwTransition<? super R> transition);

    public Target<R> getTarget() {
        return target;
    }
}
