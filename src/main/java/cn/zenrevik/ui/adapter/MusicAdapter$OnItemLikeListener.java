/*
 * Callback that receives the MusicAdapter and the row position of an inline like tap.
 */
package cn.zenrevik.ui.adapter;

/**
 * 点击行内收藏
 */
public interface MusicAdapter$OnItemLikeListener {
    void onItemLike(MusicAdapter adapter, int position);
}
