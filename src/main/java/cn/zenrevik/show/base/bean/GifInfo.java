/*
 * Parses one gift from server JSON and holds it as mutable bean state. fromJson needs starttm,
 * endtm, coin and id values that it can parse. It returns null when any of them is missing or bad,
 * or when coin is negative, and every other key falls back to "" or 0. From the id it derives
 * sortId and the image URL, and from type and typeDesc it derives a signed type code. The badge
 * keys become four booleans, and the double-hit badge also sets the initial selected flag.
 */
package cn.zenrevik.show.base.bean;

import android.text.TextUtils;

import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONObject;

/**
 * A gift entry parsed from server JSON. Flags such as combo, enabled and sendable, and
 * also rank, count and version, are not set by fromJson. They keep Java defaults until their
 * setters run.
 */
public class GifInfo {
  static KwDate date = new KwDate();
  /**
   * Stays -1 until setId runs; fromJson always replaces it with the parsed id.
   */
  int id = -1;
  int coin;
  String mcId;
  boolean visible;
  String newType;
  boolean exclusive;
  String showType;
  String name;
  String type;
  String typeDesc;
  /**
   * Signed form of type, set by fromJson: the negated number when typeDesc ends in "_1", the
   * number itself otherwise, and 0 when type is empty and the suffix is absent.
   */
  int typeCode;
  long startTime;
  long endTime;
  /**
   * fromJson gives sortId the same value as id.
   */
  int sortId;
  boolean animated;
  String count;
  boolean combo;
  String imageUrl;
  String vipLevel;
  boolean pending;
  /**
   * version is separate from ver: fromJson fills only ver, and version changes only through
   * setVersion.
   */
  int version;
  boolean sendable;
  String tips;
  String attr;
  /**
   * selectable and selected are independent flags; fromJson sets only selected, copying it from
   * doubleHit.
   */
  boolean selectable, selected;
  String condType;
  String show;
  boolean premium;
  boolean enabled;
  String dueTime;
  String gif;
  int rank;
  int showStatus;
  int ver;
  /** 礼物面板上的角标：真爱团、超级、周星、连击，以及锁的类型(1~3 上锁) */
  boolean trueLove;
  boolean superGift;
  boolean week;
  boolean doubleHit;
  String lockType;

  public static GifInfo fromJson(JSONObject obj) {
    // Both times are required: a missing or empty starttm or endtm makes the whole gift null.
    String startTime = obj.optString("starttm", "");
    String endTime = obj.optString("endtm", "");
    if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
      return null;
    }

    long startTimeInteger = 0;
    long endTimeInteger = 0;
    // Catching Throwable turns any parse failure into a null result, for example "12a" or a value
    // outside the long range.
    try {
      startTimeInteger = Long.parseLong(startTime);
      endTimeInteger = Long.parseLong(endTime);
    } catch (Throwable t) {
      return null;
    }

    // Coin must be present, fit in an int and be at least 0. For example, "-5" parses but is
    // rejected below, while "0" is accepted.
    String coinStr = obj.optString("coin", "");
    if (TextUtils.isEmpty(coinStr)) {
      return null;
    }

    int coinValue = 0;
    try {
      coinValue = Integer.parseInt(coinStr);
    } catch (Throwable t) {
      return null;
    }
    if (coinValue < 0) {
      return null;
    }

    GifInfo giftInfo = new GifInfo();
    giftInfo.setAttr(obj.optString("attr", ""));
    giftInfo.setCoin(coinValue);
    giftInfo.setDueTime(obj.optString("duetime", ""));
    giftInfo.setEndTime(endTimeInteger);
    giftInfo.setStartTime(startTimeInteger);
    int sortId = 0;
    // A missing id reaches Integer.valueOf as "" and fails, so any gift without an id that parses
    // as an int is dropped as null.
    try {
      sortId = Integer.valueOf(obj.optString("id", ""));
    } catch (Throwable t) {
      return null;
    }
    giftInfo.setId(sortId);
    giftInfo.setSortId(sortId);
    // For id 12 the URL ends in "12_50.png". The image always follows the id, and nothing in the
    // JSON overrides it.
    giftInfo.setImageUrl(buildGiftImageUrl(sortId));
    giftInfo.setVer(obj.optInt("ver", 0));
    giftInfo.setMcId(obj.optString("mc_id", ""));
    giftInfo.setName(obj.optString("name", ""));
    giftInfo.setNewType(obj.optString("newtype", ""));
    giftInfo.setShowType(obj.optString("showtype", ""));
    giftInfo.setTips(obj.optString("tips", ""));
    String typeString = obj.optString("type", "");
    giftInfo.setType(typeString);
    String typeDesc = obj.optString("typedesc", "");
    giftInfo.setTypeDesc(typeDesc);
    // Examples: type "3" with typeDesc "gift_1" gives -3, and with "gift" gives 3. An empty type
    // without the suffix leaves typeCode at 0.
    int typeValue = 0;
    // a type description ending in "_1" marks a negative type code
    if (typeDesc.endsWith("_1")) {
      typeValue = -Integer.parseInt(typeString);
      giftInfo.setTypeCode(typeValue);
    } else {
      // This check keeps an empty type away from parseInt, which throws on "".
      if (StringUtils.isNotEmpty(typeString)) {
        typeValue = Integer.parseInt(typeString);
        giftInfo.setTypeCode(typeValue);
      }
    }

    // The key is read exactly as "vipLel"; any other spelling in the JSON yields "".
    giftInfo.setVipLevel(obj.optString("vipLel", ""));

    giftInfo.setCondType(obj.optString("condtype", ""));
    giftInfo.setShow(obj.optString("show", ""));
    giftInfo.setGif(obj.optString("gif", ""));
    giftInfo.setShowStatus(obj.optInt("showStatus", 0));
    // Each badge is true only when its key holds exactly 1; missing keys and other values such as
    // 2 give false.
    giftInfo.trueLove = obj.optInt("truelove", 0) == 1;
    giftInfo.superGift = obj.optInt("super", 0) == 1;
    giftInfo.week = obj.optInt("week", 0) == 1;
    giftInfo.doubleHit = obj.optInt("doublehit", 0) == 1;
    // The gift starts selected exactly when it carries the double-hit badge.
    giftInfo.setSelected(giftInfo.doubleHit);
    giftInfo.lockType = obj.optString("locktype", "");

    // The "" default of optString keeps tips non-null, so equals runs on a real string. The
    // literal text "null" is then cleared to "".
    if (giftInfo.getTips().equals("null")) {
      giftInfo.setTips("");
    }

    return giftInfo;
  }

  public static boolean matchesRange(String startTime, String endTime) {
    return false;
  }


  /**
   * Appends the id and a fixed suffix to a fixed base and reads nothing else, so equal ids always
   * give equal URLs.
   */
  public static String buildGiftImageUrl(int id) {
    return "http://images.example/live/gift/" + id + "_50.png";
  }

  public boolean isTrueLove() {
    return trueLove;
  }

  public boolean isSuper() {
    return superGift;
  }

  public boolean isWeek() {
    return week;
  }

  public boolean isDoubleHit() {
    return doubleHit;
  }

  public String getLockType() {
    return lockType;
  }

  public int getShowStatus() {
    return showStatus;
  }

  public void setVer(int ver) {
    this.ver = ver;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setGif(String gif) {
    this.gif = gif;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean isSelected() {
    return this.selected;
  }

  /**
   * Returns the ver parsed from JSON, which is 0 when the key is missing.
   */
  public int getVer() {
    return ver;
  }

  public void setTypeCode(int typeCode) {
    this.typeCode = typeCode;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public void setShow(String show) {
    this.show = show;
  }

  public void setCombo(boolean combo) {
    this.combo = combo;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isCombo() {
    return combo;
  }

  public void setSortId(int sortId) {
    this.sortId = sortId;
  }

  public void setMcId(String mcId) {
    this.mcId = mcId;
  }

  public void setSelectable(boolean selectable) {
    this.selectable = selectable;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public void setCoin(int coin) {
    this.coin = coin;
  }

  public void setShowType(String showType) {
    this.showType = showType;
  }

  public void setSendable(boolean sendable) {
    this.sendable = sendable;
  }

  public boolean isSelectable() {
    return this.selectable;
  }

  public void setShowStatus(int showStatus) {
    this.showStatus = showStatus;
  }

  public void setDueTime(String dueTime) {
    this.dueTime = dueTime;
  }

  public void setAnimated(boolean animated) {
    this.animated = animated;
  }

  public boolean isSendable() {
    return sendable;
  }

  public void setTypeDesc(String typeDesc) {
    this.typeDesc = typeDesc;
  }

  public void setPremium(boolean premium) {
    this.premium = premium;
  }

  public boolean isAnimated() {
    return animated;
  }

  public String getCount() {
    return count;
  }

  public int getId() {
    return this.id;
  }

  public String getName() {
    return this.name;
  }

  public void setVipLevel(String vipLevel) {
    this.vipLevel = vipLevel;
  }

  public void setExclusive(boolean exclusive) {
    this.exclusive = exclusive;
  }

  public boolean isPremium() {
    return premium;
  }

  public void setNewType(String newType) {
    this.newType = newType;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isExclusive() {
    return exclusive;
  }

  public int getTypeCode() {
    return typeCode;
  }

  public void setTips(String tips) {
    this.tips = tips;
  }

  public void setPending(boolean pending) {
    this.pending = pending;
  }

  public String getGif() {
    return gif;
  }

  public void setAttr(String attr) {
    this.attr = attr;
  }

  public String getShow() {
    return show;
  }

  public void setCondType(String condType) {
    this.condType = condType;
  }


  public int getRank() {
    return rank;
  }

  public int getSortId() {
    return sortId;
  }

  public int getVersion() {
    return version;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public int getCoin() {
    return coin;
  }

  public String getType() {
    return type;
  }

  public String getTypeDesc() {
    return typeDesc;
  }

  public long getStartTime() {
    return startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public String getVipLevel() {
    return vipLevel;
  }

  public String getTips() {
    return tips;
  }

  public String getCondType() {
    return condType;
  }

  public boolean isVisible() {
    return visible;
  }

  public boolean isPending() {
    return pending;
  }

  public void setCount(String count) {
    this.count = count;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setVersion(int version) {
    this.version = version;
  }


}
