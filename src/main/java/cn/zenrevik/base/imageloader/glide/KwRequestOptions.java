/*
 * Holds a Glide RequestOptions and forwards each setter to it, keeping whatever object Glide
 * returns; other classes in this package read the result through getRequestOptions.
 */
package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * 图片请求的配置，包装 glide 的 RequestOptions，对外不暴露 glide 的类型。每个方法都修改本对象并返回它，可以链式调用。
 */
public class KwRequestOptions {

    private RequestOptions requestOptions;

    public KwRequestOptions(RequestOptions requestOptions) {
        this.requestOptions = requestOptions;
    }

    /** 加载中显示的图 **/
    public KwRequestOptions placeholder(int resId) {
        // The returned object is stored rather than assumed to be the same one, so the wrapper
        // keeps working if Glide hands back a copy.
        requestOptions = requestOptions.placeholder(resId);
        return this;
    }

    /** 加载失败显示的图 **/
    public KwRequestOptions error(int resId) {
        requestOptions = requestOptions.error(resId);
        return this;
    }

    /** 对位图做变换（圆角、圆形等） **/
    public KwRequestOptions transform(KwBitmapTransFormation transformation) {
        requestOptions = requestOptions.transform(transformation);
        return this;
    }

    /** 不写内存缓存 **/
    public KwRequestOptions skipMemoryCache(boolean skip) {
        requestOptions = requestOptions.skipMemoryCache(skip);
        return this;
    }

    RequestOptions getRequestOptions() {
        return requestOptions;
    }
}
