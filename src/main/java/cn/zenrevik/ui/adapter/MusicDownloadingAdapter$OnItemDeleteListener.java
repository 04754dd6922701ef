/*
 * Callback that receives the MusicDownloadingAdapter and the row position to delete.
 */
package cn.zenrevik.ui.adapter;

/**
 * 点击下载行的删除
 */
public interface MusicDownloadingAdapter$OnItemDeleteListener {
    void onItemDelete(MusicDownloadingAdapter adapter, int position);
}
