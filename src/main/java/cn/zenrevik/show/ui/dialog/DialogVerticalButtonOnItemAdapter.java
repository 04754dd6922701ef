/*
 * Shows a list of strings as white button rows in a dialog. Tapping a row sends a user-field
 * update through ModMgr's user-info manager, and what is sent depends on mode.
 */
package cn.zenrevik.show.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.jx.base.utils.StringUtils;
import cn.zenrevik.kwmusiccarsnp.R;

import java.util.List;

public class DialogVerticalButtonOnItemAdapter extends BaseAdapter {
    /**
     * Picks the update a click sends: 0 sends the row position as a string with value 0, and any
     * other mode sends the row text with mode as the value.
     */
    int mode;

    private Context context;
    private List<String> items;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.kwjx_dialog_bottom_button_white, null);
        Button btn_name = (Button) view.findViewById(R.id.dialog_btn_name);
        final String text = items.get(position);
        // An empty or null text leaves the button untagged.
        if (StringUtils.isNotEmpty(text)) {
            btn_name.setTag(text);
        }
        btn_name.setText(text);
        // The listener captures position and text, so tapping row 2 in mode 0 sends "2" with 0,
        // while in mode 3 it sends that row's text with 3.
        btn_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 0) {
                    ModMgr.getUserInfoXCMgr().updateUserField("" + position, 0);
                } else {
                    ModMgr.getUserInfoXCMgr().updateUserField(text, mode);
                }
            }
        });
        return view;
    }
}
