/*
 * Lists the gifts the user owns in the store panel and tracks one selected gift. Clicking a cell
 * stores that gift, broadcasts the selection and rebinds every cell, so the highlight moves to it.
 * Each bind shows the gift's count and takes the name, and if needed the icon, from the room's
 * gift catalogue.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.utils.FrescoUtils;
import cn.zenrevik.show.mod.room.SendNotice;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

import java.util.ArrayList;

public class GiftStoreRecyclerViewAdapter extends BaseKuwoAdapter implements BaseKuwoAdapter.OnItemClickListener{
    // 礼物数据
    ArrayList<GifInfo> gifts;

    private Context context;
    private LayoutInflater inflater = null;
    // 选中的礼物
    public GifInfo selectedGif = null;

    public GiftStoreRecyclerViewAdapter(Context context, ArrayList<GifInfo> gifs) {
        this.context = context;
        gifts = gifs;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for a null or empty list. Any other out-of-range position is passed
        // straight to the list.
        if (gifts == null || gifts.size() <= 0) {
            return null;
        }
        return gifts.get(position);
    }

    @Override
    public int getItemCount() {
        if (gifts == null) {
            return 0;
        }
        return gifts.size();
    }

    public BaseKuwoAdapter.BaseKuwoViewHolder createItemViewHolder(ViewGroup parent,
    		int typeNum) {
        View view = inflater.inflate(R.layout.kwjx_gift_page_item, parent, false);
        GiftStoreRecyclerViewAdapter$GiftStoreHolder holder = new GiftStoreRecyclerViewAdapter$GiftStoreHolder(view);
        
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder viewHolder, int position) {
    	super.onBindViewHolder(viewHolder, position);
    	GifInfo info = (GifInfo)getItem(position);
    	GiftStoreRecyclerViewAdapter$GiftStoreHolder holder = (GiftStoreRecyclerViewAdapter$GiftStoreHolder)viewHolder;
    	// Matches by id rather than by object, so an equal gift from a reloaded list still shows
    	// as selected.
    	if (selectedGif != null && selectedGif.getId() == info.getId()){
    		holder.itemLayout.setBackgroundResource(R.drawable.kwjx_gift_item_select_bg);
    	}else {
    		// Resetting the background is needed because the cell may be reused from a selected
    		// one.
    		holder.itemLayout.setBackgroundResource(R.color.kw_common_cl_black_alpha_0);
    	}
    	// The number shown is the gift's count (getRank), not a price.
    	int cion = info.getRank();
    	holder.coinText.setText(String.valueOf(cion));
    	// 设置 名字
        GifInfo store = ModMgr.getRoomMgr().getGift(info.getId());
        if (store == null) {
        	holder.nameText.setText("未知");
        }else {
        	holder.nameText.setText(store.getName());
        }
    	// 加载图片
    	String iconUrl = "";
        // Uses the item's own icon URL first, then the catalogue's. If neither is available, an
        // empty URL is loaded so the recycled cell drops its previous icon.
        if (StringUtils.isNotEmpty(info.getImageUrl())){
        	iconUrl = info.getImageUrl();
        	FrescoUtils.loadUrl(holder.iconView, iconUrl);
        }else if (store != null){
        	iconUrl = store.getImageUrl();
        	FrescoUtils.loadUrl(holder.iconView, iconUrl);
        }else {
        	FrescoUtils.loadUrl(holder.iconView, iconUrl);
        }
    } 

    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onItemClick(BaseKuwoAdapter adapter, int position) {
    	 // Stores the clicked gift, broadcasts it with true as the first argument, logs it, then
    	 // rebinds all cells so only the new selection has the highlight.
    	 selectedGif = (GifInfo)getItem(position);
         SendNotice.notifyGiftSelected(true, selectedGif);
         LogMgr.log("show", "select " + selectedGif.getId() + " name=" + selectedGif.getName());
         notifyDataSetChanged();
    }
}
