/*
 * Runner that reads the ad-id-to-image-address map when call runs, copies it, and then on a NET
 * thread downloads each image whose file, named by ad id, is missing from the lyric ad directory.
 */
package cn.zenrevik.mod.mobilead.audioad;

import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 歌词浮层广告：把 adUrls（广告 id -> 图片地址）里本地还没有的图下载到 lyricAdDir
 */
class LyricFloatAdUtil$2 extends MessageManager.Runner {

    private final LyricFloatAdUtil util;

    LyricFloatAdUtil$2(LyricFloatAdUtil util) {
        this.util = util;
    }

    @Override
    public void call() {
        if (util.adUrls == null || util.adUrls.isEmpty()) {
            return;
        }
        // The copy means the background loop never iterates the live map while it may change.
        final Map<String, String> urls = new HashMap<String, String>(util.adUrls);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                File dir = new File(LyricFloatAdUtil.lyricAdDir);
                // Stops if the directory is neither present nor creatable.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    return;
                }
                for (Map.Entry<String, String> entry : urls.entrySet()) {
                    File file = new File(dir, entry.getKey());
                    // Only the file's existence is checked, so an image already present is never
                    // downloaded again.
                    if (!file.exists()) {
                        util.downloadFile(entry.getValue(), file.getPath(), false);
                    }
                }
            }
        });
    }
}
