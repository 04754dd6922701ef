/*
 * Feeds a RecyclerView with the playlists a song can be added to. update swaps in the caller's
 * list and redraws everything. Each bind labels a row and sets its check icon from the list's
 * read-only flag. The base class's bind runs first and tags the row with its position, so row taps
 * reach the item click listener.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲添加到歌单中的适配器
 */
public class AddToMusicListDialogAdapter extends BaseKuwoAdapter {

    private Context mContext;
    private List<MusicList> musicLists = new ArrayList<>();

    public AddToMusicListDialogAdapter(Context mContext) {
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
        // The cast holds because onCreateViewHolder only ever creates this holder type.
        AddToMusicListDialogAdapter$MusicListViewHolder baseHolder = (AddToMusicListDialogAdapter$MusicListViewHolder) holder;
        MusicList item = musicLists.get(position);
        // Row 0 always shows the fixed play-list label, whatever the type or name of the list
        // stored there.
        if (position == 0) {
            baseHolder.tvName.setText("播放列表");
        } else {
            // A favorites list shows a string resource instead of its own display name.
            if (item.getType() == ListType.LIST_MY_FAVORITE) {
                baseHolder.tvName.setText(R.string.my_favorite_txt);
            } else {
                baseHolder.tvName.setText(item.getDisplayName());
            }
        }
        //选择状态
        Drawable drawable = SkinMgr.getInstance().getDrawable2(R.drawable.select_batch_operation_selector);
        // The drawable is fetched from the skin manager on every bind, so a recycled row picks up
        // the current skin's icon.
        baseHolder.iconSelect.setImageDrawable(drawable);
        // The selected state is written in both branches because rows are recycled and would
        // otherwise keep the previous row's state.
        if (item.isReadOnly()) {
            baseHolder.iconSelect.setSelected(true);
        } else {
            baseHolder.iconSelect.setSelected(false);
        }
    }

    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root's XML layout params are not applied here.
        return new AddToMusicListDialogAdapter$MusicListViewHolder(View.inflate(mContext, R.layout.item_add_music_list_dialog, null));
    }

    public void update(List<MusicList> musicLists) {
        // Keeps the caller's list itself, not a copy. It must not be null, because getItemCount
        // calls size on it.
        this.musicLists = musicLists;
        notifyDataSetChanged();
    }
}
