/*
 * Runs the audio-live home list: it registers a singer-load observer and a live-play observer on
 * construction, loads singers per tab or content type through the singer manager, and shows them
 * in AudioLiveListAdapter. Each result lands in onSingersLoaded, which for type 85 moves the
 * predefined singers to the front; playFirstSinger then asks the singer manager to enter the first
 * singer's room. The requesting flag and lastSingerId keep the same singer from being requested
 * twice until stopPlay clears the flag. Portrait shows a three-column grid, while landscape adds
 * pull-to-refresh, a paged horizontal list and tabs locked while a load is pending.
 * unregisterObservers must be called to undo the constructor's registrations.
 */
package cn.zenrevik.show.ui.home.control;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.FollowSingerList;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.core.observers.ext.LivePlayObserver;
import cn.zenrevik.show.core.observers.ext.SingerMgrObserver;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.common.KwDialog;
import cn.zenrevik.show.ui.common.KwLoadingUtils;
import cn.zenrevik.show.ui.fragments.base.FragmentControl;
import cn.zenrevik.show.ui.home.adapter.AudioLiveListAdapter;
import cn.zenrevik.show.ui.home.fragment.AudioLiveMainFragment;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AudioLiveMainControl {
    int contentType;
    KwLoadingUtils loadingUtils;
    SwipeRefreshLayout refreshLayout;
    ArrayList<Singer> singers;
    private AudioLiveListAdapter listAdapter;
    private RecyclerView recyclerView;
    private int defaultTab = 1;
    public int currentTab = defaultTab;
    private ArrayList<Singer> initialSingers;
    private boolean requesting;
    private LinearLayout tabLayout;
    private String lastSingerId;
    private HashMap<Integer, ArrayList<Singer>> singerCache = new HashMap<>();
    /**
     * Maps a tab index to a singer type code: tab 0 is the followed-singers list, and defaultTab 1
     * maps to 85, the type that receives the predefined singers.
     */
    int[] typeCodes = {0, 85, 100, 101, 102, 103};
    SingerMgrObserver singerObserver = new SingerMgrObserver() {
        @Override
        public void onNetUnavailable() {
            resetList();
            loadingUtils.hideLoading();
        }

        @Override
        public void onSingersLoaded(int type, int error, ArrayList<Singer> list) {
            LogMgr.info("onShowSingerRecommendList", "type " + type + " mContectType " + contentType);
            AudioLiveMainControl.this.onSingersLoaded(type, list);
        }

        @Override
        public void onFollowSingersLoaded(FollowSingerList singerList) {
            // Followed singers are reported as type 0, the same code as tab 0; a null list leads
            // to the empty state.
            AudioLiveMainControl.this.onSingersLoaded(0, singerList == null ? null : singerList.list);
        }

        @Override
        public void onLoadStart() {
            super.onLoadStart();
            loadingUtils.showLoading();
        }

        @Override
        public void onLoadEnd() {
            super.onLoadEnd();
            loadingUtils.hideLoading();
        }
    };

    LivePlayObserver livePlayObserver = new LivePlayObserver() {
        @Override
        public void onLiveAudioStart() {
            super.onLiveAudioStart();
            // Marks the list as playing only when this list's fragment is on top of the fragment
            // stack.
            if (FragmentControl.getInstance().getTopTag().equalsIgnoreCase(AudioLiveMainFragment.class.getSimpleName())) {
                setLoadingMore(true);
            }
        }
    };

    private Context context;

    public AudioLiveMainControl(Context context, View view) {
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_SINGER_LOAD, singerObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_LIVEPLAY, livePlayObserver);

        this.context = context;

        // Kept so onSingersLoaded can place these singers ahead of type-85 results.
        ArrayList<Singer> predefined = MainActivity.getInstance().getPredefinedSingers();
        setTabsClickable(false);
        initialSingers = predefined;
        this.initViews(context, view);

    }

    private void initViews(Context context, View view) {

        loadingUtils = new KwLoadingUtils(view);
        tabLayout = (LinearLayout) view.findViewById(R.id.tab_ll);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_music);
        singers = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        // Portrait gets a plain three-column grid with no refresh or paging; the landscape branch
        // adds both.
        if(DeviceUtils.isVertical()){
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new SpaceItemDecoration(0, (int) context.getResources().getDimension(R.dimen.y20)));
        }else{
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Tabs stay locked until onSingersLoaded or resetList unlocks them. Tab 0
                    // reloads followed singers, and other tabs set their type code before loading.
                    setTabsClickable(false);
                    if (currentTab == 0) {
                        ModMgr.getSingerMgr().loadFollowSingers(context);
                    } else {
                        ModMgr.getSingerMgr().setType(typeCodes[currentTab]);
                        ModMgr.getSingerMgr().loadSingers();
                    }
                }
            });

            recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false){
                @Override
                public boolean canScrollVertically() {
                    return super.canScrollVertically();
                }
            });
            recyclerView.addItemDecoration(new SpaceItemDecoration(0,0) {
                @Override
                public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
                    // Every item gets an x15 top gap, and every item but the first gets a y10 left
                    // gap.
                    outRect.top = (int) context.getResources().getDimension(R.dimen.x15);
                    outRect.left = position == 0 ? 0 : (int) context.getResources().getDimension(R.dimen.y10);
                }
            });
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                private int lastVisibleItem = 0;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Refresh is disabled while scrolling so a horizontal drag doesn't trigger it.
                    // Once the list is idle and the last visible item is the final one, the next
                    // page is requested; with 20 items, that means lastVisibleItem reaching 19.
                    // The followed list on tab 0 is not paged.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        refreshLayout.setEnabled(true);
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        int visible_item_count = layoutManager.getChildCount();
                        int last_item_position = layoutManager.getItemCount();
                        if (visible_item_count > 0 && lastVisibleItem >= last_item_position - 1) {
                            if (currentTab != 0){
                                ModMgr.getSingerMgr().loadNextPage();
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    refreshLayout.setEnabled(false);
                    lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }
            });
        }

        listAdapter = new AudioLiveListAdapter(context, recyclerView);
        listAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // Without network a dialog is shown and no room is entered. Otherwise current
                // playback stops and the room manager's current singer is cleared before entering
                // the tapped singer's room.
                if (singers.size() > 0) {
                    if (!NetworkStateUtil.isAvaliable()) {
                        showNoNetworkDialog(R.string.alert_no_network);
                        return;
                    }
                    Singer selected = singers.get(position);
                    stopPlay();
                    ModMgr.getRoomMgr().setCurrentSinger((Singer) null);
                    setLoadingMore(false);
                    MainActivity.getInstance().enterRoom(selected);
                }
            }
        });

        recyclerView.setAdapter(listAdapter);
    }

    static void showNoNetworkDialog(int resId) {
        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setMessage(resId);
        dialog.setOkButton(R.string.alert_confirm, (View.OnClickListener) null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(!DeviceUtils.isVertical() ? 3 : 1);
    }

    /**
     * Used when the network is unavailable: unlocks the tabs, stops the refresh spinner and shows
     * the no-network state.
     */
    public void resetList() {
        setTabsClickable(true);
        refreshLayout.setRefreshing(false);
        listAdapter.showNoNetwork();
    }

    public void setContentType(int type) {
        this.contentType = type;
    }

    /**
     * In portrait, results whose type differs from contentType are dropped. A null list shows the
     * empty state; any other list is copied, stored in singerCache by type and shown.
     */
    public void onSingersLoaded(int type, List list) {

        refreshLayout.setRefreshing(false);
        if (DeviceUtils.isVertical()) {
            if (type != contentType) {
                return;
            }
        }
        setTabsClickable(true);
        if (list == null) {
            listAdapter.showEmpty();
            return;
        }

        listAdapter.setType(type == 85);

        ArrayList<Singer> sources = new ArrayList<Singer>();
        sources.addAll(list);
        // For type 85, predefined singers move to the front: loaded [A, B, C] with predefined [B,
        // D] becomes [A, C] after removing the equal entry, then [B, D, A, C]. Only the first
        // matching occurrence of each is removed.
        if (type == 85 && initialSingers != null && initialSingers.size() > 0) {
            for (int i = 0; i < initialSingers.size(); i++) {
                Singer singer = initialSingers.get(i);
                if (sources.contains(singer)) {
                    sources.remove(singer);
                }
            }
            sources.addAll(0, initialSingers);
        }
        singerCache.put(type, sources);
        this.singers.clear();
        singers.addAll(sources);
        listAdapter.setSingers(singers);

        // Landscape scrolls back to the first item so the new list starts at its head.
        if(!DeviceUtils.isVertical()){
            recyclerView.scrollBy(0,0);
            recyclerView.scrollToPosition(0);
        }

        playFirstSinger();
    }

    public void setLoadingMore(boolean loadingMore) {
        listAdapter.setPlaying(loadingMore);
    }

    /**
     * Runs only for content type 85 in portrait or for the default tab in landscape, and only when
     * the list is non-empty.
     */
    public void playFirstSinger() {
        if(DeviceUtils.isVertical()){
            if (contentType != 85) {
                return;
            }
        }else{
            if (currentTab != defaultTab) {
                return;
            }
        }
        if (singers == null || singers.isEmpty()) {
            return;
        }
        Singer singer = singers.get(0);
        // A repeat for the same singer id while a request is pending is ignored; the id is
        // compared as text.
        if (requesting && (singer.getId() + "").equals(lastSingerId)) {
            return;
        }

        // Playback stops before the room is requested, and requesting stays true until stopPlay.
        ModMgr.getLivePlayMgr().stop();

        requesting = true;
        lastSingerId = singer.getId() + "";
        ModMgr.getSingerMgr().enterRoom(singer, lastSingerId);
    }

    public void setTabsClickable(boolean state) {
        // Portrait has no tab locking; in landscape, every child of the tab row is set at once.
        if (DeviceUtils.isVertical() || tabLayout == null) return;

        int childCount = tabLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = tabLayout.getChildAt(i);
            child.setClickable(state);
        }
    }

    public void stopPlay() {
        requesting = false;
        ModMgr.getLivePlayMgr().stop();
    }

    /**
     * Ignored while a room request is pending. Otherwise selects the child at defaultTab, locks
     * the tabs and loads type 85, which leads back into playFirstSinger through onSingersLoaded.
     */
    public void switchToDefaultTab() {
        if (requesting) return;

        int childCount = tabLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = tabLayout.getChildAt(i);
            child.setSelected(i == defaultTab);
        }
        currentTab = defaultTab;
        setTabsClickable(false);

        ModMgr.getSingerMgr().setType(85);
        ModMgr.getSingerMgr().loadSingers();
    }

    public void unregisterObservers() {
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_SINGER_LOAD, singerObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LIVEPLAY, livePlayObserver);
    }
}
