/*
 * Classifies list types as local or downloaded, and passes a set of changed songs to the list
 * manager for the named local and download lists. Both list-updating helpers do nothing and return
 * false when the diff is null or the manager is not ready.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.modulemgr.ModMgr;

import java.util.List;

public class ListHelp {
    public static boolean isLocalOrDownloadType(ListType type) {
        // Same set as isLocalType plus LIST_DOWNLOAD_FINISHED.
        return type == ListType.LIST_DOWNLOAD_FINISHED || type == ListType.LIST_LOCAL_ALL || type == ListType.LIST_LOCAL_ARTIST || type == ListType.LIST_LOCAL_PATH || type == ListType.LIST_LOCAL_DISK;
    }

    public static boolean notifyLocalListsChanged(List<Music> listDiff) {
        if (listDiff == null || !ModMgr.getListMgr().isReady()) {
            return false;
        }
        // The counts returned for the five lists are discarded; only the calls themselves matter
        // here.
        ModMgr.getListMgr().countMusics("download.finish", listDiff);
        ModMgr.getListMgr().countMusics("local.all", listDiff);
        ModMgr.getListMgr().countMusics("local.artist", listDiff);
        ModMgr.getListMgr().countMusics("local.path", listDiff);
        ModMgr.getListMgr().countMusics("local.disk", listDiff);
        return true;
    }

    public static boolean isLocalType(ListType type) {
        return type == ListType.LIST_LOCAL_ALL || type == ListType.LIST_LOCAL_ARTIST || type == ListType.LIST_LOCAL_PATH || type == ListType.LIST_LOCAL_DISK;
    }

    /**
     * Covers only the four local lists, not "download.finish". Each countMusics call is a real
     * call and not just a read for the log, so calling this after notifyLocalListsChanged runs
     * those four calls again.
     */
    public static boolean logDeleteResults(List<Music> listDiff) {
        if (listDiff == null || !ModMgr.getListMgr().isReady()) {
            return false;
        }
        LogMgr.debug("ListHelp", "All删除了几首歌：" + ModMgr.getListMgr().countMusics("local.all", listDiff));
        LogMgr.debug("ListHelp", "Artist删除了几首歌：" + ModMgr.getListMgr().countMusics("local.artist", listDiff));
        LogMgr.debug("ListHelp", "Path删除了几首歌：" + ModMgr.getListMgr().countMusics("local.path", listDiff));
        LogMgr.debug("ListHelp", "Disk删除了几首歌：" + ModMgr.getListMgr().countMusics("local.disk", listDiff));
        return true;
    }
}
