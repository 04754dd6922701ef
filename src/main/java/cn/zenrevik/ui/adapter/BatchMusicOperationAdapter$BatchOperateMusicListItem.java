/*
 * Pairs a fixed Music with a selection flag that starts false. BatchOperationFragment toggles the
 * flag and collects the music of selected items.
 */
package cn.zenrevik.ui.adapter;

import cn.zenrevik.base.bean.Music;

/**
 * 批量操作的一行：歌曲和是否选中
 */
public class BatchMusicOperationAdapter$BatchOperateMusicListItem {
    private final Music music;
    private boolean selected;

    public BatchMusicOperationAdapter$BatchOperateMusicListItem(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
