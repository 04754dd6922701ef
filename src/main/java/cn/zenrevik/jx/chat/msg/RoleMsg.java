/*
 * Parses a role change notice. The first entry of the user array supplies the user id, the
 * URL-decoded nickname, the new role and, when present, the previous role. An optional ext object
 * is parsed into the inherited ext field, and its nickname can replace an empty one.
 */
package cn.zenrevik.jx.chat.msg;

import cn.zenrevik.jx.base.utils.StringUtils;
import cn.zenrevik.jx.chat.entity.UserExtInfo;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleMsg extends MessageBody {
  public long userId;
  public String nickname;
  public int role;
  /**
   * Stays -1 when the user entry carries no oldrole key.
   */
  public int oldRole = -1;

  public RoleMsg(JSONObject object) {
    JSONObject userObj = null;
    try {
      userObj = object.getJSONArray("user").getJSONObject(0);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    this.userId = Long.parseLong(userObj.optString("id"));
    this.nickname = URLDecoder.decode(userObj.optString("nickname"));
    this.role = Integer.parseInt(userObj.optString("role"));
    if (userObj.has("oldrole")) {
      this.oldRole = Integer.parseInt(userObj.optString("oldrole"));
    }
    JSONObject extObj = object.optJSONObject("ext");
    if (extObj != null) {
      this.ext = UserExtInfo.parse(extObj);
      // fall back to the nickname from the extra info when none was sent
      if (!StringUtils.isNotEmpty(nickname) && ext != null) {
        this.nickname = ext.getTargetNickname();
      }
    }
  }
}
