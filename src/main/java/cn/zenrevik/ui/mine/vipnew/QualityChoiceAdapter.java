/*
 * Binds QualityCheckItem options into rows from item_listening_quality_select_dialog. Each row
 * shows the quality name, marks the checked option through the icon's selected state, and hides
 * the divider on the final row. The base adapter binds first, then these fields are overridden.
 */
package cn.zenrevik.ui.mine.vipnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.image.Utils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.DownloadQualityViewHolder;
import cn.zenrevik.ui.adapter.GenericKuwoAdapter;

/**
 * @file QualityChoiceAdapter
 * @description 音质选择adapter
 */
public class QualityChoiceAdapter extends GenericKuwoAdapter<QualityCheckItem> {
    public QualityChoiceAdapter(Context context){
        super(context);
    }


    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // This cast holds because onCreateViewHolder below only creates a
        // DownloadQualityViewHolder.
        DownloadQualityViewHolder viewHolder= (DownloadQualityViewHolder) holder;
        QualityCheckItem item=getItem(position);
        viewHolder.tvName.setText(item.mName);
        // The selected state is reset in both branches so recycled rows do not keep an earlier
        // check mark.
        if (item.isChecked){
            viewHolder.ivSelectState.setSelected(true);
        }else {
            viewHolder.ivSelectState.setSelected(false);
        }
        // Only the row bound at the last position, according to getItemCount() at that moment,
        // hides its divider.
        if (position==getItemCount()-1){
            Utils.hideView(viewHolder.divider);
        }else {
            Utils.showView(viewHolder.divider);
        }

    }


    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the row's XML layout
        // parameters and leaves attaching the view to the RecyclerView.
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_listening_quality_select_dialog, parent, false);
        DownloadQualityViewHolder viewHolder=new DownloadQualityViewHolder(itemView);
        return viewHolder;

    }
}
