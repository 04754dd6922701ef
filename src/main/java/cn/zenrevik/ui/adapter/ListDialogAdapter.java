/*
 * Single-choice list adapter over ListDialogItem rows. setSelected stores one position and rebinds
 * every row. On that position only, each bind uses the highlight colour for the name and marks the
 * check image as selected.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;

/**
 * 单选列表框的行：选中行高亮并显示勾选
 */
public class ListDialogAdapter extends GenericKuwoAdapter<ListDialogAdapter.ListDialogItem> {

    /**
     * -1 means no row is selected, because no position can equal it.
     */
    private int selected = -1;

    public ListDialogAdapter(Context context) {
        super(context);
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadQualityViewHolder(View.inflate(context, R.layout.download_quality_sel_item, null));
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        DownloadQualityViewHolder vh = (DownloadQualityViewHolder) holder;
        // Binds arrive only for positions below getItemCount, so getItem does not hit its null
        // case here.
        ListDialogItem item = getItem(position);
        boolean isSelected = position == selected;
        vh.tvName.setText(item.getName());
        vh.tvName.setTextColor(SkinMgr.getInstance().getColor2(isSelected ? R.color.text_color_highlight : R.color.text_color));
        vh.ivSelectState.setSelected(isSelected);
        // The last row hides its divider. For example, with 3 rows position 2 hides it while
        // positions 0 and 1 show it.
        vh.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * 一行：显示的文字和它代表的id
     */
    public static class ListDialogItem {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
