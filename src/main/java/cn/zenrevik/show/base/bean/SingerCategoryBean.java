/*
 * Turns one category object from a JSON response into a SingerCategoryBean that holds its name,
 * id, count, a more flag and a list of Singer entries. fromJson reads the category fields, then
 * hands each element of "singerlist" to parseSinger and stamps the category id onto every singer
 * it returns. Text fields pass through decodeUtf8, which URL-decodes them as UTF-8.
 */
package cn.zenrevik.show.base.bean;

import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingerCategoryBean {

	public String typeName;
	public int typeId;
	public int singerCount;
	public boolean hasMore;
	
	public List<Singer> singers;
	
	/**
	 * Returns null only for a null argument. Missing numeric keys become 0 through optInt, and
	 * singers stays null when "singerlist" is absent or is not an array.
	 */
	public static SingerCategoryBean fromJson(JSONObject jsonObject) {
		
		if(jsonObject == null) return null;
		SingerCategoryBean item = new SingerCategoryBean();
		item.typeName = decodeUtf8(jsonObject.optString("typename"));
        item.typeId = jsonObject.optInt("typeid");
        item.singerCount = jsonObject.optInt("singercnt");
        // Any nonzero "more" value counts as true. For example, 1 or 2 both set hasMore, and only
        // 0 or a missing key clears it.
        int more = jsonObject.optInt("more");
        if (more == 0){
            item.hasMore = false;
            
        }else{
            item.hasMore = true;
        }
        
        JSONArray singerList = jsonObject.optJSONArray("singerlist");
        if(singerList != null) {
        	int size = singerList.length();
        	// The list is sized to the array length, so one category yields exactly one entry per
        	// array slot, in server order.
        	item.singers = new ArrayList<Singer>(size);
        	for(int i = 0; i < size; i ++) {
        		JSONObject obj = singerList.optJSONObject(i);
        		Singer sig = parseSinger(obj);
        		sig.singerType = item.typeId;
        		item.singers.add(sig);
        	}
        }
    
		return item;
	}

	/**
	 * Yields null both for null input and when decoding throws, so callers see one null for both
	 * failure cases.
	 */
	public static String decodeUtf8(String str) {
		if (str == null)
			return null;
		try {
			return StringUtils.decodeUrl(str, "UTF-8");
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Builds a Singer from one array element, returning null for a null element. Unlike the
	 * category fields, some values here (live method, status, counts, owner id) are stored raw,
	 * without URL decoding.
	 */
	protected static Singer parseSinger(JSONObject object) {
		if(object == null) return null;
		Singer singer = new Singer();
		
		singer.setName(decodeUtf8(object.optString("name")));
        
        JSONObject curSongObj = object.optJSONObject("cursong");
        if (curSongObj != null) {
        	singer.setSongName(decodeUtf8(curSongObj.optString("song")));
        }
        
        singer.setId(object.optLong("id"));
        
        singer.setLogo(decodeUtf8(object.optString("logo")));
        
        singer.setArtPic(decodeUtf8(object.optString("artpic")));
        
        singer.setMobileCover(decodeUtf8(object.optString("pic")));
        
        singer.setLiveMethod(object.optString("livemethod"));
        
        singer.setCategory(object.optString("livestatus"));
        
        singer.setOnlineCnt(object.optString("onlinecnt"));
        
        singer.setUid(object.optString("ownerid"));
        
        // The rank string is read here but applied below, inside its own try block. A missing or
        // non-numeric value leaves the singer's status unset instead of failing the whole parse.
        String rmdstr = object.optString("rmdrank");
        singer.setAudioTopic(StringUtils.decodeUrlTry(object.optString("audiotopic"), "UTF-8"));
        singer.setAudioTag(StringUtils.decodeUrlTry(object.optString("audiotag")));
        singer.hourGiftRank = object.optInt("hourgiftrank");
        try {
        	if(!TextUtils.isEmpty(rmdstr)) {
        		int rmd = Integer.parseInt(rmdstr);
        		singer.setStatus(rmd);
        	}
        } catch (Exception e) {
        }
        
        int follow = object.optInt("extflag");
        singer.setFollowCount(follow);
        
        // When "applabel" is missing, the explicit default of 0 is stored as the song count.
        int songCount = object.optInt("applabel", 0);
        singer.setSongCount(songCount);
        
		return singer;
	}
}
