/*
 * Holds the name label and selection icon of one playlist row for the second add-to-playlist
 * adapter. Both are found once when the row is created.
 */
package cn.zenrevik.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;

public class AddToMusicListDialogAdapter1$MusicListViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {

    TextView tvName;
    ImageView iconSelect;

    public AddToMusicListDialogAdapter1$MusicListViewHolder(View itemView) {
        super(itemView);
        tvName = (TextView) itemView.findViewById(R.id.list_name);
        iconSelect = (ImageView) itemView.findViewById(R.id.iv_select_state);
    }
}
