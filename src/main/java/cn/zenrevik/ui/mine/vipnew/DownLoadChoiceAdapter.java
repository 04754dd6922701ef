/*
 * Lists download quality options as rows built from download_quality_sel_item. Each row shows name
 * and size, reflects the checked flag as the selected state of an icon, and shows a divider on
 * every row but the last. The base adapter binds first, then this class sets the row's own views.
 */
package cn.zenrevik.ui.mine.vipnew;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.image.Utils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.DownloadQualityViewHolder;
import cn.zenrevik.ui.adapter.GenericKuwoAdapter;

/**
 * 我的页面音质选择界面adapter
 *
 */
public class DownLoadChoiceAdapter extends GenericKuwoAdapter<QualityCheckItem> {
    public DownLoadChoiceAdapter(Context context){
        super(context);
    }


    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder holder, int position) {
        // The base binding runs before the row-specific fields are set.
        super.onBindViewHolder(holder, position);
        DownloadQualityViewHolder viewHolder= (DownloadQualityViewHolder) holder;
        QualityCheckItem item=getItem(position);
        // Name and size are joined with two spaces, for example "name" and "size" become "name
        // size".
        viewHolder.tvName.setText(item.mName+"  "+item.mSize);
        // Both branches set the state explicitly because holders are recycled and may still show a
        // previous item's state.
        if (item.isChecked){
            viewHolder.ivSelectState.setSelected(true);
        }else {
            viewHolder.ivSelectState.setSelected(false);
        }
        // The divider decision uses getItemCount() at bind time, so only the row bound as last
        // loses its divider.
        if (position==getItemCount()-1){
            Utils.hideView(viewHolder.divider);
        }else {
            Utils.showView(viewHolder.divider);
        }

    }

    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout's own root layout_ parameters are not
        // applied by a parent.
        DownloadQualityViewHolder viewHolder=new DownloadQualityViewHolder(View.inflate(context,R.layout.download_quality_sel_item,null));
        return viewHolder;
    }
}
