/*
 * Shows one white TextView row per label, built in code, with the value at the same index of items
 * beside it. The row count comes from labels alone, so items may be shorter, longer or null.
 */
package cn.zenrevik.show.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;

import java.util.List;

/**
 * The anchor's profile as "label: value" lines. Labels and values pair by index; a label without
 * a value yet shows an empty value.
 */
public class AnchorInfoAdapter extends RecyclerView.Adapter<AnchorInfoAdapter.InfoHolder> {
    private final Context context;
    private final String[] labels;
    private final List<String> items;

    public AnchorInfoAdapter(Context context, String[] labels, List<String> items) {
        this.context = context;
        this.labels = labels;
        this.items = items;
    }

    @Override
    public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(context);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setTextColor(context.getResources().getColor(R.color.white));
        return new InfoHolder(tv);
    }

    @Override
    public void onBindViewHolder(InfoHolder holder, int position) {
        // A missing or null value shows as empty; with labels {"Age", "City"} and items ["20"],
        // row 0 reads "Age：20" and row 1 reads "City：".
        String value = items != null && position < items.size() ? items.get(position) : "";
        // Label and value are joined by a full-width colon.
        holder.text.setText(labels[position] + "：" + (value == null ? "" : value));
    }

    @Override
    public int getItemCount() {
        // A null label array gives no rows, so onBindViewHolder never indexes it.
        return labels == null ? 0 : labels.length;
    }

    static class InfoHolder extends RecyclerView.ViewHolder {
        final TextView text;

        InfoHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
