/*
 * Failure and success callbacks expressed with KwTarget, so callers handle results without Glide's
 * Target type; the boolean each returns is what ListenerProxy returns to Glide.
 */
package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.load.DataSource;

/**
 * 配置一些接口供外部调用，隐藏对glide的具体逻辑
 *
 */
public interface KwRequestListener<R> {

    boolean onLoadFailed(Exception e, Object model, KwTarget<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, KwTarget<R> target, DataSource dataSource,
                            boolean isFirstResource);
}
