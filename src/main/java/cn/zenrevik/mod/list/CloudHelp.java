/*
 * Maps list types to and from the server's type names, finds lists held by ListMgrImpl, and builds
 * text sync commands for them. Each append*Command writes one record of semicolon-separated
 * key=value pairs ending in CRLF, or returns false and writes nothing when the list is not
 * eligible for that operation. ADD and UPDATE records carry the song ids from appendSongIds; DEL
 * carries none; CHECK carries a hash in sig. The type names here match the "type" values that
 * CloudListData parses with toListType.
 */
package cn.zenrevik.mod.list;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.mod.quku.SourceType;

import java.util.Iterator;

public class CloudHelp {
    private static String logTag = "CloudHelp";

    /**
     * Unknown names are logged and give LIST_ERROR_TYPE. "ORDER" maps to LIST_ORDER, but
     * toServerType has no case for LIST_ORDER, so that type gives null going back.
     */
    public static ListType toListType(String typeName) {
        if (typeName.equals("MOBI_DEFAULT")) {
            return ListType.LIST_DEFAULT;
        }
        if (typeName.equals("PC_DEFAULT")) {
            return ListType.LIST_PC_DEFAULT;
        }
        if (typeName.equals("GENERAL")) {
            return ListType.LIST_USER_CREATE;
        }
        if (typeName.equals("RADIO")) {
            return ListType.LIST_RADIO;
        }
        if (typeName.equals("MYFAVORITE")) {
            return ListType.LIST_MY_FAVORITE;
        }
        if (typeName.equals("ORDER")) {
            return ListType.LIST_ORDER;
        }
        LogMgr.e(logTag, "getLocalType:" + typeName);
        return ListType.LIST_ERROR_TYPE;
    }

    /**
     * Scans the lists from ListMgrImpl in iteration order and returns the first whose local id
     * equals id, or null when none matches.
     */
    public static MusicListInner findListById(ListType type, long id) {
        Iterator<MusicListInner> it = ListMgrImpl.getInstance().iterator();
        while (it.hasNext()) {
            MusicListInner list = it.next();
            if (list.getId() == id) {
                return list;
            }
        }
        return null;
    }

    /**
     * The default branch covers LIST_ORDER and every other unlisted type; when its null is passed
     * to StringBuilder.append, the record gets the text "type=null".
     */
    public static String toServerType(ListType type) {
        switch (type) {
            case LIST_DEFAULT:
                return "MOBI_DEFAULT";
            case LIST_PC_DEFAULT:
                return "PC_DEFAULT";
            case LIST_USER_CREATE:
                return "GENERAL";
            case LIST_RADIO:
                return "RADIO";
            case LIST_MY_FAVORITE:
                return "MYFAVORITE";
            default:
                LogMgr.e(logTag, "getServerType:" + type.getTypeName());
                return null;
        }
    }

    /**
     * Writes a comma-separated id list, skipping ids <= 0 and restricted sources; the first flag
     * places commas only between kept ids, so ids 5, 0, 7 give "5,7". An empty list appends
     * nothing.
     */
    public static boolean appendSongIds(StringBuilder builder, MusicListInner list) {
        boolean first = true;
        Iterator<Music> it = list.iterator();
        while (it.hasNext()) {
            Music music = it.next();
            if (music.musicId > 0 && !SourceType.isRestrictedSource(music.sourceTypes)) {
                if (!first) {
                    builder.append(",");
                }
                builder.append(music.musicId);
                first = false;
            }
        }
        return true;
    }

    /**
     * Same scan as findListById, but it matches on the cloud id instead of the local id.
     */
    public static MusicListInner findListByPid(ListType type, long id) {
        Iterator<MusicListInner> it = ListMgrImpl.getInstance().iterator();
        while (it.hasNext()) {
            MusicListInner list = it.next();
            if (list.getCloudId() == id) {
                return list;
            }
        }
        return null;
    }

    /**
     * ADD is only for named user-created lists that have no cloud id yet. As a result pid is
     * always written as 0, and the local id goes out in tmpid, the field CloudListData reads back.
     */
    public static boolean appendAddCommand(StringBuilder builder, MusicListInner list) {
        if (list == null || TextUtils.isEmpty(list.getName()) || list.getCloudId() != 0) {
            return false;
        }
        if (list.getType() != ListType.LIST_USER_CREATE) {
            return false;
        }
        builder.append("name=");
        builder.append(ListMgrImpl.replaceIllegalChars(list.getName()));
        builder.append(";pid=");
        builder.append(list.getCloudId());
        builder.append(";ver=");
        builder.append(list.getVersion());
        builder.append(";type=");
        builder.append(toServerType(list.getType()));
        builder.append(";op=ADD");
        builder.append(";tmpid=");
        builder.append(list.getId());
        builder.append(";data=");
        appendSongIds(builder, list);
        builder.append("\r\n");
        return true;
    }

    public static boolean appendUpdateCommand(StringBuilder builder, MusicListInner list) {
        if (list == null || TextUtils.isEmpty(list.getName())) {
            return false;
        }
        // A user-created list with no cloud id must go through ADD instead. Other list types pass
        // even when their cloud id is 0.
        if (list.getCloudId() == 0 && list.getType() == ListType.LIST_USER_CREATE) {
            return false;
        }
        builder.append("name=");
        builder.append(ListMgrImpl.replaceIllegalChars(list.getName()));
        builder.append(";pid=");
        builder.append(list.getCloudId());
        builder.append(";ver=");
        builder.append(list.getVersion());
        builder.append(";type=");
        builder.append(toServerType(list.getType()));
        builder.append(";op=UPDATE");
        builder.append(";tmpid=");
        builder.append(list.getId());
        builder.append(";data=");
        appendSongIds(builder, list);
        builder.append("\r\n");
        return true;
    }

    /**
     * DEL needs a cloud id. Type is always written as GENERAL whatever the list's own type, and
     * data is left empty.
     */
    public static boolean appendDeleteCommand(StringBuilder builder, MusicListInner list) {
        if (list == null || TextUtils.isEmpty(list.getName()) || list.getCloudId() == 0) {
            return false;
        }
        // Every "_fordelete" occurrence is removed, so the server sees the plain name.
        String name = list.getName().replace("_fordelete", "");
        builder.append("name=");
        builder.append(ListMgrImpl.replaceIllegalChars(name));
        builder.append(";pid=");
        builder.append(list.getCloudId());
        builder.append(";ver=");
        builder.append(list.getVersion());
        builder.append(";type=");
        builder.append(toServerType(ListType.LIST_USER_CREATE));
        builder.append(";op=DEL");
        builder.append(";tmpid=");
        builder.append(list.getId());
        builder.append(";data=\r\n");
        return true;
    }

    public static boolean appendCheckCommand(StringBuilder builder, MusicListInner list) {
        if (list == null || TextUtils.isEmpty(list.getName())) {
            return false;
        }
        // Same eligibility as UPDATE. The record ends ";data=;sig=" plus computeHash() instead of
        // song ids.
        if (list.getCloudId() == 0 && list.getType() == ListType.LIST_USER_CREATE) {
            return false;
        }
        builder.append("name=");
        builder.append(ListMgrImpl.replaceIllegalChars(list.getName()));
        builder.append(";pid=");
        builder.append(list.getCloudId());
        builder.append(";ver=");
        builder.append(list.getVersion());
        builder.append(";type=");
        builder.append(toServerType(list.getType()));
        builder.append(";op=CHECK");
        builder.append(";tmpid=");
        builder.append(list.getId());
        builder.append(";data=");
        builder.append(";sig=");
        builder.append(list.computeHash());
        builder.append("\r\n");
        return true;
    }
}
