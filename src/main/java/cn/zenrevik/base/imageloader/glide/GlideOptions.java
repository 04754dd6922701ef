package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * GlideRequests 使用的默认请求配置类型。
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
