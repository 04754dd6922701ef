/*
 * One audio ad parsed from a service JSON item. parse fills the addresses, title, jump fields and
 * skip time; the two local paths stay null until TencentAudioAdMgr.downloadAd sets them after
 * downloading. optString defaults make every parsed string field non-null, "" when absent.
 */
package cn.zenrevik.mod.mobilead.audioad;

import org.json.JSONObject;

/**
 * 一条音频广告：音频与小图的地址和本地文件、点击跳转、可跳过的秒数
 */
public class SongAdInfo {

    private String adId;
    private String title;
    private String audioUrl;
    private String audioPath;
    private String picUrl;
    private String picPath;
    private String jumpUrl;
    private String jumpType;
    private int skipSeconds;

    /**
     * 广告服务返回的一项（键名同 UrlManagerUtils.getAudioAdInfo 的 returnParam）；没有音频地址时返回 null
     */
    public static SongAdInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Missing or empty "audio_url" gives null, since an ad without audio is useless here.
        String audioUrl = json.optString("audio_url", "");
        if (audioUrl.length() == 0) {
            return null;
        }
        SongAdInfo info = new SongAdInfo();
        info.adId = json.optString("ad_id", "");
        info.title = json.optString("small_jump_title", "");
        info.audioUrl = audioUrl;
        info.picUrl = json.optString("small_img_url", "");
        info.jumpUrl = json.optString("small_jump_url", "");
        info.jumpType = json.optString("small_jump_type", "");
        // Negative values are clamped, so -5 becomes 0, which means no skip limit.
        info.skipSeconds = Math.max(0, json.optInt("skip_time", 0));
        return info;
    }

    public String getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    /**
     * Null until the audio download succeeds.
     */
    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * Null when the ad has no image address or its download failed; callers use that to decide
     * whether to show the bottom picture.
     */
    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getJumpType() {
        return jumpType;
    }

    public int getSkipSeconds() {
        return skipSeconds;
    }
}
