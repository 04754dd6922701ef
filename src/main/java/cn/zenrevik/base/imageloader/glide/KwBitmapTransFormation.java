package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 位图变换的基类，子类实现 transform，并用 equals/hashCode/updateDiskCacheKey 区分缓存。
 */
public abstract class KwBitmapTransFormation extends BitmapTransformation {
}
