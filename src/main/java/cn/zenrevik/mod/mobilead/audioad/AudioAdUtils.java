/*
 * Static helpers for the audio-ad feature. They work out the ad cache directory paths once at
 * class load, show or hide the bottom ad image in the main activity's layout, and build an ad
 * dialog through DialogUtils. The show and hide methods look up the view by id on the current
 * MainActivity instance on every call, and do nothing when there is no instance.
 */
package cn.zenrevik.mod.mobilead.audioad;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.base.image.BitmapUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.dialog.DialogUtils;

public class AudioAdUtils {
   /**
    * Set only in the static block from DirUtils.getDirectory(14); the three ad directories are
    * built from it.
    */
   public static final String cacheDir;
   public static final String songAdDir;
   public static final String lyricAdDir;
   public static final String audioAdDir;
   public static boolean adShowing;

   /**
    * Decodes the picture from picPath at 100x100 bounds and makes the view visible. A click
    * listener carrying the jump type, jump URL and audio URL is set only when picUrl is non-empty.
    */
   public static void showBottomAdPic(SongAdInfo adInfo) {
      if (null != MainActivity.getInstance()) {
         String url = adInfo.getPicPath();
         ImageView iv = (ImageView)MainActivity.getInstance().findViewById(R.id.iv_audio_ad_bottom_pic);
         iv.setImageBitmap(BitmapUtils.decodeBitmap(url, 100, 100));
         iv.setVisibility(View.VISIBLE);
         String jumpType = adInfo.getJumpType();
         String toUrl = adInfo.getJumpUrl();
         String audioUrl = adInfo.getAudioUrl();
         String picUrl = adInfo.getPicUrl();
         if (!TextUtils.isEmpty(picUrl)) {
            iv.setOnClickListener(new AudioAdUtils$1(iv, adInfo, jumpType, toUrl, audioUrl));
         }

      }
   }

   /**
    * Hides with GONE rather than INVISIBLE, so the image gives up its layout space.
    */
   public static void hideBottomAdPic() {
      if (null == MainActivity.getInstance()) {
         return;
      }

      ImageView iv = (ImageView)MainActivity.getInstance().findViewById(R.id.iv_audio_ad_bottom_pic);
      iv.setVisibility(View.GONE);
   }

   public static Dialog createAdDialog(SongAdInfo songAdInfo) {
      return DialogUtils.showAdDialog(songAdInfo);
   }

   public static void saveAdFile(String sourceFile, String targetDir, String targetName, final int type) {
   }

   static {
      cacheDir = DirUtils.getDirectory(14);
      audioAdDir = cacheDir + "a";
      lyricAdDir = cacheDir + "l";
      songAdDir = cacheDir + "s";
      adShowing = false;
   }
}
