/*
 * Parses four kinds of radio JSON replies (categories, locations, channels and program schedules)
 * into one OnlineList of type "list" wrapped in an OnlineRootInfo. Every method returns null for
 * an empty string and for any exception. That includes a missing data array or a non-object array
 * element, because the resulting null is dereferenced inside the try. The methods share no state
 * and can be called in any order.
 */
package cn.zenrevik.mod.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.FMContent;
import cn.zenrevik.base.bean.FMLocation;
import cn.zenrevik.base.bean.FMProgram;
import cn.zenrevik.base.bean.FmCategory;
import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineRootInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class FMRaidoParser {

    public static OnlineRootInfo parseCategories(String js) {
        if (TextUtils.isEmpty(js)) {
            return null;
        }
        OnlineRootInfo finalInfo = new OnlineRootInfo();
        OnlineList onlineNavlist = new OnlineList();
        onlineNavlist.setType("list");
        JSONObject jsonObj;
        JSONArray jsonArray;
        try {
            jsonObj = new JSONObject(js);
            jsonArray = jsonObj.optJSONArray("data");
            // A missing or non-array "data" makes optJSONArray return null, so length() throws and
            // the catch returns null.
            int size = jsonArray.length();

            JSONObject temp;
            for (int i = 0; i < size; i++) {
                temp = jsonArray.optJSONObject(i);
                FmCategory item = new FmCategory();
                // An absent key reads as 0 and an absent name as an empty string; such items are
                // still added.
                int category_key = temp.optInt("categoryKey");
                item.setKey(category_key);
                String name = temp.optString("name");
                item.setName(name);
                onlineNavlist.add(item);
            }

            finalInfo.add(onlineNavlist);
            return finalInfo;
        } catch (Exception e) {
            return null;
        }
    }

    public static OnlineRootInfo parseChannels(String js) {
        if (TextUtils.isEmpty(js)) {
            return null;
        }
        OnlineRootInfo finalInfo = new OnlineRootInfo();
        OnlineList onlineNavlist = new OnlineList();
        onlineNavlist.setType("list");
        JSONObject jsonObj;
        JSONArray jsonArray;
        try {
            jsonObj = new JSONObject(js);
            jsonArray = jsonObj.optJSONArray("data");
            int size = jsonArray.length();

            JSONObject temp;
            for (int i = 0; i < size; i++) {
                temp = jsonArray.optJSONObject(i);
                String channel_name = temp.optString("channel_name");
                // Entries without a channel name are dropped rather than failing the parse, so the
                // list can be shorter than the array.
                if (TextUtils.isEmpty(channel_name))
                    continue;
                FMContent item = new FMContent();
                item.setChannelName(channel_name);
                item.setChannelImageUrl(temp.optString("channel_image_url"));
                String hz = temp.optString("hz");
                // Keeps the text before the first space: "97.4 MHz" gives "97.4". A value made
                // only of spaces splits into an empty array, which the length check guards. An
                // empty or missing value splits into [""] and sets an empty hz.
                String[] hz_strs = hz.split(" ");
                if (hz_strs.length > 0) {
                    item.setHz(hz_strs[0]);
                }

                item.setFlowUrl(temp.optString("flow_url"));
                // category_key is read here as a string, while parseCategories reads categoryKey
                // as an int.
                item.setCategoryKey(temp.optString("category_key"));
                item.setProgramKey(temp.optString("program_key"));
                item.setProgramName(temp.optString("program_name"));
                item.setListenerCount(temp.optString("listener_count"));
                item.setLocationKey(temp.optString("location_key"));
                item.setChannelKey(temp.optString("channel_key"));
                item.setProgramCompere(temp.optString("program_compere"));
                onlineNavlist.add(item);
            }

            finalInfo.add(onlineNavlist);
            return finalInfo;
        } catch (Exception e) {
            return null;
        }
    }

    public static OnlineRootInfo parseLocations(String js) {
        if (TextUtils.isEmpty(js)) {
            return null;
        }
        OnlineRootInfo finalInfo = new OnlineRootInfo();
        OnlineList onlineNavlist = new OnlineList();
        onlineNavlist.setType("list");
        JSONObject jsonObj;
        JSONArray jsonArray;
        try {
            jsonObj = new JSONObject(js);
            jsonArray = jsonObj.optJSONArray("data");
            int size = jsonArray.length();

            JSONObject temp;
            for (int i = 0; i < size; i++) {
                temp = jsonArray.optJSONObject(i);
                FMLocation item = new FMLocation();
                // Same shape as parseCategories, reading locationKey instead of categoryKey.
                int location_key = temp.optInt("locationKey");
                item.setKey(location_key);
                String name = temp.optString("name");
                item.setName(name);
                onlineNavlist.add(item);
            }

            finalInfo.add(onlineNavlist);
            return finalInfo;
        } catch (Exception e) {
            return null;
        }
    }

    public static OnlineRootInfo parsePrograms(String js) {
        if (TextUtils.isEmpty(js)) {
            return null;
        }
        OnlineRootInfo finalInfo = new OnlineRootInfo();
        OnlineList onlineNavlist = new OnlineList();
        onlineNavlist.setType("list");
        JSONObject jsonObj, jsonData;
        JSONArray jsonArray;
        try {
            jsonObj = new JSONObject(js);
            // The reply-level curTime, 0 when absent, is copied into every program so each is
            // measured against the same reference time.
            long curTime = jsonObj.optLong("curTime");
            // Unlike the other methods, getJSONObject throws when "data" is missing, which gives
            // null through the catch.
            jsonData = jsonObj.getJSONObject("data");
            jsonArray = jsonData.optJSONArray("program_list");
            int size = jsonArray.length();

            JSONObject temp;
            for (int i = 0; i < size; i++) {
                temp = jsonArray.optJSONObject(i);
                FMProgram item = new FMProgram();
                String name = temp.optString("program_name");
                item.setProgramName(name);
                String program_time = temp.optString("program_time");
                item.setProgramTime(program_time);
                item.setCurTime(curTime);
                // For programs with times A, B and C, the first gets end time B and the second
                // gets C; the last keeps whatever end time FMProgram starts with.
                int count = onlineNavlist.getItems().size();
                if (count > 0) {
                    // the previous program ends when this one starts
                    FMProgram last = (FMProgram) onlineNavlist.getItems().get(count - 1);
                    last.setEndTime(item.getProgramTime());
                }
                onlineNavlist.add(item);
            }

            finalInfo.add(onlineNavlist);
            return finalInfo;
        } catch (Exception e) {
            return null;
        }
    }

}
