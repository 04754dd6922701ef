/*
 * A radio button whose text switches between the skin's highlight and normal colors whenever its
 * checked state is set.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;

public class HighColorRadioButton extends RadioButton {
	public HighColorRadioButton(Context context) {
		super(context);
	}

	public HighColorRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HighColorRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Reads isChecked after the super call, so the color matches the state that was actually
		// applied.
		if (isChecked()) {
			this.setTextColor(SkinMgr.getInstance().getColor2(
					R.color.text_color_highlight));
		} else {
			this.setTextColor(SkinMgr.getInstance().getColor2(
					R.color.text_color));
		}
	}
}
