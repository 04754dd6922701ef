/*
 * Parses the personal-zone JSON response into an OnlineRootInfo that holds at most one section.
 * The top-level "data" field and the nested "object" field each hold JSON text inside a string, so
 * each is parsed a second time. parseTab builds a section header from that inner object, then
 * appends items from each known array key in a fixed order.
 */
package cn.zenrevik.mod.quku;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.log.LogMgr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalZoneSongListParser extends OnlineParser {

    /**
     * Returns null on any failure and logs the exception instead of throwing it. A missing "data"
     * field, for example, yields an empty string, which new JSONObject rejects.
     */
    public static OnlineRootInfo parsePersonalZoneSongList(String data) {
        LogMgr.debug("PersonalZoneSongListParser", "PersonalZoneSongListData: " + data);
        OnlineRootInfo result = null;

        try {
            JSONObject headObject = new JSONObject(data);
            String dataString = headObject.optString("data");

            result = parseTab(new JSONObject(dataString));

        } catch(Exception e) {
            LogMgr.e("PersonalZoneSongListParser", "parse: " + e.toString());
        }

        return result;
    }

    /**
     * Returns null when the data object has no "object" key, so the caller sees the same result as
     * on a parse error.
     */
    private static OnlineRootInfo parseTab(JSONObject dataObject) throws JSONException {
        OnlineRootInfo rootInfo = null;

        if (dataObject.has("object")) {
            rootInfo = createRootInfo();
            String str = dataObject.optString("object");
            JSONObject object = new JSONObject(str);
            BaseOnlineSection section = parseSection(object);

            // Items land in the section in the order songlist, album, radio, artist, billboard,
            // new_list, whatever order the keys have in the JSON.
            if (object.has("songlist")) {
                // optJSONArray yields null when the key holds a non-array value. The exception
                // from length() then reaches the catch in parsePersonalZoneSongList, which returns
                // null.
                JSONArray array = object.optJSONArray("songlist");
                for (int j = 0; j < array.length(); j++) {
                    section.add(parseSongList(array.getJSONObject(j)));
                }
            }

            if (object.has("album")) {
                JSONArray array = object.optJSONArray("album");
                for (int j = 0; j < array.length(); j++) {
                    section.add(parseAlbum(array.getJSONObject(j)));
                }
            }

            if (object.has("radio")) {
                JSONArray array = object.optJSONArray("radio");
                for (int j = 0; j < array.length(); j++) {
                    section.add(parseRadio(array.getJSONObject(j)));
                }
            }

            if (object.has("artist")) {
                JSONArray array = object.optJSONArray("artist");
                for (int j = 0; j < array.length(); j++) {
                    section.add(parseArtist(array.getJSONObject(j)));
                }
            }

            if (object.has("billboard")) {
                JSONArray array = object.optJSONArray("billboard");
                for (int j = 0; j < array.length(); j++) {
                    section.add(parseBillboard(array.getJSONObject(j)));
                }
            }

            if (object.has("new_list")) {
                JSONArray array = object.optJSONArray("new_list");
                for (int j = 0; j < array.length(); j++) {
                    // Entries under "new_list" go through the category parser rather than a list
                    // parser.
                    section.add(parseCategory(array.getJSONObject(j)));
                }
            }

            if (section != null) {
                rootInfo.add(section);
            }
        }

        return rootInfo;
    }


}
