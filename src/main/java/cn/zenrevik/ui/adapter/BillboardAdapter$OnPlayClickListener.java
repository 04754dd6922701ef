/*
 * Single-method callback invoked by BillboardAdapter's play-button click handler.
 */
package cn.zenrevik.ui.adapter;

/**
 * 点击封面上的播放按钮；isPlaying表示该项正在播放
 */
public interface BillboardAdapter$OnPlayClickListener {
    void onPlayClick(BaseKuwoAdapter adapter, int position, boolean isPlaying);
}
