/*
 * Loads images into SimpleDraweeView instances through Fresco. Each public method funnels into
 * loadImageWithListener, which picks a URL or resource source, bounds the decode size and installs
 * a new controller. Every call reuses one static request builder and one static controller
 * builder, so each call overwrites the source and options set by the previous one.
 */
package cn.zenrevik.show.base.utils;

import android.net.Uri;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.jx.base.utils.StringUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class FrescoUtils {

	private static PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
	/**
	 * Its initial source is always replaced by setSource before a request is built.
	 */
	private static ImageRequestBuilder requestBuilder = ImageRequestBuilder
			.newBuilderWithSource(Uri.parse("def"));

	public static void loadResource(SimpleDraweeView draweeView,
			int drawableRes) {

		loadImage(draweeView, null, drawableRes, -1, 0, 0);
	}

	public static void loadUrl(SimpleDraweeView draweeView, String url) {

		loadImage(draweeView, url, -1, -1, 0, 0);
	}

	public static void loadUrlWithWidth(SimpleDraweeView draweeView,
			String url, int placeholder) {

		// The third argument is used as the placeholder image; no width is set.
		loadImage(draweeView, url, -1, placeholder, 0, 0);
	}

	private static void loadImage(SimpleDraweeView draweeView, String url,
			int drawableRes, int placeholder, int maxWidth, int maxHeight) {

		loadImageWithListener(draweeView, url, drawableRes, placeholder,
				maxWidth, maxHeight, null);
	}

	private static void loadImageWithListener(SimpleDraweeView draweeView,
			String url, int drawableRes, int placeholder, int maxWidth,
			int maxHeight, FrescoUtils$OnImageLoadingListener listener) {

		if (draweeView == null) {
			return;
		}
		GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
		// -1 means no placeholder, so the hierarchy's existing one is kept.
		if (hierarchy != null && placeholder != -1) {
			hierarchy.setPlaceholderImage(placeholder);
		}
		ImageRequestBuilder requestBuild = null;
		// A non-empty URL wins over drawableRes. A resource is turned into a URI with scheme res
		// and the id as its path.
		if (StringUtils.isNotEmpty(url)) {
			requestBuild = requestBuilder.setSource(Uri.parse(url));
		} else if (drawableRes != -1) {
			Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(drawableRes))
					.build();
			requestBuild = requestBuilder.setSource(uri);
		}
		if (requestBuild != null) {
			// Non-positive limits fall back to DeviceUtils.WIDTH and HEIGHT. Every public entry
			// passes 0, so those values always apply.
			maxWidth = (maxWidth <= 0 ? DeviceUtils.WIDTH : maxWidth);
			maxHeight = (maxHeight <= 0 ? DeviceUtils.HEIGHT : maxHeight);
			requestBuild.setResizeOptions(new ResizeOptions(maxWidth, maxHeight));
			ImageRequest resquest = requestBuild.build();
			// The cast is needed because setOldController returns the generic builder type.
			// Passing the view's current controller lets Fresco reuse it.
			PipelineDraweeControllerBuilder controllerBulider = (PipelineDraweeControllerBuilder) controllerBuilder
					.setOldController(draweeView.getController());
			controllerBulider.setControllerListener(listener);
			controllerBulider.setImageRequest(resquest);
			controllerBulider.setAutoPlayAnimations(true);
			draweeView.setController(controllerBulider.build());
		} else {
			// Reached when the URL is empty and no resource was given.
			draweeView.setImageURI(url);
		}
	}
}
