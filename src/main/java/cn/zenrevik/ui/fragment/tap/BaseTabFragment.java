/*
 * Drives a page of up to three panels, each a non-scrolling grid backed by a CommonQuickAdapter,
 * with per-panel loading, empty and error states. Subclasses supply a TabEntity per panel (the
 * keys that identify its data) and the panel view. onViewCreated creates the presenter, reads page
 * and source from the bundle, then installs containers and title click handlers. The ITabView
 * callbacks (showLoading, refreshData, showError, showEmpty) carry an OnlineType and id, matched
 * against each tab's keyType and keyId to pick the adapter and state views. Retry taps go back
 * through showLoading and load(index, true).
 */
package cn.zenrevik.ui.fragment.tap;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.base.util.MultiOperationUtil;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.OnlineExtra;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mvp.iview.ITabView;
import cn.zenrevik.mvp.presenter.OnlineTabPresenter;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.QuickStateUtils;
import cn.zenrevik.ui.adapter.CommonQuickAdapter;
import cn.zenrevik.ui.fragment.LazyLoadFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 含有包含三个板块的tab页fragment基类
 */
public abstract class BaseTabFragment extends LazyLoadFragment implements ITabView {

    /**
     * These initializers run before any subclass field is initialized, so subclass getTab
     * implementations must not read their own fields. Any tab may be null, and most methods below
     * skip a null tab.
     */
    protected TabEntity tab1 = getTab1();
    protected TabEntity tab2 = getTab2();
    protected TabEntity tab3 = getTab3();

    /**
     * Non-null once a panel view has been added; initTabView checks this so skin updates never add
     * a panel twice.
     */
    private View tabView1;
    private View tabView2;
    private View tabView3;

    public BaseTabFragment() {
        super();
        // initTabView dereferences tab_container1..3 and iv_tab_back1..3 without null checks, so
        // this layout must contain all of them.
        setLayoutContentId(R.layout.layout_tab_fragment);
    }

    /**
     * Stays -1 unless a bundle arrives; Bundle.getInt gives 0 when "key_page" is missing.
     */
    int page = -1;

    public OnlineTabPresenter mTabPreenter;

    /**
     * Creates the presenter with this fragment as its view; onDestroy releases that reference.
     */
    private void initPresenter() {
        mTabPreenter = new OnlineTabPresenter();
        mTabPreenter.setViewRef(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Presenter, source and panels are all set up before the base class onViewCreated runs, so
        // anything it triggers finds them ready.
        initPresenter();
        Bundle bundle = getKuwoBundle();
        if (bundle != null) {
            page = bundle.getInt("key_page");
            // May be null if the key is absent, in which case getSourceType falls back to the
            // fragment tag.
            sourceType = (SourceType) bundle.getSerializable("key_source");
        }
        // Kept so onUpdateSkin can reapply skin resources later.
        rootView = view;
        initTabView(view);
        initTabTitleView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initDefaultPage(LayoutInflater inflater, ViewGroup container) {
        // Each non-null tab gets its own error and loading views, inflated unattached; showState
        // and showLoading hand these to QuickStateUtils.
        setStateView(tab1, inflater, container);
        setStateView(tab2, inflater, container);
        setStateView(tab3, inflater, container);
    }

    private void setStateView(TabEntity entity, LayoutInflater inflater, ViewGroup container) {
        if (entity == null) {
            return;
        }
        entity.errorView = (ViewGroup) inflater.inflate(R.layout.status_view_error, container, false);
        entity.loadingView = inflater.inflate(R.layout.status_view_loading, container, false);
    }

    private View rootView;

    @Override
    public void onUpdateSkin() {
        // Skin changes before onViewCreated are ignored. On a rerun, initTabView only reapplies
        // backgrounds and sizes, because the panel views already exist.
        if (rootView != null) {
            initTabView(rootView);
            initTabTitleView(rootView);
            onUpdateSkinOther(rootView);
            refreshUI();
        }
    }

    /**
     * Hook for subclasses to reskin their own views; empty by default.
     */
    protected void onUpdateSkinOther(View rootView) {

    }

    /**
     * Each call replaces the title listeners and recolors titles with the current skin's text
     * color; an empty title shows as "", and a null tab leaves its title view untouched.
     */
    protected void initTabTitleView(View view) {
        View tabTitleClick1 = view.findViewById(R.id.title_fl1);
        if (tabTitleClick1 != null) {
            tabTitleClick1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTab1TitleClick(view);
                }
            });
        }
        View tabTitleClick2 = view.findViewById(R.id.title_fl2);
        if (tabTitleClick2 != null) {
            tabTitleClick2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTab2TitleClick(view);
                }
            });
        }
        View tabTitleClick3 = view.findViewById(R.id.title_fl3);
        if (tabTitleClick3 != null) {
            tabTitleClick3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTab3TitleClick(view);
                }
            });
        }
        int color = SkinMgr.getInstance().getColor2(R.color.text_color);
        TextView tabTitle1 = (TextView) view.findViewById(R.id.tv_tab_title1);
        if (tabTitle1 != null && tab1 != null) {
            tabTitle1.setText(TextUtils.isEmpty(tab1.title) ? "" : tab1.title);
            tabTitle1.setTextColor(color);
        }
        TextView tabTitle2 = (TextView) view.findViewById(R.id.tv_tab_title2);
        if (tabTitle2 != null && tab2 != null) {
            tabTitle2.setText(TextUtils.isEmpty(tab2.title) ? "" : tab2.title);
            tabTitle2.setTextColor(color);
        }
        TextView tabTitle3 = (TextView) view.findViewById(R.id.tv_tab_title3);
        if (tabTitle3 != null && tab3 != null) {
            tabTitle3.setText(TextUtils.isEmpty(tab3.title) ? "" : tab3.title);
            tabTitle3.setTextColor(color);
        }
    }

    /**
     * Copies the fragment's SourceType before appending the tab title, so the shared path is not
     * changed. Example: a fragment path plus a title "Hot" opens the second-level page with path
     * fragment/Hot. It uses the title* keys, which the second TabEntity constructor lets differ
     * from the panel's content keys.
     */
    protected void onTab1TitleClick(View view) {
        if (tab1 == null) return;
        SourceType sourceType = new SourceType(getSourceType());
        sourceType.append(tab1.title);
        JumpUtils.jumpCommonSecondLibPage(tab1.title, tab1.titleKeyId, tab1.titleDigest, tab1.titleKeyType, sourceType);
        ServiceLogUtils.logClick(sourceType.getPath(true), "OPEN_PAGE");
    }

    /**
     * Same as onTab1TitleClick, for the second panel.
     */
    protected void onTab2TitleClick(View view) {
        if (tab2 == null) return;
        SourceType sourceType = new SourceType(getSourceType());
        sourceType.append(tab2.title);
        JumpUtils.jumpCommonSecondLibPage(tab2.title, tab2.titleKeyId, tab2.titleDigest, tab2.titleKeyType, sourceType);
        ServiceLogUtils.logClick(sourceType.getPath(true), "OPEN_PAGE");
    }

    /**
     * Same as onTab1TitleClick, for the third panel.
     */
    protected void onTab3TitleClick(View view) {
        if (tab3 == null) return;
        SourceType sourceType = new SourceType(getSourceType());
        sourceType.append(tab3.title);
        JumpUtils.jumpCommonSecondLibPage(tab3.title, tab3.titleKeyId, tab3.titleDigest, tab3.titleKeyType, sourceType);
        ServiceLogUtils.logClick(sourceType.getPath(true), "OPEN_PAGE");
    }

    protected void initTabView(View view) {
        LinearLayout container1 = (LinearLayout) view.findViewById(R.id.tab_container1);
        // One drawable instance is shared as the background of all three containers.
        Drawable bgDrawable = SkinMgr.getInstance().getDrawable2(R.drawable.little_board);
        container1.setBackground(bgDrawable);
        LinearLayout container2 = (LinearLayout) view.findViewById(R.id.tab_container2);
        container2.setBackground(bgDrawable);
        LinearLayout container3 = (LinearLayout) view.findViewById(R.id.tab_container3);
        container3.setBackground(bgDrawable);

        Drawable iconDrawable = SkinMgr.getInstance().getDrawable2(R.drawable.btn_back);
        view.findViewById(R.id.iv_tab_back1).setBackground(iconDrawable);
        view.findViewById(R.id.iv_tab_back2).setBackground(iconDrawable);
        view.findViewById(R.id.iv_tab_back3).setBackground(iconDrawable);
        // getTabView1 is called only while tabView1 is null. If it returned null, the container is
        // hidden and the call repeats on the next skin update.
        if (tabView1 == null) {
            tabView1 = getTabView1();
            addTabView(container1, tabView1, 1);
            onTabView1Create(tabView1);
        }
        if (tabView2 == null) {
            tabView2 = getTabView2();
            addTabView(container2, tabView2, 2);
            onTabView2Create(tabView2);
        }
        if (tabView3 == null) {
            tabView3 = getTabView3();
            addTabView(container3, tabView3, 3);
            onTabView3Create(tabView3);
        }
        // 只有两个板块时放大前两个板块
        if (container3.getVisibility() == View.GONE) {
            // Container 3 is GONE exactly when addTabView got a null third panel. Portrait layouts
            // enlarge the height of the first two containers; landscape layouts enlarge their
            // width.
            if (DeviceUtils.isVertical()) {
                container1.getLayoutParams().height = App.getInstance().getResources().getDimensionPixelSize(R.dimen.y350);
                container2.getLayoutParams().height = App.getInstance().getResources().getDimensionPixelSize(R.dimen.y350);
            } else {
                container1.getLayoutParams().width = App.getInstance().getResources().getDimensionPixelSize(R.dimen.x580);
                container2.getLayoutParams().width = App.getInstance().getResources().getDimensionPixelSize(R.dimen.x580);
            }
        }
    }

    /**
     * A null view hides the container; otherwise the container is shown and the view appended.
     */
    protected void addTabView(LinearLayout linearLayout, View view, int positon) {
        if (linearLayout == null) {
            return;
        }
        if (view != null) {
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.addView(view);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    protected SourceType sourceType;

    /**
     * Lazily defaults to a SourceType built from the fragment tag; callers copy it before
     * appending segments.
     */
    public SourceType getSourceType() {
        if (sourceType == null) {
            sourceType = new SourceType(getFragmentTag());
        }
        return sourceType;
    }

    /**
     * Called from the field initializers above; returning null omits that panel's data handling.
     */
    protected abstract TabEntity<? extends BaseQukuItem> getTab1();

    protected abstract TabEntity<? extends BaseQukuItem> getTab2();

    protected abstract TabEntity<? extends BaseQukuItem> getTab3();

    /**
     * Builds the request extra from the panel's content keys, not its title keys; tab1 must be
     * non-null here.
     */
    @Override
    public OnlineExtra getTab1OnlineExtra() {
        return OnlineExtra.create(tab1.keyId, tab1.digest, tab1.keyType);
    }

    @Override
    public OnlineExtra getTab2OnlineExtra() {
        return OnlineExtra.create(tab2.keyId, tab2.digest, tab2.keyType);
    }

    @Override
    public OnlineExtra getTab3OnlineExtra() {
        return OnlineExtra.create(tab3.keyId, tab3.digest, tab3.keyType);
    }

    /**
     * Returning null hides the matching container.
     */
    public abstract View getTabView1();

    public abstract View getTabView2();

    public abstract View getTabView3();

    /**
     * Called right after the panel is added, with the same value getTabView1 returned, null
     * included.
     */
    public abstract void onTabView1Create(View view);

    public abstract void onTabView2Create(View view);

    public abstract void onTabView3Create(View view);

    /**
     * A child (play icon) tap hands the item to QuickStateUtils.clickPlayIcon with path source/tab
     * title. An item tap jumps with path source/tab title/item name. The adapter is also stored on
     * the entity so the state callbacks can find it.
     */
    protected CommonQuickAdapter getCommonAdpter(final TabEntity entity, final int spanCount) {
        CommonQuickAdapter commonAdpter = new CommonQuickAdapter(R.layout.item_audio_medium_common, spanCount);
        commonAdpter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SourceType sourceType = new SourceType(getSourceType());
                sourceType.append(entity.title);
                QuickStateUtils.clickPlayIcon(getActivity(), adapter, position, sourceType);
            }
        });
        commonAdpter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BaseQukuItem item = (BaseQukuItem) adapter.getItem(position);
                SourceType sourceType = new SourceType(getSourceType());
                sourceType.append(entity.title).append(item.getName());
                JumpUtils.jump(item, sourceType, position);
            }
        });
        if (entity != null) {
            entity.adapter = commonAdpter;
        }
        return commonAdpter;
    }

    protected void onCommonViewCreate(View view, CommonQuickAdapter adapter, int spanCount) {
        if (adapter == null) {
            return;
        }
        // Vertical scrolling is disabled so the grid does not scroll inside its panel.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // The panel view must contain rv_content, and its item animator must be a
        // DefaultItemAnimator for this cast. Change animations are turned off so updated rows
        // redraw without a cross-fade.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Positions 0, 1 and 2 stand for panels 1, 2 and 3, as the retry listeners show; this overload
     * never forces a refresh.
     */
    protected void load(int position) {
        load(position, false);
    }

    protected abstract void load(int position, boolean isRefresh);

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTabPreenter != null) {
            // Drops the presenter's reference to this fragment once it is destroyed.
            mTabPreenter.releaseView();
        }
    }

    /**
     * A null adapter or list is ignored. An empty list shows the empty state in the tab's error
     * view, and only a non-empty list replaces the adapter data.
     */
    public void updataList(CommonQuickAdapter adapter, List<BaseQukuItem> list, View errorView) {
        if (adapter == null || list == null) {
            return;
        }

        if (list.size() == 0) {
            QuickStateUtils.showEmpty(adapter, errorView);
        } else {
            try {
                adapter.setNewData(list);
            } catch (Exception e) {
                // 设置数据出错时不崩溃
            }
        }
    }

    /**
     * State 3 shows the empty view, 4 and 1 the server error view, and any other code the network
     * error view. The listener goes on the error view itself, so tapping it retries.
     */
    protected void showState(int state, CommonQuickAdapter adapter, ViewGroup errorView, View.OnClickListener listener) {
        if (adapter == null || errorView == null) {
            return;
        }
        if (3 == state) {
            QuickStateUtils.showEmpty(adapter, errorView);
        } else if (4 == state ||
                1 == state) {
            QuickStateUtils.showServerError(adapter, errorView);
        } else {
            QuickStateUtils.showNetError(adapter, errorView);
        }
        errorView.setOnClickListener(listener);
    }

    public void showToast(String text) {
    }

    /**
     * The first tab whose keyType and keyId both match gets the error; if no tab matches, nothing
     * changes. errorTabType must be non-null because equals is called on it. Example: a type and
     * id equal to tab2's keys show tab2's error view, and tapping it runs load(1, true).
     */
    @Override
    public void showError(OnlineType errorTabType, long id, int queryError) {
        CommonQuickAdapter errorAdapter = null;
        ViewGroup errorView = null;
        View.OnClickListener onClickListener = null;
        if (tab1 != null && errorTabType.equals(tab1.keyType) && id == tab1.keyId) {
            errorAdapter = tab1.adapter;
            errorView = tab1.errorView;
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retries that come too soon after the last one are dropped before any loading
                    // state is shown.
                    if(canClick()) return;
                    showLoading(getTab1OnlineExtra());
                    load(0, true);
                }
            };
        } else if (tab2 != null && errorTabType.equals(tab2.keyType) && id == tab2.keyId) {
            errorAdapter = tab2.adapter;
            errorView = tab2.errorView;
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(canClick()) return;
                    showLoading(getTab2OnlineExtra());
                    load(1, true);
                }
            };
        } else if (tab3 != null && errorTabType.equals(tab3.keyType) && id == tab3.keyId) {
            errorAdapter = tab3.adapter;
            errorView = tab3.errorView;
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(canClick()) return;
                    showLoading(getTab3OnlineExtra());
                    load(2, true);
                }
            };
        } else {
            return;
        }
        showState(queryError, errorAdapter, errorView, onClickListener);
    }

    /**
     * Same tab matching as showError, but always shows state 3, the empty view, with the same
     * retry behavior.
     */
    public void showEmpty(OnlineType errorTabType, long id) {
        CommonQuickAdapter errorAdapter = null;
        ViewGroup errorView = null;
        View.OnClickListener onClickListener = null;
        if (tab1 != null && errorTabType.equals(tab1.keyType) && id == tab1.keyId) {
            errorAdapter = tab1.adapter;
            errorView = tab1.errorView;
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(canClick()) return;
                    showLoading(getTab1OnlineExtra());
                    load(0, true);
                }
            };
        } else if (tab2 != null && errorTabType.equals(tab2.keyType) && id == tab2.keyId) {
            errorAdapter = tab2.adapter;
            errorView = tab2.errorView;
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(canClick()) return;
                    showLoading(getTab2OnlineExtra());
                    load(1, true);
                }
            };
        } else if (tab3 != null && errorTabType.equals(tab3.keyType) && id == tab3.keyId) {
            errorAdapter = tab3.adapter;
            errorView = tab3.errorView;
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(canClick()) return;
                    showLoading(getTab3OnlineExtra());
                    load(2, true);
                }
            };
        } else {
            return;
        }
        showState(3, errorAdapter, errorView, onClickListener);
    }

    @Override
    public void showLoading(OnlineExtra extra) {
        // A null type is ignored. A type and id matching no tab are also ignored, so stale
        // callbacks for another tab set do nothing.
        OnlineType loadTabType = extra.getType();
        long id = extra.getId();
        if (loadTabType == null) {
            return;
        }
        CommonQuickAdapter loadAdapter = null;
        TabEntity loadTab = null;
        if (tab1 != null && loadTabType.equals(tab1.keyType) && id == tab1.keyId) {
            loadAdapter = tab1.adapter;
            loadTab = tab1;
        } else if (tab2 != null && loadTabType.equals(tab2.keyType) && id == tab2.keyId) {
            loadAdapter = tab2.adapter;
            loadTab = tab2;
        } else if (tab3 != null && loadTabType.equals(tab3.keyType) && id == tab3.keyId) {
            loadAdapter = tab3.adapter;
            loadTab = tab3;
        } else {
            return;
        }
        QuickStateUtils.showLoading(loadAdapter, loadTab.loadingView);
    }

    @Override
    public void refreshData(OnlineExtra extra, OnlineRootInfo rootInfo) {
        OnlineType refreshTabType = extra.getType();
        long id = extra.getId();
        if (refreshTabType == null) {
            return;
        }
        List<BaseQukuItem> list = rootInfo.getFirstSection().getItems();
        if (list == null) {
            return;
        }
        CommonQuickAdapter refreshAdapter = null;
        TabEntity refreshTab = null;
        if (tab1 != null && refreshTabType.equals(tab1.keyType) && id == tab1.keyId) {
            refreshAdapter = tab1.adapter;
            refreshTab = tab1;
        } else if (tab2 != null && refreshTabType.equals(tab2.keyType) && id == tab2.keyId) {
            refreshAdapter = tab2.adapter;
            refreshTab = tab2;
        } else if (tab3 != null && refreshTabType.equals(tab3.keyType) && id == tab3.keyId) {
            refreshAdapter = tab3.adapter;
            refreshTab = tab3;
        } else {
            return;
        }
        updataList(refreshAdapter, list, refreshTab.errorView);

    }

    @Override
    public void refreshUI() {
        if (tab1 != null && tab1.adapter != null) {
            tab1.adapter.notifyDataSetChanged();
        }
        if (tab2 != null && tab2.adapter != null) {
            tab2.adapter.notifyDataSetChanged();
        }
        if (tab3 != null && tab3.adapter != null) {
            tab3.adapter.notifyDataSetChanged();
        }
    }

    /**
     * 与上次点击间隔太短时为true，此时重试点击被忽略
     */
    protected boolean canClick() {
        // All three tabs' retry listeners pass this same literal key.
        return !MultiOperationUtil.CanExcute("BaseTabFragment");
    }

    /**
     * tab实体类
     */
    class TabEntity<T extends BaseQukuItem> {
        /**
         * The title keys copy the content keys, so a title tap opens the same content the panel
         * loads.
         */
        TabEntity(String title, long id, String digest, OnlineType type) {
            this.title = title;
            this.keyId = id;
            this.digest = digest;
            this.keyType = type;
            titleKeyId = keyId;
            titleDigest = digest;
            titleKeyType = keyType;
        }

        /**
         * Lets the title tap open different content from what the panel grid loads.
         */
        TabEntity(String title, long id, String digest, OnlineType type, long titleKeyId, String titleDigest, OnlineType titleKeyType) {
            this.title = title;
            this.keyId = id;
            this.digest = digest;
            this.keyType = type;
            this.titleKeyId = titleKeyId;
            this.titleDigest = titleDigest;
            this.titleKeyType = titleKeyType;
        }

        String title;
        /**
         * keyId and keyType identify the panel in the presenter callbacks; digest is only passed
         * on in OnlineExtra.
         */
        long keyId;
        String digest;
        OnlineType keyType;
        /**
         * Used only by the title click handlers.
         */
        long titleKeyId;
        String titleDigest;
        OnlineType titleKeyType;
        /**
         * Filled by initDefaultPage; null until then.
         */
        ViewGroup errorView;
        View loadingView;
        /**
         * Set by getCommonAdpter; tabs without one skip refreshUI, and the state callbacks pass
         * null to QuickStateUtils.
         */
        CommonQuickAdapter<T> adapter;
    }
}
