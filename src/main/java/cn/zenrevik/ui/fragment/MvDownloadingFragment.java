/*
 * Displays the MV download list (tasks in progress plus finished videos) in a single-row or
 * single-column RecyclerView and keeps it in sync with the MV download manager. The fragment
 * registers itself as a download observer in onCreate and unregisters in onDestroy. Every list,
 * progress or state callback funnels into update, which refreshes the adapter and toggles the
 * empty-state view. Taps on in-progress rows pause or resume the task, taps on finished rows start
 * playback, and delete taps remove either the task or the finished file.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.base.bean.DownloadMusicBean;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IMVDownloadMgrObserver;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.StateUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.MvDownloadingAdapter;
import cn.zenrevik.ui.itemdecoration.VerticalSearchItemDecoration;

public class MvDownloadingFragment extends BaseKuwoFragment implements IMVDownloadMgrObserver {

    private RecyclerView rvContent;
    MvDownloadingAdapter mvDownloadingAdapter = null;
    private StateUtils stateUtils = null;

    public MvDownloadingFragment() {
        setLayoutContentId(R.layout.layout_content);
    }

    /**
     * Relies on onViewCreated having created both the adapter and stateUtils. After each adapter
     * update the empty view is shown only when no rows remain.
     */
    final void update(DownloadTask task) {

        mvDownloadingAdapter.update(task);

        if (mvDownloadingAdapter.getItemCount() == 0) {
            stateUtils.showEmpty();
        } else {
            stateUtils.hideStateView();
        }

    }

    /**
     * A list change can add or remove rows, so null is passed instead of a single task.
     */
    @Override
    public void IDownloadObserver_OnListChanged(int op) {
        update(null);
    }

    @Override
    public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
        update(task);
    }

    @Override
    public void IDownloadObserver_OnStateChanged(DownloadTask task) {
        update(task);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observer registration spans onCreate to onDestroy, wider than the view's lifetime, so
        // callbacks can arrive whenever the fragment exists.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_MVDOWNLOAD, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_MVDOWNLOAD, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Change animations are turned off on the next line so the frequent progress updates
        // redraw rows in place instead of cross-fading them.
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        ((android.support.v7.widget.SimpleItemAnimator) rvContent.getItemAnimator()).setSupportsChangeAnimations(false);

        // stateUtils is built here so that update(null) at the end of this method can show or hide
        // the empty view.
        stateUtils = new StateUtils(view, null);
        if (DeviceUtils.isVertical()) {
            // Portrait uses a one-column vertical grid with item spacing and a skin-tinted
            // scrollbar.
            rvContent.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
            // 重新设置滚动条颜色
            SkinHighColorUtil.getInstance().tintVerticalScrollBar(rvContent, SkinMgr.getInstance()
                    .getColor2(R.color.text_color_highlight));
            // 设置item间距
            rvContent.addItemDecoration(new VerticalSearchItemDecoration(25, 10));
        } else {
            rvContent.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        }
        mvDownloadingAdapter = new MvDownloadingAdapter(getContext());
        mvDownloadingAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                DownloadMusicBean item = ((MvDownloadingAdapter) adapter).getItem(position);
                // Paused or failed tasks need a network to restart, so a toast is shown and
                // nothing happens when offline. Any other in-progress state pauses the task.
                if (item.isDownloading()) {
                    DownloadTask dt = item.getDownloadTask();
                    if (dt.state == DownloadState.Paused || dt.state == DownloadState.Failed) {
                        if (!NetworkStateUtil.isAvaliable()) {
                            ToastUtil.showDefault("没有网络无法操作");
                            return;
                        }
                        ModMgr.getMVDownloadMgr().startTask(dt);
                    } else {
                        ModMgr.getMVDownloadMgr()
                                .pauseTask(dt);
                    }
                } else {
                    // Finished rows follow the in-progress rows, so subtracting the in-progress
                    // count converts the adapter position into an index into the finished list.
                    // For example, with 3 tasks downloading, tapping position 5 plays finished
                    // item 2.
                    MvFragment.playMV(ModMgr.getMVDownloadMgr().getFinishedList().toList(),
                            position - ModMgr.getMVDownloadMgr().getDownloadingTasks().size());
                }
            }
        });

        mvDownloadingAdapter.setOnItemDeleteClickListener(new MvDownloadingAdapter.OnItemDeleteClickListener() {
            @Override
            public void onItemClick(MvDownloadingAdapter adapter, int position) {
                // The bounds check ignores delete taps on positions the adapter no longer holds.
                if (position < mvDownloadingAdapter.getItemCount()) {
                    DownloadMusicBean item = mvDownloadingAdapter.getItem(position);
                    if (item.isDownloading()) {
                        ModMgr.getMVDownloadMgr().deleteTask(item.getDownloadTask());
                    } else {
                        // Finished items are deleted by music entry and MV quality. The completion
                        // callback does nothing here.
                        MusicListUtils.deleteMv(getContext(), item.getMusic(), item.getMusic().mvQuality, new MusicListUtils.MvDeletedCallback() {
                            @Override
                            public void onDeleted() {
                            }
                        });
                    }

                }
            }
        });

        rvContent.setAdapter(mvDownloadingAdapter);
        // Fills the list once the view exists, since observer callbacks only arrive when something
        // changes.
        update(null);
    }
}
