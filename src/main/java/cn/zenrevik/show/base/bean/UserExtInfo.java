/*
 * Builds the extension JSON for a user, wrapping short-keyed fields (nickname, identity, rich
 * level, an optional source marker, online status) inside a "u1" object. A null user yields null.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.base.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserExtInfo {

    public static JSONObject buildExtJson(UserPageInfo userInfo, String source) {
        if (userInfo == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        JSONObject userJson = new JSONObject();
        try {
            // 昵称
            userJson.putOpt("nn", userInfo.getNickname());
            // 身份
            String idt = userInfo.getIdentity();
            // Identity is written as an int only when it is numeric. Otherwise the "idt" key is
            // left out.
            if(StringUtils.isNumeric(idt))
                userJson.putOpt("idt", Integer.parseInt(idt));

            userJson.putOpt("r", userInfo.getRichLevel());

            // Source "11" maps to "a"="2" and "12" maps to "a"="1". Any other source, including
            // null, adds no "a" key.
            if ("11".equals(source)) {
                userJson.putOpt("a", "2");
            } else if ("12".equals(source)) {
                userJson.putOpt("a", "1");
            }
            // 在线状态
            userJson.putOpt("o", userInfo.getOnlineStatus());
            json.putOpt("u1", userJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
