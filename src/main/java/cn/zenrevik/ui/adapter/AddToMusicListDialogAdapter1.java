/*
 * Binds playlists for the add-song dialog like the first adapter, with two differences: it has no
 * fixed label for row 0, and it does not reload the skin icon on each bind. A favorites list shows
 * a string resource; every other list shows its display name. The check icon's selected state
 * mirrors the list's read-only flag. update swaps in the caller's list and redraws all rows.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccarsnp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲添加到歌单中的适配器1
 */
public class AddToMusicListDialogAdapter1 extends BaseKuwoAdapter {

    private Context mContext;
    private List<MusicList> musicLists = new ArrayList<>();

    public AddToMusicListDialogAdapter1(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return musicLists.size();
    }

    @Override
    public Object getItem(int position) {
        return musicLists.get(position);
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast is valid because onCreateViewHolder only returns this holder type.
        AddToMusicListDialogAdapter1$MusicListViewHolder baseHolder = (AddToMusicListDialogAdapter1$MusicListViewHolder) holder;
        MusicList item = musicLists.get(position);
        if (item.getType() == ListType.LIST_MY_FAVORITE) {
            baseHolder.tvName.setText(R.string.my_favorite_txt);
        } else {
            baseHolder.tvName.setText(item.getDisplayName());
        }
        //选择状态
        if (item.isReadOnly()) {
            baseHolder.iconSelect.setSelected(true);
        } else {
            baseHolder.iconSelect.setSelected(false);
        }
    }

    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddToMusicListDialogAdapter1$MusicListViewHolder(View.inflate(mContext, R.layout.item_add_music_list_dialog, null));
    }

    public void update(List<MusicList> musicLists) {
        // Stores the caller's list reference. It must be non-null for getItemCount to work.
        this.musicLists = musicLists;
        notifyDataSetChanged();
    }
}
