package cn.zenrevik.jx.chat.msg;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Room shared ("notifyappshare"): sharer, singer name, the text written (URL-encoded, shown only to
 * the sharer when showtext is 1) and the share url.
 */
public class ShareMsg extends MessageBody {
    public String senderId;
    public String senderName;
    public String singerName;
    public String shareText;
    public String shareUrl;
    public int showTextFlag;

    public ShareMsg(JSONObject object) {
        senderId = object.optString("uid", "");
        senderName = URLDecoder.decode(object.optString("nickname", ""));
        singerName = URLDecoder.decode(object.optString("singername", ""));
        shareText = object.optString("text", "");
        shareUrl = object.optString("url", "");
        showTextFlag = object.optInt("showtext", 0);
        setFrom(senderId, senderName, null);
    }
}
