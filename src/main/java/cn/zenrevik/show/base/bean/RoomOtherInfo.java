/*
 * Parses room extras: shell and coin balances, the fan count and badge, an audio show and the
 * first top-line gift as raw JSON. Missing numbers become 0, and missing optional parts leave
 * their fields null.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.base.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomOtherInfo {

  private int currentShell;
  private int currentCoin;
  private int fans;
  private String fansBadge;
  private AudioShow audioShow;
  private JSONObject mobileTopGift;

  /**
   * "currentshell":x,"currentcoin":x,"fans":x, "fansbadge":"xxx","audioshow":{...},
   * "mobiletoplinegiftlist":[...]
   */
  public static RoomOtherInfo fromJson(JSONObject obj) {

    if (obj == null) {
      return null;
    }

    RoomOtherInfo info = new RoomOtherInfo();
    // The try guards only the UTF-8 decode of the badge. If that decode threw, the fields set
    // before it would stay, the audio show and top gift would be skipped, and the object would
    // still be returned.
    try {
      info.setCurrentShell(obj.optInt("currentshell", 0));
      info.setCurrentCoin(obj.optInt("currentcoin", 0));
      info.setFans(obj.optInt("fans", 0));
      String fansbadge = obj.optString("fansbadge", "");
      // An empty or missing fansbadge leaves fansBadge null instead of "".
      if (StringUtils.isNotEmpty(fansbadge)) {
        info.setFansBadge(URLDecoder.decode(fansbadge, "utf-8"));
      }

      // audioshow
      AudioShow show = AudioShow.fromJson(obj.optJSONObject("audioshow"));
      if (show != null) {
        info.setAudioShow(show);
      }

      JSONArray topGift = obj.optJSONArray("mobiletoplinegiftlist");
      if (topGift != null) {
        // Only element 0 is kept. An empty array makes optJSONObject return null, so mobileTopGift
        // stays null.
        info.setMobileTopGift(topGift.optJSONObject(0));
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return info;
  }

  public int getFans() {
    return fans;
  }

  public void setCurrentShell(int currentShell) {
    this.currentShell = currentShell;
  }

  public void setAudioShow(AudioShow audioShow) {
    this.audioShow = audioShow;
  }

  public void setFansBadge(String fansBadge) {
    this.fansBadge = fansBadge;
  }

  public void setMobileTopGift(JSONObject obj) {
    this.mobileTopGift = obj;
  }

  public AudioShow getAudioShow() {
    return audioShow;
  }

  public void setCurrentCoin(int currentCoin) {
    this.currentCoin = currentCoin;
  }

  public void setFans(int fans) {
    this.fans = fans;
  }
}
