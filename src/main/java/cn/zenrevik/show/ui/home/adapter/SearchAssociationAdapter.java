/*
 * Serves as one item of a mixed list. It holds a single styled word, returns it for any position,
 * and builds or reuses a white TextView to show it. A tap passes the plain text of the word on
 * through SendNotice.
 */
package cn.zenrevik.show.ui.home.adapter;

import android.content.Context;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.mod.room.SendNotice;
import cn.zenrevik.show.ui.room.adapter.item.IMixtureAdapterItem;

/**
 * One search suggestion row: the suggested word, with the typed part marked as the service sent
 * it.
 */
public class SearchAssociationAdapter implements IMixtureAdapterItem<Spanned> {
    private final Spanned word;
    private final Context context;

    public SearchAssociationAdapter(Spanned word, Context context) {
        this.word = word;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Always 2, whatever the position.
        return 2;
    }

    @Override
    public Spanned getItem(int position) {
        // The position is ignored, since this item stands for one row.
        return word;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        // A reused TextView keeps its layout, colour and size, and only its text and click
        // listener are set again; any other view is replaced by a new TextView.
        if (convertView instanceof TextView) {
            tv = (TextView) convertView;
        } else {
            tv = new TextView(context);
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setTextColor(context.getResources().getColor(R.color.white));
            // getDimension already returns pixels, so the size is set in PX units to avoid scaling
            // it twice.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.kwjx_text_size_15));
        }
        tv.setText(word);
        // 点选联想词：经在线列表通知交给搜索页去搜
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toString drops the spans and passes only the characters of the word.
                SendNotice.notifyOnlineListText(word.toString());
            }
        });
        return tv;
    }
}
