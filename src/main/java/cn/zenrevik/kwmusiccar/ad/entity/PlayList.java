package cn.zenrevik.kwmusiccar.ad.entity;

/**
 * 描述  广告位所在的播放列表（AdSiteEntity.playList）
 */
public class PlayList {
}
