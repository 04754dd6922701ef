/*
 * Shows the radio stations of one FM category, of the user's collected stations, or of a province
 * or city chosen in a location bar, as a grid. onViewCreated reads the launch bundle in init,
 * builds the views, then asks FmContentPresenter either for the location list or directly for
 * content. The presenter answers through refreshData and the loading, empty and error callbacks. A
 * location result fills FmLocateView and starts a content load for its first entry, and picking
 * another location loads that one. On the collect screen, a collect-change observer reloads the
 * content until onDestroy removes it.
 */
package cn.zenrevik.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import cn.zenrevik.base.bean.FMLocation;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IFmCollectObserver;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mvp.iview.IFmContentView;
import cn.zenrevik.mvp.presenter.FmContentPresenter;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.QuickStateUtils;
import cn.zenrevik.ui.StateUtils;
import cn.zenrevik.ui.adapter.FmContentQuickAdapter;
import cn.zenrevik.ui.itemdecoration.RaidoVerticalDeoration;
import cn.zenrevik.ui.listener.OnRecyclerViewScrollListener;
import cn.zenrevik.ui.view.FmLocateView;

import java.util.List;

/**
 * FM分类内容列表
 */
public class FmContentFragment extends BaseKuwoFragment implements IFmContentView, StateUtils.OnScreenClickListener, FmLocateView.OnLocationSelectedListener {

    private FmLocateView locateView;
    /**
     * Read from the bundle in init; when true the screen shows the location bar, a one-row
     * landscape grid and the middle item layout, and loads locations before any content.
     */
    private boolean showLocationList;
    /**
     * Passed unchanged to every loadContent call; nothing in this class changes it, so it stays 0.
     */
    int page = 0;
    FmContentPresenter fmContentPresenter;
    int currentFmContentKey;//分类key
    OnlineType fmOnlineType;//请求内容类型
    FmContentQuickAdapter mAdapter;
    private RecyclerView fmContentView;
    private StateUtils stateUtils;
    String titName;
    /**
     * Last content list delivered by refreshData; the item click hands it to the player as the
     * playlist, and showEmpty clears it.
     */
    private List<BaseQukuItem> baseQukuItems;
    private static final int MIN_ITEM_SIZE = 8;//item少于该数量时切换为一行显示
    String locationName;
    SourceType from;//来源页面

    /**
     * Only layout ids are set here; everything that needs the bundle or the view waits for
     * onViewCreated.
     */
    public FmContentFragment() {
        setLayoutTopId(R.layout.layout_common_top);
        setLayoutContentId(R.layout.fragment_fm_content);
    }

    /**
     * Must run before the top bar is built, because it computes titName, and before initView,
     * which hands mAdapter to the list.
     */
    private void init() {
        fmContentPresenter = new FmContentPresenter();
        fmContentPresenter.setViewRef(this);
        Bundle bundle = getKuwoBundle();
        from = (SourceType) bundle.getSerializable("key_source");
        showLocationList = bundle.getBoolean("key_fm_show_location_list");
        currentFmContentKey = bundle.getInt("key_fm_key");
        fmOnlineType = (OnlineType) bundle.getSerializable("key_type");
        titName = bundle.getString("key_fm_name");
        // Example: name 音乐 with type FM_COLLECT_CONTENT gives 音乐电台, any other type gives 音乐台; with
        // the location list flag set the title becomes 省市台 whatever the name.
        if (!TextUtils.isEmpty(titName)) {
            if (fmOnlineType == OnlineType.FM_COLLECT_CONTENT) {
                titName = titName + "电台";
            } else {
                titName = titName + "台";
            }
        }
        if (showLocationList) {
            titName = "省市台";
        }
        //item 显示不同的item
        int layout = showLocationList ? R.layout.item_fm_middle_content : R.layout.item_fm_content;
        // Portrait always uses item_fm_content; landscape uses the middle layout only for the
        // location list.
        layout = DeviceUtils.isVertical() ? R.layout.item_fm_content : layout;
        mAdapter = new FmContentQuickAdapter(layout);
        mAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // The tapped item is read from the adapter by position, and the whole current list
                // plus the source path extended with the title goes to the player.
                BaseQukuItem data = mAdapter.getItem(position);
                JumpUtils.jumpToPlayFragment(data, baseQukuItems, new SourceType(from).append(titName));
            }
        });
    }

    private void initView(View view) {
        locateView = (FmLocateView) view.findViewById(R.id.fm_locate_view);
        locateView.setOnLocationSelectListener(this);
        int spanCount = 2;//默认两行显示
        // The location list turns the landscape grid into a single row.
        if (showLocationList) {
            locateView.setVisibility(View.VISIBLE);
            spanCount = 1;
        }
        // The seek bar thumb is tinted with the skin highlight colour; the scroll listener set at
        // the end moves it to follow the list position.
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.horizontal_scrollbar);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.page_scrollbar_thumb);
        SkinHighColorUtil.getInstance().applyColorFilter(drawable, SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
        seekBar.setThumb(drawable);
        seekBar.setThumbOffset(0);

        fmContentView = (RecyclerView) view.findViewById(R.id.rv_fm_content);
        // Disables the cross-fade DefaultItemAnimator plays when an item is rebound after a
        // change, such as on replaceData.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) fmContentView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        if (DeviceUtils.isVertical()) {
            // Portrait builds a local three-column vertical grid, so the layoutManager field is
            // left unset; refreshData reads that field only in landscape.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
            fmContentView.setLayoutManager(layoutManager);
            int offset = 25;
            fmContentView.addItemDecoration(new RaidoVerticalDeoration(offset, getContext().getResources().getDimensionPixelSize(R.dimen.x17)));
        } else {
            // Landscape assigns the field, since refreshData may later reduce its span count.
            layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.HORIZONTAL, false);
            fmContentView.setLayoutManager(layoutManager);
        }
        fmContentView.setAdapter(mAdapter);
        //添加滚动监听事件，联动横向滚动条显示滚动的位置
        fmContentView.setOnScrollListener(new OnRecyclerViewScrollListener(seekBar));
    }

    @Override
    public void hideLoading() {
        stateUtils.hideStateView();
    }

    /**
     * Assigned only by the landscape branch of initView.
     */
    private GridLayoutManager layoutManager;

    /**
     * 监听收藏变化的观察者
     */
    private IFmCollectObserver fmCollectObserver = new IFmCollectObserver() {

        @Override
        public void onFmStateChanged(boolean isSuccess) {
            //收藏变化后刷新收藏的数据
            if (isSuccess) {
                // Only the collect screen reloads, and only after a successful collect change.
                if (fmOnlineType == OnlineType.FM_COLLECT_CONTENT) {
                    fmContentPresenter.loadContent(page, fmOnlineType, currentFmContentKey);
                }
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter, then unregisters the collect observer that onViewCreated adds on
        // the collect screen.
        fmContentPresenter.releaseView();
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_FM_COLLECT, fmCollectObserver);
    }

    @Override
    public void onLocationSelected(int position, FMLocation location) {
        if (location != null) {
            // Loads the chosen location's stations with the same page and FM_LOCAL_CONTENT type
            // used for the first location after the location list arrives.
            fmContentPresenter.loadContent(page, OnlineType.FM_LOCAL_CONTENT, location.getKey());
            if (location != null) {
                locationName = location.getName();
            }
        }
    }

    @Override
    public void onScreenClick() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init comes first because the top bar needs titName; stateUtils is built before any load
        // so the presenter's loading and error callbacks find it.
        init();
        QuickStateUtils.topViewCreated(view, titName);
        stateUtils = new StateUtils(view, this);
        initView(view);
        // The location screen loads locations first; its content load follows from refreshData.
        if (showLocationList) {
            fmContentPresenter.loadLocation();
        } else {
            fmContentPresenter.loadContent(page, fmOnlineType, currentFmContentKey);
            //如果是电台收藏界面，那么就是需要监听收藏的数量的变化。
            if (fmOnlineType == OnlineType.FM_COLLECT_CONTENT) {
                MessageManager.getInstance().addObserver(MessageID.OBSERVER_FM_COLLECT, fmCollectObserver);
            }
        }
    }

    public void refreshUI() {

    }

    @Override
    public void refreshData(OnlineType type, List<BaseQukuItem> baseQukuItems) {
        // Location results never reach the adapter: they feed the location bar and start a content
        // load.
        if (type == OnlineType.FM_LOCATION) {
            if (baseQukuItems != null && baseQukuItems.size() > 0) {
                //移除第一项
                baseQukuItems.remove(0);
                // The passed list is changed in place. Example: [A, B, C] becomes [B, C], the bar
                // shows B and C, and B's key is loaded.
                locateView.updateLocation(baseQukuItems);
                if (baseQukuItems.size() > 0) {
                    FMLocation fmLocation = (FMLocation) baseQukuItems.get(0);
                    fmContentPresenter.loadContent(page, OnlineType.FM_LOCAL_CONTENT, fmLocation.getKey());
                }
                // locationName follows whatever the bar reports as selected after the update.
                if (locateView.getSelectedLocation() != null) {
                    locationName = locateView.getSelectedLocation().getName();
                }

            }
            return;
        }

        // Kept so a tap can pass the full list to the player.
        this.baseQukuItems = baseQukuItems;
        mAdapter.replaceData(baseQukuItems);
        //非竖屏时，如果少于8个的话就切换成一排显示。
        if (!DeviceUtils.isVertical()) {
            // The span count is only ever lowered. Example: 5 items in a two-row grid switch to
            // one row, 8 items keep two, and a later longer list stays in one row.
            if (baseQukuItems.size() < MIN_ITEM_SIZE && layoutManager.getSpanCount() > 1) {
                layoutManager.setSpanCount(1);
            }
        }
    }

    @Override
    public void showEmpty(OnlineType type) {
        // Clearing the stored list also empties the adapter, so an old list is neither shown nor
        // handed to the player under the empty view.
        if (baseQukuItems != null) {
            baseQukuItems.clear();
            mAdapter.replaceData(baseQukuItems);
        }
        // The null check lets this run even when stateUtils has not been created.
        if (stateUtils != null) {
            stateUtils.showEmpty();
        }
    }

    @Override
    public void showLoading() {
        stateUtils.showLoading();
    }

    @Override
    public void showNetError(OnlineType type) {
        stateUtils.showNetError();
    }

    @Override
    public void showServerError(OnlineType type) {
        stateUtils.showServerError();
    }

    public void showToast(String msg) {
        ToastUtil.showDefault(msg);
    }
}
