package cn.zenrevik.jx.chat.msg;

import cn.zenrevik.jx.chat.entity.UserExtInfo;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Someone entered the room ("notifyenter", "notifyentercar", "notifyentervip"): id, nickname,
 * onlinestatus ("0" hides the name), car / carname and cardir, the folder of the car's frames
 * once they are downloaded.
 */
public class EnterRoomMsg extends MessageBody {
    public String userId;
    public String userName;
    public String idType;
    public String richLevel;
    public String carId;
    public String carName;
    public String dirPath;
    private boolean played;

    public EnterRoomMsg(JSONObject object) {
        userId = object.optString("id", "");
        userName = URLDecoder.decode(object.optString("nickname", ""));
        idType = object.optString("onlinestatus", "1");
        richLevel = object.optString("richlvl", "");
        carId = object.optString("car", "");
        carName = object.optString("carname", "");
        dirPath = object.optString("cardir", "");
        JSONObject extObj = object.optJSONObject("ext");
        if (extObj != null) {
            ext = UserExtInfo.parse(extObj);
        }
        setFrom(userId, userName, ext);
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }
}
