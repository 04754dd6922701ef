/*
 * Shows the singers of one category in a swipe-refreshable RecyclerView, whose content is handled
 * by AudioLiveMainControl. Category 0 loads through AudioLiveMgr.loadSingers and is not paged
 * here. Any other id uses a ShowCategoryRequestV2, whose pages are accumulated in singers and
 * handed to the control. initData builds the view through createContentView; onViewCreated then
 * creates the control before starting the first load, so the control exists when results arrive.
 */
package cn.zenrevik.show.ui.home.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.SingerCategoryBean;
import cn.zenrevik.show.mod.room.BaseRequest;
import cn.zenrevik.show.mod.room.ShowCategoryRequestV2;
import cn.zenrevik.show.ui.common.KwLoadingUtils;
import cn.zenrevik.show.ui.fragments.base.BaseFragment;
import cn.zenrevik.show.ui.home.control.AudioLiveMainControl;

import java.util.ArrayList;
import java.util.List;

public class SongContentFragment extends BaseFragment {

    ShowCategoryRequestV2 categoryRequest;

    private RecyclerView recyclerView;
    int categoryId;
    /**
     * Accumulated across pages of one category; cleared when a refresh result arrives.
     */
    ArrayList<Singer> singers;
    private View rootView4;
    SwipeRefreshLayout refreshLayout;
    AudioLiveMainControl liveControl;
    KwLoadingUtils loadingUtils;


    /**
     * categoryId is stored on the instance; 0 selects the AudioLiveMgr singer list instead of a
     * category request.
     */
    public static SongContentFragment newInstance(int categoryId) {
        SongContentFragment fragment = new SongContentFragment();
        fragment.categoryId = categoryId;
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     Object loadInfo, List datas) {
        rootView4 = inflater.inflate(R.layout.kw_song_content_fragment_layout, null);
        loadingUtils = new KwLoadingUtils(rootView4);
        refreshLayout = (SwipeRefreshLayout) rootView4.findViewById(R.id.srl_music);
        singers = new ArrayList<>();
        recyclerView = (RecyclerView) rootView4.findViewById(R.id.rv_content);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (categoryId == 0) {
                    ModMgr.getAudioLiveMgr().loadSingers();
                } else {

                    loadCategory();
                }
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisiblePosition=0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is disabled while the list moves and re-enabled once it settles,
                // so a refresh is only accepted when scrolling has stopped.
                refreshLayout.setEnabled(false);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState){
                    case RecyclerView.SCROLL_STATE_IDLE:
                        refreshLayout.setEnabled(true);
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        int visibleItemCount=layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        // Example: with 20 items and last visible position 19, 19 >= 19, so the
                        // next page is requested. Category 0 is never paged here.
                        if ((visibleItemCount > 0 && lastVisiblePosition >= totalItemCount - 1)
                                && categoryId!=0) {// 滚到最后，加载更多
                            if(categoryRequest != null)
                                categoryRequest.loadNextPage();
                        }
                    default:
                        break;
                }
            }

        });
        return rootView4;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showContentView(createContentView(getActivity().getLayoutInflater(), null, null));

    }


    /**
     * Does nothing until onViewCreated has created the control.
     */
    public void refreshLiveControl() {
        if (liveControl != null) {
            liveControl.playFirstSinger();
        }
    }

    /**
     * The request and its delegate are created once and reused. Each call resets the request and
     * shows the loading view, so the first load and pull-to-refresh share this path.
     */
    public void loadCategory() {
        if (categoryRequest == null) {
            categoryRequest = new ShowCategoryRequestV2(categoryId);
            categoryRequest.setDelegate(new BaseRequest.ResultDelegate() {
                @Override
                public void onFinish(boolean succ, boolean cancelled) {
                    loadingUtils.hideLoading();
                    ArrayList<SingerCategoryBean> categories = categoryRequest.getCategoryList();
                    if (categories.size() > 0) {
                        // A refresh result replaces the list, while a later page appends to it.
                        // Only the first category's singers are added, and the whole accumulated
                        // list goes to the control.
                        if (categoryRequest.isRefresh()) {
                            singers.clear();
                        }
                        SingerCategoryBean category = categories.get(0);
                        if (category != null) {
                            singers.addAll(category.singers);
                        }
                        liveControl.onSingersLoaded(categoryId, singers);
                    } else if (categoryRequest.isRefresh()) {
                        liveControl.onSingersLoaded(categoryId, null);
                    }

                }

                @Override
                public void onNetUnavailable(boolean wifi) {
                    // On network failure the control's list is reset and the loading view hidden.
                    liveControl.resetList();
                    loadingUtils.hideLoading();
                }
            });
        }
        categoryRequest.reset();
        loadingUtils.showLoading();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        liveControl = new AudioLiveMainControl(getContext(),rootView4);
        liveControl.setContentType(categoryId);
        if (categoryId == 0) {
            ModMgr.getAudioLiveMgr().loadSingers();
        } else {

            loadCategory();
        }
    }

}
