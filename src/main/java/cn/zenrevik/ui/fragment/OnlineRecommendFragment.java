/*
 * Shows the online recommendation grid and merges personalized content into its first page. The
 * base class's load(0) delivers the page to onSuccess. On the first page, when perRecomItemsNum is
 * above zero, onSuccess hands the items to a MergeData. MergeData runs its own OnlinePresenter
 * load, puts a daily-recommend card and some recommended song lists in front of those items, then
 * fetches a config that refreshes that card. Play-control events, skin changes and configuration
 * changes refresh the adapter through update. Visibility changes pair showPage and pausePage,
 * which share pageStartShowTime to log how long the page stayed shown.
 */
package cn.zenrevik.ui.fragment;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.DailyRecommendInfo;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.PageLog;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.PlayTypeUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.ad.AdAudioCtrl;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.OnlineExtra;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mvp.iview.IOnlineView;
import cn.zenrevik.mvp.iview.ISkinChangeView;
import cn.zenrevik.mvp.presenter.OnlinePresenter;
import cn.zenrevik.mvp.presenter.SkinChangePresenter;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.OnlineRecommendAdapter;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemDecoration;
import cn.zenrevik.ui.itemdecoration.RecommendDecoration;
import cn.zenrevik.ui.listener.OnRecyclerViewScrollListener;

import java.util.List;

public class OnlineRecommendFragment extends BaseOnlineFragment implements ISkinChangeView {
    /**
     * Also written directly by MergeData, which prepends and appends items through this reference.
     */
    OnlineRecommendAdapter onlineRecommendAdapter;
    protected RecyclerView rvContent;
    private View rootView;
    private SkinChangePresenter skinChangePresenter;
    private GridLayoutManager gridLayoutManager;
    private SeekBar pageScrollbar;
    /**
     * Set true by initVariable and cleared by the first visible hint that arrives after rootView
     * is assigned.
     */
    private boolean isFirstVisible;
    /**
     * Created at most once, on the first successful page when personalization is on; released and
     * nulled in onDestroy.
     */
    private MergeData mergeData;
    /**
     * Number of leading slots for personalized content, including the daily card: 4 gives the
     * daily card plus up to 3 recommended items.
     */
    int perRecomItemsNum;
    /**
     * Registered in onViewCreated and removed in onDestroy; events that change playback state call
     * update(true), while a list change calls update(false).
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_ChangeCurList() {
            super.IPlayControlObserver_ChangeCurList();
            update(false);
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
            super.IPlayControlObserver_ReadyPlay(music);
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            super.IPlayControlObserver_RealPlay(music);
            update(true);
        }

        @Override
        public void IPlayControlObserver_Play(Music music) {
            super.IPlayControlObserver_Play(music);
        }

        @Override
        public void IPlayControlObserver_Pause() {
            super.IPlayControlObserver_Pause();
            update(true);
        }

        @Override
        public void IPlayControlObserver_Continue() {
            super.IPlayControlObserver_Continue();
            update(true);
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorcode, boolean trybest) {
            // Unlike the other overrides, this one does not call super before refreshing.
            update(true);
        }

        @Override
        public void IPlayControlObserver_PreSart(Music music, boolean isTryBest) {
            super.IPlayControlObserver_PreSart(music, isTryBest);
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean isAuto) {
            super.IPlayControlObserver_PlayStop(isAuto);
            update(true);
        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {
            super.IPlayControlObserver_WaitForBuffering();
        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {
            super.IPlayControlObserver_WaitForBufferingFinish();
            update(true);
        }
    };

    public OnlineRecommendFragment() {
        // The layout id is supplied in the constructor so that it is set before any view is
        // created from it.
        setLayoutContentId(R.layout.layout_content);
    }

    /**
     * Clears both the load-more indicator and the state view; it is called after items are
     * appended and when the merge load succeeds or fails.
     */
    final void hidLoadingView() {
        stateUtils.hideLoadingMore();
        stateUtils.hideStateView();
    }

    private void initVariable() {
        rootView = null;
        isFirstVisible = true;
        // Runs in onCreate and again in onDestroy, so rootView is null until onViewCreated and
        // visibility hints are ignored until then.
        perRecomItemsNum = DeviceUtils.getPersonalityRecommendationNum();
    }

    final void update(boolean isTryBest) {
        // The null check covers observer, skin and configuration callbacks that can arrive before
        // onViewCreated builds the adapter.
        if (onlineRecommendAdapter != null) {
            onlineRecommendAdapter.setUpdate(isTryBest);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        update(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        initVariable();
        // Detaching the skin presenter and releasing MergeData cut their references to this
        // fragment before it goes away.
        if (skinChangePresenter != null)
            skinChangePresenter.releaseView();

        if (mergeData != null) {
            mergeData.release();
            mergeData = null;
        }

        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    /**
     * Empty hook that runs once, on the first visible hint after the view exists.
     */
    protected void onFragmentFirstVisible() {
    }

    @Override
    public void onFragmentPause() {
        // The page-out is logged only while this fragment is the user-visible one, matching the
        // check in onFragmentResume.
        if (getUserVisibleHint()) pausePage();
        if (getView() != null) getView().requestFocus();
    }

    @Override
    public void onFragmentResume() {
        if (getUserVisibleHint()) showPage();
    }

    @Override
    protected void onSuccess(OnlineRootInfo rootInfo) {
        // A null or empty section list is reported with the same code 3 that a section without
        // items uses.
        if (rootInfo.getSections() == null || rootInfo.getSections().isEmpty()) {
            onFail(3);
            return;
        }

        // The page counter advances and the loading flag clears only after a non-empty section
        // list arrives.
        ++page;
        isLoading = false;
        //单section
        List<BaseOnlineSection> sectionList = rootInfo.getSections();

        // Only the first section is used; any others are ignored.
        BaseOnlineSection section = sectionList.get(0);
        List<BaseQukuItem> playlistList = section.getItems();
        if (playlistList != null) {
            // The first page with personalization on is held back: MergeData adds these items
            // after its own load finishes. Later pages, or any page when perRecomItemsNum is 0,
            // are appended at once.
            if (mergeData == null && perRecomItemsNum > 0) {
                mergeData = new MergeData(this, playlistList,
                        new OnlineExtra(0L, "", OnlineType.RECOMMEND_SONG_LIST));
            } else {
                onlineRecommendAdapter.addBaseQukuItems(playlistList);
                hidLoadingView();
            }
        } else {
            onFail(3);
        }
    }

    @Override
    public void onUpdateSkin() {
        // Called once from onViewCreated after pageScrollbar is found, and again through the skin
        // presenter; a fresh thumb drawable is tinted with the highlight color each time.
        update(false);
        Drawable thumb = ContextCompat.getDrawable(getContext(), R.drawable.page_scrollbar_thumb);
        SkinHighColorUtil.getInstance().applyColorFilter(thumb, SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
        pageScrollbar.setThumb(thumb);
        pageScrollbar.setThumbOffset(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        ((android.support.v7.widget.SimpleItemAnimator) rvContent.getItemAnimator()).setSupportsChangeAnimations(false);
        pageScrollbar = (SeekBar) view.findViewById(R.id.horizontal_scrollbar);
        // In portrait the grid scrolls vertically with a tinted system scrollbar; otherwise it
        // becomes two rows scrolling sideways, and the SeekBar tracks position through the scroll
        // listener.
        if (DeviceUtils.isVertical()) {
            //竖屏
            gridLayoutManager = new GridLayoutManager(getContext(), SettingsDefualtValueUtls.getVerticalSpanCount(), GridLayoutManager.VERTICAL, false);
            rvContent.addItemDecoration(new RecommendDecoration(22, 22));
            SkinHighColorUtil.getInstance().tintVerticalScrollBar(rvContent, SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
            pageScrollbar.setVisibility(View.GONE);
        } else {
            int spacing = (int) getResources().getDimension(R.dimen.x20);
            gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false);
            GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(2, spacing, true);
            rvContent.addItemDecoration(decoration);
            pageScrollbar.setVisibility(View.VISIBLE);
            rvContent.setOnScrollListener(new OnRecyclerViewScrollListener(pageScrollbar));
        }
        rvContent.setLayoutManager(gridLayoutManager);

        onlineRecommendAdapter = new OnlineRecommendAdapter(getContext());
        onlineRecommendAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // The source path gets the daily-recommend name, a song-list name built from name
                // and id, or the plain item name, in that order of checks; an item with an empty
                // name adds nothing.
                BaseQukuItem item = (BaseQukuItem) adapter.getItem(position);
                SourceType sourceType = new SourceType(getSourceType());
                String typeName;
                if ("DailyRecommend".equals(item.getQukuItemType())) {
                    typeName = SourceType.getDailyRecommendName();
                    sourceType.append(typeName);
                } else if ("recom_songlist".equals(item.getQukuItemType())) {
                    typeName = SourceType.makeSongListName(item.getName(), item.getId());
                    sourceType.append(typeName);
                } else if (!TextUtils.isEmpty(item.getName())) {
                    sourceType.append(item.getName());
                }
                JumpUtils.jump(item, sourceType, position);
                ServiceLogUtils.logClick(sourceType.getPath(true), "OPEN_PAGE");
            }
        });
        onlineRecommendAdapter.setOnPlayClickListener(new OnlineRecommendAdapter.OnPlayClickListener() {
            @Override
            public void onPlayClick(OnlineRecommendAdapter adapter, int position, boolean isPlay) {
                BaseQukuItem baseQukuItem = adapter.getItem(position);
                SourceType sourceType = new SourceType(getSourceType());
                // Marks the next playback as one the user started, before either branch below
                // changes playback.
                PlayTypeUtils.setPlayNextType(PlayTypeUtils.PlayType.ACTIVE);//接下来是激活播放
                String typeName;
                if ("DailyRecommend".equals(baseQukuItem.getQukuItemType())) {
                    typeName = SourceType.getDailyRecommendName();
                    sourceType.append(typeName);
                } else if ("recom_songlist".equals(baseQukuItem.getQukuItemType())) {
                    typeName = SourceType.makeSongListName(baseQukuItem.getName(), baseQukuItem.getId());
                    sourceType.append(typeName);
                } else if (!TextUtils.isEmpty(baseQukuItem.getName())) {
                    sourceType.append(baseQukuItem.getName());
                }
                String logSource;
                // When isPlay is true the tap toggles global playback between pause and continue,
                // whatever the item is; otherwise it starts playing the tapped item. Each branch
                // logs its own action name.
                if (isPlay) {
                    if (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
                        ModMgr.getPlayControl().pause();
                        logSource = "PAUSE";
                    } else {
                        ModMgr.getPlayControl().continuePlay();
                        logSource = "RESUME";
                    }
                } else {
                    JumpUtils.play(baseQukuItem, sourceType, position);
                    logSource = "PLAY";
                }
                ServiceLogUtils.logClick(sourceType.getPath(true), logSource);
            }
        });
        rvContent.setAdapter(onlineRecommendAdapter);
        skinChangePresenter = new SkinChangePresenter();
        skinChangePresenter.setViewRef(this);
        // The skin is applied right away so the scrollbar thumb is tinted before the first draw.
        onUpdateSkin();

        MessageManager.getInstance().addObserver(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        // Starts the first page load, whose result reaches onSuccess.
        load(0);

        // rootView is assigned last, so a visibility hint that arrives earlier in this method
        // returns without logging.
        if (rootView == null) {
            rootView = view;
        }
    }

    protected void pausePage() {
        // The shown duration is elapsed time since showPage stored pageStartShowTime.
        ServiceLogUtils.logPageEvent(PageLog.LogType.PageOut, tagName, System.currentTimeMillis(), SystemClock.elapsedRealtime() - pageStartShowTime, pageSource);
        ServiceLogUtils.saveCurrentPage((String) null);//退出页面清空当前界面
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView == null) {
            return;
        }
        // The first-visible hook fires once; later hints only switch between showPage and
        // pausePage.
        if (isFirstVisible && isVisibleToUser) {
            onFragmentFirstVisible();
            isFirstVisible = false;
        }
        if (isVisibleToUser) {
            showPage();
        } else {
            pausePage();
        }
    }

    protected void showPage() {
        // tagName defaults to the online-recommend name, and the bundle's key_tag_name overrides
        // it when a bundle exists; key_source becomes pageSource.
        update(false);
        tagName = SourceType.ONLINE_RECOMMEND.getName();
        SourceType srcType = null;

        if (getKuwoBundle() != null) {
            srcType = (SourceType) getKuwoBundle().get("key_source");
            tagName = getKuwoBundle().getString("key_tag_name", tagName);
        }
        AdAudioCtrl.getInstance().setAudioAdIconVisible(isAudioAdIconsVisible());
        pageSource = JumpUtils.changeToSource(srcType);
        ServiceLogUtils.logPageView(PageLog.LogType.PageIn, tagName, pageSource);
        ServiceLogUtils.saveCurrentPage(pageSource);//显示页面时，保存当前界面
        // Elapsed realtime is used so that pausePage's duration is unaffected by wall-clock
        // changes.
        pageStartShowTime = SystemClock.elapsedRealtime();
        ServiceLogUtils.savePageShowTime(pageStartShowTime);
    }

    /**
     * Holds the first page's items while a second presenter fetches recommended song lists, then
     * writes the merged result into the fragment's adapter. release breaks the link to the
     * fragment.
     */
    public class MergeData implements IOnlineView {
        OnlineRecommendFragment onlineRecommendFragment;
        private OnlinePresenter onlinePresenter;
        private List<BaseQukuItem> originalData;

        public MergeData(OnlineRecommendFragment onlineRecommendFragment,
                         List<BaseQukuItem> originalData, OnlineExtra extra) {
            this.onlineRecommendFragment = onlineRecommendFragment;
            this.originalData = originalData;
            this.onlinePresenter = new OnlinePresenter();
            this.onlinePresenter.setViewRef(this);
            // The load starts inside the constructor, so success or fail can arrive any time after
            // onSuccess stores this object.
            this.onlinePresenter.load(0, 0, extra, true);
        }

        /**
         * Placeholder card whose id is the current time as text: a curTime of 123456 gives the id
         * "123456". The config fetch later replaces it.
         */
        private DailyRecommendInfo newDailyRecommendData() {
            long curTime = System.currentTimeMillis();
            DailyRecommendInfo dailyRecommendInfo = new DailyRecommendInfo();
            dailyRecommendInfo.setId(String.valueOf(curTime));
            dailyRecommendInfo.setName(SourceType.DAILY_RECOMMEND.getName());
            dailyRecommendInfo.setCurTime(curTime);
            return dailyRecommendInfo;
        }

        private void getRecommendData() {
            // Runs on the network pool; with no network or a null response it returns and the
            // placeholder card stays.
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
                @Override
                public void run() {
                    if (!NetworkStateUtil.isAvaliable()) {
                        return;
                    }
                    final String s = HttpSession.getString("http://wapi.music.example/api/bd/car/gxh_config");
                    if (s == null)
                        return;
                    // Parsing and the adapter update run through MessageManager, and the null
                    // check skips the update once release has cleared the fragment.
                    MessageManager.getInstance().postNow(new MessageManager.Runner() {

                        @Override
                        public void call() {
                            if (onlineRecommendFragment == null)
                                return;
                            try {
                                JSONObject obj = new JSONObject(s);
                                long curTime = obj.optLong("curTime");
                                int code = obj.optInt("code");

                                // Only a response whose code field is 200 builds a new card from
                                // data.img, data.title and curTime. That card is passed to
                                // notifyBaseQukuFirst, aimed at the card success put at the front.
                                if (code == 200) {
                                    JSONObject objRet = obj.optJSONObject("data");
                                    String imgUrl = objRet.optString("img");
                                    String name = objRet.optString("title");
                                    DailyRecommendInfo dailyRecommendInfo = new DailyRecommendInfo();
                                    dailyRecommendInfo.setImageUrl(imgUrl);
                                    dailyRecommendInfo.setName(name);
                                    dailyRecommendInfo.setCurTime(curTime);
                                    onlineRecommendFragment.onlineRecommendAdapter.notifyBaseQukuFirst(dailyRecommendInfo);
                                }
                            } catch (JSONException e) {
                                // On a parse error the exception is printed and the placeholder
                                // card is left unchanged.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void loading() {
        }

        @Override
        public void success(OnlineRootInfo rootInfo) {
            List<BaseOnlineSection> sectionList = rootInfo.getSections();
            // Only the first section is read, and a null section yields no recommended items.
            BaseOnlineSection section = sectionList.get(0);
            List<? extends BaseQukuItem> onlineItems = section != null ? section.getItems() : null;
            if (onlineRecommendFragment.perRecomItemsNum > 0) {

                // The daily card takes the first slot and counts against perRecomItemsNum.
                DailyRecommendInfo baseQukuItem = newDailyRecommendData();
                onlineRecommendFragment.onlineRecommendAdapter.addBaseQukuFirst(baseQukuItem);
                if (onlineItems != null && onlineItems.size() > 0) {
                    // Fills the remaining slots: with perRecomItemsNum 4 and 10 items, min(10, 3)
                    // adds 3; with only 2 items, both are added.
                    int num = Math.min(onlineItems.size(), onlineRecommendFragment.perRecomItemsNum - 1);
                    for (int i = 0; i < num; ++i)
                        onlineRecommendFragment.onlineRecommendAdapter.getItemList().add(onlineItems.get(i));
                }
                onlineRecommendFragment.onlineRecommendAdapter.addBaseQukuItems(originalData);
                // The config fetch starts only after the placeholder card is in place, since its
                // result targets that first card.
                getRecommendData();
            }
            onlineRecommendFragment.hidLoadingView();
        }

        @Override
        public void fail(int error) {
            // If the recommendation load fails, the held first page is still shown when it has
            // items, without a daily card.
            if (originalData != null && originalData.size() > 0) {
                onlineRecommendFragment.onlineRecommendAdapter.addBaseQukuItems(originalData); //加载失败，有数据的话还是显示
            }
            onlineRecommendFragment.hidLoadingView();
        }

        public void release() {
            // After release, success and fail calls would dereference the cleared fragment, so
            // release is only called from onDestroy, right before mergeData is dropped.
            onlinePresenter.releaseView();
            onlineRecommendFragment = null;
            onlinePresenter = null;
        }
    }
}
