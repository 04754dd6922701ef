/*
 * Base for the app's RecyclerView adapters: subclasses supply items and holders, and this class
 * turns row taps into item click callbacks. Each bind stores the row position as the item view's
 * tag and attaches one shared click listener. That listener reads the tag back and passes the
 * adapter and position to whatever OnItemClickListener is set.
 */
package cn.zenrevik.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseKuwoAdapter extends RecyclerView.Adapter<BaseKuwoAdapter.BaseKuwoViewHolder> {

    OnItemClickListener onItemClickListener;

    /**
     * Lets click handlers fetch the bound item by position without knowing the subclass's element
     * type.
     */
    public abstract Object getItem(int i);

    @Override
    public int getItemCount() {
        // Default of no rows. Every subclass shown overrides this with its list size.
        return 0;
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder viewHolder, int i) {
        viewHolder.itemView.setTag(Integer.valueOf(i));
        // Subclasses must call super.onBindViewHolder, or their rows get no tag or click handling.
        viewHolder.itemView.setOnClickListener(this._onClickListener);
    }

    private View.OnClickListener _onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 行的tag是绑定时的位置
            if (onItemClickListener != null && v.getTag() instanceof Integer) {
                // The reported position is the one stored at the row's last bind. Taps are ignored
                // while no listener is set.
                onItemClickListener.onItemClick(BaseKuwoAdapter.this, (Integer) v.getTag());
            }
        }
    };

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseKuwoAdapter adapter, int position);
    }

    public static class BaseKuwoViewHolder extends RecyclerView.ViewHolder {
        public BaseKuwoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
