/*
 * Converts skin JSON into SkinSection objects inside an OnlineRootInfo, from either a list reply
 * or a single-skin reply. It also writes a SkinPack back in the single-skin shape to a per-skin
 * file under the skin directory. Missing fields inside a skin fall back to JSON defaults, while a
 * missing or wrongly typed data field throws JSONException.
 */
package cn.zenrevik.mod.skin;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.online.SkinSection;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;

/**
 * 皮肤列表和皮肤详情的 JSON：{"code":200,"data":[皮肤...]} 与 {"code":200,"data":皮肤}，
 * 皮肤为 {"id","name","previewUrl","packageUrl","icons":[],"previews":[],"selected","minVersion","maxVersion"}。
 * 每个皮肤解析成一个 SkinSection。用过的皮肤详情存在皮肤目录的 name/name.json 里。
 */
public class SkinParser {

    /**
     * For the skin name "blue", the path is the skin directory followed by "blue/blue.json".
     */
    static String skinFilePath(String skinName) {
        // 13: 皮肤目录
        return DirUtils.getDirectory(13) + skinName + "/" + skinName + ".json";
    }

    /**
     * 已保存的皮肤详情，没有时返回 null
     */
    public static String readSkinFile(String skinName) {
        // A null or empty name returns null without touching the file system.
        if (TextUtils.isEmpty(skinName)) {
            return null;
        }
        return KwFileUtils.fileRead(skinFilePath(skinName));
    }

    /**
     * 把使用中的皮肤存成详情格式，下次启动由 readSkinFile 读回
     */
    public static boolean writeSkinFile(SkinPack pack) {
        if (pack == null || TextUtils.isEmpty(pack.getSkinName())) {
            return false;
        }
        try {
            JSONObject skin = new JSONObject();
            skin.put("id", pack.getId());
            skin.put("name", pack.getSkinName());
            skin.put("previewUrl", pack.getDirName());
            skin.put("packageUrl", pack.getDownloadUrl());
            skin.put("selected", pack.isDefaultFlag());
            skin.put("minVersion", pack.getFlags());
            skin.put("maxVersion", pack.getType());
            // Wraps the skin in the same {"code":200,"data":...} shape that parseCarSkin reads.
            JSONObject root = new JSONObject();
            root.put("code", 200);
            root.put("data", skin);
            // The result is whatever the file write reports; a null pack, an empty name or a JSON
            // error has already returned false.
            return KwFileUtils.fileWrite(skinFilePath(pack.getDirName()), root.toString());
        } catch (JSONException e) {
            return false;
        }
    }

    public static OnlineRootInfo parseSkinList(String json) throws JSONException {
        OnlineRootInfo root = new OnlineRootInfo();
        // getJSONArray throws when data is absent or is not an array, so a reply without a list
        // fails as a whole.
        JSONArray array = new JSONObject(json).getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            root.add(parseSkin(array.getJSONObject(i)));
        }
        return root;
    }

    public static OnlineRootInfo parseCarSkin(String json) throws JSONException {
        OnlineRootInfo root = new OnlineRootInfo();
        root.add(parseSkin(new JSONObject(json).getJSONObject("data")));
        return root;
    }

    /**
     * Absent fields give 0, "" or false, and the name fills both name and title.
     */
    static SkinSection parseSkin(JSONObject obj) {
        SkinSection section = new SkinSection();
        section.setId(obj.optLong("id"));
        section.setName(obj.optString("name"));
        section.setTitle(obj.optString("name"));
        section.setPreviewUrl(obj.optString("previewUrl"));
        section.setPackageUrl(obj.optString("packageUrl"));
        section.setIcons(toList(obj.optJSONArray("icons")));
        section.setPreviews(toList(obj.optJSONArray("previews")));
        section.setSelected(obj.optBoolean("selected"));
        section.setMinVersion(obj.optInt("minVersion"));
        section.setMaxVersion(obj.optInt("maxVersion"));
        return section;
    }

    /**
     * A missing array yields an empty list rather than null, and each element is read through
     * optString.
     */
    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<String>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }
}
