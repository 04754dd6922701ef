package cn.zenrevik.jx.chat.msg;

import cn.zenrevik.jx.chat.entity.UserExtInfo;

import org.json.JSONObject;

/**
 * Public chat line ("channel"), as built by ChatUtil: value is the decoded text, f* the sender
 * and t* the addressed user (empty when none); fidentity/tidentity are the users' numbers.
 */
public class ChatMsg extends MessageBody {
    public String content;
    public String senderId;
    public String senderChatId;
    public String senderName;
    public String senderNum;
    public String receiverId;
    public String receiverChatId;
    public String receiverName;
    public String receiverNum;
    public UserExtInfo labelInfo;

    public ChatMsg(JSONObject object) {
        content = object.optString("value", "");
        senderChatId = object.optString("fcid", "");
        senderId = object.optString("frid", "");
        senderName = object.optString("fn", "");
        senderNum = object.optString("fidentity", "0");
        receiverChatId = object.optString("tcid", "");
        receiverId = object.optString("trid", "");
        receiverName = object.optString("tn", "");
        receiverNum = object.optString("tidentity", "0");
        JSONObject extObj = object.optJSONObject("ext");
        if (extObj != null) {
            labelInfo = UserExtInfo.parse(extObj);
            ext = labelInfo;
        }
        setFrom(senderId, senderName, labelInfo);
        setTo(receiverId, receiverName);
    }
}
