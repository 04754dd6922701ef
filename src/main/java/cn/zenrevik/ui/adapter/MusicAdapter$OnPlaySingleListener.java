/*
 * Callback that receives the MusicAdapter and the row position to play on its own.
 */
package cn.zenrevik.ui.adapter;

/**
 * 单曲播放
 */
public interface MusicAdapter$OnPlaySingleListener {
    void onPlaySingle(MusicAdapter adapter, int position);
}
