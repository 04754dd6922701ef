/*
 * Parses a network reply body whose "singerList" array becomes a list of Singer objects. parseBody
 * is the hook the base result class calls with the decoded body, and it delegates each element to
 * parseSinger. That method reads a different key set from SingerCategoryBean.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.show.base.netrunner.NetRequestBaseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingerListResult extends NetRequestBaseResult {
    public List<Singer> singers;

    @Override
    protected void parseBody(Object result) {
        if (result == null) {
            return;
        }

        JSONObject resultObject = (JSONObject) result;
        JSONArray arrJson = resultObject.optJSONArray("singerList");
        if (arrJson == null) {
            return;
        }
        final int count = arrJson.length();
        this.singers = new ArrayList<Singer>(count);
        for (int i = 0; i < count; i++) {
        	Singer singer = parseSinger(arrJson.optJSONObject(i));
            this.singers.add(singer);
        }
    }

    protected Singer parseSinger(JSONObject object) {
        if (object == null)
            return null;
        Singer singer = new Singer();
        singer.setName(StringUtils.decodeUrlTry(object.optString("name"), "UTF-8"));
        JSONObject curSongObj = object.optJSONObject("cursong");
        if (curSongObj != null) {
        	singer.setSongName(StringUtils.decodeUrlTry(curSongObj.optString("song"), "UTF-8"));
        }
        // Both the numeric id and the string rid come from the same "rid" key. A rid that is not a
        // number therefore gives id 0 while rid keeps the text.
        singer.setId(object.optLong("rid"));
        singer.setRid(object.optString("rid"));
        singer.setLogo(StringUtils.decodeUrlTry(object.optString("logo"), "UTF-8"));
        singer.setArtPic(StringUtils.decodeUrlTry(object.optString("pic")));
        singer.setOnlineCnt(object.optString("onlinecnt"));
        singer.setUid(object.optString("ownerid"));
        singer.setCoverUrl(object.optString("fanscnt"));
        // This runs after the "cursong" branch, so when present its value replaces any song name set there.
        if (object.has("songname")) {
            singer.setSongName(StringUtils.decodeUrlTry(object.optString("songname")));
        }
        
        return singer;
    }
}
