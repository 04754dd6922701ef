/*
 * Turns a JSON array string of recommended tracks into one MusicInfo per element, collects them in
 * a single OnlineMusic and wraps that in an OnlineRootInfo. An empty input string, an empty array
 * or any exception while parsing yields null, so callers get either a root holding one list or
 * nothing.
 */
package cn.zenrevik.mod.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyRecommendParser {

    public static OnlineRootInfo parseDailyRecommend(String dailyRecommendStr) {
        if (!TextUtils.isEmpty(dailyRecommendStr)) {
            try {
                JSONArray jsonArray;
                JSONObject jsonObj;
                OnlineRootInfo rootInfo = new OnlineRootInfo();
                jsonArray = new JSONArray(dailyRecommendStr);
                if (jsonArray.length() <= 0) return null;
                OnlineMusic onlinelist = new OnlineMusic();
                MusicInfo music;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject gives null for an element that is not an object; the next
                    // optString then throws, and the catch below turns that into a null result for
                    // the whole array.
                    jsonObj = jsonArray.optJSONObject(i);
                    String name = jsonObj.optString("name");
                    String artist = jsonObj.optString("artist");
                    String album = jsonObj.optString("album");
                    String reason = jsonObj.optString("reason");
                    // Absent numeric keys read as 0 and absent strings as empty strings, so a
                    // sparse element still produces a MusicInfo.
                    int duration = jsonObj.optInt("duration");
                    int pay = jsonObj.optInt("pay");
                    long musicID = jsonObj.optLong("id");
                    int cr = jsonObj.optInt("copyright");
                    music = new MusicInfo();
                    music.setRid(musicID);
                    music.setName(name);
                    music.setArtist(artist);
                    music.setAlbum(album);
                    music.setDuration(duration);
                    music.setPayFlag(pay);
                    // Only 0, which includes a missing key, maps to "false"; 1 or any other value
                    // such as -1 maps to "true".
                    music.setCopyright(cr == 0 ? "false" : "true");
                    music.setFormat(jsonObj.optString("formats"));
                    music.setMvFlag(String.valueOf(jsonObj.optInt("hasmv")));
                    music.setKmark(jsonObj.optString("kmark"));
                    music.setMinfo(jsonObj.optString("minfo"));
                    // Only exactly 1 counts as true; 2 and a missing key both give false.
                    music.setFpay(jsonObj.optInt("fpay") == 1);
                    music.setAudioId(jsonObj.optString("audio_id"));
                    onlinelist.add(music);
                }
                rootInfo.add(onlinelist);
                return rootInfo;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;

    }
}
