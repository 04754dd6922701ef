package cn.zenrevik.ui.adapter;

import android.support.v7.widget.RecyclerView$Adapter;
import android.view.View;

/**
 * Base for these adapters: each bound row is tagged with its position and shares one click
 * listener.
 */
public abstract class BaseKuwoAdapter extends RecyclerView$Adapter<BaseKuwoAdapter$BaseKuwoViewHolder> {

    BaseKuwoAdapter$OnItemClickListener onItemClickListener;

    public abstract Object getItem(int i);

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter$BaseKuwoViewHolder viewHolder, int i) {
        // The tag is the position at bind time and is only refreshed when the row is bound again.
        viewHolder.itemView.setTag(Integer.valueOf(i));
        viewHolder.itemView.setOnClickListener(this._onClickListener);
    }

    private View.OnClickListener _onClickListener = new BaseKuwoAdapter$1(this);

    public void setOnItemClickListener(BaseKuwoAdapter$OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
