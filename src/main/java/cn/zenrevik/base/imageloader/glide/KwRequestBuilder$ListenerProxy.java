/*
 * A Glide RequestListener that forwards each callback to whatever KwRequestListener is set at the
 * time, wrapping Glide's target in a new InnerKwTarget on every call, so each callback gets its
 * own wrapper.
 */
package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class KwRequestBuilder$ListenerProxy implements RequestListener {
    private final String tag = KwRequestBuilder$ListenerProxy.class.getSimpleName();
    private KwRequestListener listener;

    public void setListener(KwRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // With no listener set, both callbacks return false, which lets Glide carry on with its
        // own handling such as updating the target; a listener's return value is passed through
        // unchanged.
        return null != listener ? listener.onLoadFailed(e, model, new KwRequestBuilder$InnerKwTarget<>(target), isFirstResource) : false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return null != listener ? listener.onResourceReady(resource, model, new KwRequestBuilder$InnerKwTarget<>(target), dataSource, isFirstResource) : false;
    }

    final KwRequestBuilder builder;

    KwRequestBuilder$ListenerProxy(KwRequestBuilder builder) {
        this.builder = builder;
    }
}
