package cn.zenrevik.host;

import com.facebook.imagepipeline.core.ImagePipelineExperiments;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shadow: the JVM host has no Fresco native code (see ShadowSoLoader), so the image pipeline
 * takes the settings of a build without it: downloaded images are held in Java buffers instead of
 * native memory chunks.
 */
@Implements(ImagePipelineExperiments.class)
public class ShadowImagePipelineExperiments {

	@Implementation
	protected boolean isNativeCodeDisabled() {
		return true;
	}
}
