/*
 * Parses a gift JSON object into public fields and mirrors the sender and receiver into the
 * MessageBody from/to fields through setFrom and setTo. Missing keys fall back to defaults: gift
 * name "礼物", count 1, coin 0, pk type 0 and online status "1".
 */
package cn.zenrevik.jx.chat.msg;

import cn.zenrevik.jx.chat.entity.UserExtInfo;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Gift notice ("notifygift"): gid, cnt, giftname, sender fid/fn, receiver tid/tn (names
 * URL-encoded), pktype for PK rooms. A lucky-gift entry is built empty and filled by the caller.
 */
public class GiftSendMsg extends MessageBody {
    public int giftId;
    public String giftName;
    public int count;
    public String senderId;
    public String senderName;
    public String senderIdType;
    public String receiverId;
    public String receiverName;
    public String receiverIdType;
    public int pkType;
    public long coin;
    public UserExtInfo labelInfo;

    /**
     * Leaves every field at its Java default with from/to unset, so the caller must assign them.
     */
    public GiftSendMsg() {
    }

    public GiftSendMsg(JSONObject object) {
        giftId = object.optInt("gid");
        giftName = object.optString("giftname", "礼物");
        count = object.optInt("cnt", 1);
        coin = object.optLong("coin", 0);
        senderId = object.optString("fid", "");
        // URLDecoder.decode without a charset uses the platform default charset, and a malformed
        // escape such as a lone '%' throws IllegalArgumentException out of the constructor.
        senderName = URLDecoder.decode(object.optString("fn", ""));
        senderIdType = object.optString("fonlinestatus", "1");
        receiverId = object.optString("tid", "");
        receiverName = URLDecoder.decode(object.optString("tn", ""));
        receiverIdType = object.optString("tonlinestatus", "1");
        pkType = object.optInt("pktype", 0);
        JSONObject extObj = object.optJSONObject("ext");
        if (extObj != null) {
            labelInfo = UserExtInfo.parse(extObj);
            ext = labelInfo;
        }
        setFrom(senderId, senderName, labelInfo);
        setTo(receiverId, receiverName);
    }
}
