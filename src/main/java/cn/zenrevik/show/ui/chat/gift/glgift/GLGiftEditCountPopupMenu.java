/*
 * Shows a popup keypad at the bottom right for typing a gift count into a text field. Sizes are
 * worked out once in the constructor: three columns of a third of the screen width, and rows that
 * share the height under the top area in landscape or 75 dp rows in a 352 dp popup in portrait.
 * The popup and its handlers are built on the first show and reused, and each show sets focus, the
 * dismiss listener, the background and the animation again. Digit keys append up to nine
 * characters, 0 is refused on empty text, back drops the last character and cancel dismisses.
 */
package cn.zenrevik.show.ui.chat.gift.glgift;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ScreenUtility;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccarsnp.R;

public class GLGiftEditCountPopupMenu {
	
	Context context;
	private PopupWindow popupWindow;
	GLGiftPopupMenu.OnSelectGiftNumListener selectListener;
	
	int gridItemHeight;
	int gridItemWidth;
	private int popupHeight;
	private GLGiftEditCountPoppupAdapter adapter;
	
	public GLGiftEditCountPopupMenu(Context context) {
		this.context = context;
		// For example, a width of 1080 gives 359 px cells, and three of them take 1077 px.
		gridItemWidth = DeviceUtils.WIDTH / 3 - 1;
		if (isLandscape()) {
			popupHeight = DeviceUtils.HEIGHT;
			// Four rows share the height below the top area, less 1 px each; for example, 1080
			// minus 200 gives 880/4-1 = 219.
			gridItemHeight = (DeviceUtils.HEIGHT - context.getResources().getDimensionPixelSize(R.dimen.live_gift_edit_count_top_area_height)) / 4 - 1;
		} else {
			popupHeight = ScreenUtility.dip2px(context, 352);
			gridItemHeight = ScreenUtility.dip2px(context, 75);
		}
		adapter = new GLGiftEditCountPoppupAdapter(this);
	}
	
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public void show(View view) {
		if (popupWindow == null) {
			final View contentView =  View.inflate(context, R.layout.kwjx_gl_gift_edit_count_pop_layout, null);
			final TextView editText = (TextView) contentView.findViewById(R.id.edit_text);
			View btn = contentView.findViewById(R.id.count_ok_btn);
			btn.setOnClickListener(new CountOkListener(this, editText));
			GridView gridView = (GridView) contentView.findViewById(R.id.gift_edit_count_grid_view);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position == 9) {
						dismiss();
					} else if(position == 10) {
						// 0
						CharSequence charSequence = editText.getText();
						// Zero is not added to empty text, so the count never starts with 0.
						if (charSequence != null && StringUtils.isNotEmpty(charSequence.toString())) {
							// The same nine-character limit as the digit keys.
							if (charSequence.length() < 9) {
								editText.append("0");
							}
						}
					} else if (position == 11) {
						// back
						CharSequence charSequence = editText.getText();
						if (charSequence != null && StringUtils.isNotEmpty(charSequence.toString())) {
							// Drops the last character; for example, 120 becomes 12.
							CharSequence newSeq = charSequence.subSequence(0, charSequence.length() - 1);
							editText.setText(newSeq);
						}
						
					} else {
						CharSequence charSequence = editText.getText();
						// Stops at nine characters, so the largest count that can be typed is
						// 999999999.
						if (charSequence != null && StringUtils.isNotEmpty(charSequence.toString())
								&& charSequence.length() >= 9) {
							return;
						}
						editText.append(String.valueOf(position + 1));
					}
				}
			});
			// Sizes are fixed at construction, so a later rotation keeps the first size.
			popupWindow = new PopupWindow(contentView, DeviceUtils.WIDTH, popupHeight);
		}
		
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new DismissListener(this));
		// A background together with outside touch lets a tap outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.GLPopAnimation);
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
	}
	
	private boolean isLandscape() {
		Configuration configuration = context.getResources().getConfiguration();
		return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public void setSelectGiftNumListener(GLGiftPopupMenu.OnSelectGiftNumListener listener) {
		this.selectListener = listener;
	}
}
