/*
 * Callback that receives the MusicAdapter and the row position of an inline delete.
 */
package cn.zenrevik.ui.adapter;

/**
 * 点击行内删除
 */
public interface MusicAdapter$OnItemDeleteListener {
    void onItemDelete(MusicAdapter adapter, int position);
}
