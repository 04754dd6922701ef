/*
 * Shows a list of DialogButtonInfo entries as white button rows in a list view. Each row's button
 * takes its text, optional tag and click listener from the entry at that position.
 */
package cn.zenrevik.show.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.zenrevik.kwmusiccarsnp.R;

import java.util.List;

public class DialogVerticalButtonAdapter extends BaseAdapter {
    private Context context;
    private List<DialogButtonInfo> buttons;

    @Override
    public int getCount() {
        return buttons.size();
    }

    @Override
    public Object getItem(int position) {
        return buttons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no row can keep the
        // tag or listener of an entry shown earlier.
        View view = View.inflate(context, R.layout.kwjx_dialog_bottom_button_white, null);
        Button btn_name = (Button) view.findViewById(R.id.dialog_btn_name);

        DialogButtonInfo info = buttons.get(position);
        // The tag is set only when the entry has one; a null tag leaves the freshly inflated
        // button's default.
        if (info.tag != null) {
            btn_name.setTag(info.tag);
        }
        btn_name.setText(info.text);
        btn_name.setOnClickListener(info.clickListener);

        return view;
    }
}
