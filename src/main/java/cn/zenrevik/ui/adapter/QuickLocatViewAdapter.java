/*
 * Drives a quick-jump index strip over car brand groups: row 0 always reads 热, and the other rows
 * show their group's brand name. The adapter keeps a single selected position, locatIndex. locate
 * moves it and redraws every row, so only that row is marked selected. update swaps in a new group
 * list.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.List;

public class QuickLocatViewAdapter extends BaseKuwoAdapter {

    private Context mContext;
    private List<CarBrandGroup> mData;
    /**
     * Starts at 0, so the first row is selected until locate is called; the value is not checked
     * against the list size.
     */
    private int locatIndex = 0;

    public QuickLocatViewAdapter(Context mContext, List<CarBrandGroup> mData) {
        super();
        this.mContext = mContext;
        this.mData = mData;
    }

    public void update(List<CarBrandGroup> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_qucik_locate_view, null);
        return new QuickLcateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        QuickLcateViewHolder lh = (QuickLcateViewHolder) holder;
        // Row 0 ignores its group's brand name, so the data list's first entry must exist, but its
        // name is never shown.
        if (position == 0) {
            lh.locatIndex.setText("热");
        } else {
            lh.locatIndex.setText("" + mData.get(position).getBrandName());
        }
        lh.locatIndex.setSelected(locatIndex == position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    public void locate(int position) {
        locatIndex = position;
        notifyDataSetChanged();
    }

    public int getCurrentIndex() {
        return locatIndex;
    }

    public static class QuickLcateViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
        TextView locatIndex;

        public QuickLcateViewHolder(View view) {
            super(view);
            locatIndex = view.findViewById(R.id.locatIndex);
            locatIndex.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        }

    }
}
