/*
 * Shows a second-level online page as a grid of catalogue items and keeps that grid in step with
 * playback and skin changes. The constructor picks the layouts, and onCreate and onDestroy
 * register and remove the play-control and skin observers. onViewCreated builds the grid, the
 * adapter and the click handlers, then calls load(0). Results arrive in onSuccess, which flattens
 * the non-MV sections into the adapter, while update repaints either the single playing row or the
 * whole list. The adapter field is shared by these paths and is null until the view exists, so
 * each of them checks it first.
 */
package cn.zenrevik.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.uilib.FullyGridLayoutManager;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ListUtils;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.PlayTypeUtils;
import cn.zenrevik.base.util.ResourceUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ISkinManagerObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.core.observers.ext.SkinManagerObserver;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.playcontrol.PlayMode;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.mod.quku.OnlineOrder;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.QuickStateUtils;
import cn.zenrevik.ui.adapter.CommonQuickAdapter;
import cn.zenrevik.ui.itemdecoration.RecommendDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommonSecondOnlineFragment extends BaseOnlineFragment {

    /**
     * Null until onViewCreated creates it; update and onSuccess do nothing while it is null.
     */
    private BaseQuickAdapter<BaseQukuItem, BaseViewHolder> adapter;
    /**
     * Root view kept for onUpdateSkin; it stays null before onViewCreated, so a skin change that
     * comes earlier is ignored.
     */
    private View rootView;
    /**
     * False only when the source path contains both the hide-name group and hide-name item names;
     * onCreateViewHolder reads it to hide the name views of each new cell.
     */
    boolean isShowBaseQukuName;
    /**
     * Taken from the source type in onViewCreated and set on the SourceType built for each click.
     */
    OnlineOrder onlineOrder;
    /**
     * Play-mode and ready-to-play events repaint the whole list; a failed play asks update to
     * repaint only the row that matches what is playing.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_ChangePlayMode(int mode) {
            update(false);
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
            update(false);
        }

        @Override
        public void IPlayControlObserver_PlayFailed(cn.zenrevik.service.PlayDelegate.ErrorCode errorCode, boolean tryBest) {
            update(true);
        }
    };

    /**
     * Repaints rows after a playback change. When refreshPlaying is true, a track is playing and
     * the list is not empty, it finds the first item that matches the playing list and refreshes
     * just that row. In every other case, including no match, it falls back to
     * notifyDataSetChanged.
     */
    final void update(boolean refreshPlaying) {
        if (adapter != null) {
            final Music music = ModMgr.getPlayControl().getNowPlayingMusic();
            final List<BaseQukuItem> data = adapter.getData();
            if (refreshPlaying && music != null && data.size() > 0) {
                int position = ListUtils.findIndex(data, new ListUtils.IPredicate<BaseQukuItem>() {

                    @Override
                    public boolean isOk(BaseQukuItem item) {
                        // Read for each item, so the predicate sees the playing list as it is at
                        // each test; with no playing list, no item matches.
                        MusicList musicList = ModMgr.getPlayControl().getNowPlayingList();
                        if (musicList != null) {
                            // Either this radio test or the id test below is enough to count the
                            // item as playing.
                            boolean playRadioOnlineCurrent = (musicList.getType() == ListType.LIST_RADIO)
                                    && (item.getId() == musicList.getCount());
                            long id = item.getId();
                            // a billboard is matched by its first tab
                            if (item instanceof BillboardInfo) {
                                List<TabInfo> tabList = ((BillboardInfo) item).getTabList();
                                // A billboard with an empty tab list keeps its own id.
                                if (tabList.size() > 0) {
                                    id = tabList.get(0).getId();
                                }
                            }
                            boolean playCurrent = PlayMusicHelper.isPlayCurrent(id);
                            return playRadioOnlineCurrent || playCurrent;
                        }
                        return false;
                    }
                });
                // findIndex gives -1 when nothing matches, and the code then drops through to the
                // full refresh.
                if (position > -1) {
                    adapter.refreshNotifyItemChanged(position);
                    return;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Chooses the top-bar and content layouts used by this page.
     */
    public CommonSecondOnlineFragment() {
        setLayoutTopId(R.layout.layout_common_top);
        setLayoutContentId(R.layout.layout_content);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so callbacks can arrive while there is no
        // view; the null checks on adapter and rootView cover that gap.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_SKINMANAGER, skinManagerObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors onCreate so that no playback or skin callbacks reach the fragment after
        // destruction.
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_SKINMANAGER, skinManagerObserver);
    }

    @Override
    protected void onSuccess(OnlineRootInfo rootInfo) {
        super.onSuccess(rootInfo);
        List<BaseQukuItem> garbage = new ArrayList<>();
        for (BaseOnlineSection section : rootInfo.getSections()) {
            List<BaseQukuItem> items = section.getItems();
            // Only the first item is checked, so a section is kept or skipped as a whole.
            if (items != null && items.size() > 0 && !(items.get(0) instanceof MvInfo)) {
                garbage.addAll(items);
            }
        }
        // Results that arrive before the view is built are dropped.
        if (adapter == null) {
            return;
        }
        if (adapter.getData().size() == 0) {
            if (garbage.size() == 0) {
                stateUtils.showEmpty();
            } else {
                adapter.setNewData(garbage);
            }
        } else {
            adapter.addData(garbage);
        }
    }

    /**
     * Any skin change, day or night, re-runs the top-view setup.
     */
    private ISkinManagerObserver skinManagerObserver = new SkinManagerObserver() {
        @Override
        public void ISkinManagerOb_ChangeSkin(boolean isNigth) {
            onUpdateSkin();
        }
    };


    /**
     * Re-applies the same tag and top-view setup as onViewCreated, using the current source type
     * and online name.
     */
    public void onUpdateSkin() {
        if (rootView != null) {
            rootView.setTag(getSourceType());
            QuickStateUtils.topViewCreated(rootView, getOnlineName());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stays empty when there is no source type, and onlineOrder then keeps its previous value.
        String sourceFlag = "";
        if (getSourceType() != null) {
            sourceFlag = getSourceType().getPath(true);
            onlineOrder = getSourceType().getOnlineOrder();
        }
        // Item names are hidden only if both names appear in the path; either one alone keeps them
        // shown.
        if (sourceFlag.contains(SourceType.HIDE_NAME_GROUP.getName()) && sourceFlag.contains(SourceType.HIDE_NAME_ITEM.getName())) {
            isShowBaseQukuName = false;
        } else {
            isShowBaseQukuName = true;
        }
        view.setTag(getSourceType());
        rootView = view;
        QuickStateUtils.topViewCreated(view, getOnlineName());
        RecyclerView rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        SeekBar rvBar = (SeekBar) view.findViewById(R.id.horizontal_scrollbar);
        // The scrollbar thumb is tinted with the skin's highlight colour, and its offset is set to
        // zero.
        Drawable rvDrawable = ContextCompat.getDrawable(getContext(), R.drawable.page_scrollbar_thumb);
        SkinHighColorUtil.getInstance().applyColorFilter(rvDrawable, SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
        rvBar.setThumb(rvDrawable);
        rvBar.setThumbOffset(0);
        ((DefaultItemAnimator) rvContent.getItemAnimator()).setSupportsChangeAnimations(false);//不支持动画闪烁
        adapter = new CommonQuickAdapter<BaseQukuItem>(R.layout.item_audio_big_common) {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
                int w = 0;
                if (!DeviceUtils.isVertical()) {
                    int left = ResourceUtils.getDimensionPixelOffset(CommonSecondOnlineFragment.this.getContext(), R.dimen.x38);
                    int top = ResourceUtils.getDimensionPixelOffset(CommonSecondOnlineFragment.this.getContext(), R.dimen.x15);
                    int image = ResourceUtils.getDimensionPixelOffset(CommonSecondOnlineFragment.this.getContext(), R.dimen.x220);
                    ViewGroup.LayoutParams params = baseViewHolder.itemView.getLayoutParams();
                    params.width = w + image + left;
                    params.height = image + top * 2;
                    baseViewHolder.itemView.setLayoutParams(params);
                    baseViewHolder.itemView.setPadding(left, top, 0, top);
                } else {
                    int top = ResourceUtils.getDimensionPixelOffset(CommonSecondOnlineFragment.this.getContext(), R.dimen.x16);
                    int image = ResourceUtils.getDimensionPixelOffset(CommonSecondOnlineFragment.this.getContext(), R.dimen.x190);
                    ViewGroup.LayoutParams params = baseViewHolder.itemView.getLayoutParams();
                    params.width = image + top * 2;
                    params.height = image + top * 2;
                    baseViewHolder.itemView.setLayoutParams(params);
                }
                // Hiding happens once per created holder, so later changes to isShowBaseQukuName
                // only affect holders made after the change.
                if (!isShowBaseQukuName) {
                    Utils.hideView(baseViewHolder.itemView.findViewById(R.id.background_relative));
                    Utils.hideView(baseViewHolder.itemView.findViewById(R.id.tv_item_name1));
                    Utils.hideView(baseViewHolder.itemView.findViewById(R.id.tv_item_name2));
                }
                return baseViewHolder;
            }
        };
        // Portrait uses a 3-column vertical grid with spacing and a tinted vertical scrollbar;
        // landscape uses a 2-row horizontal grid with the seek bar.
        if (DeviceUtils.isVertical()) {
            rvContent.setLayoutManager(new GridLayoutManager(getContext(), 3, 1, false));
            rvContent.addItemDecoration(new RecommendDecoration(25, 10));
            SkinHighColorUtil.getInstance().tintVerticalScrollBar(rvContent, SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
        } else {
            rvContent.setLayoutManager(new FullyGridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        }
        rvContent.setAdapter(adapter);
        // A tap on the play icon inside a cell passes the adapter and position to clickPlayIcon,
        // with a SourceType that carries this page's order.
        adapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view1, int position) -> {
            SourceType sourceType = new SourceType(getSourceType());
            sourceType.setOnlineOrder(onlineOrder);
            QuickStateUtils.clickPlayIcon(getActivity(), adapter, position, sourceType);
        });
        // A tap on the cell itself names the SourceType after the item, marks the next play as
        // ACTIVE and then jumps to the item.
        adapter.setOnItemClickListener((BaseQuickAdapter adapter, View view1, int position) -> {
            SourceType sourceType = new SourceType(getSourceType());
            sourceType.setOnlineOrder(onlineOrder);
            BaseQukuItem item = (BaseQukuItem) adapter.getItem(position);
            sourceType.setName(item.getName());
            PlayTypeUtils.setPlayNextType(PlayTypeUtils.PlayType.ACTIVE);
            JumpUtils.jump(item, sourceType, position);
        });
        setLoadingMoreEnable(rvContent, rvBar);
        // Loading starts last, after the adapter exists, so onSuccess has a list to fill.
        load(0);
    }
}
