/*
 * Shows the download page as one list: every task from the download manager first, then every song
 * in the "download.finish" list. initData builds both parts into DownloadMusicBean rows and runs
 * only from update(DownloadTask). The list therefore stays empty until that call, and update()
 * with no argument redraws without rereading either source. Rows still downloading show name,
 * progress and state; finished rows show artist, like state and the playing indicator. Like and
 * delete clicks pass the row position from the view tag to registered callbacks, and deleteItem
 * removes a finished song from both the stored list and this adapter.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.DownloadMusicBean;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.skin.SkinPack;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

public class MusicDownloadingAdapter extends BaseKuwoAdapter {

    /** 下载中任务的行，点击打开下载管理 */
    public static final int TYPE_DOWNLOAD_MANAGER = 1;

    /**
     * Combined rows, with task rows before finished rows; initData refills it in place and
     * deleteItem shortens it.
     */
    private List<DownloadMusicBean> downloadMusicBeans = new ArrayList<>();

    /**
     * Copied into the remark of each finished song's Music when its row is bound.
     */
    private String pageSource;

    /**
     * Background for the row of the song now playing. It is loaded in onCreateViewHolder, so it is
     * set once any holder exists.
     */
    private Drawable currentItemBg;

    MusicDownloadingAdapter$OnItemDeleteListener onItemDeleteListener;

    MusicDownloadingAdapter$OnItemLikeListener onItemLikeListener;

    private Context context;

    public MusicDownloadingAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemDeleteListener(MusicDownloadingAdapter$OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    public void setOnItemLikeListener(MusicDownloadingAdapter$OnItemLikeListener onItemLikeListener) {
        this.onItemLikeListener = onItemLikeListener;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * Only redraws the current rows; it does not reread the tasks or the finished list.
     */
    public void update(){
        notifyDataSetChanged();
    }

    /**
     * A task that already has a row from the last initData() refreshes only its own row. A null
     * task, or one without a row, rebuilds the whole list.
     */
    public void update(DownloadTask task) {
        // Example: with 3 tasks and 5 finished songs the rows are 0 to 7. A change to the task in
        // row 1 redraws only row 1, while a task added since the last rebuild has no row yet, so
        // everything is rebuilt.
        if (task != null) {
            int pos = -1;
            for (int i = 0; i < downloadMusicBeans.size(); i++) {
                DownloadMusicBean bean = downloadMusicBeans.get(i);
                // Only downloading rows are compared, using DownloadTask.equals, and the first
                // equal task wins.
                if (bean.isDownloading() && task.equals(bean.getDownloadTask())) {
                    pos = i;
                    break;
                }
            }
            if (pos > -1) {
                notifyItemChanged(pos);
                return;
            }
        }
        initData();
        notifyDataSetChanged();
    }

    @Override
    public DownloadMusicBean getItem(int position) {
        return downloadMusicBeans.get(position);
    }

    @Override
    public int getItemCount() {
        if (downloadMusicBeans == null) {
            return 0;
        }
        return downloadMusicBeans.size();
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        DownloadMusicBean downloadMusicBean = getItem(position);
        MusicDownloadingAdapter$MusicDownloadingViewHolder downloadingHolder = (MusicDownloadingAdapter$MusicDownloadingViewHolder) holder;

        // Rows are numbered from 1 across both parts, so the first finished row after 3 task rows
        // shows "4".
        int pos = position + 1;
        String indexStr = pos + "";
        if (position < 9) {
            indexStr = String.valueOf(pos);
        }
        View item = downloadingHolder.itemContiner;

        ViewGroup.LayoutParams params = downloadingHolder.itemContiner.getLayoutParams();

        item.setLayoutParams(params);

        downloadingHolder.tvIndex.setText(indexStr);
        // The Integer tag is read back as text by onClickListener. It is set on every row, but the
        // delete control is visible only on finished rows.
        downloadingHolder.ivDelete.setTag(position);
        downloadingHolder.ivDelete.setOnClickListener(onClickListener);

        if (downloadMusicBean.isDownloading()) {
            DownloadTask task = downloadMusicBean.getDownloadTask();
            // Downloading rows always use the normal background and hide the add, delete and
            // playing controls. INVISIBLE keeps the controls' space, so the row layout does not
            // shift.
            downloadingHolder.itemContiner.setBackground(SkinMgr.getInstance().getDrawable2(R.drawable.item_music_bg));
            downloadingHolder.ivAdd.setVisibility(View.INVISIBLE);
            downloadingHolder.ivDelete.setVisibility(View.INVISIBLE);
            downloadingHolder.tvIndex.setVisibility(View.VISIBLE);
            downloadingHolder.tvArtist.setVisibility(View.GONE);
            downloadingHolder.ivPlaying.setVisibility(View.GONE);
            downloadingHolder.tvName.setText(task.music.name);
            downloadingHolder.tvName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));

            // progress is a fraction: 0.4567 gives a bar value of 45 out of 100 after the int cast
            // and, in the Downloading state, the text "45.67%".
            float progress = task.progress;
            downloadingHolder.pbDownloading.setMax(100);
            downloadingHolder.pbDownloading.setProgress((int) (progress * 100));
            // State text and bar are hidden first and only the four states below show them again,
            // so any other state leaves both hidden.
            downloadingHolder.tvState.setVisibility(View.GONE);
            downloadingHolder.pbDownloading.setVisibility(View.GONE);

            TextView tvState = downloadingHolder.tvState;
            switch (task.state) {
                // Waiting and Preparing share the same waiting label.
                case Waiting: // 等待中
                case Preparing:
                    downloadingHolder.tvState.setVisibility(View.VISIBLE);
                    downloadingHolder.pbDownloading.setVisibility(View.VISIBLE);
                    tvState.setText("等待中");
                    break;
                case Downloading:
                    downloadingHolder.tvState.setVisibility(View.VISIBLE);
                    downloadingHolder.pbDownloading.setVisibility(View.VISIBLE);
                    tvState.setText(String.format("%.2f", progress * 100) + "%");
                    break;
                case Paused: // 暂停
                    downloadingHolder.tvState.setVisibility(View.VISIBLE);
                    downloadingHolder.pbDownloading.setVisibility(View.VISIBLE);
                    tvState.setText("暂停");
                    break;
                case Failed: // 下载失败
                    downloadingHolder.tvState.setVisibility(View.VISIBLE);
                    downloadingHolder.pbDownloading.setVisibility(View.VISIBLE);
                    tvState.setText("下载失败");
                    break;
            }
        } else {
            Music music = downloadMusicBean.getMusic();
            // Finished rows take their data from the Music rather than a task, and each bind tags
            // that shared object with the page source.
            music.remark = pageSource;
            downloadingHolder.tvState.setVisibility(View.GONE);
            downloadingHolder.pbDownloading.setVisibility(View.GONE);
            downloadingHolder.ivAdd.setVisibility(View.VISIBLE);
            // The like control's tag is set only on finished rows, which are the only rows where
            // it is visible.
            downloadingHolder.ivAdd.setTag(position);
            downloadingHolder.ivAdd.setOnClickListener(onClickListener);
            downloadingHolder.tvArtist.setVisibility(View.VISIBLE);
            downloadingHolder.ivDelete.setVisibility(View.VISIBLE);
            downloadingHolder.tvName.setText(music.name);
            downloadingHolder.tvArtist.setText(music.artist);

            Music currMusic = ModMgr.getPlayControl().getNowPlayingMusic();
            // Compared with the play control's current song on each bind. Playing or buffering
            // starts the repeating animation; any other status shows a still frame.
            if (music.isSameMusic(currMusic)) {
                downloadingHolder.itemContiner.setBackground(currentItemBg);
                downloadingHolder.tvIndex.setVisibility(View.GONE);
                downloadingHolder.ivPlaying.setVisibility(View.VISIBLE);
                int color = SkinMgr.getInstance().getColor2(R.color.text_color_highlight);
                downloadingHolder.tvArtist.setTextColor(color);
                downloadingHolder.tvName.setTextColor(color);
                PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
                if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                    downloadingHolder.ivPlaying.setImageResource(R.drawable.item_currentmusic_anim_page_playing);
                    AnimationDrawable anim = (AnimationDrawable) downloadingHolder.ivPlaying.getDrawable();
                    anim.setOneShot(false);
                    anim.start();
                } else {
                    downloadingHolder.ivPlaying.setImageResource(R.drawable.item_currentmusic_gif_00000);
                }
            } else {
                downloadingHolder.itemContiner.setBackground(SkinMgr.getInstance().getDrawable2(R.drawable.item_music_bg));
                downloadingHolder.tvArtist.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_down));
                downloadingHolder.tvName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
                downloadingHolder.ivPlaying.setVisibility(View.GONE);
                downloadingHolder.tvIndex.setVisibility(View.VISIBLE);
            }

            // 喜欢状态
            if (MusicListUtils.isFavorite(music)) {
                downloadingHolder.ivAdd.setText(R.string.list_loveing);
                SkinPack skinPack = SkinMgr.getInstance().getCurrentPack();
                if (skinPack == null || skinPack.getType() == 1) {
                    downloadingHolder.ivAdd.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_fav));
                } else {
                    downloadingHolder.ivAdd.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
                }
            } else {
                downloadingHolder.ivAdd.setText(R.string.list_love);
                downloadingHolder.ivAdd.setTextColor(SkinMgr.getInstance().getColor2(R.color.playing_btn_color));
            }
        }

    }

    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reloaded from the skin each time a holder is made, and all rows then share the latest
        // drawable.
        currentItemBg = SkinMgr.getInstance().getDrawable2(R.drawable.item_currentmusic_bg);
        // Inflated with no parent, so the root's layout params are not taken from the list
        // container.
        return new MusicDownloadingAdapter$MusicDownloadingViewHolder(View.inflate(context, R.layout.item_music_download, null));
    }

    /**
     * 删除一首已下载的歌曲：从已下载列表去掉并移除该行；下载中的行不删
     */
    public void deleteItem(int position) {
        // Out-of-range positions and rows still downloading are ignored, so only finished songs
        // can be removed.
        if (position < 0 || position >= downloadMusicBeans.size()) {
            return;
        }
        DownloadMusicBean bean = downloadMusicBeans.get(position);
        if (bean.isDownloading()) {
            return;
        }
        // Removed from the stored finished list first, so a later rebuild by initData does not
        // bring the row back.
        ModMgr.getListMgr().removeMusic("download.finish", bean.getMusic());
        downloadMusicBeans.remove(position);
        // A full refresh is used because the number and position tag of every later row shift down
        // by one.
        notifyDataSetChanged();
    }

    private void initData() {
        // Clears and refills the same list object; callers must notify afterwards, as
        // update(DownloadTask) does.
        downloadMusicBeans.clear();
        List<DownloadTask> downloadTaskList = ModMgr.getDownloadMgr().getAllTasks();
        for (int i = 0; i < downloadTaskList.size(); i++) {
            DownloadMusicBean bean = new DownloadMusicBean();
            bean.setDownloadTask(downloadTaskList.get(i));
            bean.setDownloading(true);
            // Every task becomes a downloading row marked TYPE_DOWNLOAD_MANAGER, while finished
            // rows below get no item type.
            bean.setItemType(TYPE_DOWNLOAD_MANAGER);
            downloadMusicBeans.add(bean);
        }
        MusicList musicList = ModMgr.getListMgr().getList("download.finish");
        for (int i = 0; i < musicList.size(); i++) {
            DownloadMusicBean bean = new DownloadMusicBean();
            bean.setMusic(musicList.get(i));
            bean.setDownloading(false);
            downloadMusicBeans.add(bean);
        }
    }

    /**
     * Shared by the like and delete controls. Positions come from the Integer tags, and a null tag
     * fails to parse, stays at -1 and is ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = -1;
            try {
                position = Integer.parseInt(v.getTag() + "");
            } catch (NumberFormatException ex) {
            }
            if (position > -1) {
                switch (v.getId()) {
                    case R.id.iv_add:
                        if (onItemLikeListener != null) {
                            onItemLikeListener.onItemLike(MusicDownloadingAdapter.this, position);
                        }
                        break;
                    case R.id.iv_delete:
                        if (onItemDeleteListener != null) {
                            onItemDeleteListener.onItemDelete(MusicDownloadingAdapter.this, position);
                        }
                        break;
                    default:
                        break;

                }
            }
        }
    };
}
