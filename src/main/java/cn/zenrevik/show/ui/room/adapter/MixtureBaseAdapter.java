/*
 * Builds a list adapter from separate item objects. Count, view type and view each come from the
 * item at the same position, and positions past the end return -1 or null. Subclasses fill the
 * list with clearItems and addItem but cannot override the final lookups.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrevik.show.ui.room.adapter.item.IMixtureAdapterItem;

import java.util.ArrayList;
import java.util.List;

public abstract class MixtureBaseAdapter extends BaseAdapter {

	private String tag = getClass().getName();
	private List<IMixtureAdapterItem<?>> items = new ArrayList<IMixtureAdapterItem<?>>();

	public final void clearItems() {
		items.clear();
	}

	public final void addItem(IMixtureAdapterItem<?> item) {
		items.add(item);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Each item gets the list position, not its own index, when asked for its data.
		return items.get(position).getItem(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the position, or -1 when past the end.
		if(position >= items.size()){
			return -1;
		}
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		if(position >= items.size()){
			return -1;
		}
		return items.get(position).getItemViewType(position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if(position >= items.size()){
			return null;
		}
		return items.get(position).getView(position, convertView, parent);
	}

}
