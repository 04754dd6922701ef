/*
 * Reads a chat bullet message: the URL-decoded "word" text, and the first entry of the "user"
 * array as a SimpleUserInfo.
 */
package cn.zenrevik.show.ui.chat.command;

import cn.zenrevik.show.ui.chat.gift.SimpleUserInfo;

import java.net.URLDecoder;

import org.json.JSONObject;

public class BulletCmd {
	private String word;
    protected SimpleUserInfo user;

    public BulletCmd() {
    }

    public String getWord() {
        return this.word;
    }

    public boolean parse(JSONObject root) {
        JSONObject userObj;
        // Any failure returns false; word may already be set when the user part then fails.
        try {
            this.word = URLDecoder.decode(root.getString("word"), "utf-8");
            userObj = root.getJSONArray("user").getJSONObject(0);
            this.user = new SimpleUserInfo(userObj);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public SimpleUserInfo getUser() {
        return this.user;
    }
}
