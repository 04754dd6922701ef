/*
 * Fetches files over HTTP into the ad cache and posts the lyric float-ad work to MessageManager
 * once conditions allow.
 */
package cn.zenrevik.mod.mobilead.audioad;

import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.App;

import java.util.Map;

public class LyricFloatAdUtil {
   private static final String cacheDir = DirUtils.getDirectory(14);
   static final String lyricAdDir;
   private boolean adShown = false;
   Map<String, String> adUrls;

   /**
    * Runs an HttpSession in sync mode and returns its download result.
    */
   final boolean downloadFile(String url, String filePath, boolean needMd5Check) {
      HttpSession hs = new HttpSession(10000L);
      hs.setSyncMode(true);
      return hs.download(url, filePath);
   }

   /**
    * Posts work only while adShown is false, and only when isNetwork is true or the app is in the
    * foreground.
    */
   public void showLyricFloatAd(final boolean isNetwork) {
      if (!this.adShown) {
         if (isNetwork || App.IS_FORGROUND) {
            MessageManager.getInstance().postNow(new LyricFloatAdUtil$2(this));
         }
      }

   }

   static {
      lyricAdDir = cacheDir + "lyricad";
   }
}
