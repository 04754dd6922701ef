/*
 * Shows the gifts of one pager page as cells. Each cell gets a single badge, a lock or condition
 * icon, a selection mark and a price or count. The page adapter builds one of these per page type
 * and stores the type in selectedPosition. While binding, each cell asks the page adapter whether
 * it is the selected gift, so the selection state lives in the page adapter. Two special gift ids,
 * 60 and 91, show a bundled image and the user's own count read from the user info module.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.jx.base.utils.KwResourceUtils;
import cn.zenrevik.jx.base.utils.StringUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.utils.FrescoUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

import java.util.ArrayList;

public class GiftRecyclerViewAdapter extends BaseKuwoAdapter {
    private Context context = null;
    private LayoutInflater inflater = null;
    private ArrayList<GifInfo> gifts = new ArrayList<GifInfo>();
    /**
     * Holds the page type set by the page adapter, not a row index. It is passed as the type
     * argument of isGiftSelected.
     */
    private int selectedPosition = -1;
    private GiftViewPageAdapter viewPageAdapter;

    public GiftRecyclerViewAdapter(Context context, GiftViewPageAdapter gva, ArrayList<GifInfo> gifs) {
        this.context = context;
        viewPageAdapter = gva;
        setGifts(gifs);
        this.inflater = LayoutInflater.from(context);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Copies the entries into this adapter's own list, so later changes to the caller's list are
     * not seen. A null or empty argument leaves the adapter empty. The method does not notify the
     * view.
     */
    public void setGifts(ArrayList<GifInfo> gifs) {  
        gifts.clear();
        if (gifs != null && gifs.size() > 0) {
            gifts.addAll(gifs);
        }
    }

    /**
     * Returns null when the list is empty or the position is at or past the end, for example
     * position 5 with 5 gifts.
     */
    public GifInfo getGifInfo(int position) {
        int count = gifts.size();
        if (count <= 0 || position >= count) {
            return null;
        }
        return gifts.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getGifInfo(position);
    }

    @Override
    public int getItemCount() {
        if (gifts == null) {
        	return 0;
        }else {
        	return gifts.size();
        }
    }

    public BaseKuwoAdapter.BaseKuwoViewHolder createItemViewHolder(ViewGroup parent, int typeNum) {
    	View view = inflater.inflate(R.layout.kwjx_gift_page_item, parent, false);
        GiftRecyclerViewAdapter$GiftItemViewHolder holder = new GiftRecyclerViewAdapter$GiftItemViewHolder(view);
        
        return holder;
    }
    
    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder viewHolder, int position) {
    	super.onBindViewHolder(viewHolder, position);
    	 GiftRecyclerViewAdapter$GiftItemViewHolder hodler = (GiftRecyclerViewAdapter$GiftItemViewHolder) viewHolder;
         GifInfo info = getGifInfo(position);
         if (info == null) return;

         // Cells are recycled, so all four badges are hidden before one is chosen. Without this, a
         // badge from an earlier gift could stay on screen.
         hodler.superTag.setVisibility(View.GONE);
         hodler.weekTag.setVisibility(View.GONE);
         hodler.trueLoveTag.setVisibility(View.GONE);
         hodler.doubleHitTag.setVisibility(View.GONE);

         // Only one badge is shown, in this order: true love, then super, then week. The
         // double-hit badge appears only when none of those apply. For example, a gift that is
         // both super and double-hit shows only the super tag.
         boolean showDoubleHit = true;
         if (info.isTrueLove()) {
             showDoubleHit = false;
             hodler.trueLoveTag.setVisibility(View.VISIBLE);
         } else if (info.isSuper()) {
             showDoubleHit = false;
             hodler.superTag.setVisibility(View.VISIBLE);
             hodler.superTag.setImageResource(R.drawable.kwjx_audio_gift_xing);
         } else if (info.isWeek()) {
             showDoubleHit = false;
             hodler.weekTag.setVisibility(View.VISIBLE);
             hodler.weekTag.setImageResource(R.drawable.kwjx_audio_gift_xing);
         }

         if (showDoubleHit && info.isDoubleHit()) {
             hodler.doubleHitTag.setVisibility(View.VISIBLE);
         }

         // The page type (selectedPosition), the row and the gift id are all needed, because the
         // page adapter keeps one selection across all pages.
         if (viewPageAdapter.isGiftSelected(selectedPosition, position, info.getId()))
             hodler.selectIcon.setVisibility(View.VISIBLE);
         else
             hodler.selectIcon.setVisibility(View.GONE);

         // 显示名字
         String name = info.getName();
         // Cuts the name at the first underscore, so "Rose_2" shows as "Rose". A name that starts
         // with an underscore (index 0) or has none is shown whole.
         if (!TextUtils.isEmpty(name)) {
             int index = name.indexOf("_");
             if (index > 0) {
                 name = name.substring(0, index);
             }
         }
         hodler.nameText.setText(name);

         // 是否有锁
         if (!TextUtils.isEmpty(info.getLockType())
                 && (info.getLockType().equals("1") || info.getLockType().equals("2") || info.getLockType().equals("3"))) {
             hodler.lockIcon.setVisibility(View.VISIBLE);
             hodler.condIcon.setVisibility(View.GONE);
         } else {
             if (!TextUtils.isEmpty(info.getCondType()) && info.getCondType().equals("3")) {
                 hodler.condIcon.setVisibility(View.VISIBLE);
             } else {
                 hodler.condIcon.setVisibility(View.GONE);
             }
             hodler.lockIcon.setVisibility(View.GONE);
         }

         // Gift ids 60 and 91 use a bundled image and show the user's count instead of a price.
         // With no user page info, the count shows as "数量: 0".
         if (60 == info.getId()) {
             FrescoUtils.loadResource(hodler.iconView, R.drawable.kwjx_gift_yumao_z);
             UserPageInfo userInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
             if (userInfo == null) {
                 hodler.coinText.setText("数量: 0");
                 // Returning early here skips the rest of the bind. Nothing follows these
                 // branches, so no other field is affected.
                 return;
             }
             String num = userInfo.getFlowerCount();
             // A count that is empty or not numeric is shown as 0 rather than passed through as
             // raw text.
             if (StringUtils.isNotEmpty(num) && StringUtils.isNumeric(num))
                 hodler.coinText.setText("数量: " + num);
             else
                 hodler.coinText.setText("数量: 0");
         } else if (91 == info.getId()) {
             FrescoUtils.loadResource(hodler.iconView, R.drawable.kwjx_gift_yumao_j);
             UserPageInfo userInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
             if (userInfo == null) {
                 hodler.coinText.setText("数量: 0");
                 return;
             }
             String num = userInfo.getGoldFlowerCount();
             if (StringUtils.isNotEmpty(num) && StringUtils.isNumeric(num))
                 hodler.coinText.setText("数量: " + num);
             else
                 hodler.coinText.setText("数量: 0");
         } else { // 否则是其他礼物
             // Only ordinary gifts hide numText. The two special branches above leave it as it
             // was.
             hodler.numText.setVisibility(View.GONE);
             // Looks for a bundled drawable named "a" plus the id, so gift 12 looks up "a12". If
             // no resource id above 0 is found, the gift's image URL is loaded instead.
             int id = KwResourceUtils.getInstance().getResourceId("a" + info.getId(), context, R.drawable.class);
             if (id > 0) {
                 FrescoUtils.loadResource(hodler.iconView, id);
             } else {
            	 String iconUrl = info.getImageUrl();
                 FrescoUtils.loadUrl(hodler.iconView, iconUrl);
             }
             // A coin value of 100 is shown as "100星币".
             hodler.coinText.setText(info.getCoin() + "星币");
         }
    }

    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
