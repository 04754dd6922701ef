/*
 * A Fresco controller listener whose overrides each just call the base implementation, leaving the
 * image-loading callbacks as hooks a subclass can override. It is the type FrescoUtils accepts as
 * an optional listener.
 */
package cn.zenrevik.show.base.utils;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

public class FrescoUtils$OnImageLoadingListener extends BaseControllerListener<ImageInfo> {
	public void onFailure(String id, Throwable throwable) {
		super.onFailure(id, throwable);
	}

	public void onFinalImageSet(String id, ImageInfo imageInfo,
			Animatable animatable) {

		super.onFinalImageSet(id, imageInfo, animatable);
	}

	public void onIntermediateImageFailed(String id, Throwable throwable) {
		super.onIntermediateImageFailed(id, throwable);
	}

	public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
		super.onIntermediateImageSet(id, imageInfo);
	}
}
