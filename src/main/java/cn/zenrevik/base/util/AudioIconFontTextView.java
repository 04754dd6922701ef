/*
 * TextView that shows glyphs from an icon font in the assets folder. Every constructor calls init,
 * which applies the font if it could be loaded. The font is loaded at most once per process and
 * shared through a static field. If the asset cannot be loaded, the default font stays.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 用图标字体显示图标字符的 TextView。字体取自 assets/fonts/audio_iconfont.ttf，
 * 没有该字体时保持默认字体
 */
public class AudioIconFontTextView extends TextView {

	private static final String FONT_PATH = "fonts/audio_iconfont.ttf";

	private static Typeface iconTypeface;
	/**
	 * Set before the load is tried, so a failed load is never tried again and every later view
	 * gets null.
	 */
	private static boolean loaded = false;

	public AudioIconFontTextView(Context context) {
		super(context);
		init(context);
	}

	public AudioIconFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AudioIconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		Typeface tf = getIconTypeface(context);
		if (tf != null) {
			setTypeface(tf);
		}
	}

	/**
	 * Synchronized so that views created on different threads cannot both load the font.
	 */
	private static synchronized Typeface getIconTypeface(Context context) {
		if (!loaded) {
			loaded = true;
			try {
				// Uses the application's assets so the cached Typeface does not depend on the
				// first caller's context.
				iconTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
			} catch (Exception e) {
				iconTypeface = null;
			}
		}
		return iconTypeface;
	}
}
