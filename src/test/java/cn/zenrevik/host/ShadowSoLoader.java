package cn.zenrevik.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shadow: the JVM that runs Robolectric has no Android native library folder, so SoLoader's
 * set-up has nothing to load from; Fresco then runs on its Java code paths.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

	@Implementation
	protected static void init(Context context, int flags) {
	}

	@Implementation
	protected static void init(Context context, boolean nativeExopackage) {
	}
}
