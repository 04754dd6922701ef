/*
 * Runs a horizontally scrolling gift picker placed inside a given container. The constructor
 * inflates the page into the container's gift_store_fl frame. show makes the container visible
 * with an animation and loads the gift list for category 1 or 2 from RoomData. When that list is
 * not cached yet, a loading label shows and the room manager is asked for it; showGifts then fills
 * the list or shows it as empty. hide plays the hide animation and reports whether anything was
 * hidden.
 */
package cn.zenrevik.show.ui.chat.gift;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.room.RoomData;
import cn.zenrevik.show.ui.room.adapter.GiftStoreRecyclerViewAdapter;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

import java.util.ArrayList;

public class LiveGiftStoreView {
    private final Context context;
    private final Resources resources;
    private FrameLayout background;
    private TextView emptyView;
    private TextView loadingView;
    /**
     * Created once, on the first non-empty list, and reused afterwards; later lists only rebind
     * and refresh this same adapter.
     */
    GiftStoreRecyclerViewAdapter adapter;
    private Animation showAnimation;
    private Animation hideAnimation;
    private RecyclerView gridView;
    private final LinearLayout container;
    /**
     * 1 reads RoomData's gift list and 2 its other gift list; any other value makes loadGifts do
     * nothing.
     */
    private int category;
    private BaseKuwoAdapter.OnItemClickListener itemClickListener = new BaseKuwoAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseKuwoAdapter adapter, int position) {
            // The store adapter keeps the selection and sends the selection notice.
            if(LiveGiftStoreView.this.adapter != null) {
                LiveGiftStoreView.this.adapter.onItemClick(adapter, position);
            }
        }
    };

    public LiveGiftStoreView(Context context, LinearLayout container, int category) {
        this.context = context;
        // Colours come from the MainActivity instance, so it must exist before construction.
        this.resources = MainActivity.getInstance().getResources();
        this.container = container;
        this.inflateView(container);
        this.category = category;
    }

    private void inflateView(LinearLayout container) {
        // With no container the child views stay null. show and hide check the container, while
        // showGifts and showLoading need the views.
        if(container == null) {
            return;
        }

        View root = View.inflate(this.context, R.layout.kwjx_gift_store_page_full, null);
        ((FrameLayout) container.findViewById(R.id.gift_store_fl)).addView(root);
        this.background = (FrameLayout) root.findViewById(R.id.gift_store_fl_bg);
        this.emptyView = (TextView) root.findViewById(R.id.gift_store_none);
        this.loadingView = (TextView) root.findViewById(R.id.gift_store_loading);
        this.gridView = (RecyclerView) root.findViewById(R.id.gift_store_grid);
        // Orientation 0 is RecyclerView's horizontal orientation, not reversed.
        LinearLayoutManager manager = new LinearLayoutManager(this.context, 0, false);
        this.gridView.setLayoutManager(manager);
        if(this.showAnimation == null) {
            this.showAnimation = AnimationUtils.loadAnimation(MainActivity.getInstance(), R.anim.gift_pop_show);
        }

        if(this.hideAnimation == null) {
            this.hideAnimation = AnimationUtils.loadAnimation(MainActivity.getInstance(), R.anim.gift_pop_hide);
        }

    }


    private void setBackgroundWhite() {
        if(this.background == null) {
            return;
        }

        this.background.setBackgroundColor(this.resources.getColor(R.color.white));
    }

    private void loadGifts() {
        ArrayList<GifInfo> dataList = null;
        if(this.category == 1) {
            dataList = RoomData.getInstance().getGifList();
            // A null list means the data is not loaded yet; an empty list goes on to showGifts and
            // shows the empty label.
            if(dataList == null) {
                this.showLoading();
                return;
            }
        } else {
            if(this.category != 2) {
                return;
            }

            dataList = RoomData.getInstance().getOtherGifList();
            if(dataList == null) {
                this.showLoading();
                return;
            }
        }

        this.showGifts(dataList);
    }

    private void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        UserPageInfo userPageInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
        // Without user page info no request is made, and the loading label stays.
        if(userPageInfo != null) {
            ModMgr.getRoomMgr().requestGiftList(userPageInfo.getId(), userPageInfo.getSid(), this.category);
        }
    }

    public void showGifts(ArrayList<GifInfo> dataList) {
        this.loadingView.setVisibility(View.GONE);
        // Example: three gifts show the grid and hide the empty label, while null or zero gifts
        // hide the grid and show the empty label instead. The loading label hides in both cases.
        if(dataList != null && dataList.size() > 0) {
            this.gridView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            if(this.adapter == null) {
                this.adapter = new GiftStoreRecyclerViewAdapter(this.context, dataList);
                this.adapter.setOnItemClickListener(this.itemClickListener);
            }

            this.gridView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
        } else {
            this.gridView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }

    }

    public boolean isShowing() {
        // isShown is true only when the container and all its ancestors are visible.
        return this.container != null && this.container.isShown();
    }

    public void show() {
        // The show animation runs only when the view becomes visible. The gift list is loaded on
        // every call while the container exists, even when it is already showing.
        if(this.container != null && !this.container.isShown()) {
            this.setBackgroundWhite();
            this.container.setVisibility(View.VISIBLE);
            this.container.startAnimation(this.showAnimation);
        }

        if(this.container != null) {
            this.loadGifts();
        }
    }

    public boolean hide() {
        // Returns true only when a visible container was hidden, and false when there was nothing
        // to hide.
        if(this.container != null && this.container.isShown()) {
            this.container.startAnimation(this.hideAnimation);
            this.container.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }
}
