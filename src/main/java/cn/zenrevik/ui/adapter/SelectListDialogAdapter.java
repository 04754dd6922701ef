/*
 * Shows the options of a SelectListDialog as rows, each with a name and a selection icon.
 * Selection state lives in each SelectModle item, not in the adapter. A caller changes the model's
 * selected flag and then calls update or a notify method to redraw. update replaces the list
 * reference without copying it.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.dialog.SelectListDialog.SelectModle;

import java.util.ArrayList;
import java.util.List;

public class SelectListDialogAdapter extends BaseKuwoAdapter {
	private Context mContext;
	private List<SelectModle> mList = new ArrayList<>();

	public SelectListDialogAdapter(Context context) {
		super();
		this.mContext = context;
	}

	public void update(List<SelectModle> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(mContext, R.layout.item_add_music_list_dialog, null);
		return new SelectListViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
        SelectListViewHolder vh = (SelectListViewHolder) holder;
        SelectModle st = mList.get(position);
        vh.tvName.setText(st.getTitleStr());
        // The name and the icon both mirror the model's flag, so the two views are always selected
        // or unselected together.
        vh.tvName.setSelected(st.isSelected());
        vh.iconSelect.setSelected(st.isSelected());
	}

	public static class SelectListViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
		TextView tvName;
		ImageView iconSelect;

		public SelectListViewHolder(View view) {
			super(view);
			tvName = view.findViewById(R.id.list_name);
			iconSelect = view.findViewById(R.id.iv_select_state);
		}
	}

}
