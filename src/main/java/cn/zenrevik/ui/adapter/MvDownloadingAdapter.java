/*
 * Shows MV downloads as a single list: running tasks from the MV download manager come first, then
 * finished MVs, each wrapped in a DownloadMusicBean marked by isDownloading. Only initData fills
 * the list, and only update calls initData when it cannot refresh a single row, so the adapter
 * stays empty until update is first called. Binding reads either the task or the finished music,
 * depending on that flag. Each delete button carries its row position as a tag, and one shared
 * click listener passes that position to the registered delete listener.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.DownloadMusicBean;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.RoundedCorners;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;

import java.util.ArrayList;
import java.util.List;

public class MvDownloadingAdapter extends BaseKuwoAdapter {

    private Context context;

    private List<DownloadMusicBean> downloadMusicBeans = new ArrayList<>();

    /**
     * Shared by every row's delete button. The position comes from the tag set at the last bind,
     * not from a lookup of the clicked view.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            DownloadMusicBean downloadMusicBean = downloadMusicBeans.get(position);
            if (downloadMusicBean == null) {
                return;
            }
            // With no listener registered, delete clicks do nothing.
            if (onItemDeleteClickListener != null) {
                onItemDeleteClickListener.onItemClick(MvDownloadingAdapter.this, position);
            }
        }
    };

    OnItemDeleteClickListener onItemDeleteClickListener;

    private KwRequestOptions options;

    public MvDownloadingAdapter(Context context) {
        this.context = context;
        // Placeholder and error use the same drawable, so a failed cover looks like one that is
        // still loading. The corner radius is the x6 dimension in pixels.
        options = GlideUtils.createOptions().placeholder(R.drawable.lyric_cover_loading)
                .error(R.drawable.lyric_cover_loading)
                .transform(new RoundedCorners(context.getResources()
                        .getDimensionPixelOffset(R.dimen.x6)));

    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        DownloadMusicBean item = getItem(position);
        MvDownloadingViewHolder mvDownloadingViewHolder = (MvDownloadingViewHolder) holder;
        ImageView ivCover = mvDownloadingViewHolder.ivCover;
        ViewGroup.LayoutParams layoutParams = ivCover.getLayoutParams();
        // Sets the cover to a 3:2 ratio from the layout height, e.g. a height of 120 px gives a
        // width of 180 px. This relies on the layout giving the cover a pixel height.
        layoutParams.width = layoutParams.height * 3 / 2;
        ivCover.setLayoutParams(layoutParams);
        mvDownloadingViewHolder.pbDownloading.setMax(100);
        if (item.isDownloading()) {
            //正在下载
            DownloadTask downloadTask = item.getDownloadTask();
            mvDownloadingViewHolder.tvArtist.setText(downloadTask.music.artist);
            mvDownloadingViewHolder.tvName.setText(downloadTask.music.name);
            // Progress is a fraction scaled to 0..100 and truncated, e.g. 0.4567 puts 45 on the
            // bar.
            mvDownloadingViewHolder.pbDownloading.setProgress((int) (downloadTask.progress * 100));
            mvDownloadingViewHolder.ivDelete.setTag(position);
            mvDownloadingViewHolder.ivDelete.setOnClickListener(onClickListener);
            // Hidden first, so a state outside the four cases below leaves no stale label from a
            // recycled row.
            mvDownloadingViewHolder.tvState.setVisibility(View.INVISIBLE);
            switch (downloadTask.state) {
                case Paused:
                    mvDownloadingViewHolder.tvState.setText("暂停中");
                    mvDownloadingViewHolder.tvState.setVisibility(View.VISIBLE);
                    break;
                case Downloading:
                    // Shows two decimals, e.g. 0.4567 gives "45.67%". String.format uses the
                    // default locale, so the decimal separator can differ.
                    mvDownloadingViewHolder.tvState.setText(String.format("%.2f", downloadTask.progress * 100) + "%");
                    mvDownloadingViewHolder.tvState.setVisibility(View.VISIBLE);
                    break;
                case Failed:
                    mvDownloadingViewHolder.tvState.setText("下载失败");
                    mvDownloadingViewHolder.tvState.setVisibility(View.VISIBLE);
                    break;
                case Waiting:
                    mvDownloadingViewHolder.tvState.setText("等待中");
                    mvDownloadingViewHolder.tvState.setVisibility(View.VISIBLE);
                    break;
            }
            GlideUtils.with(context).load(downloadTask.music.mvCode).apply(options).into(ivCover);
        } else {
            //下载完成
            Music music = item.getMusic();
            mvDownloadingViewHolder.tvArtist.setText(music.artist);
            mvDownloadingViewHolder.pbDownloading.setProgress(100);
            mvDownloadingViewHolder.tvName.setText(music.name);
            mvDownloadingViewHolder.ivDelete.setTag(position);
            mvDownloadingViewHolder.ivDelete.setOnClickListener(onClickListener);
            GlideUtils.with(context).load(music.mvCode).apply(options).into(ivCover);
            mvDownloadingViewHolder.tvState.setText("下载完成");
            mvDownloadingViewHolder.tvState.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout_ attributes on the item's root are not resolved
        // against the RecyclerView.
        return new MvDownloadingViewHolder(View.inflate(context, R.layout.item_mv_downloading, null));
    }

    @Override
    public int getItemCount() {
        if (downloadMusicBeans == null) {
            return 0;
        }
        return downloadMusicBeans.size();
    }

    /**
     * Rebuilds the rows as running tasks first, then the finished list. The positions of finished
     * rows therefore shift whenever the number of running tasks changes.
     */
    private void initData() {
        downloadMusicBeans.clear();
        List<DownloadTask> downloadings = ModMgr.getMVDownloadMgr().getDownloadingTasks();
        for (int i = 0; i < downloadings.size(); i++) {
            DownloadMusicBean downloadMusicBean = new DownloadMusicBean();
            downloadMusicBean.setDownloadTask(downloadings.get(i));
            downloadMusicBean.setDownloading(true);
            downloadMusicBeans.add(downloadMusicBean);
        }
        MusicList downloadeds = ModMgr.getMVDownloadMgr().getFinishedList();
        for (int i = 0; i < downloadeds.size(); i++) {
            DownloadMusicBean downloadMusicBean = new DownloadMusicBean();
            downloadMusicBean.setMusic(downloadeds.get(i));
            downloadMusicBean.setDownloading(false);
            downloadMusicBeans.add(downloadMusicBean);
        }
    }

    /**
     * Looks up purely by position, so a position kept from before an update can return a different
     * row.
     */
    @Override
    public DownloadMusicBean getItem(int position) {
        return downloadMusicBeans.get(position);
    }

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener onItemDeleteClickListener) {
        this.onItemDeleteClickListener = onItemDeleteClickListener;
    }

    /**
     * A task that already has a row from the last initData() refreshes only that row. A null
     * task, or one without a row, rebuilds every row.
     */
    public void update(DownloadTask downloadTask) {
        // Set once a running row holds an equal task. Finished rows are skipped because they carry
        // music rather than a task.
        boolean isInJobPools = false;
        if (downloadTask != null) {
            for (int pos = 0; pos < downloadMusicBeans.size(); pos++) {
                DownloadMusicBean bean = downloadMusicBeans.get(pos);
                if (bean.isDownloading() && downloadTask.equals(bean.getDownloadTask())) {
                    isInJobPools = true;
                    notifyItemChanged(pos);
                    break;
                }
            }
        }
        if (!isInJobPools) {
            initData();
            notifyDataSetChanged();
        }
    }

    public static class MvDownloadingViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {

        TextView tvName;
        TextView tvArtist;
        ProgressBar pbDownloading;
        TextView ivDelete;
        ImageView ivCover;
        TextView tvState;

        public MvDownloadingViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvArtist = itemView.findViewById(R.id.tv_artist);
            pbDownloading = itemView.findViewById(R.id.pb_downloading);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvState = itemView.findViewById(R.id.tv_state);
        }

    }

    /**
     * 点击行内删除
     */
    public interface OnItemDeleteClickListener {
        /**
         * Receives the adapter and the row position taken from the delete button's tag. The bean
         * at that position can be fetched with getItem.
         */
        void onItemClick(MvDownloadingAdapter adapter, int position);
    }
}
