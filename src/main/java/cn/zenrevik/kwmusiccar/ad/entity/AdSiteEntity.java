/*
 * Holds the fields describing one ad slot: a position id, an ad count starting at AD_CNT, a
 * playlist, a music list, and tab and subtab strings.
 */
package cn.zenrevik.kwmusiccar.ad.entity;

import cn.zenrevik.base.bean.Music;

import java.util.List;

/**
 * 描述  广告位实体类
 */

public class AdSiteEntity {
    public int posid = 1021000000;
    public static final int AD_CNT = 1;
    public int adcnt = AD_CNT;
    public PlayList playList;
    public List<Music> musicList;
    public String tab;
    public String subtab;
}
