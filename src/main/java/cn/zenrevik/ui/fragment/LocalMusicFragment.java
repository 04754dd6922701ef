/*
 * Shows the songs of one music list and lets the user play, favorite, download or delete them.
 * onViewCreated reads the list name, display name, path, list type and source from the bundle,
 * then builds an adapter whose buttons depend on the list type. getMusicList resolves the list
 * each time it is needed, and update copies its songs into the adapter and switches the empty
 * state. The list observer, deletions and screen clicks all go through update. Both observers are
 * registered in onViewCreated and removed in onDestroyView.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.PlayTypeUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.StateUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.MusicAdapter;
import cn.zenrevik.ui.adapter.MusicAdapter$OnDownLoadListener;
import cn.zenrevik.ui.adapter.MusicAdapter$OnItemDeleteListener;
import cn.zenrevik.ui.adapter.MusicAdapter$OnItemLikeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一个歌曲列表的歌曲：收藏、自建歌单、最近播放、下载、本地（全部/歌手/文件夹）。
 * 点击播放整个列表，行内可收藏、下载、删除，顶部可进入批量操作
 */
public class LocalMusicFragment extends BaseKuwoFragment implements View.OnClickListener, StateUtils.OnScreenClickListener {

    private RecyclerView rvContent;
    private MusicAdapter musicAdapter;
    private StateUtils stateUtils;
    /** 列表名称 */
    protected String musiclistName;
    /** 页面上显示的名称 */
    protected String musicListShowName;
    /** 文件夹、磁盘列表的路径 */
    protected String musicListPath;
    /**
     * Decides where getMusicList looks, which row buttons appear and which manager a delete goes
     * to. It is null when the bundle lacks it, and null counts as non-local.
     */
    protected ListType listType;
    private SourceType sourceType;

    public LocalMusicFragment() {
        setLayoutTopId(R.layout.layout_base_title_top);
        setLayoutContentId(R.layout.layout_list_content);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getKuwoBundle();
        // Without a bundle every field stays null, so getMusicList returns null and the page shows
        // the empty state.
        if (bundle != null) {
            musiclistName = bundle.getString(JumpUtils.KEY_MUSIC_LIST_NAME);
            musicListShowName = bundle.getString(JumpUtils.KEY_MUSIC_LIST_SHOW_NAME);
            musicListPath = bundle.getString(JumpUtils.KEY_MUSIC_LIST_PATH);
            listType = (ListType) bundle.getSerializable(JumpUtils.KEY_MUSIC_LIST_TYPE);
            sourceType = (SourceType) bundle.getSerializable(JumpUtils.KEY_SOURCE);
        }
        // initTop needs the names just read, so it runs after the bundle.
        initTop(view);
        stateUtils = new StateUtils(view, this);
        rvContent = view.findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        musicAdapter = new MusicAdapter(getContext());
        // Rows in the favorite list get no like button; every other type, including null, shows
        // it.
        musicAdapter.setShowLike(listType != ListType.LIST_MY_FAVORITE);
        // Download state is shown only when listType is none of the four local types.
        musicAdapter.setShowDownloadState(!isLocalType());
        musicAdapter.setShowDelete(true);
        musicAdapter.setPagePath(sourceType != null ? sourceType.getPath(true) : null);
        musicAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // The list is looked up again on each click rather than cached, so playback uses
                // its current contents. A null list does nothing.
                MusicList list = getMusicList();
                if (list == null) {
                    return;
                }
                // The play type is set to ACTIVE before playMusiclist, then every row is redrawn.
                PlayTypeUtils.setPlayNextType(PlayTypeUtils.PlayType.ACTIVE);
                PlayMusicHelper.playMusiclist(list, position);
                adapter.notifyDataSetChanged();
            }
        });
        musicAdapter.setOnItemLikeListener(new MusicAdapter$OnItemLikeListener() {
            @Override
            public void onItemLike(MusicAdapter adapter, int position) {
                Music music = adapter.getItem(position);
                if (music != null) {
                    MusicListUtils.favoriteSong(music);
                }
                adapter.notifyItemChanged(position);
            }
        });
        musicAdapter.setOnDownLoadListener(new MusicAdapter$OnDownLoadListener() {
            @Override
            public void onDownload(MusicAdapter adapter, int position) {
                Music music = adapter.getItem(position);
                if (music != null) {
                    MusicListUtils.downloadMusic(getContext(), music);
                }
            }
        });
        musicAdapter.setOnItemDeleteListener(new MusicAdapter$OnItemDeleteListener() {
            @Override
            public void onItemDelete(MusicAdapter adapter, int position) {
                deleteMusic(adapter.getItem(position));
            }
        });
        rvContent.setAdapter(musicAdapter);

        // Observers are added only after the adapter exists, because update and the play observer
        // both use musicAdapter.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        update();
    }

    /**
     * Returns early when no title view is found, so a layout without the title bar is tolerated.
     * Once the title view exists, the back icon, back label and batch button are assumed to exist
     * too.
     */
    private void initTop(View view) {
        TextView tvTitle = view.findViewById(R.id.tv_title_name);
        if (tvTitle == null) {
            return;
        }
        // The display name wins; when it is null or empty, the list name is shown instead.
        tvTitle.setText(TextUtils.isEmpty(musicListShowName) ? musiclistName : musicListShowName);
        tvTitle.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        TextView ivBack = view.findViewById(R.id.iv_back);
        ivBack.setTextColor(SkinMgr.getInstance().getColor2(R.color.top_back_icon_color));
        ivBack.setOnClickListener(this);
        TextView tvBackName = view.findViewById(R.id.tv_back_name);
        tvBackName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        tvBackName.setOnClickListener(this);
        TextView btnBatch = view.findViewById(R.id.btn_batch_operate);
        btnBatch.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        btnBatch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back_name:
                KwFragmentController.getInstance().back();
                break;
            case R.id.btn_batch_operate:
                // Batch operations open only when the adapter holds at least one song. The jump
                // carries the same type, names and path this page was opened with.
                if (musicAdapter != null && musicAdapter.getItemCount() > 0) {
                    JumpUtils.jumpToBatchOperate(listType, musiclistName, musicListShowName, musicListPath);
                }
                break;
            default:
                break;
        }
    }

    /**
     * True for the four local groupings; a null listType counts as non-local.
     */
    private boolean isLocalType() {
        return listType == ListType.LIST_LOCAL_ALL || listType == ListType.LIST_LOCAL_ARTIST
                || listType == ListType.LIST_LOCAL_PATH || listType == ListType.LIST_LOCAL_DISK;
    }

    /**
     * 本地歌手、文件夹、磁盘分组从本地管理取，其余按名称从列表管理取
     */
    protected MusicList getMusicList() {
        // Artist groups are looked up by display name, not by list name.
        if (listType == ListType.LIST_LOCAL_ARTIST) {
            return ModMgr.getLocalMgr().findList(musicListShowName, listType);
        }
        // Folder and disk groups are keyed by path. If no local list matches, the method falls
        // through to the list manager lookup by name.
        if (listType == ListType.LIST_LOCAL_PATH || listType == ListType.LIST_LOCAL_DISK) {
            MusicList list = ModMgr.getLocalMgr().findList(musicListPath, listType);
            if (list != null) {
                return list;
            }
        }
        return musiclistName == null ? null : ModMgr.getListMgr().getList(musiclistName);
    }

    /**
     * 从列表删除一首；本地分组的歌曲从本地列表删除
     */
    final void deleteMusic(Music music) {
        MusicList list = getMusicList();
        if (music == null || list == null) {
            return;
        }
        // Local groups are edited through the local manager with the song wrapped in a one-element
        // list. Other lists remove the song by list name.
        if (isLocalType()) {
            ModMgr.getLocalMgr().updateListMusic(list, Collections.singletonList(music), false);
        } else {
            ModMgr.getListMgr().removeMusic(list.getName(), music);
        }
        // Refreshes right away; the list observer may call update again when the manager notifies.
        update();
    }

    /**
     * Returns early until onViewCreated has built the adapter, and stateUtils is created before
     * the adapter, so it is set too. The method works on a copy of the list's songs, and a missing
     * list yields an empty list, which shows the empty state.
     */
    final void update() {
        if (musicAdapter == null) {
            return;
        }
        MusicList list = getMusicList();
        List<Music> musics = list != null ? list.copyAll() : new ArrayList<Music>();
        musicAdapter.update(musics, listType);
        if (musics.isEmpty()) {
            stateUtils.showEmpty();
        } else {
            stateUtils.hideStateView();
        }
    }

    @Override
    public void onScreenClick() {
        update();
    }

    /**
     * A song change in any list, or the end of loading, triggers a full refresh; the list name is
     * not checked.
     */
    private final ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String listName, List<Music> insert, List<Music> delete) {
            super.IListObserver_updateMusic(listName, insert, delete);
            update();
        }

        @Override
        public void IListObserver_loadComplete() {
            super.IListObserver_loadComplete();
            update();
        }
    };

    /**
     * When a song actually starts playing, every row is redrawn to reflect the new current song.
     * The null check covers calls that arrive before the adapter exists.
     */
    private final PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            super.IPlayControlObserver_RealPlay(music);
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Removes both observers added in onViewCreated, so notifications stop updating a view that is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
    }
}
