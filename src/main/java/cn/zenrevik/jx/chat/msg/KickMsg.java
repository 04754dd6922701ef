/*
 * Parses a kick notice from a chat JSON object by reading a numeric type, then taking the first
 * entry of the fuser and tuser arrays as the sending and target users, with ids parsed as longs
 * and names URL-decoded.
 */
package cn.zenrevik.jx.chat.msg;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class KickMsg extends MessageBody {
  public int type;
  public long fromId;
  public String fromName;
  public long toId;
  public String toName;

  public KickMsg(JSONObject object) {
    // type arrives as a string, so Integer.parseInt throws NumberFormatException when it is absent
    // or not numeric.
    type = Integer.parseInt(object.optString("type"));
    JSONObject fuserJsonObject = null;
    JSONObject tuserJsonObject = null;
    try {
      fuserJsonObject = object.getJSONArray("fuser").getJSONObject(0);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    try {
      tuserJsonObject = object.getJSONArray("tuser").getJSONObject(0);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    fromId = Long.parseLong(fuserJsonObject.optString("id"));
    fromName = URLDecoder.decode(fuserJsonObject.optString("name"));
    toId = Long.parseLong(tuserJsonObject.optString("id"));
    toName = URLDecoder.decode(tuserJsonObject.optString("name"));
  }
}
