/*
 * Delegates straight to OnlineParser.parseOnlineRoot, so parsing and its IO and XML pull
 * exceptions match those of other online pages.
 */
package cn.zenrevik.mod.quku;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import cn.zenrevik.base.bean.online.OnlineRootInfo;

/**
 * 相似歌曲与曲库页同为 root/section 的 XML，歌曲在 music 条目里
 */
public class SimilarSongParser {

    public static OnlineRootInfo parseSimilarSongs(String text) throws IOException, XmlPullParserException {
        return OnlineParser.parseOnlineRoot(text);
    }
}
