/*
 * Supplies the twelve keys of the count keypad grid. Positions 0-8 show digits 1-9, 9 shows the
 * cancel text, 10 shows 0 and 11 shows only the back image. New cells take the menu's grid item
 * size, and recycled cells reuse their holder.
 */
package cn.zenrevik.show.ui.chat.gift.glgift;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;

class GLGiftEditCountPoppupAdapter extends BaseAdapter{

	final GLGiftEditCountPopupMenu menu;
	
	GLGiftEditCountPoppupAdapter(GLGiftEditCountPopupMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public int getCount() {
		return 12;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(menu.context, R.layout.kwjx_gl_gift_edit_count_pop_item, null);
			holder.countText = (TextView) view.findViewById(R.id.gl_gift_count_tv);
			holder.backImage = (ImageView) view.findViewById(R.id.gl_gift_count_back_img);
			view.setTag(holder);
			// A view inflated with a null parent usually has no layout params, so they are made
			// here at the grid size.
			AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new AbsListView.LayoutParams(menu.gridItemWidth, menu.gridItemHeight);
			} else {
				layoutParams.width = menu.gridItemWidth;
				layoutParams.height = menu.gridItemHeight;
			}
			view.setLayoutParams(layoutParams);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// reset visibility for reused views
		holder.backImage.setVisibility(View.GONE);
		holder.countText.setVisibility(View.VISIBLE);
 		// These positions must match the click handling in GLGiftEditCountPopupMenu, which treats
 		// 9 as cancel, 10 as 0 and 11 as back.
 		if (position == 9) {
 			holder.countText.setText("取消");
 		} else if (position == 10) {
 			holder.countText.setText("0");
 		} else if (position == 11) {
 			holder.backImage.setVisibility(View.VISIBLE);
 			holder.countText.setVisibility(View.GONE);
 		} else {
 			// The digit is the position plus one; for example, position 4 shows 5.
 			holder.countText.setText(String.valueOf(position + 1));
 		}
		
		return view;
	}

	class ViewHolder {
		TextView countText;
		ImageView backImage;
	}
}
