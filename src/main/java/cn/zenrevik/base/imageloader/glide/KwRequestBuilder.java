/*
 * Thin wrapper over a Glide RequestBuilder that offers load, apply, listener and into in terms of
 * the Kw types. Each call is forwarded to the wrapped builder and returns this wrapper for
 * chaining, except into(target), which returns the target.
 */
package cn.zenrevik.base.imageloader.glide;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

public class KwRequestBuilder<TranscodeType> {

    /**
     * There is one proxy per builder. listener swaps the listener inside it instead of creating
     * a new proxy.
     */
    private KwRequestBuilder$ListenerProxy listenerProxy = new KwRequestBuilder$ListenerProxy(this);
    private RequestBuilder requestBuilder;

    public KwRequestBuilder(RequestBuilder rb) {
        requestBuilder = rb;
    }

    public KwRequestBuilder<TranscodeType> into(ImageView view) {
        requestBuilder.into(view);
        return this;
    }

    public <Y extends KwTarget> Y into(Y target) {
        // Glide receives the library target from getTarget(), and the same KwTarget is handed back
        // to the caller.
        requestBuilder.into(target.getTarget());
        return target;
    }

    public KwRequestBuilder<TranscodeType> listener(KwRequestListener<TranscodeType> listener) {
        // A second listener call replaces the listener inside the proxy and registers the same
        // proxy on the builder again.
        listenerProxy.setListener(listener);
        requestBuilder.listener(listenerProxy);
        return this;
    }

    public KwRequestBuilder<TranscodeType> apply(KwRequestOptions options) {
        requestBuilder.apply(options.getRequestOptions());
        return this;
    }

    public KwRequestBuilder<TranscodeType> load(@Nullable Object model) {
        requestBuilder.load(model);
        return this;
    }
}
