/*
 * Builds image URLs for gifts, badges, cars and big emoticons by joining fixed base paths with the
 * given code or name.
 */
package cn.zenrevik.jx.chat.utils;

import java.net.URLEncoder;

public class ChatUrlUtils {
  public static String giftImageUrl(int giftImageCode) {
    return "http://img.example/live/gift/" + giftImageCode + "_50.png";
  }

  public static String badgeImageUrl(int activityTime, String imageName) {
    return (activityTime > 0 ? "http://static.example/live/badge/task/light/"
        : "http://static.example/live/badge/").concat(imageName);
  }

  public static String carImageUrl(String carName) {
    return "http://img.example/live/gift/car/" + carName + ".png";
  }

  /**
   * Strips the [/ and ] wrapper, URL-encodes the rest, then removes % signs and lowercases. For
   * example, "[/Smile]" becomes "smile.png".
   */
  public static String bigFaceUrl(String url) {
    return "http://static.example/live/face/bigman/" + URLEncoder.encode(url.replace("[/", "")
        .replace("]", "")).replace("%", "").toLowerCase() + ".png";
  }

}
