/*
 * Builds the FM radio home page: a grid of local stations, a grid of station categories, and fixed
 * entries for national, province and city, and collected stations. onViewCreated reads the source
 * page, builds both lists on empty data and asks FmHomePresenter for local content and categories;
 * results come back through refreshData. Categories are filtered by removeTab, which also keeps
 * the collect category for the collect entry, and the category grid is resized to fit the
 * remaining count. Each tap builds a SourceType from the source page plus a label and hands a
 * location or category to JumpUtils.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.FMLocation;
import cn.zenrevik.base.bean.FmCategory;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mvp.iview.IFmHomeView;
import cn.zenrevik.mvp.presenter.FmHomePresenter;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.QuickStateUtils;
import cn.zenrevik.ui.StateUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.FmCategoryAdapter;
import cn.zenrevik.ui.adapter.FmContentAdapter;
import cn.zenrevik.ui.itemdecoration.RaidoVerticalDeoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * FM电台首页
 */
public class FmRadioFragemnt extends BaseKuwoFragment implements View.OnClickListener, IFmHomeView, StateUtils.OnScreenClickListener {

    private RecyclerView localFmContentViewl;
    private RecyclerView fmCategoryView;
    /**
     * Local stations last delivered; refreshData replaces the whole list.
     */
    List<BaseQukuItem> fmLocalContents;
    List<BaseQukuItem> fmCategorys;
    private View fmNationalView;
    private View fmLocalView;
    private View fmCollect;
    /**
     * Collect category captured by removeTab, or built in onClick with key 95 when none has
     * arrived.
     */
    private FmCategory collectFm;
    private FmHomePresenter mPresenter;
    private FmContentAdapter mLocalFmContentAdapter;
    private FmCategoryAdapter mFmCategoryAdapter;
    private StateUtils stateUtils;
    String title;
    SourceType from;//来源页面

    public FmRadioFragemnt() {
        setLayoutTopId(R.layout.layout_common_top);
        setLayoutContentId(R.layout.fragment_fm_radio_home);

    }

    private void init() {
        // Created before initView wires the click handlers that call it.
        mPresenter = new FmHomePresenter();
        mPresenter.setViewRef(this);

    }

    private void initView(View view) {
        title = getContext().getResources().getString(R.string.fm_home_title);
        // Tags the root view with the source page, so from must already be read from the bundle.
        view.setTag(from);//来源页面
        QuickStateUtils.topViewCreated(view, title);
        //本地电台列表
        localFmContentViewl = (RecyclerView) view.findViewById(R.id.rv_content_local_fm);
        fmLocalContents = new ArrayList<>();
        // Local stations use a vertical grid: three columns in portrait, two otherwise.
        mLocalFmContentAdapter = new FmContentAdapter(getContext(), true);
        if (DeviceUtils.isVertical()) {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
            localFmContentViewl.setLayoutManager(layoutManager);
            localFmContentViewl.addItemDecoration(new RaidoVerticalDeoration(25, 0));
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
            localFmContentViewl.setLayoutManager(layoutManager);
        }
        mLocalFmContentAdapter.update(fmLocalContents);
        localFmContentViewl.setAdapter(mLocalFmContentAdapter);
        mLocalFmContentAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                BaseQukuItem data = (BaseQukuItem) adapter.getItem(position);
                // The tapped local item is turned into an FMLocation by the presenter and opened
                // with the list flag false and the label 本地台.
                FMLocation fmLocation = mPresenter.getFMLocation(data);
                SourceType fmLocaSoureType = new SourceType(from);
                fmLocaSoureType.append("本地" + "台");
                JumpUtils.jumpToFmContent(fmLocation, false, fmLocaSoureType);
            }
        });


        fmCategoryView = (RecyclerView) view.findViewById(R.id.rv_content_category_fm);
        // Portrait fills three columns per row and landscape four rows per column;
        // resetCategoryViewSize relies on the same 3 and 4.
        if (DeviceUtils.isVertical()) {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
            fmCategoryView.setLayoutManager(layoutManager);
            fmCategoryView.addItemDecoration(new RaidoVerticalDeoration(25, getContext().getResources().getDimensionPixelSize(R.dimen.x17)));
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.HORIZONTAL, false);
            fmCategoryView.setLayoutManager(layoutManager);
        }
        fmCategorys = new ArrayList<>();
        mFmCategoryAdapter = new FmCategoryAdapter(getContext());
        mFmCategoryAdapter.update(fmCategorys);
        fmCategoryView.setAdapter(mFmCategoryAdapter);
        mFmCategoryAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // Each category opens with a source label of its name plus 台.
                FmCategory data = (FmCategory) adapter.getItem(position);
                SourceType sourceType = new SourceType(from);
                sourceType.append(data.getName() + "台");
                JumpUtils.jumpToFmContent(data, sourceType);
            }
        });

        fmNationalView = view.findViewById(R.id.fm_national);
        fmLocalView = view.findViewById(R.id.fm_local);
        fmCollect = view.findViewById(R.id.fm_collect);
        fmCollect.setOnClickListener(this);
        fmNationalView.setOnClickListener(this);
        fmLocalView.setOnClickListener(this);

    }

    private void refreshCategoryView(List<BaseQukuItem> baseQukuItems) {

        // Null or empty results leave the current categories as they are.
        if (baseQukuItems != null && baseQukuItems.size() > 0) {
            // 电台分类中收藏，附近，百城声音，最近，热播不显示
            removeTab(baseQukuItems);
            // removeTab changes the delivered list itself, so the filtered list is what gets
            // stored, sized and shown.
            this.fmCategorys = baseQukuItems;
            // 根据分类的数量重新设置view的大小
            resetCategoryViewSize(baseQukuItems);
            mFmCategoryAdapter.update(this.fmCategorys);
        }
    }

    private void resetCategoryViewSize(List<BaseQukuItem> baseQukuItems) {
        int count = baseQukuItems.size();
        ViewGroup.LayoutParams layoutParams;
        if (DeviceUtils.isVertical()) {
            //竖屏时按行数计算高度
            int row = count / (3);
            //每行显示三个，如果有余数就多算一行
            if (count % 3 > 0) {
                row = row + 1;
            }
            //默认高度
            int singleHeight = getContext().getResources().getDimensionPixelSize(R.dimen.x90);
            //行间距
            int viewDefaultHeightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x34);
            //计算总高度
            int totalHeight = viewDefaultHeightMargin * (row + 1) + singleHeight * row;
            // Example: 7 categories in portrait give 7/3 = 2 rows plus 1 for the remainder, so 3
            // rows and a height of x34*4 + x90*3, with a margin above, between and below the rows.
            layoutParams = fmCategoryView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = totalHeight;

        } else {
            //横屏时按列数计算宽度
            int column = count / 4;
            //每列显示四个，如果有余数就多算一列
            if (count % 4 > 0) {
                column = column + 1;
            }
            //默认每列的宽度
            int singleItemWidth = getContext().getResources().getDimensionPixelSize(R.dimen.x160);
            //默认水平位移
            int horizontalMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x32) * 2;
            //总宽度
            int totalWidth = column * singleItemWidth + horizontalMargin * column;
            // Example: 9 categories in landscape give 9/4 = 2 columns plus 1, so 3 columns and a
            // width of 3*x160 + 3*2*x32, each column carrying twice the x32 margin.
            layoutParams = fmCategoryView.getLayoutParams();
            layoutParams.width = totalWidth;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        }
        // Setting the params back makes the view lay out again with the new size.
        fmCategoryView.setLayoutParams(layoutParams);
    }

    @Override
    public void hideLoading() {
        stateUtils.hideStateView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fm_national:
                FMLocation fmLocation = new FMLocation();
                // The national entry is a hand-built location with key 3, opened with the list
                // flag false.
                fmLocation.setKey(3);
                fmLocation.setName("国家");
                SourceType nationalSourceType = new SourceType(from);
                nationalSourceType.append("国家" + "台");
                JumpUtils.jumpToFmContent(fmLocation, false, nationalSourceType);
                break;
            case R.id.fm_local:
                SourceType localSourceType = new SourceType(from);
                localSourceType.append("省市台");
                // Passes no location and the list flag true, labelled 省市台.
                JumpUtils.jumpToFmContent(null, true, localSourceType);
                break;
            case R.id.fm_collect:
                if (collectFm == null) {//如果之前没有就构造一个收藏分类
                    collectFm = new FmCategory();
                    collectFm.setKey(95);
                    collectFm.setName("收藏");
                }
                SourceType collectSourceType = new SourceType(from);
                collectSourceType.append("我收藏的FM");
                // The same collectFm is reused on later taps, whether captured or built here.
                JumpUtils.jumpToFmContent(collectFm, collectSourceType);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check lets destroy run even if onViewCreated never created the presenter.
        if (mPresenter != null) {
            mPresenter.releaseView();
        }
    }

    @Override
    public void onScreenClick() {
        // Retries both sections, the same two loads as onViewCreated.
        mPresenter.loadLocation();
        mPresenter.loadCategory();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // from stays null when no bundle was passed; it is read before initView tags the view with
        // it.
        if (getKuwoBundle() != null) {
            from = (SourceType) getKuwoBundle().getSerializable("key_source");
        }
        init();
        initView(view);
        // stateUtils is built after the lists and before the loads, so the presenter's callbacks
        // can use it.
        stateUtils = new StateUtils(view, this);
        mPresenter.loadLocation();
        mPresenter.loadCategory();
    }

    public void refreshUI() {

    }

    @Override
    public void refreshData(OnlineType type, List<BaseQukuItem> baseQukuItems) {
        // The two types are handled independently; any other type is ignored.
        if (type == OnlineType.FM_LOCAL_CONTENT) {
            this.fmLocalContents = baseQukuItems;
            mLocalFmContentAdapter.update(fmLocalContents);
        }
        if (type == OnlineType.FM_CATEGROY) {
            refreshCategoryView(baseQukuItems);
        }
    }

    /**
     * 电台分类中收藏，附近，百城声音，最近，热播不显示，收藏分类会被记录下来
     */
    public void removeTab(List<BaseQukuItem> tabs) {
        // Matches by key or by name, so a known key under another name, or a known name under
        // another key, is still dropped; the list is changed in place.
        if (tabs != null && !tabs.isEmpty()) {
            Iterator<BaseQukuItem> iterator = tabs.iterator();
            FmCategory category;
            while (iterator.hasNext()) {
                category = (FmCategory) iterator.next();
                if (category.getKey() == 98 || "附近".equals(category.getName())) {
                    iterator.remove();
                }
                if (category.getKey() == 96 || "百城声音".equals(category.getName())) {
                    iterator.remove();
                }
                if (category.getKey() == 97 || "最近".equals(category.getName())) {
                    iterator.remove();
                }
                if (category.getKey() == 99 || "热播".equals(category.getName())) {
                    iterator.remove();
                }
                if (category.getKey() == 95 || "收藏".equals(category.getName())) {
                    //记录收藏分类后从列表中移除
                    collectFm = category;
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void showEmpty(OnlineType type) {
        stateUtils.showEmpty();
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
