/*
 * Callback that receives the MusicDownloadingAdapter and the tapped row's position.
 */
package cn.zenrevik.ui.adapter;

/**
 * 点击下载行的添加
 */
public interface MusicDownloadingAdapter$OnItemLikeListener {
    void onItemLike(MusicDownloadingAdapter adapter, int position);
}
