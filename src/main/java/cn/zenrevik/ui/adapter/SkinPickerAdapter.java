/*
 * Binds skin packs to RecyclerView rows that show a cover image, the skin name and an in-use
 * marker. update swaps in a whole new list and refreshes every row. Binding compares each pack
 * with SkinMgr's current pack to place the marker. It picks the cover source by pack type: a
 * bundled drawable chosen by orientation for type 1, and the pack's download URL for types 2 and
 * 3. Portrait rows use their own layout.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.skin.SkinPack;

import java.util.ArrayList;
import java.util.List;

/**
 * skin adapter for recycler view
 */
public class SkinPickerAdapter extends BaseKuwoAdapter {
    private Context context;
    private KwRequestOptions options;
    /**
     * Starts empty so counts work before update; update stores the caller's list reference rather
     * than a copy.
     */
    private List<SkinPack> skinPacks = new ArrayList<>();

    public SkinPickerAdapter(Context context) {
        this.context = context;
        options = GlideUtils.getRequestOptions(1).placeholder(R.drawable.lyric_cover_loading).error(R.drawable.lyric_cover_loading);
    }

    @Override
    public SkinPack getItem(int i) {
        return skinPacks.get(i);
    }

    @Override
    public int getItemCount() {
        return skinPacks.size();
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        SkinPickerAdapter$SkinPackViewHolder holder = (SkinPickerAdapter$SkinPackViewHolder) viewHolder;
        SkinPack skinPack = getItem(position);
        SkinPack currentPack = SkinMgr.getInstance().getCurrentPack();
        // not cur using cover
        holder.ivSkinUsing.setVisibility(View.GONE);
        //show the in-use cover if no pack is set and this is a type 1 pack, or if this pack is the current one
        if ((currentPack == null && skinPack.getType() == 1) || (currentPack != null && currentPack.equals(skinPack))) {
            holder.ivSkinUsing.setVisibility(View.VISIBLE);
        }
        //  get and set skin name
        String skinName = skinPack.getSkinName();
        // Colour is read again on each bind, so a skin change made after the holder was created
        // still shows.
        holder.tvSkinName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        holder.tvSkinName.setText(skinName);
        //show local resource cover or network cover
        switch (skinPack.getType()) {
            // Type 1 covers come from bundled drawables and follow the same orientation check used
            // to choose the row layout.
            case 1: {
                int id;
                if (!DeviceUtils.isVertical()) {
                    id = R.drawable.skin_default;
                } else {
                    id = R.drawable.skin_default_vertical;
                }
                GlideUtils.with(context).load(id).apply(options).into(holder.ivSkinCover);
                break;
            }
            case 2:
            case 3: {
                // Types 2 and 3 load the cover from the download URL; other types leave the cover
                // image as it was.
                String filePath = skinPack.getDownloadUrl();
                GlideUtils.with(context).load(filePath).apply(options).into(holder.ivSkinCover);
                LogMgr.e("Skin", "filePath:" + filePath);
                break;
            }
        }
    }

    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SkinPickerAdapter$SkinPackViewHolder holder;
        // The portrait layout is inflated without a parent, so its root does not take layout
        // params from the RecyclerView.
        if (DeviceUtils.isVertical()) {
            holder = new SkinPickerAdapter$SkinPackViewHolder(View.inflate(context, R.layout.item_skin_picker_vertical, null));
        } else {
            holder = new SkinPickerAdapter$SkinPackViewHolder(LayoutInflater.from(context).inflate(R.layout.item_skin_picker, parent, false));
        }
        return holder;
    }

    //update view when datasource change
    public void update(List<SkinPack> datas) {
        this.skinPacks = datas;
        // Redraws all rows, which also moves the in-use marker if the current pack changed.
        notifyDataSetChanged();
    }
}
