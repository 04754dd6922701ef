/*
 * RelativeLayout that dims itself to 60% alpha while pressed.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 列表格子的根布局。按下时整体半透明，以示点中；背景色由取色（GlidePalette）设置
 */
public class RootItemView extends RelativeLayout {

	private static final float PRESSED_ALPHA = 0.6f;

	public RootItemView(Context context) {
		super(context);
	}

	public RootItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RootItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// This runs on each drawable-state change, so alpha follows the press and returns to 1 on
		// release or cancel; super runs first so the background's state is updated too.
		setAlpha(isPressed() ? PRESSED_ALPHA : 1.0f);
	}
}
