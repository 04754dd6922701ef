package cn.zenrevik.base.bean;

/**
 * 播放中的内容（歌曲或 FM 频道），缓冲通知带上它。
 */
public interface MusicContent extends IContent {
}
