/*
 * GlideUrl subtype for image addresses; the string reaches GlideUrl unchanged.
 */
package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * 图片地址。和普通地址一样经 KwModelLoader/KwDataFetcher 下载。
 */
public class KwGlideUrl extends GlideUrl {

    public KwGlideUrl(String url) {
        super(url);
    }
}
