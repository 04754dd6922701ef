/*
 * Parses a kick message: the numeric type, then the id and URL-decoded name taken from the first
 * entry of the fuser array and of the tuser array.
 */
package cn.zenrevik.show.base.bean;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class KickMsg {

  public int type;

  public long fromId;
  public String fromName;

  public long targetId;
  public String targetName;

  public static KickMsg fromJson(JSONObject obj) {

    KickMsg msg = new KickMsg();
    // type arrives as a string and is parsed with Integer.valueOf, so a missing or non-numeric
    // value throws NumberFormatException out of fromJson.
    msg.type = Integer.valueOf(obj.optString("type"));

    JSONObject fuser = null;
    try {
      fuser = obj.getJSONArray("fuser").getJSONObject(0);
    } catch (JSONException e1) {
      e1.printStackTrace();
    }

    JSONObject tuser = null;
    try {
      tuser = obj.getJSONArray("tuser").getJSONObject(0);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    msg.fromId = Long.valueOf(fuser.optString("id"));
    msg.fromName = URLDecoder.decode(fuser.optString("name"));

    msg.targetId = Long.valueOf(tuser.optString("id"));
    msg.targetName = URLDecoder.decode(tuser.optString("name"));

    return msg;
  }
}
