/*
 * Turns a system notice into display text chosen by its cmd value. Base fields are first read from
 * top-level keys. For the two contribution-ranking commands, parseUser then overwrites them from
 * the first user entry. Each known command gets a fixed text containing a | marker, and any other
 * command uses the URL-decoded content.
 */
package cn.zenrevik.jx.chat.msg;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMsg extends MessageBody {
  public String id;
  public String nickname;
  public String roomId;
  public String text;
  public String onlineStatus;
  public String coin;

  public SystemMsg(JSONObject object) {
    id = object.optString("id", "");
    roomId = object.optString("rid", "");
    nickname = URLDecoder.decode(object.optString("nickname", ""));
    // Defaults to "1" when absent; notifyguardian replaces this from a different key below.
    onlineStatus = object.optString("onlinestatus", "1");
    String cmd = object.optString("cmd");
    if (cmd.equals("notifyfanstop")) {
      parseUser(object);
      text = "系统消息: 恭喜 | 进入本场贡献榜，所有用户行注目礼！";
    } else if (cmd.equals("notifyfansrankfall")) {
      parseUser(object);
      text = "系统消息: 亲爱的 | 匆匆忙忙消失在贡献榜，速来刷刷礼物，快来情浓守护！";
    } else if (cmd.equals("notifyguardian")) {
      // Reads the online key rather than onlinestatus, with no default, so the status becomes
      // empty when that key is absent.
      onlineStatus = object.optString("online");
      text = "系统消息: 恭喜 | 开通了守护，拥有房间超值特权";
    } else if (cmd.equals("notifyrobredpackgamefeecoin")) {
      coin = object.optString("coin", "");
      text = "系统消息: 恭喜 | 抢到" + coin + "星币！";
    } else if (cmd.equals("notifymicconnect")) {
      id = object.optString("uid", "");
      int type = object.optInt("type");
      // Only type 1 produces text; any other type returns with text left null.
      if (type != 1) {
        return;
      }else{
        text = "主播已接受 | 连麦";
      }
    } else {
      text = URLDecoder.decode(object.optString("content", ""));
    }
  }

  /**
   * Uses only the first element of user. A missing array makes getJSONArray throw JSONException,
   * which is caught and printed, so the top-level values read earlier are kept.
   */
  public void parseUser(JSONObject obj) {
    try {
      JSONArray userArr = obj.getJSONArray("user");
      if (userArr != null && userArr.length() > 0) {
        JSONObject userObj = userArr.getJSONObject(0);
        if (userObj != null) {
          id = userObj.optString("id");
          roomId = userObj.optString("rid");
          nickname = URLDecoder.decode(userObj.optString("nickname"));
          onlineStatus = userObj.optString("onlinestatus");
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
