/*
 * Lists quality options as plain text rows from text_item_lis. The checked option is shown by a
 * highlight text color instead of a selection icon. Colors are fetched from SkinMgr on each bind,
 * so newly bound rows use the current skin. There is no divider handling.
 */
package cn.zenrevik.ui.mine.vipnew;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.DownloadQualityViewHolder;
import cn.zenrevik.ui.adapter.GenericKuwoAdapter;

/**
 * @file QualityChoiceAdapterV2
 * @description 音质选择adapter
 */
public class QualityChoiceAdapterV2 extends GenericKuwoAdapter<QualityCheckItem> {
    public QualityChoiceAdapterV2(Context context){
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
        // Both branches set a color, because a recycled holder would otherwise keep the highlight
        // from a previously checked item.
        if (item.isChecked){
            viewHolder.tvName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
        }else {
            viewHolder.tvName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_dialog_title));
        }

    }


    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with a null root, unlike QualityChoiceAdapter, so the row's root
        // layout_ parameters are not applied.
        DownloadQualityViewHolder viewHolder=new DownloadQualityViewHolder(View.inflate(context,R.layout.text_item_lis,null));
        return viewHolder;
    }
}
