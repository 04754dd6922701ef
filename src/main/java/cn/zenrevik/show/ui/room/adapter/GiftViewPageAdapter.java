/*
 * Builds one page of gift cells per gift type, each page backed by its own
 * GiftRecyclerViewAdapter. Pages are created once, in the constructor, from the room's gift map.
 * Only gifts whose start and end times bracket the current time are kept, and type 1 also gets a
 * special gift added at the front. A single selection is shared across all pages: selectedGift
 * plus selectedGifs, which maps page type to row to gift. Each cell adapter asks isGiftSelected
 * while binding. Clicks from any page pass through itemClickListener, which updates that shared
 * state, refreshes the page, calls the outer listener and broadcasts the choice.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.room.SendNotice;
import cn.zenrevik.show.ui.chat.gift.LiveGiftPopupWindow;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftViewPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    LayoutInflater inflater;
    private Context context;
    // 翻页view的列表
    private ArrayList<View> pageViews;
    // 翻页的类型
    private int pageType = -1;
    // 当前选中的礼物
    public GifInfo selectedGift;
    // 当前选择的礼物位置信息
    public Map<Integer, Map<Integer, GifInfo>> selectedGifs = new HashMap<Integer, Map<Integer, GifInfo>>(1);
    // 注册item点击事件
    BaseKuwoAdapter.OnItemClickListener clickListener;
    // 当前的recyclerAdapter
    public GiftRecyclerViewAdapter currentAdapter;
    // 当前显示的recyclerView
    private RecyclerView currentRecyclerView;

    public GiftViewPageAdapter(Context context, BaseKuwoAdapter.OnItemClickListener clickListener1, int pageType) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.pageType = pageType;
        this.clickListener = clickListener1;
        initPages();
    }

    private BaseKuwoAdapter.OnItemClickListener itemClickListener = new BaseKuwoAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(BaseKuwoAdapter adapter, int position) {
			// The page's type is read from the adapter's selectedPosition, which addPage sets to
			// the page type.
			if (adapter instanceof GiftRecyclerViewAdapter){
	            GiftRecyclerViewAdapter giftAdapter = (GiftRecyclerViewAdapter)adapter;
	            // 每页的adapter记录的是该页的类型
	            int type = giftAdapter.getSelectedPosition();
	            selectedGift = (GifInfo) giftAdapter.getItem(position);
	            if (clickListener != null) {
	                // The outer listener receives null and 0, not the clicked adapter and row, so
	                // it can only react to the fact of a click.
	                clickListener.onItemClick(null, 0);
	            }
	            adapter.notifyDataSetChanged();
	            setGiftSelection(position, type);
	            SendNotice.notifyGiftSelected(false, selectedGift);
	        }
		}
    };

    // 设置 选中 的位置信息
    private void setGiftSelection(int position, int type){
        // Clearing the map first means a new choice on any page replaces the earlier one on
        // another page.
        Map<Integer, GifInfo> pos = new HashMap<Integer, GifInfo>(1);
        pos.put(position, selectedGift);
        selectedGifs.clear();
        selectedGifs.put(type, pos);
    }

    // 添加一个翻页, typle为该页的类型
    private void addPage(int typle, ArrayList<GifInfo> gifs){
        // The first child found here is assumed to be the RecyclerView by onPageSelected, which
        // reads getChildAt(0).
        View layout = inflater.inflate(R.layout.kwjx_liveroom_gift_recyclerview, null);
        RecyclerView  rv = (RecyclerView)layout.findViewById(R.id.gift_shop_grid);
        ((android.support.v7.widget.SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        // A vertical device gets a 6-column vertical grid. Otherwise the gifts scroll in a single
        // horizontal row.
        RecyclerView.LayoutManager lm = DeviceUtils.isVertical()
                ? new GridLayoutManager(context, 6, LinearLayoutManager.VERTICAL, false)
                : new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(lm);
        GiftRecyclerViewAdapter adapter = new GiftRecyclerViewAdapter(context, this, gifs);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.notifyDataSetChanged();
        // Only the type-1 page becomes the current adapter that refreshCurrentPage updates.
        if (1 == typle){
            currentAdapter = adapter;
            currentRecyclerView = rv;
        }
        adapter.setSelectedPosition(typle);
        rv.setAdapter(adapter);
        rv.setTag(typle);
        pageViews.add(layout);
    }

    // 初始化翻页 数据
    private void initPages(){
        // The time filter uses the server time in seconds from the user info. When that is absent,
        // empty or "0", it uses device time divided by 1000. A non-numeric server time makes
        // parseLong throw.
        HashMap<Integer, ArrayList<GifInfo>> gifts = ModMgr.getRoomMgr().getGiftMap();
        UserPageInfo info = ModMgr.getUserInfoXCMgr().getUserPageInfo();
        long ts = 0;
        if (null != info && info.getServerTime() != null && !info.getServerTime().equals("") && !info.getServerTime().equals("0")) {
            ts = Long.parseLong(info.getServerTime());
        } else {
            ts = System.currentTimeMillis()/1000;
        }
        if (gifts != null) {
            pageViews = new ArrayList<View>();
            // The keys are sorted ascending, so pages appear in type order. Type 0 and types with
            // a null list get no page.
            Object[] types = gifts.keySet().toArray();
            Arrays.sort(types);
            for (int page = 0; page < types.length; page++) {
            	
               if ((Integer)types[page] == 0){
                	continue;
                }
                if (gifts.get(types[page]) == null) {
                	 continue;
                }
                // 将合法的分页数据显示出来
                ArrayList<GifInfo> realGits = new ArrayList<GifInfo>();
                List<GifInfo> src=gifts.get(types[page]);
                if (1 == (Integer)types[page]) {
                    // The type-1 page starts with gift 91 for VIP users or gift 60 for others. Its
                    // coin is set to 0, and it is added even if outside the time window.
                    GifInfo info1 = LiveGiftPopupWindow.isVipUser() ? ModMgr.getRoomMgr().getGift(91) : ModMgr.getRoomMgr().getGift(60);
                    if (info1 != null) {
                        info1.setCoin(0);
                        realGits.add(info1);
                    }
                }
                for (GifInfo gift:src) {
                    // Both bounds are strict. A gift with start 100 and end 200 is kept only for
                    // times 101 to 199.
                    if (ts > gift.getStartTime()  && ts < gift.getEndTime()) {
                        realGits.add(gift);
                    }
                }

                // The first page, in type order, that has any gift preselects its first gift.
                // Pages with no valid gifts are still added, and show empty.
                if (selectedGift == null && realGits.size() > 0){
                    selectedGift = realGits.get(0);
                    setGiftSelection(0, (Integer)types[page]);
                    SendNotice.notifyGiftSelected(false, selectedGift);
                }
                addPage((Integer)types[page], realGits);
            }
        }
    }

    // 刷新page
    public void refreshCurrentPage(){
        if (currentAdapter != null){
            currentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 判断礼物是否已经被选中
     */
    public boolean isGiftSelected(int type, int position, int sortId){
        // With no entry for this type, the type-1 page still marks the current selectedGift by id.
        // For example, after onGiftSelectChanged the selection has no row. A recorded row matches
        // when its gift has this id. Otherwise, type 1 falls back to comparing selectedGift's id.
        if (selectedGifs.get(type) == null) return type == 1 && selectedGift != null && selectedGift.getId() == sortId;

        if (selectedGifs.get(type).get(position) != null
            && selectedGifs.get(type).get(position).getId() == sortId){
            return true;
        }
        else if (type == 1  && selectedGift != null){
            return selectedGift.getId() == sortId;
        }
        return false;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in pageViews, so instantiateItem can add the same view again later.
        container.removeView(pageViews.get(position));
    }

    @Override
    public int getCount() {
        if (pageViews == null){
        	return 0;
        }else{
        	return pageViews.size();
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);

        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Replaces the selection without touching selectedGifs, so only the type-1 fallback in
     * isGiftSelected can show it.
     */
    public void onGiftSelectChanged(GifInfo info) {
        selectedGift = info;
        notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Rebinds the shown page, so a page selected earlier drops a mark that moved while it was
        // off screen.
        ViewGroup layout = (ViewGroup) pageViews.get(position);

        if (layout != null) {
            RecyclerView rv = (RecyclerView) layout.getChildAt(0);
            rv.getAdapter().notifyDataSetChanged();
        }
    }
}
