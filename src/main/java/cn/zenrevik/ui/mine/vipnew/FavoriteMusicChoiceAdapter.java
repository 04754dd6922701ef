/*
 * Lists music items by their listName for the auto-favorite choice screen. It reuses
 * DownloadQualityViewHolder over the item_lis_dialog layout. Only the name text is bound, with no
 * selection state or divider handling.
 */
package cn.zenrevik.ui.mine.vipnew;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.DownloadQualityViewHolder;
import cn.zenrevik.ui.adapter.GenericKuwoAdapter;
import cn.zenrevik.ui.adapter.MyMusicAdapter;

/**
 * 自动收藏界面选择的adapter
 *
 */
public class FavoriteMusicChoiceAdapter extends GenericKuwoAdapter<MyMusicAdapter.MyMusicItem> {
    public FavoriteMusicChoiceAdapter(Context context){
        super(context);
    }


    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // This cast holds because onCreateViewHolder below only ever creates a
        // DownloadQualityViewHolder.
        DownloadQualityViewHolder viewHolder=(DownloadQualityViewHolder) holder;
        MyMusicAdapter.MyMusicItem item=getItem(position);
        // Only tvName is set. Any other view in the row keeps its layout default or whatever a
        // recycled holder last showed.
        viewHolder.tvName.setText(item.listName);

    }

    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated without a parent, so its root layout_ parameters are not applied.
        DownloadQualityViewHolder viewHolder=new DownloadQualityViewHolder(View.inflate(context,R.layout.item_lis_dialog,null));
        return viewHolder;
    }
}
