package cn.zenrevik.jx.chat.msg;

import org.json.JSONObject;

/**
 * True-love club hint ("notifytruelovemsg"); istrueLove is true when the user is already a member.
 */
public class TrueLoveMsg extends MessageBody {
    public boolean joined;

    public TrueLoveMsg(JSONObject object) {
        joined = object.optBoolean("istrueLove");
        fromUid = "0";
    }
}
