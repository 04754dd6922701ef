/*
 * Callback that receives the MusicAdapter and the row position of a download tap.
 */
package cn.zenrevik.ui.adapter;

/**
 * 点击行内下载
 */
public interface MusicAdapter$OnDownLoadListener {
    void onDownload(MusicAdapter adapter, int position);
}
