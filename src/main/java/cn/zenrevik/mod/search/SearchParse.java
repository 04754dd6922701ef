/*
 * Decodes a search reply as UTF-8 and parses it with the same parser as library pages. Null or
 * empty data gives null instead of a parse error.
 */
package cn.zenrevik.mod.search;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParserException;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.mod.quku.OnlineParser;
import cn.zenrevik.mod.quku.OnlineType;

/**
 * 各类搜索的结果都与曲库页同为 root/section 的 XML(UTF-8)
 */
public class SearchParse {

    public static OnlineRootInfo parseSearchResult(byte[] data, OnlineType type)
            throws UnsupportedEncodingException, IOException, XmlPullParserException {
        if (data == null || data.length == 0) {
            return null;
        }
        return OnlineParser.parseOnlineRoot(new String(data, "UTF-8"));
    }
}
