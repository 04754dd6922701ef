/*
 * Keeps a title row's TextView and lets callers set its minimum width.
 */
package cn.zenrevik.ui.adapter;

import android.view.View;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;

public class TextTitleAdapter$TextTitleViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
    TextView tvTitle;

    public TextTitleAdapter$TextTitleViewHolder(View view) {
        super(view);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
    }

    /**
     * 重新设置minimumWidth
     */
    public void setTextViewMinimumWidth(int width) {
        tvTitle.setMinimumWidth(width);
    }
}
