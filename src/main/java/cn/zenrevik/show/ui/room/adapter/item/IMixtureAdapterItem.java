/*
 * Contract for one item kind in a mixed list: view type, data and view per position.
 */
package cn.zenrevik.show.ui.room.adapter.item;

import android.view.View;
import android.view.ViewGroup;

public interface IMixtureAdapterItem<T> {

  int getItemViewType(int position);

  T getItem(int position);

  View getView(int position, View convertView, ViewGroup parent);
}
