/*
 * Shows text titles in which the one at currentIndex is drawn with the highlight colour, bold type
 * and a background drawable, while the rest stay plain. setCurrentIndex stores the new index and
 * refreshes every row, so the title that was highlighted before is redrawn in the normal style.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.image.Utils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;

public class TextTitleAdapter extends BaseKuwoAdapter {
    private Context context;
    private String[] titles;
    /**
     * Index of the highlighted title, starting at the first; there is no range check, so an index
     * outside titles highlights nothing.
     */
    private int currentIndex = 0;

    public TextTitleAdapter(Context context, String[] titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public String getItem(int i) {
        return titles[i];
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty, so getItem is only reached for positions below this count.
        return null == titles ? 0 : titles.length;
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        TextTitleAdapter$TextTitleViewHolder holder = (TextTitleAdapter$TextTitleViewHolder) viewHolder;
        //get item
        String item = getItem(position);
        //set name
        holder.tvTitle.setText(item);
        //set current item's color typeface and background
        if (position == currentIndex) {
            holder.tvTitle.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
            holder.tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            Utils.setDrawableRes(holder.tvTitle, R.drawable.top_navi_line);
        } else {
            // The plain branch resets colour, typeface and background because a recycled holder
            // may have shown the highlighted title before.
            holder.tvTitle.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
            holder.tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            Utils.setDrawableRes(holder.tvTitle, -1);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public TextTitleAdapter$TextTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root does not take layout params from the
        // RecyclerView.
        TextTitleAdapter$TextTitleViewHolder holder = new TextTitleAdapter$TextTitleViewHolder(View.inflate(context, R.layout.item_search_text_title, null));
        return holder;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        // A full refresh is needed because two rows change style: the old index and the new one.
        notifyDataSetChanged();
    }
}
