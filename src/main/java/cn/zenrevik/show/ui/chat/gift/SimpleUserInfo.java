/*
 * Holds a chat user's id, target, names, picture, chat id and online status, built either from
 * gift notice fields or from a JSON user object. Two instances count as equal when their userId
 * matches, whatever the other fields hold, and hashCode follows the same id.
 */
package cn.zenrevik.show.ui.chat.gift;

import android.text.TextUtils;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.live.activities.MainActivity;

import java.net.URLDecoder;

import org.json.JSONObject;

public class SimpleUserInfo {
    private String userId;
    private String targetId;
    private String nickname;
    private String targetName;
    private String picUrl;
    public String chatId;
    public int onlineStatus;
    private int textColor;

    public SimpleUserInfo(String userId, String targetId, String nickname, String targetName, String picUrl, String chatId, int onlineStatus) {
        // Resolving the colour needs the MainActivity instance; onlineStatus starts at 1 and is
        // then overwritten by the argument.
        this.textColor = MainActivity.getInstance().getResources().getColor(R.color.chat_msg_chat_private);
        this.onlineStatus = 1;
        this.userId = userId;
        this.targetId = targetId;
        this.nickname = nickname;
        this.targetName = targetName;
        this.picUrl = picUrl;
        this.chatId = chatId;
        this.onlineStatus = onlineStatus;
    }

    public SimpleUserInfo(JSONObject root) {
        this.textColor = MainActivity.getInstance().getResources().getColor(R.color.chat_msg_chat_private);
        this.onlineStatus = 1;
        // optString gives "" for a missing key, so userId is not null on this path.
        this.userId = root.optString("id");
        this.nickname = root.optString("nickname");

        try {
            // If decoding fails, the raw nickname is kept.
            this.nickname = URLDecoder.decode(this.nickname, "utf-8");
        } catch (Exception ex) {
            this.nickname = root.optString("nickname");
            ex.printStackTrace();
        }

        this.picUrl = root.optString("pic");
        this.chatId = root.optString("chatid");
        // optInt gives 0 when onlinestatus is missing or not a number, replacing the default of 1.
        this.onlineStatus = root.optInt("onlinestatus");
    }

    public String getNickname() {
        return TextUtils.isEmpty(this.nickname)?"":this.nickname;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(!(o instanceof SimpleUserInfo)) {
            return false;
        } else {
            SimpleUserInfo that = (SimpleUserInfo)o;
            return !this.userId.equals(that.userId)?false:true;
        }
    }

    @Override
    public int hashCode() {
        return this.userId == null ? 0 : this.userId.hashCode();
    }
}
