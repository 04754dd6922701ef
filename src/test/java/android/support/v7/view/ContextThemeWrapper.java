package android.support.v7.view;

import android.content.Context;
import android.content.res.Resources;

/**
 * Host stand-in: Glide's DrawableDecoderCompat names appcompat's ContextThemeWrapper, which this
 * app does not ship. A device's verifier lets that pass and Glide falls back to the framework
 * loader; the JVM's verifier loads the class up front, so the host provides it.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

	public ContextThemeWrapper(Context base, Resources.Theme theme) {
		super(base, theme);
	}
}
