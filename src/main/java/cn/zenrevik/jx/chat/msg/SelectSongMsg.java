/*
 * Builds a song-request message from JSON: the requester's id, URL-decoded nickname and song name,
 * the state code and optional ext info. The requester is set as sender.
 */
package cn.zenrevik.jx.chat.msg;

import cn.zenrevik.jx.chat.entity.UserExtInfo;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Song request ("notifyselectedsong"): state 1 asked, 2 accepted, 3 refused.
 */
public class SelectSongMsg extends MessageBody {
    public String userId;
    public String userName;
    public String idType;
    public String songName;
    public String state;
    public UserExtInfo labelInfo;

    public SelectSongMsg(JSONObject object) {
        userId = object.optString("uid", "");
        userName = URLDecoder.decode(object.optString("nickname", ""));
        idType = object.optString("onlinestatus", "1");
        songName = URLDecoder.decode(object.optString("songname", ""));
        // Kept as the raw string, or "" when the key is missing, rather than parsed to a number.
        state = object.optString("state", "");
        JSONObject extObj = object.optJSONObject("ext");
        if (extObj != null) {
            labelInfo = UserExtInfo.parse(extObj);
            ext = labelInfo;
        }
        setFrom(userId, userName, labelInfo);
    }
}
