/*
 * Caches the icon, name and detail views of one local-menu row, so KuwoLocalAdapter can fill them
 * on each bind without looking them up again. The fields are package-private and are read directly
 * by the adapter.
 */
package cn.zenrevik.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.view.RoundImageView;

public class KuwoLocalAdapter$KuwoLocalViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder{
	
	RoundImageView ivIcon;
	TextView tvName;
	TextView tvDetail;
	private ViewGroup.LayoutParams params;
	
	public KuwoLocalAdapter$KuwoLocalViewHolder(View itemView) {
		super(itemView);

		ivIcon = (RoundImageView) itemView.findViewById(R.id.iv_item_icon);
		tvName = (TextView) itemView.findViewById(R.id.tv_item_name);
		tvDetail = (TextView) itemView.findViewById(R.id.tv_item_detail);
	}

	

}
