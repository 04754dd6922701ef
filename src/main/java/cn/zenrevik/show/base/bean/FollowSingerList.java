/*
 * Turns a followed-singers response into two counts plus a list of Singer objects, one for each
 * entry of the list array. Each Singer gets a fixed singer type and category. Text fields pass
 * through StringUtils first, either normalized or decoded as UTF-8, before they reach the Singer
 * setters.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.jx.base.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关注歌手列表 { "cnt":x, "total":x, "list":[ {
 * "rid":"x","audiotopic":"x","uid":"x","audiotag":"x",
 * "logo":"x","artpic":"x","songname":"x","nickname":"x",
 * "starttm":"x","onlinecnt":"x","singerlvl":"x","livemethod":"x"},{}] }
 */
public class FollowSingerList {

  public int count;
  public int total;
  public List<Singer> list;

  public static FollowSingerList fromJson(JSONObject json) {

    if (null == json) {
      return null;
    }

    FollowSingerList info = new FollowSingerList();
    info.count = json.optInt("cnt");
    info.total = json.optInt("total");
    JSONArray array = json.optJSONArray("list");
    // A missing or empty list array leaves list null, not empty.
    if (array != null && array.length() > 0) {
      info.list = new ArrayList<Singer>();

      int count = array.length();
      for (int i = 0; i < count; i++) {
        JSONObject object = array.optJSONObject(i);
        Singer singer = new Singer();
        singer.singerType = 9101;
        // rid is stored twice: once as the numeric id through optLong, which gives 0 when the
        // value is not a number, and once as the raw string.
        singer.setId(object.optLong("rid"));
        singer.setAudioTopic(StringUtils.normalize(object.optString("audiotopic")));
        singer.setRid(object.optString("rid"));
        singer.setLogo(object.optString("logo"));
        singer.setArtPic(object.optString("artpic"));
        singer.setUid(object.optString("uid"));
        singer.setAudioTag(StringUtils.normalize(object.optString("audiotag")));
        // If decoding throws UnsupportedEncodingException, the raw, still-encoded nickname is
        // kept, so the name is never left unset.
        try {
          singer.setName(StringUtils.decode(object.optString("nickname"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
          singer.setName(object.optString("nickname"));
        }
        singer.setSingerLvl(object.optString("singerlvl"));
        singer.setStartTime(object.optString("starttm"));

        try {
          // Uses the same fallback as the nickname: if decoding fails, the raw songname is stored.
          singer.setSongName(StringUtils.decode(object.optString("songname"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
          singer.setSongName(object.optString("songname"));
        }

        singer.setOnlineCnt(object.optString("onlinecnt"));
        singer.setCategory("2");
        singer.setLiveMethod(object.optString("livemethod"));

        info.list.add(singer);
      }
    }

    return info;
  }
}
