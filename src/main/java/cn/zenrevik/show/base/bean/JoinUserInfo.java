/*
 * Parses one joined user: the id, a URL-decoded nickname and picture URL, and a role code mapped
 * from the numeric type.
 */
package cn.zenrevik.show.base.bean;

import java.net.URLDecoder;

import org.json.JSONObject;

public class JoinUserInfo {

  public String userId;
  public String nickname;
  public String picUrl;
  public int roleType;

  public static JoinUserInfo fromJson(JSONObject obj) {

    if (obj == null) {
      return null;
    }

    JoinUserInfo info = new JoinUserInfo();

    info.userId = obj.optString("id", "");
    // The single-argument URLDecoder.decode uses the platform default charset and turns '+' into a
    // space.
    info.nickname = URLDecoder.decode(obj.optString("nickname", ""));
    info.picUrl = URLDecoder.decode(obj.optString("pic", ""));

    // maps the server's type to the local role code; other types leave it unchanged
    int type = obj.optInt("type");
    // "Unchanged" here means 0 on this fresh object; for example, type 9 gives roleType 0.
    if (1 == type) {
      info.roleType = 5;
    } else if (2 == type) {
      info.roleType = 8;
    } else if (3 == type) {
      info.roleType = 6;
    } else if (4 == type) {
      info.roleType = 7;
    }

    return info;
  }
}
