package cn.zenrevik.jx.chat.msg;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Guide prompt ("notifyinteractiveguidemsg"): guidetype 0 follow, 1 edit profile, 2 send a rose,
 * 3 vote; pic is the singer's avatar.
 */
public class InteractiveGuideMsg extends MessageBody {
    public int guideType;
    public String userName;
    public String avatarUrl;

    public InteractiveGuideMsg(JSONObject object) {
        guideType = object.optInt("guidetype", -1);
        userName = URLDecoder.decode(object.optString("nickname", ""));
        avatarUrl = object.optString("pic", "");
        fromUid = "0";
    }
}
