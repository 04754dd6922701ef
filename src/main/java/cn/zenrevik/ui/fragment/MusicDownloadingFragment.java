/*
 * Shows the downloads still in progress and keeps them current. Download, list and play-control
 * observers push each change into the adapter, and after each refresh the empty-state view is
 * shown when the adapter has no rows and hidden otherwise. After a task or list update, and after
 * a row is deleted, a copy of the finished-download list is handed to an optional listener.
 * Download and list observers are registered in onCreate, the play-control observer in
 * onViewCreated once the adapter exists, and all three are removed in onDestroy.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.PlayStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.StateUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.MusicDownloadingAdapter;
import cn.zenrevik.ui.adapter.MusicDownloadingAdapter$OnItemLikeListener;
import cn.zenrevik.ui.adapter.MusicDownloadingAdapter$OnItemDeleteListener;
import cn.zenrevik.ui.dialog.DialogUtils;

import java.util.List;

/**
 * @Titile: 下载中
 */

public class MusicDownloadingFragment extends BaseKuwoFragment implements IDownloadMgrObserver {
    /**
     * Created in onViewCreated. Both update methods use it and stateUtils without null checks, so
     * they depend on the view having been built.
     */
    private MusicDownloadingAdapter musicDownloadingAdapter = null;
    private RecyclerView rvContent;
    private StateUtils stateUtils;

    public MusicDownloadingFragment() {
        setLayoutContentId(R.layout.layout_content);
    }

    /**
     * task is null when called from list deletion, list changes and the first fill; otherwise it
     * is the task whose progress or state changed.
     */
    final void update(final DownloadTask downloadTask) {
        musicDownloadingAdapter.update(downloadTask);
        if (musicDownloadingAdapter.getItemCount() == 0) {
            stateUtils.showEmpty();
        } else {
            stateUtils.hideStateView();
        }

        // The finished list is copied in full on every refresh and passed on only when a listener
        // is set.
        if (musicListUpdateListener != null) {
            List<Music> musics = ModMgr.getListMgr().getList("download.finish").copyAll();

            musicListUpdateListener.update(musics);
        }
    }

    /**
     * Same empty-state handling as update(task), but without a task and without notifying the
     * listener.
     */
    final void update() {
        musicDownloadingAdapter.update();
        if (musicDownloadingAdapter.getItemCount() == 0) {
            stateUtils.showEmpty();
        } else {
            stateUtils.hideStateView();
        }
    }

    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            // Real play and stop are mapped to play-state values so that one switch handles them.
            IPlayControlObserver_PlayStateChange(PlayStateUtil.STATE_PLAY);
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean hasNext) {
            IPlayControlObserver_PlayStateChange(PlayStateUtil.STATE_FINISHED);
        }

        // The play and stop callbacks above arrive here as states.
        public void IPlayControlObserver_PlayStateChange(int i) {
            // Only finished, play and none refresh the adapter; all other states are ignored. The
            // null check covers callbacks that arrive before the view exists.
            switch (i) {
                case PlayStateUtil.STATE_FINISHED:
                case PlayStateUtil.STATE_PLAY:
                case PlayStateUtil.STATE_NONE:
                    if (musicDownloadingAdapter != null) {
                        musicDownloadingAdapter.update();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_DOWNLOAD, this);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_LIST, listObserver);
    }

    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_deleteList(String listTag) {
            // Deleting any list refreshes everything with no specific task.
            update(null);
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_DOWNLOAD, this);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LIST, listObserver);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SourceType sourceType = null;
        String value = null;

        if (getKuwoBundle() != null) {
            // The source path becomes the adapter's page source; it stays null when there is no
            // bundle or no key.
            sourceType = (SourceType) getKuwoBundle().getSerializable("key_source");
            if (sourceType != null) {
                value = sourceType.getPath(true);
            }
        }

        stateUtils = new StateUtils(view, null);

        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        //去除改变所产生的闪动动画效果
        ((android.support.v7.widget.SimpleItemAnimator) rvContent.getItemAnimator()).setSupportsChangeAnimations(false);


        musicDownloadingAdapter = new MusicDownloadingAdapter(getContext());
        musicDownloadingAdapter.setPageSource(value);
        musicDownloadingAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // Taps act only on the download-manager row; other rows ignore them.
                if (((MusicDownloadingAdapter) adapter).getItem(position).getItemType() == MusicDownloadingAdapter.TYPE_DOWNLOAD_MANAGER) {
                    DialogUtils.showDownLoadManagerDialog(getContext());
                }
            }
        });

        musicDownloadingAdapter.setOnItemDeleteListener(new MusicDownloadingAdapter$OnItemDeleteListener() {
            @Override
            public void onItemDelete(MusicDownloadingAdapter adapter, int position) {

                // Deleting a row uses the same empty-state and listener steps as update(task).
                adapter.deleteItem(position);
                if (adapter.getItemCount() == 0) {
                    stateUtils.showEmpty();
                } else {
                    stateUtils.hideStateView();
                }

                if (musicListUpdateListener != null) {
                    List<Music> musics = ModMgr.getListMgr().getList("download.finish").copyAll();

                    musicListUpdateListener.update(musics);
                }

            }
        });

        musicDownloadingAdapter.setOnItemLikeListener(new MusicDownloadingAdapter$OnItemLikeListener() {
            @Override
            public void onItemLike(MusicDownloadingAdapter adapter, int position) {
                // Rows without a music object skip favouriting but are still redrawn.
                Music music = adapter.getItem(position).getMusic();

                if (music != null) {
                    MusicListUtils.favoriteSong(music);
                }
                adapter.notifyItemChanged(position);

            }
        });
        rvContent.setAdapter(musicDownloadingAdapter);

        // The first fill, which also sets the empty state.
        update(null);

        // This is registered only after the adapter exists, so play-state callbacks have a target.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
    }


    @Override
    public void IDownloadObserver_OnProgressChanged(final DownloadTask task) {
        update(task);
    }

    @Override
    public void IDownloadObserver_OnStateChanged(final DownloadTask task) {

        update(task);

    }

    @Override
    public void IDownloadObserver_OnListChanged(int i) {
        update(null);
    }


    /**
     * An optional receiver of the finished list; it stays null unless set.
     */
    private MusicListUpdateListener musicListUpdateListener = null;

    public void setMusicListUpdateListener(MusicListUpdateListener listener) {
        musicListUpdateListener = listener;
    }

    /**
     * It receives a fresh copy of the finished-download list after task updates, list deletions
     * and row deletions.
     */
    public interface MusicListUpdateListener {
        void update(List<Music> musicList);
    }

}
