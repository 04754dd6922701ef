/*
 * Reads the grabber from the first element of the "user" array, and the greeting and coins from
 * the top level. It then records the grabber as sender via setFrom; no receiver is set.
 */
package cn.zenrevik.jx.chat.msg;

import cn.zenrevik.jx.chat.entity.UserExtInfo;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Red packet grabbed ("notifyredpacketrob"): the grabber is the first entry of "user", with the
 * greeting and the coins won.
 */
public class RobPacketMsg extends MessageBody {
    public String senderId;
    public String senderName;
    public String senderIdType;
    public String greeting;
    public long coinCount;
    public UserExtInfo labelInfo;

    public RobPacketMsg(JSONObject object) {
        JSONArray users = object.optJSONArray("user");
        JSONObject user = users != null ? users.optJSONObject(0) : null;
        // With no "user" array, or no object at index 0, the sender fields stay null and setFrom
        // stores a null id and name.
        if (user != null) {
            senderId = user.optString("id", "");
            senderName = URLDecoder.decode(user.optString("nickname", ""));
            senderIdType = user.optString("onlinestatus", "1");
        }
        greeting = URLDecoder.decode(object.optString("greeting", ""));
        coinCount = object.optLong("coin", 0);
        JSONObject extObj = object.optJSONObject("ext");
        if (extObj != null) {
            labelInfo = UserExtInfo.parse(extObj);
            ext = labelInfo;
        }
        setFrom(senderId, senderName, labelInfo);
    }
}
