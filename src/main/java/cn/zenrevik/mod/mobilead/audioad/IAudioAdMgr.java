/*
 * Module contract for managing audio ads: load id-keyed ad info and URLs, validate, show or remove
 * ads, and report display state.
 */
package cn.zenrevik.mod.mobilead.audioad;

import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.HashMap;

public interface IAudioAdMgr extends IModuleBase {
   void updateAdInfo(HashMap<Long, String> adInfos, HashMap<Long, String> adUrls, boolean refresh);

   boolean checkAdValid(int type, String adId);

   void showSongAd(SongAdInfo adInfo);

   void removeAd(String adId);

   void clearAds();

   boolean isAdShowing();
}
