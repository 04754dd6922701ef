/*
 * Builds the bracketed tags placed before a user's nickname in chat. Each method reads one field
 * of UserExtInfo and returns either a tag ending in a space or an empty string, so callers can
 * concatenate the results directly.
 */
package cn.zenrevik.jx.chat.utils;

import cn.zenrevik.jx.base.utils.StringUtils;
import cn.zenrevik.jx.chat.entity.BadgeInfo;
import cn.zenrevik.jx.chat.entity.UserExtInfo;

import java.util.HashMap;

/**
 * 设置用户昵称前缀
 */
public class UserBadgeUtils {

  /**
   * Any of the idType bits 0x0002, 0x0004, 0x0008 or 0x0010 yields the vip tag. For example,
   * 0x0009 has 0x0008 set and qualifies, while 0x0001 alone does not.
   */
  public static String vipPrefix(UserExtInfo userExtInfo) {
    int idType = userExtInfo.getIdType();
    String vip = "";
    if ((idType & 0x0010) == 0x0010 || (idType & 0x0008) == 0x0008 || (idType & 0x0004) == 0x0004
        || (idType & 0x0002) == 0x0002) {
      vip = "[vip] ";
    }
    return vip;
  }

  /**
   * badge is a comma-separated id list. Each id found in badgeList with a non-empty image URL
   * appends a [b<id>] tag in list order. For "3,7" with only 7 known, the result is "[b7] ". A
   * repeated id yields a repeated tag.
   */
  public static String badgePrefix(UserExtInfo userExtInfo, HashMap<String, BadgeInfo> badgeList) {
    String daily = "";
    String badgeString = userExtInfo.getBadge();
    if (StringUtils.isNotEmpty(badgeString) && badgeList != null) {
      String[] badgeArr = badgeString.split(",");
      for (int i = 0; i < badgeArr.length; i++) {
        String id = badgeArr[i];
        BadgeInfo badgeInfo = badgeList.get(id);
        if (badgeInfo != null && StringUtils.isNotEmpty(badgeInfo.getImageUrl())) {
          if (StringUtils.isNotEmpty(daily)) {
            daily = daily.concat("[b").concat(id.concat("] "));
          } else {
            daily = "[b";
            daily = daily.concat(id.concat("] "));
          }
        }
      }
    }
    return daily;
  }

  public static String officialPrefix(UserExtInfo userExtInfo) {
    int idType = userExtInfo.getIdType();
    String official = "";
    if ((idType & 0x0001) == 0x0001) {
      official = "[of] ";
    }
    return official;
  }

  public static String rankPrefix(UserExtInfo userExtInfo) {
    String role = userExtInfo.getRole();
    String rank = "";
    // Integer.parseInt throws NumberFormatException for a role that is not blank but not numeric.
    if (StringUtils.isNotBlank(role) && Integer.parseInt(role) > 0) {
      rank = "[r] ";
    }
    return rank;
  }

  public static String guardPrefix(UserExtInfo userExtInfo) {
    String guard = "";
    String grade = userExtInfo.getGrade();
    if (StringUtils.isNotEmpty(grade)) {
      guard = "[g] ";
    }
    return guard;
  }

  public static String levelPrefix(UserExtInfo userExtInfo) {
    String level = "";
    String fans_flag = userExtInfo.getFanFlag();
    String fans_badge = userExtInfo.getFanBadge();
    // The fan flag takes precedence over the fan badge. Either one is used only when it is not
    // blank and not "-1".
    if (StringUtils.isNotBlank(fans_flag) && !"-1".equals(fans_flag)) {
      level = "[l".concat(fans_flag.concat("] "));
    } else if (StringUtils.isNotBlank(fans_badge) && !"-1".equals(fans_badge)) {
      level = "[l".concat(fans_badge.concat("] "));
    }
    return level;
  }

  public static String rolePrefix(UserExtInfo userExtInfo) {
    String avatar = userExtInfo.getAvatar();
    String role = "";
    if (StringUtils.isNotEmpty(avatar) && !"0".equals(avatar)) {
      role = "[role] ";
    }
    return role;
  }
}
