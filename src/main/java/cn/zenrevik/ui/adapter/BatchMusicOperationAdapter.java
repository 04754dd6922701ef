/*
 * Lists songs for batch operations, such as selecting several at once. Each row shows a 1-based
 * index, the artist, the song name and a check icon. The check icon's selected state comes from
 * the item's isSelected flag, which the adapter only reads. update replaces the backing list
 * reference and redraws all rows. Row taps come through the base class's item click listener.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

public class BatchMusicOperationAdapter extends BaseKuwoAdapter {

    private Context context;
    private List<BatchMusicOperationAdapter$BatchOperateMusicListItem> items = new ArrayList<>();

    public BatchMusicOperationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BatchMusicOperationAdapter$BatchOperateMusicListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BatchMusicOperationAdapter$MusicViewHolder baseHolder = (BatchMusicOperationAdapter$MusicViewHolder) holder;
        BatchMusicOperationAdapter$BatchOperateMusicListItem item = getItem(position);
        // The index shown is 1-based: position 0 shows "1" and position 9 shows "10".
        String tag = String.valueOf(position + 1);
        // The selector drawable is fetched from the skin manager on each bind, so recycled rows
        // follow the current skin.
        Drawable drawable = SkinMgr.getInstance().getDrawable2(R.drawable.select_batch_operation_selector);
        baseHolder.btnSelect.setImageDrawable(drawable);
        // Both states are set because recycled holders would otherwise keep another row's check
        // state.
        if (item.isSelected()) {
            baseHolder.btnSelect.setSelected(true);
        } else {
            baseHolder.btnSelect.setSelected(false);
        }
        baseHolder.tvIndex.setText(tag);
        baseHolder.tvArtist.setText(item.getMusic().artist);
        baseHolder.tvSongName.setText(item.getMusic().name);
    }

    @Override
    public BatchMusicOperationAdapter$MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BatchMusicOperationAdapter$MusicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_batch_music, parent, false));
    }

    /**
     * 更新列表数据
     */
    public void update(List<BatchMusicOperationAdapter$BatchOperateMusicListItem> items) {
        // Keeps the caller's list, so later changes to its items' selection show after the next
        // notify. It must not be null.
        this.items = items;
        notifyDataSetChanged();
    }
}
