/*
 * Pulls the recommended song lists out of an XML response with an XmlPullParser. Only section
 * elements whose label attribute equals one fixed string are kept. Each songlist element inside a
 * kept section becomes a SongListInfo tagged with the source "recom_songlist".
 */
package cn.zenrevik.mod.quku;

import android.util.Xml;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.LogMgr;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecommendSongListParser extends OnlineParser {
    /**
     * Parse and I/O errors are thrown to the caller rather than caught here.
     */
    public static OnlineRootInfo parseRecommendSongList(String data) throws IOException, XmlPullParserException {
        LogMgr.debug("RecommendSongListParser", "RecommendSongListData: " + data);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(data.getBytes()), "UTF-8");
        return parseSections(parser);
    }

    private static OnlineRootInfo parseSections(XmlPullParser parser) throws IOException, XmlPullParserException {
        OnlineRootInfo info = null;
        BaseOnlineSection section = null;

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    // The root element must open before any kept section closes, since info is
                    // created only here and is written at a section's end tag.
                    if ("root".equalsIgnoreCase(parser.getName())) {
                        info = createRootInfo();
                    } else if ("section".equalsIgnoreCase(parser.getName())) {
                        String strItems = getAttribute(parser, "label");
                        // A section with any other label leaves section null, so the songlist
                        // elements inside it are skipped.
                        if ("推荐歌单".equals(strItems)) {
                            section = parseSection(parser);
                        }
                    } else if ("songlist".equalsIgnoreCase(parser.getName())) {
                        if (section != null) {
                            SongListInfo songListInfo = parseSongList(parser);
                            songListInfo.setSource("recom_songlist");
                            section.add(songListInfo);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Closing a kept section commits it to info and resets section, so songlist
                    // elements after it are ignored until another kept section opens.
                    if ("section".equals(parser.getName())) {
                        if (section != null) {
                            info.add(section);
                            section = null;
                        }
                    }
                    break;
            }
            event = parser.next();
        }

        return info;
    }

}
