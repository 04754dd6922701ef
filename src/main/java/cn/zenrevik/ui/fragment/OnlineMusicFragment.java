/*
 * Shows one online song list in a RecyclerView, requesting pages through the base class's load and
 * receiving them in onSuccess, which turns each MusicInfo item into a Music stamped with this
 * list's source, name, id and position. A load replaces the adapter rows when the adapter is empty
 * or an order switch is pending, and otherwise appends them. A replacing load may also auto-play
 * up to playCount songs and broadcast them to the car client. Row taps, likes, single plays and
 * downloads go to PlayMusicHelper, MusicListUtils or the VIP dialogs. Playback and download
 * observers are registered in onCreate, removed in onDestroy, and only redraw rows.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.db.utils.RecentPlayDataBaseUtil;
import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.PlayTypeUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.KwCarPlay;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.playcontrol.ScrollToMusicHandler.OnScrollMusicListener;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.vipnew.MusicChargeDialogUtils;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter.OnItemClickListener;
import cn.zenrevik.ui.adapter.MusicAdapter;
import cn.zenrevik.ui.adapter.MusicAdapter$OnItemLikeListener;
import cn.zenrevik.ui.adapter.MusicAdapter$OnPlaySingleListener;
import cn.zenrevik.ui.adapter.MusicAdapter$OnDownLoadListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Also receives scroll requests through OnScrollMusicListener, moving the list to the song being
 * played.
 */
public class OnlineMusicFragment extends BaseOnlineFragment implements OnScrollMusicListener {

    /**
     * Source path from getSourceType().getPath(true), set in onViewCreated. It is copied onto
     * every loaded Music, given to the adapter as its page path, and checked for car-only and VIP
     * gating. It stays null when there is no bundle or no source type.
     */
    String musicFrom;
    protected RecyclerView rvContent;
    MusicAdapter musicAdapter = null;
    private TextView tvListName;
    private TextView tv_back_name;
    private TextView tvOnlineOrder;
    private TextView tv_back;
    private ImageView ivOnlineOrder;
    /**
     * Read from "key_auto_play" and used by at most one replacing load, which then clears it here
     * and in the bundle.
     */
    private boolean isAutoPlay = false;
    /**
     * Caps how many songs auto-play starts with, where 0 means no cap. It also decides whether
     * onFail sends a broadcast.
     */
    private int playCount = 0;
    /**
     * Set by an order switch so the next successful load replaces the rows instead of appending,
     * or a failed load empties them. onFail and a replacing onSuccess reset it.
     */
    boolean needClearAdapter;
    /**
     * First fully visible row from saved state, scrolled to after a replacing load. It is 0 when
     * nothing was restored.
     */
    private int pos = 0;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_back:
                case R.id.tv_back_name:
                    KwFragmentController.getInstance().back();
                    break;
                case R.id.iv_online_order:
                case R.id.tv_online_order:
                    // The flag must be set before the reload starts, or its result would be
                    // appended to the rows of the old order.
                    needClearAdapter = true;
                    switchOnlineOrder();
                    break;
            }
        }
    };

    public OnlineMusicFragment() {
        setLayoutTopId(R.layout.layout_base_title_top);
        setLayoutContentId(R.layout.layout_list_content);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observers are added here rather than in onViewCreated, so callbacks can arrive while
        // musicAdapter is still null. update and scrollToMusic check for that.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_DOWNLOAD, downloadMgrObserver);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_DOWNLOAD, downloadMgrObserver);
    }

    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Play(Music music) {
            // Redraw first so the playing marker moves, then bring the new song into view.
            update();
            scrollToMusic(music);
        }
    };
    private IDownloadMgrObserver downloadMgrObserver = new IDownloadMgrObserver() {
        @Override
        public void IDownloadObserver_OnListChanged(int index) {
        }

        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask downloadTask) {
            // Only state changes redraw rows, refreshing the download marks. Progress and list
            // changes are ignored.
            update();
        }

        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask downloadTask) {

        }
    };

    @Override
    protected void onFail(int action) {
        super.onFail(action);
        // After a failed reload for a new order, drop the rows of the old order rather than leave
        // them under the new order label.
        if (needClearAdapter && musicAdapter != null) {
            musicAdapter.clear();
        }
        needClearAdapter = false;
        // Broadcasts happen only when a play count was requested. Action 1 sends code 0 and action
        // 3 sends code -2, both with no song data, and other actions send nothing.
        if (playCount > 0) {
            switch (action) {
                case 1:
                    KwCarPlay.sendMusicsToClientBroadcast(getActivity(), 0, null);
                    break;
                case 3:
                    KwCarPlay.sendMusicsToClientBroadcast(getActivity(), -2, null);
                    break;
            }
        }
    }

    @Override
    public void onKuwoSateRestore(Bundle save) {
        super.onKuwoSateRestore(save);

        if (save != null) {
            // Key written by onKuwoStateSaved. If it is absent, getInt returns 0 and the list
            // starts at the top.
            pos = save.getInt("firstCompleteVisiableItemPos");
            LogMgr.e("OnlineMusicFragment", "pos: " + pos);
        }
    }

    @Override
    public Bundle onKuwoStateSaved() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvContent.getLayoutManager();
        Bundle bundle = new Bundle();
        if (layoutManager != null) {
            // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no
            // row is fully visible, and that value is stored unchanged.
            bundle.putInt("firstCompleteVisiableItemPos", layoutManager.findFirstCompletelyVisibleItemPosition());
        }
        return bundle;
    }

    @Override
    protected void onSuccess(OnlineRootInfo rootInfo) {
        super.onSuccess(rootInfo);
        int position;
        // An empty response returns before touching the adapter, so a pending clear flag and a
        // pending auto-play both stay set for the next load.
        if (rootInfo.getFirstSection() == null || rootInfo.getFirstSection().getItems() == null
                || rootInfo.getFirstSection().getItems().isEmpty()) {
            return;
        }
        List<BaseQukuItem> items = rootInfo.getFirstSection().getItems();
        List<Music> musics = new ArrayList<>();
        JSONArray jSystemClient = new JSONArray();
        if (items != null){
            // Refresh the order label and icon to match onlineOrder, which an order switch changes
            // before this reload.
            switchOnLineOrderUi();
            for (BaseQukuItem item : items){
                // Items that are not MusicInfo are skipped, so musics can be shorter than items.
                // musics and jSystemClient hold the same songs in the same order.
                if (item instanceof MusicInfo) {
                    MusicInfo musicInfo = (MusicInfo) item;
                    Music music = musicInfo.getMusic();
                    music.sourceTypes = musicFrom;
                    music.songListName = getOnlineName();
                    music.songListId = getOnlineId();
                    music.songListPosition = this.getPosition();
                    musics.add(music);
                    KwCarPlay.packMusic2Json(music, jSystemClient);
                }
            }
        }
        // The list is appended when rows exist and no clear is pending, as on later pages. An
        // empty adapter or a pending order switch replaces the list, and only that replacing
        // branch handles auto-play and scroll restore.
        if (musicAdapter.getItemCount() > 0 && !needClearAdapter) {
            musicAdapter.add(musics);
        } else {
            this.musicAdapter.update(musics, null);
            needClearAdapter = false;
            if (isAutoPlay) {
                // With 30 songs, playCount 10 plays the first 10, playCount 50 keeps 30, and
                // playCount 0 keeps all 30.
                int size = musics.size();
                if (playCount != 0 && size >= playCount) {
                    size = playCount;
                }
                // subList is a view over musics, and playback starts at its first song.
                musics = musics.subList(0, size);
                position = 0;
                PlayMusicHelper.play(musics, position);
                KwCarPlay.sendMusicsToClientBroadcast(getActivity(), 1, jSystemClient);
                isAutoPlay = false;
                // Clearing the bundle key keeps a recreated view from reading key_auto_play as
                // true again.
                getKuwoBundle().putBoolean("key_auto_play", false);
            }
            // Applied only on a replacing load, so later pages do not jump back to the saved row.
            rvContent.scrollToPosition(pos);
        }
    }

    /**
     * Adds the bundle's "key_bean" item, the list this page shows, to recently played. Callers
     * invoke it only after a play call returns true.
     */
    final void insertRecentlyDb() {
        if (getKuwoBundle() != null && getKuwoBundle().getSerializable("key_bean") != null) {
            RecentPlayDataBaseUtil.getInstance().addItem((BaseQukuItem) getKuwoBundle().getSerializable("key_bean"));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getKuwoBundle();
        if (bundle != null) {
            // Missing keys read as false and 0, which means no auto-play and no count cap.
            this.isAutoPlay = bundle.getBoolean("key_auto_play");
            this.playCount = bundle.getInt("key_play_count");
            boolean hideTop = bundle.getBoolean("key_hide_top");

            if (hideTop) {
                hideTopView();
            }
            if (getSourceType() != null) {
                musicFrom = getSourceType().getPath(true);
            }
        }
        tvListName = (TextView) view.findViewById(R.id.tv_title_name);
        tvListName.setText(this.getOnlineName());
        tvListName.setSelected(true);
        tvListName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        tv_back_name = (TextView) view.findViewById(R.id.tv_back_name);
        tv_back_name.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        tv_back_name.setOnClickListener(onClickListener);
        tv_back = (TextView)view.findViewById(R.id.iv_back);
        tv_back.setTextColor(SkinMgr.getInstance().getColor2(R.color.top_back_icon_color));
        tv_back.setOnClickListener(onClickListener);
        // onlineOrder comes from the base class. Without it the order controls stay hidden,
        // tvOnlineOrder stays null, and switchOnLineOrderUi returns at once.
        if (onlineOrder != null) {
            View orderLay = view.findViewById(R.id.online_order);
            Utils.showView(orderLay);
            tvOnlineOrder = (TextView) view.findViewById(R.id.tv_online_order);
            tvOnlineOrder.setOnClickListener(onClickListener);
            ivOnlineOrder = (ImageView) view.findViewById(R.id.iv_online_order);
            ivOnlineOrder.setOnClickListener(onClickListener);
            switchOnLineOrderUi();
        }

        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);

        SkinHighColorUtil.getInstance().tintVerticalScrollBar(this.rvContent, SkinMgr.getInstance().getColor2(R.color.text_color_highlight));

        // A vertical LinearLayoutManager is required, because onKuwoStateSaved casts the layout
        // manager to LinearLayoutManager.
        this.rvContent.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
        this.musicAdapter = new MusicAdapter(this.getContext());
        this.musicAdapter.setShowLike(true);
        this.musicAdapter.setShowDownloadState(true);
        musicAdapter.setPagePath(musicFrom);
        this.musicAdapter.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // Marks the next play as a user choice before any of the play paths below run.
                PlayTypeUtils.setPlayNextType(PlayTypeUtils.PlayType.ACTIVE);
                // For normal lists, car-only sources need car VIP and VIP sources need VIP, and
                // either case shows a pay dialog. Otherwise an unavailable song only shows a
                // toast, and any other song plays the whole list from the tapped row.
                if (getOnlineType() != OnlineType.SEARCH_ALL) {
                    List<Music> musicList = ((MusicAdapter) adapter).getMuscis();
                    Music music = null;
                    if (musicList != null && musicList.size() > 0) {
                        music = musicList.get(position);
                    }
                    if (SourceType.isCarOnlySource(musicFrom) && !MusicChargeUtils.isCarVip()) {
                        MusicChargeDialogUtils.showVipPayDialog(music, getActivity(), getString(R.string.dialog_tips_listen_only_by_car));
                    } else if (SourceType.isVipSource(musicFrom) && !MusicChargeUtils.isVipUser()) {
                        MusicChargeDialogUtils.showVipPayDialog(music, getActivity(), getString(R.string.dialog_vip_open_listen_quality_tips));
                    } else {
                        if (music.isUnavailable()) {
                            ToastUtil.showDefault(getString(R.string.nocopyright));
                            return;
                        } else if (PlayMusicHelper.playOnlineMusic(musicList, getOnlineId(), position)) {
                            insertRecentlyDb();
                        }
                    }

                } else {
                    // For search results, a non-empty "list.temporary" means only the tapped song
                    // is played. Otherwise the whole result list plays as an online list.
                    boolean ret = false;
                    MusicList temList = ModMgr.getListMgr().getList("list.temporary");
                    if (temList != null && temList.size() != 0) {
                        ret = PlayMusicHelper.play(((MusicAdapter) adapter).getItem(position));
                    } else {
                        ret = PlayMusicHelper.playOnlineMusic(((MusicAdapter) adapter).getMuscis(),getOnlineId(),position);
                    }

                    if (ret) {
                        insertRecentlyDb();
                    }
                }
                // Redraw all rows so the playing marker follows the new song, even if play failed.
                adapter.notifyDataSetChanged();
            }
        });
        this.musicAdapter.setOnItemLikeListener(new MusicAdapter$OnItemLikeListener() {
            public void onItemLike(MusicAdapter adapter, int position) {
                Music music = adapter.getItem(position);
                if (music != null) {
                    MusicListUtils.favoriteSong(music);
                }
                // The row is redrawn even when no song was found, so its like state always shows
                // current data.
                musicAdapter.notifyItemChanged(position);
            }
        });
        this.musicAdapter.setOnPlaySingleListener(new MusicAdapter$OnPlaySingleListener() {
            public void onPlaySingle(MusicAdapter adapter, int position) {
                // Plays just this song instead of the list around it, and records the list as
                // recently played when that succeeds.
                if (PlayMusicHelper.play(adapter.getItem(position))) {
                    insertRecentlyDb();
                }
                adapter.notifyDataSetChanged();
            }
        });
        this.musicAdapter.setOnDownLoadListener(new MusicAdapter$OnDownLoadListener() {
            public void onDownload(MusicAdapter adapter, int position) {
                Music music = adapter.getItem(position);
                if (music != null) {
                    if (music.isUnavailable()) {
                        ToastUtil.showDefault(getString(R.string.nocopyright_download));
                    } else {
                        MusicListUtils.downloadMusic(OnlineMusicFragment.this.getContext(), music);
                    }
                }
            }
        });
        // Base class paging hookup, which must come before the first load so that later pages can
        // be requested on scroll.
        setLoadingMoreEnable(this.rvContent);
        this.rvContent.setAdapter(this.musicAdapter);
        // Requests the first page. Results arrive through onSuccess or onFail.
        load(0);
    }

    @Override
    public void onScrollMusic(Music music, List<Music> list, int currentIndex) {
        // A negative index means the song is not in the list, so rows are only redrawn.
        if (currentIndex >= 0 && rvContent != null) {
            this.rvContent.smoothScrollToPosition(currentIndex);
        } else {
            update();
        }
    }

    /**
     * Finds the song with List.indexOf, which relies on Music.equals, and jumps without animation.
     * If the song is not found, rows are only redrawn.
     */
    final void scrollToMusic(Music music) {
        if (music != null && musicAdapter != null) {
            List<Music> musics = musicAdapter.getMuscis();
            int index = musics.indexOf(music);
            if (index >= 0 && rvContent != null) {
                rvContent.getLayoutManager().scrollToPosition(index);
            } else {
                update();
            }
        }
    }

    /**
     * Maps each order value to a label and an icon. ivOnlineOrder is assigned together with
     * tvOnlineOrder, so checking only tvOnlineOrder for null covers both.
     */
    private void switchOnLineOrderUi() {
        if (onlineOrder == null || tvOnlineOrder == null) {
            return;
        }
        switch (onlineOrder) {
            case DEFAULT:
                tvOnlineOrder.setText(R.string.online_def_order);
                ivOnlineOrder.setImageResource(R.drawable.online_default_order);
                break;
            case POSITIVE:
                tvOnlineOrder.setText(R.string.online_positive_order);
                ivOnlineOrder.setImageResource(R.drawable.online_positive_order);
                break;
            case INVERTED:
                tvOnlineOrder.setText(R.string.online_invert_order);
                ivOnlineOrder.setImageResource(R.drawable.online_invert_order);
                break;
            default:
                break;
        }
    }

    /**
     * Full redraw that does nothing before onViewCreated has created the adapter. The observer
     * callbacks rely on this.
     */
    final void update() {
        if (musicAdapter != null) {
            musicAdapter.notifyDataSetChanged();
        }
    }
}
