/*
 * Singleton that runs one audio ad at a time through three stages: onMusicPlay fetches and
 * downloads an ad into pendingAd on a NET thread; hasPendingAd moves it to playingAd and builds
 * adMusic for the player; finishAd clears both and deletes the audio file. The requesting flag
 * keeps a second request from starting. All state-changing methods and most readers are
 * synchronized on the instance, and UI work is posted through MessageManager.
 */
package cn.zenrevik.mod.mobilead.audioad;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.crypt.MD5;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.ad.entity.AdSiteEntity;
import cn.zenrevik.service.PlayDelegate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 音频广告：歌曲开始播放时向广告服务要一条广告（服务器配置 CarAudioAd 为 1 时），音频下载好后等本首
 * 结束插播（hasPendingAd）。广告播放中 getAdMusic 返回它，可跳过秒数内不许切歌，进度通知
 * PlayAdProgressObserver；播完、失败、停止或用户切歌时结束
 */
public class TencentAudioAdMgr {

    /**
     * curSecp is progress / 1000 with the remainder dropped, so 2500 ms gives 2.
     */
    public interface PlayAdProgressObserver {
        /** total、current 为毫秒，curSecp 为已播秒数 **/
        void onPlayAdProgress(int total, int current, int curSecp);
    }

    private static final String TAG = "TencentAudioAdMgr";

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static TencentAudioAdMgr instance;

    /**
     * Copy-on-write lets updateProgress iterate without a lock while observers are added or
     * removed.
     */
    private final List<PlayAdProgressObserver> observers = new CopyOnWriteArrayList<PlayAdProgressObserver>();
    /**
     * Supplies the posid and adcnt values in the request URL.
     */
    private final AdSiteEntity adSite = new AdSiteEntity();

    // 已下载好、等待插播的广告
    private SongAdInfo pendingAd;
    // 正在播的广告和交给播放器的 Music
    private SongAdInfo playingAd;
    private Music adMusic;
    private boolean requesting = false;

    private TencentAudioAdMgr() {
    }

    public static synchronized TencentAudioAdMgr getInstance() {
        if (instance == null) {
            instance = new TencentAudioAdMgr();
        }
        return instance;
    }

    public void addPlayAdProgressObserver(PlayAdProgressObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removePlayAdProgressObserver(PlayAdProgressObserver observer) {
        observers.remove(observer);
    }

    /**
     * 一首歌开始播放：开关打开、手上没有广告且没在请求时，后台去取下一条
     */
    public synchronized void onMusicPlay(Music music) {
        // A new request starts only when nothing is being requested, pending or playing.
        if (music == null || requesting || pendingAd != null || adMusic != null) {
            return;
        }
        // A missing switch value defaults to 0, which means off; only exactly 1 turns requests on.
        if (ModMgr.getShieldMgr().getShieldValueOrDefault("CarAudioAd", 0) != 1) {
            return;
        }
        requesting = true;
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                SongAdInfo ad = fetchAd();
                synchronized (TencentAudioAdMgr.this) {
                    requesting = false;
                    // The fetched ad is kept only when no ad is playing.
                    if (ad != null && adMusic == null) {
                        pendingAd = ad;
                    }
                }
            }
        });
    }

    /**
     * 有下载好的广告时把它转为正在播的广告并返回 true，调用方随即用 getAdMusic 播放
     */
    public synchronized boolean hasPendingAd() {
        if (pendingAd == null) {
            return false;
        }
        // If an ad is already playing, the pending one is cleared without being converted, and
        // true is still returned.
        if (adMusic == null) {
            final SongAdInfo ad = pendingAd;
            Music music = new Music();
            // An empty title falls back to the label "广告".
            music.name = TextUtils.isEmpty(ad.getTitle()) ? "广告" : ad.getTitle();
            music.artist = "广告";
            music.filePath = ad.getAudioPath();
            playingAd = ad;
            adMusic = music;
            AudioAdUtils.adShowing = true;
            // The picture is shown only if its download succeeded and set a local path.
            if (!TextUtils.isEmpty(ad.getPicPath())) {
                MessageManager.getInstance().postNow(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        AudioAdUtils.showBottomAdPic(ad);
                    }
                });
            }
        }
        pendingAd = null;
        return true;
    }

    public synchronized Music getAdMusic() {
        return adMusic;
    }

    public synchronized boolean isPlayingAd() {
        return adMusic != null;
    }

    /** 正在播的广告多少秒后可跳过，没有广告时为 0 **/
    public synchronized int getSkipSeconds() {
        // Both fields are set and cleared together, so this returns the playing ad's skip time, or
        // 0.
        return (adMusic != null && playingAd != null) ? playingAd.getSkipSeconds() : 0;
    }

    public synchronized boolean isSkipLimited() {
        return getSkipSeconds() > 0;
    }

    /** 还要 second 秒可跳过时的提示，second 不大于 0 时为 null **/
    public String getSkipTip(int second) {
        // For example, 5 gives "5秒后可跳过广告".
        if (second <= 0) {
            return null;
        }
        return second + "秒后可跳过广告";
    }

    public void updateProgress(int duration, int progress, int receivedSize) {
        // Not synchronized; the ad can end just after this check, and observers are called without
        // the lock.
        if (!isPlayingAd()) {
            return;
        }
        for (PlayAdProgressObserver observer : observers) {
            observer.onPlayAdProgress(duration, progress, progress / 1000);
        }
    }

    /** 广告停止（播完或被停）时结束它并返回 true，不是广告时返回 false **/
    public synchronized boolean handleStop(boolean byUser) {
        if (adMusic == null) {
            return false;
        }
        finishAd();
        return true;
    }

    /** 广告播放失败时结束它并返回 true，调用方接着播歌 **/
    public synchronized boolean handleFailed(PlayDelegate.ErrorCode errorCode) {
        if (adMusic == null) {
            return false;
        }
        LogMgr.e(TAG, "audio ad failed: " + errorCode);
        finishAd();
        return true;
    }

    /** 用户点播歌曲：正在播的广告让位 **/
    public synchronized void onUserPlay() {
        if (adMusic != null) {
            finishAd();
        }
    }

    /** 播放器停下：false 时结束正在播的广告 **/
    public synchronized void setPlaying(boolean playing) {
        // Only a change to not-playing ends the ad; true does nothing.
        if (!playing && adMusic != null) {
            finishAd();
        }
    }

    /** 广告暂停时收起底部图，继续时再显示 **/
    public synchronized void onPlayPause() {
        if (adMusic != null) {
            MessageManager.getInstance().postNow(new MessageManager.Runner() {
                @Override
                public void call() {
                    AudioAdUtils.hideBottomAdPic();
                }
            });
        }
    }

    public synchronized void onPlayContinue() {
        final SongAdInfo ad = playingAd;
        if (adMusic != null && ad != null && !TextUtils.isEmpty(ad.getPicPath())) {
            MessageManager.getInstance().postNow(new MessageManager.Runner() {
                @Override
                public void call() {
                    // Checked again when the post runs, because the ad may have ended after it was
                    // posted.
                    if (isPlayingAd()) {
                        AudioAdUtils.showBottomAdPic(ad);
                    }
                }
            });
        }
    }

    // 结束当前广告：清状态、收起底部图、删掉播过的音频
    private void finishAd() {
        // The path is read before adMusic is cleared, so the audio file can still be deleted.
        String path = adMusic != null ? adMusic.filePath : null;
        adMusic = null;
        playingAd = null;
        AudioAdUtils.adShowing = false;
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
        MessageManager.getInstance().postNow(new MessageManager.Runner() {
            @Override
            public void call() {
                AudioAdUtils.hideBottomAdPic();
            }
        });
    }

    // 请求广告位，取第一条音频能下载下来的广告；没有广告或出错时为 null
    private SongAdInfo fetchAd() {
        // The base address is followed by the ad slot, count, channel, app version, app uid and
        // current user id as query parameters.
        StringBuilder url = new StringBuilder(UrlManagerUtils.getTencentAdBaseUrl());
        url.append("?posid=").append(adSite.posid);
        url.append("&adcnt=").append(adSite.adcnt);
        url.append("&channel=car");
        url.append("&version=").append(DeviceUtils.VERSION_NAME);
        url.append("&appuid=").append(App.getAppUid());
        url.append("&loginUid=").append(ModMgr.getUserInfoMgr().getCurrentUserId());
        try {
            // 10-second timeout for the ad list request.
            HttpResult result = new HttpSession(10 * 1000L).get(url.toString());
            if (result == null || !result.isOk() || result.data == null) {
                return null;
            }
            JSONObject json = new JSONObject(new String(result.data, "UTF-8"));
            JSONArray list = json.optJSONArray("data");
            if (list == null) {
                return null;
            }
            // Items that do not parse or whose audio fails to download are skipped, and the first
            // item that succeeds is returned.
            for (int i = 0; i < list.length(); i++) {
                SongAdInfo ad = SongAdInfo.parse(list.optJSONObject(i));
                if (ad != null && downloadAd(ad)) {
                    return ad;
                }
            }
        } catch (Exception e) {
            LogMgr.e(TAG, "audio ad request failed: " + e.getMessage());
        }
        return null;
    }

    // 音频存到 audioAdDir，小图存到 songAdDir（图下载失败只是不显示）
    private boolean downloadAd(SongAdInfo ad) {
        String audioPath = adFile(AudioAdUtils.audioAdDir, ad.getAudioUrl(), "mp3");
        // Audio downloads get a 30-second timeout; if the audio fails, the ad is not used.
        if (audioPath == null || !new HttpSession(30 * 1000L).download(ad.getAudioUrl(), audioPath)) {
            return false;
        }
        ad.setAudioPath(audioPath);
        if (!TextUtils.isEmpty(ad.getPicUrl())) {
            String picPath = adFile(AudioAdUtils.songAdDir, ad.getPicUrl(), "jpg");
            // A failed picture download leaves picPath null, but the ad is still used.
            if (picPath != null && new HttpSession(10 * 1000L).download(ad.getPicUrl(), picPath)) {
                ad.setPicPath(picPath);
            }
        }
        return true;
    }

    /**
     * Names the file by the MD5 of the full URL, so the same address always maps to the same file.
     */
    private static String adFile(String dir, String url, String defExt) {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        String ext = defExt;
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
            ext = path.substring(dot + 1);
        }
        return new File(folder, MD5.encode(url) + "." + ext).getPath();
    }
}
