/*
 * Turns server responses for an online music page into bean objects. parseOnlineRoot feeds an XML
 * string to an Android pull parser, and parseSections walks its events: it builds one
 * OnlineRootInfo, opens a BaseOnlineSection at each section tag, and hands each recognised child
 * tag to a per-type parser whose item joins that section. The JSONObject overloads map the same
 * keys onto the same beans for callers that already hold JSON. XML readers go through
 * getAttribute, so absent attributes become empty strings and the numeric helpers fall back to a
 * default. Item parsers only read attributes, so they must run while the parser sits on that
 * item's start tag.
 */
package cn.zenrevik.mod.quku;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineBanner;
import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineMv;
import cn.zenrevik.base.bean.online.OnlineMvSquare;
import cn.zenrevik.base.bean.online.OnlinePanBanner;
import cn.zenrevik.base.bean.online.OnlinePanSquare;
import cn.zenrevik.base.bean.online.OnlinePanTagSquare;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.online.OnlineSquare;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.ExtMvInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.crypt.Base64Coder;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OnlineParser {
    /**
     * Reads an attribute as an int, returning the caller's default when parsing fails. Because
     * getAttribute turns a missing attribute into "", Integer.valueOf throws and the default is
     * used. Examples: "12" gives 12; absent, "abc" or "3000000000" (beyond int range) all give i.
     */
    private static int getIntAttribute(XmlPullParser xmlPullParser, String str, int i) {
        try {
            // Any exception, not just NumberFormatException, is caught below, so the default
            // covers every parse failure.
            return Integer.valueOf(getAttribute(xmlPullParser, str)).intValue();
        } catch (Exception e) {
            return i;
        }
    }

    /**
     * Long counterpart of getIntAttribute with the same fallback rule. Missing, empty or
     * non-numeric text, or digits beyond long range, yield j.
     */
    private static long getLongAttribute(XmlPullParser xmlPullParser, String str, long j) {
        try {
            return Long.valueOf(getAttribute(xmlPullParser, str)).longValue();
        } catch (Exception e) {
            return j;
        }
    }

    /**
     * Single place where the root bean is created. parseSections calls it each time it meets a
     * root start tag.
     */
    protected static OnlineRootInfo createRootInfo() {
        return new OnlineRootInfo();
    }

    /**
     * Entry point for an XML page description. It logs the full payload, wraps its bytes in a
     * stream and returns whatever parseSections builds. That result is null if the document never
     * opens a root tag. Parser and IO errors propagate to the caller unchanged.
     */
    public static OnlineRootInfo parseOnlineRoot(String str) throws IOException, XmlPullParserException {
        LogMgr.log("OnlineParser", "data: " + str);
        XmlPullParser newPullParser = Xml.newPullParser();
        // getBytes() encodes with the platform default charset, and the parser is then told to
        // decode those bytes as UTF-8.
        newPullParser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
        return parseSections(newPullParser);
    }

    /**
     * JSON form of a category entry, filling the same six fields as parseCategoryList does from
     * XML. optString yields "" for absent keys, so no field is left null.
     */
    protected static CategoryListInfo parseCategory(JSONObject jsonObject) {
        CategoryListInfo categoryInfo = new CategoryListInfo();
        categoryInfo.setId(jsonObject.optString("id"));
        categoryInfo.setName(jsonObject.optString("name"));
        categoryInfo.setImageUrl(jsonObject.optString("img"));
        categoryInfo.setDigest(jsonObject.optString("digest"));
        categoryInfo.setExtend(jsonObject.optString("extend"));
        categoryInfo.setIsNew(jsonObject.optString("isnew"));
        return categoryInfo;
    }

    /**
     * Accepts only a qz_list element whose id is one of five listed values and returns null for
     * every other id, including an empty one. Example: id "20" yields a populated
     * TemplateAreaInfo, while id "21" yields null. parseSections then skips the element instead of
     * adding it to the section.
     */
    public static TemplateAreaInfo parseTemplateArea(XmlPullParser xmlPullParser) {
        String attribute = getAttribute(xmlPullParser, "id");
        if (!TextUtils.isEmpty(attribute) && (attribute.equals("1") || attribute.equals("22") || attribute.equals("20") || attribute.equals("23") || attribute.equals("110"))) {
            TemplateAreaInfo templateAreaInfo = new TemplateAreaInfo();
            templateAreaInfo.setId(attribute);
            templateAreaInfo.setName(getAttribute(xmlPullParser, "name"));
            templateAreaInfo.setImageUrl(getAttribute(xmlPullParser, "img"));
            templateAreaInfo.setSmallImageUrl(getAttribute(xmlPullParser, "small_img"));
            templateAreaInfo.setDescription(getAttribute(xmlPullParser, "info"));
            templateAreaInfo.setDigest(getAttribute(xmlPullParser, "digest"));
            templateAreaInfo.setExtend(getAttribute(xmlPullParser, "extend"));
            templateAreaInfo.setIsNew(getAttribute(xmlPullParser, "isnew"));
            return templateAreaInfo;
        }
        return null;
    }

    /**
     * Normalises attribute lookup for every XML reader here. It uses no namespace, and both a
     * missing attribute (null from the pull parser) and an empty one come back as "", so callers
     * can test with TextUtils.isEmpty or pass the value straight to setters.
     */
    protected static String getAttribute(XmlPullParser xmlPullParser, String str) {
        String emptyValue = "";
        String attributeValue = xmlPullParser.getAttributeValue(null, str);
        return !TextUtils.isEmpty(attributeValue) ? attributeValue : emptyValue;
    }

    /**
     * Builds a section bean from JSON, choosing the subclass by the case-insensitive "type" key.
     * An unknown or empty type falls back to OnlineList, but the raw type string is still stored.
     * The keys map onto setters with different names, for example "start" goes to layout, "mid" to
     * updateTime, "mdigest" to subtitle and "img" to actionUrl. Any change must be made to both
     * overloads to keep JSON and XML results alike.
     */
    protected static BaseOnlineSection parseSection(JSONObject jsonObject) {
        BaseOnlineSection onlineList;
        String optString = jsonObject.optString("type");
        // equalsIgnoreCase means "Banner" or "BANNER" also select OnlineBanner; the same holds for
        // every branch here.
        if ("banner".equalsIgnoreCase(optString)) {
            onlineList = new OnlineBanner();
        } else if ("list".equalsIgnoreCase(optString)) {
            onlineList = new OnlineList();
        } else if ("mv".equalsIgnoreCase(optString)) {
            onlineList = new OnlineMv();
        } else if ("music".equalsIgnoreCase(optString)) {
            onlineList = new OnlineMusic();
        } else if ("square".equalsIgnoreCase(optString)) {
            onlineList = new OnlineSquare();
        } else if ("mvsquare".equalsIgnoreCase(optString)) {
            onlineList = new OnlineMvSquare();
        } else if ("panBanner".equalsIgnoreCase(optString)) {
            onlineList = new OnlinePanBanner();
        } else if ("panSquare".equalsIgnoreCase(optString)) {
            onlineList = new OnlinePanSquare();
        } else if ("panTagSquare".equalsIgnoreCase(optString)) {
            onlineList = new OnlinePanTagSquare();
        } else {
            onlineList = new OnlineList();
        }
        // The original, possibly unrecognised type text is kept, so code reading getType sees what
        // the server sent, not the chosen subclass.
        onlineList.setType(optString);
        // optInt and optLong return 0 when a key is absent or not numeric, matching the defaults
        // passed in the XML overload.
        onlineList.setLayout(jsonObject.optInt("start", 0));
        onlineList.setCount(jsonObject.optInt("count", 0));
        onlineList.setTotal(jsonObject.optInt("total", 0));
        onlineList.setTitle(jsonObject.optString("label"));
        onlineList.setName(jsonObject.optString("name"));
        onlineList.setUpdateTime(jsonObject.optLong("mid", 0));
        onlineList.setSubtitle(jsonObject.optString("mdigest"));
        onlineList.setImage(jsonObject.optString("app_desc"));
        onlineList.setBanner(jsonObject.optString("app_url"));
        onlineList.setCoverUrl(jsonObject.optString("ad_text"));
        onlineList.setMoreUrl(jsonObject.optString("android_url"));
        onlineList.setJumpUrl(jsonObject.optString("action"));
        onlineList.setActionUrl(jsonObject.optString("img"));
        onlineList.setLink(jsonObject.optString("ar_url"));
        onlineList.setTag(jsonObject.optString("ad_type"));
        onlineList.setRemark(jsonObject.optString("issub"));
        onlineList.setExtraData(jsonObject.optString("mtype"));
        return onlineList;
    }

    /**
     * XML twin of the JSON parseSection. It reads attributes of the current section start tag,
     * picks the subclass with the same case-insensitive rules, and defaults to OnlineList. The
     * subtitle it sets from "mdigest" later decides, at the section's end tag, whether
     * parseSections keeps the section.
     */
    protected static BaseOnlineSection parseSection(XmlPullParser xmlPullParser) {
        BaseOnlineSection onlineMusic;
        String attribute = getAttribute(xmlPullParser, "type");
        if ("banner".equalsIgnoreCase(attribute)) {
            onlineMusic = new OnlineBanner();
        } else if ("list".equalsIgnoreCase(attribute)) {
            onlineMusic = new OnlineList();
        } else if ("mv".equalsIgnoreCase(attribute)) {
            onlineMusic = new OnlineMv();
        } else if ("music".equalsIgnoreCase(attribute)) {
            onlineMusic = new OnlineMusic();
        } else if ("square".equalsIgnoreCase(attribute)) {
            onlineMusic = new OnlineSquare();
        } else if ("mvsquare".equalsIgnoreCase(attribute)) {
            onlineMusic = new OnlineMvSquare();
        } else if ("panBanner".equalsIgnoreCase(attribute)) {
            onlineMusic = new OnlinePanBanner();
        } else if ("panSquare".equalsIgnoreCase(attribute)) {
            onlineMusic = new OnlinePanSquare();
        } else if ("panTagSquare".equalsIgnoreCase(attribute)) {
            onlineMusic = new OnlinePanTagSquare();
        } else {
            onlineMusic = new OnlineList();
        }
        onlineMusic.setType(attribute);
        // Numeric attributes go through the helpers, so "count='x'" or a missing total simply
        // becomes 0 instead of aborting the whole parse.
        onlineMusic.setLayout(getIntAttribute(xmlPullParser, "start", 0));
        onlineMusic.setCount(getIntAttribute(xmlPullParser, "count", 0));
        onlineMusic.setTotal(getIntAttribute(xmlPullParser, "total", 0));
        onlineMusic.setTitle(getAttribute(xmlPullParser, "label"));
        onlineMusic.setName(getAttribute(xmlPullParser, "name"));
        onlineMusic.setUpdateTime(getLongAttribute(xmlPullParser, "mid", 0));
        onlineMusic.setSubtitle(getAttribute(xmlPullParser, "mdigest"));
        onlineMusic.setImage(getAttribute(xmlPullParser, "app_desc"));
        onlineMusic.setBanner(getAttribute(xmlPullParser, "app_url"));
        onlineMusic.setCoverUrl(getAttribute(xmlPullParser, "ad_text"));
        onlineMusic.setMoreUrl(getAttribute(xmlPullParser, "android_url"));
        onlineMusic.setJumpUrl(getAttribute(xmlPullParser, "action"));
        onlineMusic.setActionUrl(getAttribute(xmlPullParser, "img"));
        onlineMusic.setLink(getAttribute(xmlPullParser, "ar_url"));
        onlineMusic.setTag(getAttribute(xmlPullParser, "ad_type"));
        onlineMusic.setRemark(getAttribute(xmlPullParser, "issub"));
        onlineMusic.setExtraData(getAttribute(xmlPullParser, "mtype"));
        return onlineMusic;
    }

    /**
     * JSON form of an album entry. All fields are copied as strings except artist_id, which
     * becomes a long and defaults to 0 when absent or non-numeric.
     */
    protected static AlbumInfo parseAlbum(JSONObject jsonObject) {
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setId(jsonObject.optString("id"));
        albumInfo.setName(jsonObject.optString("name"));
        albumInfo.setArtist(jsonObject.optString("artist"));
        albumInfo.setCompany(jsonObject.optString("company"));
        albumInfo.setPublish(jsonObject.optString("publish"));
        albumInfo.setHot(jsonObject.optString("hot"));
        albumInfo.setImageUrl(jsonObject.optString("img"));
        albumInfo.setSmallImageUrl(jsonObject.optString("small_img"));
        albumInfo.setDigest(jsonObject.optString("digest"));
        albumInfo.setExtend(jsonObject.optString("extend"));
        albumInfo.setIsNew(jsonObject.optString("isnew"));
        albumInfo.setUpdateTime(jsonObject.optString("update_time"));
        albumInfo.setArtistId(jsonObject.optLong("artist_id", 0));
        albumInfo.setDescription(jsonObject.optString("desc"));
        return albumInfo;
    }

    /**
     * Reads one album start tag, mirroring the JSON overload field by field. Only artist_id is
     * numeric; a bad value gives 0 through getLongAttribute.
     */
    protected static AlbumInfo parseAlbum(XmlPullParser xmlPullParser) {
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setId(getAttribute(xmlPullParser, "id"));
        albumInfo.setName(getAttribute(xmlPullParser, "name"));
        albumInfo.setArtist(getAttribute(xmlPullParser, "artist"));
        albumInfo.setCompany(getAttribute(xmlPullParser, "company"));
        albumInfo.setPublish(getAttribute(xmlPullParser, "publish"));
        albumInfo.setHot(getAttribute(xmlPullParser, "hot"));
        albumInfo.setImageUrl(getAttribute(xmlPullParser, "img"));
        albumInfo.setSmallImageUrl(getAttribute(xmlPullParser, "small_img"));
        albumInfo.setDigest(getAttribute(xmlPullParser, "digest"));
        albumInfo.setExtend(getAttribute(xmlPullParser, "extend"));
        albumInfo.setIsNew(getAttribute(xmlPullParser, "isnew"));
        albumInfo.setUpdateTime(getAttribute(xmlPullParser, "update_time"));
        albumInfo.setArtistId(getLongAttribute(xmlPullParser, "artist_id", 0));
        albumInfo.setDescription(getAttribute(xmlPullParser, "desc"));
        return albumInfo;
    }

    /**
     * JSON form of a radio entry. The description prefers "desc" and uses "intro" only when desc
     * is empty.
     */
    protected static RadioInfo parseRadio(JSONObject jsonObject) {
        RadioInfo radioInfo = new RadioInfo();
        radioInfo.setId(jsonObject.optString("id"));
        // A missing, empty or non-numeric radio_id becomes 0.
        radioInfo.setCid(jsonObject.optInt("radio_id", 0));
        radioInfo.setName(jsonObject.optString("name"));
        radioInfo.setDescription(jsonObject.optString("desc"));
        radioInfo.setImageUrl(jsonObject.optString("img"));
        radioInfo.setSmallImageUrl(jsonObject.optString("small_img"));
        radioInfo.setDigest(jsonObject.optString("digest"));
        radioInfo.setListenCount(jsonObject.optString("listencnt"));
        // The fallback runs after the other fields, so "intro" never overrides a non-empty "desc".
        // Example: desc "", intro "Night mix" gives description "Night mix".
        if (TextUtils.isEmpty(radioInfo.getDescription())) {
            radioInfo.setDescription(jsonObject.optString("intro"));
        }
        radioInfo.setExtend(jsonObject.optString("extend"));
        radioInfo.setIsNew(jsonObject.optString("isnew"));
        return radioInfo;
    }

    /**
     * XML radio reader with the same desc-then-intro rule as the JSON overload.
     */
    protected static RadioInfo parseRadio(XmlPullParser xmlPullParser) {
        RadioInfo radioInfo = new RadioInfo();
        radioInfo.setId(getAttribute(xmlPullParser, "id"));
        // A missing, empty or non-numeric radio_id becomes 0, like other integer attributes.
        radioInfo.setCid(getIntAttribute(xmlPullParser, "radio_id", 0));
        radioInfo.setName(getAttribute(xmlPullParser, "name"));
        radioInfo.setDescription(getAttribute(xmlPullParser, "desc"));
        radioInfo.setImageUrl(getAttribute(xmlPullParser, "img"));
        radioInfo.setSmallImageUrl(getAttribute(xmlPullParser, "small_img"));
        radioInfo.setDigest(getAttribute(xmlPullParser, "digest"));
        radioInfo.setListenCount(getAttribute(xmlPullParser, "listencnt"));
        // Checks the stored description, which getAttribute guarantees is non-null, so an absent
        // desc and desc="" both trigger the intro lookup.
        if (TextUtils.isEmpty(radioInfo.getDescription())) {
            radioInfo.setDescription(getAttribute(xmlPullParser, "intro"));
        }
        radioInfo.setExtend(getAttribute(xmlPullParser, "extend"));
        radioInfo.setIsNew(getAttribute(xmlPullParser, "isnew"));
        return radioInfo;
    }

    /**
     * JSON form of a song list. It adjusts the cover URL, falls back from "desc" to "intro" for
     * the summary, and converts "favorcnt" to an int.
     */
    protected static SongListInfo parseSongList(JSONObject jsonObject) {
        SongListInfo songListInfo = new SongListInfo();
        songListInfo.setId(jsonObject.optString("id"));
        songListInfo.setName(jsonObject.optString("name"));
        String imageUrl = jsonObject.optString("img");
        // swap the sized thumbnail suffix for the large image
        if (!TextUtils.isEmpty(imageUrl)) {
            // Only the first suffix found in this order is replaced, and String.replace changes
            // every occurrence of it. Example: "x/p_120.jpg" becomes "x/pb.jpg"; a URL holding
            // both "_100." and "_150." only loses "_100.".
            if (imageUrl.contains("_100.")) {
                imageUrl = imageUrl.replace("_100.", "b.");
            } else if (imageUrl.contains("_120.")) {
                imageUrl = imageUrl.replace("_120.", "b.");
            } else if (imageUrl.contains("_150.")) {
                imageUrl = imageUrl.replace("_150.", "b.");
            }
        }
        songListInfo.setImageUrl(imageUrl);
        songListInfo.setSmallImageUrl(jsonObject.optString("small_img"));
        songListInfo.setSummary(jsonObject.optString("desc"));
        songListInfo.setInfo(jsonObject.optString("info"));
        songListInfo.setDigest(jsonObject.optString("digest"));
        // Summary is checked after desc is stored, so "intro" only fills in when desc is empty or
        // absent.
        if (TextUtils.isEmpty(songListInfo.getSummary())) {
            songListInfo.setSummary(jsonObject.optString("intro"));
        }
        songListInfo.setExtend(jsonObject.optString("extend"));
        String isNew = jsonObject.optString("isnew");
        jsonObject.optString("listencnt");
        songListInfo.setIsNew(isNew);
        songListInfo.setUid(jsonObject.optString("uid"));
        songListInfo.setUserName(jsonObject.optString("uname"));
        String favoriteCount = jsonObject.optString("favorcnt");
        // favorcnt defaults to 0. Integer.parseInt throws on "" (absent key), on non-digits and on
        // values beyond int range, and the catch leaves i at 0. Example: "57" gives 57; "1.5k"
        // gives 0.
        int i = 0;
        try {
            i = Integer.parseInt(favoriteCount);
        } catch (Exception e) {
        }
        songListInfo.setFavoriteCount(i);
        return songListInfo;
    }

    /**
     * XML song-list reader, kept in step with the JSON overload: same image rewrite, same summary
     * fallback, same favorcnt handling.
     */
    protected static SongListInfo parseSongList(XmlPullParser xmlPullParser) {
        String str;
        String attribute;
        SongListInfo songListInfo = new SongListInfo();
        songListInfo.setId(getAttribute(xmlPullParser, "id"));
        songListInfo.setName(getAttribute(xmlPullParser, "name"));
        String imageUrl = getAttribute(xmlPullParser, "img");
        // swap the sized thumbnail suffix for the large image
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageUrl.contains("_100.")) {
                imageUrl = imageUrl.replace("_100.", "b.");
            } else if (imageUrl.contains("_120.")) {
                imageUrl = imageUrl.replace("_120.", "b.");
            } else if (imageUrl.contains("_150.")) {
                imageUrl = imageUrl.replace("_150.", "b.");
            }
        }
        songListInfo.setImageUrl(imageUrl);
        songListInfo.setSmallImageUrl(getAttribute(xmlPullParser, "small_img"));
        songListInfo.setSummary(getAttribute(xmlPullParser, "desc"));
        songListInfo.setInfo(getAttribute(xmlPullParser, "info"));
        songListInfo.setDigest(getAttribute(xmlPullParser, "digest"));
        // Uses "intro" only when desc was empty or absent.
        if (TextUtils.isEmpty(songListInfo.getSummary())) {
            songListInfo.setSummary(getAttribute(xmlPullParser, "intro"));
        }
        songListInfo.setExtend(getAttribute(xmlPullParser, "extend"));
        attribute = getAttribute(xmlPullParser, "isnew");
        getAttribute(xmlPullParser, "listencnt");
        songListInfo.setIsNew(attribute);
        songListInfo.setUid(getAttribute(xmlPullParser, "uid"));
        songListInfo.setUserName(getAttribute(xmlPullParser, "uname"));
        str = getAttribute(xmlPullParser, "favorcnt");
        // Empty or non-numeric favorcnt leaves the count at 0, because the parse exception is
        // swallowed.
        int i = 0;
        try {
            i = Integer.parseInt(str);
        } catch (Exception e) {
        }
        songListInfo.setFavoriteCount(i);
        return songListInfo;
    }

    /**
     * JSON form of an artist entry. Counts and radio_id stay as strings, so no numeric validation
     * happens here.
     */
    protected static ArtistInfo parseArtist(JSONObject jsonObject) {
        ArtistInfo artistInfo = new ArtistInfo();
        artistInfo.setId(jsonObject.optString("id"));
        artistInfo.setName(jsonObject.optString("name"));
        artistInfo.setImageUrl(jsonObject.optString("img"));
        artistInfo.setSmallImageUrl(jsonObject.optString("small_img"));
        artistInfo.setDigest(jsonObject.optString("digest"));
        artistInfo.setAlbumCount(jsonObject.optString("albumcnt"));
        artistInfo.setMvCount(jsonObject.optString("mvcnt"));
        artistInfo.setMusicCount(jsonObject.optString("musiccnt"));
        artistInfo.setRadioId(jsonObject.optString("radio_id"));
        artistInfo.setExtend(jsonObject.optString("extend"));
        artistInfo.setIsNew(jsonObject.optString("isnew"));
        return artistInfo;
    }

    /**
     * XML artist reader. Every attribute, including the counts, is copied as a string, with absent
     * ones stored as "".
     */
    protected static ArtistInfo parseArtist(XmlPullParser xmlPullParser) {
        ArtistInfo artistInfo = new ArtistInfo();
        artistInfo.setId(getAttribute(xmlPullParser, "id"));
        artistInfo.setName(getAttribute(xmlPullParser, "name"));
        artistInfo.setImageUrl(getAttribute(xmlPullParser, "img"));
        artistInfo.setSmallImageUrl(getAttribute(xmlPullParser, "small_img"));
        artistInfo.setDigest(getAttribute(xmlPullParser, "digest"));
        artistInfo.setAlbumCount(getAttribute(xmlPullParser, "albumcnt"));
        artistInfo.setMvCount(getAttribute(xmlPullParser, "mvcnt"));
        artistInfo.setMusicCount(getAttribute(xmlPullParser, "musiccnt"));
        artistInfo.setRadioId(getAttribute(xmlPullParser, "radio_id"));
        artistInfo.setExtend(getAttribute(xmlPullParser, "extend"));
        artistInfo.setIsNew(getAttribute(xmlPullParser, "isnew"));
        return artistInfo;
    }

    /**
     * JSON form of a chart entry. Digest is forced to "2" whatever the payload says. A nested
     * "tab" object is parsed only when the key is present.
     */
    protected static BillboardInfo parseBillboard(JSONObject jsonObject) {
        BillboardInfo billboardInfo = new BillboardInfo();
        billboardInfo.setId(jsonObject.optString("id"));
        billboardInfo.setName(jsonObject.optString("name"));
        billboardInfo.setImageUrl(jsonObject.optString("img"));
        billboardInfo.setSmallImageUrl(jsonObject.optString("small_img"));
        billboardInfo.setSummary(jsonObject.optString("desc"));
        // The constant overrides any "digest" value in the input; both overloads do this, so
        // billboards always report digest "2".
        billboardInfo.setDigest("2");
        billboardInfo.setRadioId(jsonObject.optString("radio_id"));
        billboardInfo.setPublish(jsonObject.optString("publish"));
        if (TextUtils.isEmpty(billboardInfo.getSummary())) {
            billboardInfo.setSummary(jsonObject.optString("intro"));
        }
        billboardInfo.setExtend(jsonObject.optString("extend"));
        billboardInfo.setIsNew(jsonObject.optString("isnew"));
        billboardInfo.setName1(jsonObject.optString("name1"));
        billboardInfo.setName2(jsonObject.optString("name2"));
        billboardInfo.setName3(jsonObject.optString("name3"));
        billboardInfo.setArtist1(jsonObject.optString("artist1"));
        billboardInfo.setArtist2(jsonObject.optString("artist2"));
        billboardInfo.setArtist3(jsonObject.optString("artist3"));
        // has() is checked first so billboards without a tab keep whatever default TabInfo the
        // bean holds. The XML path instead attaches tabs from a separate tab element in
        // parseSections.
        if (jsonObject.has("tab")) {
            billboardInfo.setTab(parseTab(jsonObject.optJSONObject("tab")));
        }
        return billboardInfo;
    }

    /**
     * XML chart reader, mirroring the JSON overload minus the tab. parseSections remembers the
     * returned object so that a following tab element can attach to it.
     */
    protected static BillboardInfo parseBillboard(XmlPullParser xmlPullParser) {
        BillboardInfo billboardInfo = new BillboardInfo();
        billboardInfo.setId(getAttribute(xmlPullParser, "id"));
        billboardInfo.setName(getAttribute(xmlPullParser, "name"));
        billboardInfo.setImageUrl(getAttribute(xmlPullParser, "img"));
        billboardInfo.setSmallImageUrl(getAttribute(xmlPullParser, "small_img"));
        billboardInfo.setSummary(getAttribute(xmlPullParser, "desc"));
        billboardInfo.setDigest("2");
        billboardInfo.setRadioId(getAttribute(xmlPullParser, "radio_id"));
        billboardInfo.setPublish(getAttribute(xmlPullParser, "publish"));
        if (TextUtils.isEmpty(billboardInfo.getSummary())) {
            billboardInfo.setSummary(getAttribute(xmlPullParser, "intro"));
        }
        billboardInfo.setExtend(getAttribute(xmlPullParser, "extend"));
        billboardInfo.setIsNew(getAttribute(xmlPullParser, "isnew"));
        billboardInfo.setName1(getAttribute(xmlPullParser, "name1"));
        billboardInfo.setName2(getAttribute(xmlPullParser, "name2"));
        billboardInfo.setName3(getAttribute(xmlPullParser, "name3"));
        billboardInfo.setArtist1(getAttribute(xmlPullParser, "artist1"));
        billboardInfo.setArtist2(getAttribute(xmlPullParser, "artist2"));
        billboardInfo.setArtist3(getAttribute(xmlPullParser, "artist3"));
        return billboardInfo;
    }

    /**
     * Builds either an external MV or a regular MvInfo from one mv start tag, chosen by the digest
     * attribute. Numeric fields are set only when StringUtils.isNumeric accepts the text, so
     * otherwise the bean keeps its defaults.
     */
    public static MvInfo parseMv(XmlPullParser xmlPullParser) {
        String attribute = getAttribute(xmlPullParser, "digest");
        // digest "74" marks an external MV whose url is encoded
        if ("74".equals(attribute)) {
            // External MVs carry only id, name, duration, artist, image and digest plus one
            // decoded URL; fields such as rid or format are not read on this path.
            ExtMvInfo extMvInfo = new ExtMvInfo();
            extMvInfo.setId(getAttribute(xmlPullParser, "id"));
            extMvInfo.setName(getAttribute(xmlPullParser, "name"));
            String duration = getAttribute(xmlPullParser, "duration");
            if (StringUtils.isNumeric(duration)) {
                extMvInfo.setDuration(Integer.valueOf(duration).intValue());
            }
            // Uri.decode reverses percent-encoding, so an artist sent as "A%20B" is stored as "A
            // B".
            extMvInfo.setArtist(Uri.decode(getAttribute(xmlPullParser, "artist")));
            extMvInfo.setImageUrl(getAttribute(xmlPullParser, "img"));
            extMvInfo.setDigest(attribute);
            // The url attribute is decoded through Base64Coder.decodeString as UTF-8 text with a
            // fixed key. An empty attribute is passed through to the decoder unchanged.
            String url = Base64Coder.decodeString(getAttribute(xmlPullParser, "url"), "utf-8", "DECODE_KEY_PLACEHOLDER");
            ExtMvInfo.ExtMvUrl extMvUrl = new ExtMvInfo.ExtMvUrl();
            extMvUrl.setUrl(url);
            // Size is fixed at 0 because no size attribute is read for external MVs.
            extMvUrl.setSize(0);
            extMvInfo.setExtMvUrl(extMvUrl);
            return extMvInfo;
        }
        MvInfo mvInfo = new MvInfo();
        // The attribute variable is reused: from here on it holds rid, then duration, no longer
        // the digest.
        attribute = getAttribute(xmlPullParser, "rid");
        if (StringUtils.isNumeric(attribute)) {
            mvInfo.setRid(Long.valueOf(attribute).longValue());
        }
        // Digest is read again rather than reusing the earlier value. Either way it equals the
        // first read, which was not "74".
        mvInfo.setDigest(getAttribute(xmlPullParser, "digest"));
        mvInfo.setName(getAttribute(xmlPullParser, "name"));
        mvInfo.setDescription(getAttribute(xmlPullParser, "desc"));
        mvInfo.setArtist(getAttribute(xmlPullParser, "artist"));
        mvInfo.setAlbum(getAttribute(xmlPullParser, "album"));
        attribute = getAttribute(xmlPullParser, "duration");
        if (StringUtils.isNumeric(attribute)) {
            mvInfo.setDuration(Integer.valueOf(attribute).intValue());
        }
        mvInfo.setFormat(getAttribute(xmlPullParser, "format"));
        mvInfo.setHot(getAttribute(xmlPullParser, "hot"));
        mvInfo.setRes(getAttribute(xmlPullParser, "res"));
        mvInfo.setImageUrl(getAttribute(xmlPullParser, "img"));
        mvInfo.setSmallImageUrl(getAttribute(xmlPullParser, "small_img"));
        mvInfo.setMvQuality(getAttribute(xmlPullParser, "mvquality"));
        // Every regular MV is flagged "1" regardless of input; the tag carries no mvflag read
        // here.
        mvInfo.setMvFlag("1");
        mvInfo.setTrend(getAttribute(xmlPullParser, "trend"));
        mvInfo.setExtend(getAttribute(xmlPullParser, "extend"));
        mvInfo.setIsNew(getAttribute(xmlPullParser, "isnew"));
        mvInfo.setUploader(getAttribute(xmlPullParser, "uploader"));
        mvInfo.setUploadTime(getAttribute(xmlPullParser, "uptime"));
        return mvInfo;
    }

    /**
     * JSON form of a tab, reached only from parseBillboard when a billboard object has a "tab"
     * key. The summary falls back from "desc" to "intro".
     */
    private static TabInfo parseTab(JSONObject jsonObject) {
        TabInfo tabInfo = new TabInfo();
        tabInfo.setId(jsonObject.optString("id"));
        tabInfo.setName(jsonObject.optString("name"));
        tabInfo.setImageUrl(jsonObject.optString("img"));
        tabInfo.setSummary(jsonObject.optString("desc"));
        tabInfo.setDigest(jsonObject.optString("digest"));
        tabInfo.setType(jsonObject.optString("type"));
        if (TextUtils.isEmpty(tabInfo.getSummary())) {
            tabInfo.setSummary(jsonObject.optString("intro"));
        }
        tabInfo.setExtend(jsonObject.optString("extend"));
        tabInfo.setIsNew(jsonObject.optString("isnew"));
        return tabInfo;
    }

    /**
     * Event loop that assembles the page. The root tag creates the result, and a section start tag
     * replaces the current section. Each recognised item tag is parsed from its attributes and
     * added to the current section, and each section end tag decides whether that section joins
     * the root. State lives only in three locals, so item tags are expected to follow a section
     * start tag, and tab tags to follow a billboard tag.
     */
    private static OnlineRootInfo parseSections(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        OnlineRootInfo onlineRootInfo = null;
        // Starts from the parser's current event, which for a freshly set input is START_DOCUMENT
        // (0); that case does nothing.
        int eventType = xmlPullParser.getEventType();
        BaseOnlineSection baseOnlineSection = null;
        BillboardInfo billboardInfo = null;
        // event types: 0 START_DOCUMENT, 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG
        while (eventType != 1) {
            switch (eventType) {
                case 0:
                    break;
                case 2: {
                    // Another root start tag would replace the root created earlier, dropping
                    // sections already added to it.
                    if ("root".equalsIgnoreCase(xmlPullParser.getName())) {
                        onlineRootInfo = createRootInfo();
                        break;
                    }
                    if ("section".equalsIgnoreCase(xmlPullParser.getName())) {
                        // The new section is only stored here; it is added to the root at its end
                        // tag, and only if its subtitle passes the filter there.
                        baseOnlineSection = parseSection(xmlPullParser);
                        break;
                    }
                    // Tags handled by an empty break are skipped, but their child tags are still
                    // visited on later events and may be parsed if recognised.
                    if ("ad".equalsIgnoreCase(xmlPullParser.getName()) || "ad_ar".equalsIgnoreCase(xmlPullParser.getName())) {
                        break;
                    }
                    BaseQukuItem item;
                    if ("songlist".equalsIgnoreCase(xmlPullParser.getName())) {
                        item = parseSongList(xmlPullParser);
                    } else if ("radio".equalsIgnoreCase(xmlPullParser.getName())) {
                        item = parseRadio(xmlPullParser);
                    } else if ("album".equalsIgnoreCase(xmlPullParser.getName())) {
                        item = parseAlbum(xmlPullParser);
                    } else if ("mv".equalsIgnoreCase(xmlPullParser.getName())) {
                        item = parseMv(xmlPullParser);
                    } else if ("list".equalsIgnoreCase(xmlPullParser.getName())) {
                        item = parseItemList(xmlPullParser);
                    } else if ("music".equalsIgnoreCase(xmlPullParser.getName())) {
                        item = parseMusic(xmlPullParser);
                    } else if ("app".equalsIgnoreCase(xmlPullParser.getName())) {
                        break;
                    } else if ("new_list".equalsIgnoreCase(xmlPullParser.getName())) {
                        item = parseCategoryList(xmlPullParser);
                    } else if ("pancontent".equalsIgnoreCase(xmlPullParser.getName()) || "game".equalsIgnoreCase(xmlPullParser.getName())) {
                        break;
                    } else if ("billboard".equalsIgnoreCase(xmlPullParser.getName())) {
                        // Billboards are added immediately and also remembered, because tab tags
                        // that follow attach to this most recent billboard and not to the section.
                        billboardInfo = parseBillboard(xmlPullParser);
                        baseOnlineSection.add(billboardInfo);
                        break;
                    } else if ("tab".equalsIgnoreCase(xmlPullParser.getName())) {
                        // A tab inside the XML is attached to the last billboard seen, even if
                        // that billboard belonged to an earlier section.
                        billboardInfo.setTab(parseTab(xmlPullParser));
                        break;
                    } else if ("ring".equalsIgnoreCase(xmlPullParser.getName()) || "ringpl".equalsIgnoreCase(xmlPullParser.getName()) || "unicombag".equalsIgnoreCase(xmlPullParser.getName())) {
                        break;
                    } else if ("artist".equalsIgnoreCase(xmlPullParser.getName())) {
                        item = parseArtist(xmlPullParser);
                    } else if ("qz_list".equalsIgnoreCase(xmlPullParser.getName())) {
                        // Only template areas with an accepted id survive; a null result breaks
                        // out before the add, so sections never receive null items.
                        item = parseTemplateArea(xmlPullParser);
                        if (item == null) {
                            break;
                        }
                    } else {
                        break;
                    }
                    // Shared add for every branch that set item. Branches that break earlier have
                    // either added their item themselves or skip the tag.
                    baseOnlineSection.add(item);
                    break;
                }
                case 3:
                    // Matching is case-sensitive here, unlike the start-tag checks, so only a
                    // lowercase "section" end tag closes a section. A section is kept only when
                    // its subtitle (from mdigest) is empty, "5", "43" or "0". Example:
                    // mdigest="12" drops the section and its items, while an absent mdigest keeps
                    // it.
                    if ("section".equals(xmlPullParser.getName()) && (TextUtils.isEmpty(baseOnlineSection.getSubtitle()) || "5".equals(baseOnlineSection.getSubtitle()) || "43".equals(baseOnlineSection.getSubtitle()) || "0".equals(baseOnlineSection.getSubtitle()))) {
                        onlineRootInfo.add(baseOnlineSection);
                    }
                    break;
                default:
                    break;
            }
            // next() advances one event; the loop ends at END_DOCUMENT (1). Text and other event
            // types fall through to the default case and are ignored.
            eventType = xmlPullParser.next();
        }
        // Null when no root tag was seen; otherwise the root holds only sections that passed the
        // end-tag filter, in document order.
        return onlineRootInfo;
    }

    /**
     * Reads a new_list tag into a CategoryListInfo with the same six fields as the JSON
     * parseCategory.
     */
    private static CategoryListInfo parseCategoryList(XmlPullParser xmlPullParser) {
        CategoryListInfo categoryListInfo = new CategoryListInfo();
        categoryListInfo.setId(getAttribute(xmlPullParser, "id"));
        categoryListInfo.setName(getAttribute(xmlPullParser, "name"));
        categoryListInfo.setImageUrl(getAttribute(xmlPullParser, "img"));
        categoryListInfo.setDigest(getAttribute(xmlPullParser, "digest"));
        categoryListInfo.setExtend(getAttribute(xmlPullParser, "extend"));
        categoryListInfo.setIsNew(getAttribute(xmlPullParser, "isnew"));
        return categoryListInfo;
    }

    /**
     * XML tab reader used when a tab element follows a billboard. Its fields and the
     * desc-then-intro fallback match the JSON parseTab.
     */
    private static TabInfo parseTab(XmlPullParser xmlPullParser) {
        TabInfo tabInfo = new TabInfo();
        tabInfo.setId(getAttribute(xmlPullParser, "id"));
        tabInfo.setName(getAttribute(xmlPullParser, "name"));
        tabInfo.setImageUrl(getAttribute(xmlPullParser, "img"));
        tabInfo.setSummary(getAttribute(xmlPullParser, "desc"));
        tabInfo.setDigest(getAttribute(xmlPullParser, "digest"));
        tabInfo.setType(getAttribute(xmlPullParser, "type"));
        if (TextUtils.isEmpty(tabInfo.getSummary())) {
            tabInfo.setSummary(getAttribute(xmlPullParser, "intro"));
        }
        tabInfo.setExtend(getAttribute(xmlPullParser, "extend"));
        tabInfo.setIsNew(getAttribute(xmlPullParser, "isnew"));
        return tabInfo;
    }

    /**
     * Reads a list tag into a generic item list. The summary comes from "info" and the description
     * from "desc", unlike song lists where desc feeds the summary.
     */
    private static BaseQukuItemList parseItemList(XmlPullParser xmlPullParser) {
        BaseQukuItemList baseQukuItemList = new BaseQukuItemList();
        baseQukuItemList.setId(getAttribute(xmlPullParser, "id"));
        baseQukuItemList.setName(getAttribute(xmlPullParser, "name"));
        baseQukuItemList.setImageUrl(getAttribute(xmlPullParser, "img"));
        baseQukuItemList.setSmallImageUrl(getAttribute(xmlPullParser, "small_img"));
        baseQukuItemList.setSummary(getAttribute(xmlPullParser, "info"));
        baseQukuItemList.setDigest(getAttribute(xmlPullParser, "digest"));
        baseQukuItemList.setExtend(getAttribute(xmlPullParser, "extend"));
        baseQukuItemList.setIsNew(getAttribute(xmlPullParser, "isnew"));
        baseQukuItemList.setIsSub(getAttribute(xmlPullParser, "issub"));
        baseQukuItemList.setDescription(getAttribute(xmlPullParser, "desc"));
        return baseQukuItemList;
    }

    /**
     * Reads one music start tag into a MusicInfo. rid and duration are set only when numeric, and
     * the audio id gets a sentinel when missing. Other attributes are copied as strings.
     */
    private static MusicInfo parseMusic(XmlPullParser xmlPullParser) {
        MusicInfo musicInfo = new MusicInfo();
        String attribute = getAttribute(xmlPullParser, "rid");
        // Non-numeric or absent rid leaves the bean's own default in place instead of throwing.
        if (StringUtils.isNumeric(attribute)) {
            musicInfo.setRid(Long.valueOf(attribute).longValue());
        }
        musicInfo.setName(getAttribute(xmlPullParser, "name"));
        musicInfo.setArtist(getAttribute(xmlPullParser, "artist"));
        musicInfo.setDisable(getAttribute(xmlPullParser, "disable"));
        musicInfo.setAlbum(getAttribute(xmlPullParser, "album"));
        attribute = getAttribute(xmlPullParser, "duration");
        if (StringUtils.isNumeric(attribute)) {
            musicInfo.setDuration(Integer.valueOf(attribute).intValue());
        }
        musicInfo.setFormat(getAttribute(xmlPullParser, "format"));
        musicInfo.setHot(getAttribute(xmlPullParser, "hot"));
        musicInfo.setRes(getAttribute(xmlPullParser, "res"));
        musicInfo.setImageUrl(getAttribute(xmlPullParser, "img"));
        musicInfo.setSmallImageUrl(getAttribute(xmlPullParser, "small_img"));
        musicInfo.setMvFlag(getAttribute(xmlPullParser, "mvflag"));
        musicInfo.setMvQuality(getAttribute(xmlPullParser, "mvquality"));
        musicInfo.setMinfo(getAttribute(xmlPullParser, "minfo"));
        musicInfo.setKmark(getAttribute(xmlPullParser, "kmark"));
        musicInfo.setTrend(getAttribute(xmlPullParser, "trend"));
        musicInfo.setExtend(getAttribute(xmlPullParser, "extend"));
        musicInfo.setIsNew(getAttribute(xmlPullParser, "isnew"));
        attribute = getAttribute(xmlPullParser, "audio_id");
        // Absent or empty audio_id is stored as "-1", so consumers see a fixed sentinel instead of
        // "".
        if (TextUtils.isEmpty(attribute)) {
            attribute = "-1";
        }
        musicInfo.setAudioId(attribute);
        musicInfo.setFloatAdId(getAttribute(xmlPullParser, "float_adid"));
        getAttribute(xmlPullParser, "pic_label");
        // pay_flag is parsed as a long and narrowed to int, keeping the low 32 bits. Example: "1"
        // gives 1; "4294967297" gives 1; a missing value gives 0.
        musicInfo.setPayFlag((int) getLongAttribute(xmlPullParser, "pay_flag", 0));
        return musicInfo;
    }
}
