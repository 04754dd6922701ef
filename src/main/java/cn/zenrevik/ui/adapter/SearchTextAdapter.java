/*
 * Lists search text strings as chips, each one as tall as the list that holds it. setTexts
 * replaces the whole list and redraws it, and getItem returns the string at a position. Text
 * colour and chip background come from SkinMgr when each holder is built.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

public class SearchTextAdapter extends BaseKuwoAdapter {

    private Context context;

    private List<String> texts = new ArrayList<>();

    public SearchTextAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
        notifyDataSetChanged();
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_search_text, null);
        // Read when each holder is created, so each row matches the parent's height at that
        // moment; if the parent has not been laid out yet, this can be 0.
        int height = parent.getHeight();
        ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                height);
        view.setLayoutParams(llp);
        return new TextViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    @Override
    public String getItem(int position) {
        return texts.get(position);
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
    	super.onBindViewHolder(holder, position);
    	TextViewHolder vh = (TextViewHolder) holder;
        String text = getItem(position);
        vh.textView.setText(text);
    }

    public static class TextViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {

        TextView textView;

        public TextViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.tv_text);
            // Skin colour and background are set only here and not on bind, so a row keeps the
            // skin values it was created with.
            textView.setBackground(SkinMgr.getInstance().getDrawable2(R.drawable.text_search_shape));
            textView.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        }

    }

}
