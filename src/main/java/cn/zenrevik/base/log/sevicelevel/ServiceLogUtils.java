/*
 * Builds typed log beans for app, page, play, login, search, click and other events.
 * fillCommonFields stamps each bean with user, device, network and location data before
 * ServiceLogMgr.sendLog queues it. sendLog's result is ignored everywhere, so a log made before
 * the worker is ready is lost without notice. The remaining methods keep session bookkeeping in
 * the "appconfig" store through ConfMgr: start and show times, running time, current page and the
 * exit flag. A time that was never saved reads back as -1, the page as null, and the flags as
 * true.
 */
package cn.zenrevik.base.log.sevicelevel;

import android.os.Build;
import android.os.SystemClock;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.CarVenderParamsMgr;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog;
import cn.zenrevik.base.log.sevicelevel.bean.ClickOperationLog;
import cn.zenrevik.base.log.sevicelevel.bean.CloudLog;
import cn.zenrevik.base.log.sevicelevel.bean.LoginLog;
import cn.zenrevik.base.log.sevicelevel.bean.LoginSuccLog;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.log.sevicelevel.bean.OnlineLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageLog;
import cn.zenrevik.base.log.sevicelevel.bean.PlayLog;
import cn.zenrevik.base.log.sevicelevel.bean.SearchLog;
import cn.zenrevik.base.util.CopyRightUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwLocationClient;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;

import java.util.List;

public class ServiceLogUtils {
    public static void saveStartTime(long startTime) {
        ConfMgr.setLongValue("appconfig", "key_kuwo_start_time", startTime, false);
    }

    public static void logApp(AppLog.LogType type) {
        // -1 marks both times as not given; logAppEvent only applies values above zero.
        logAppEvent(type, -1, -1);
    }

    public static void logAppEvent(AppLog.LogType type, long showTime, long runningTime) {
        AppLog log = new AppLog();
        log.setType(type);
        if (type == AppLog.LogType.Start) {
            // Only Start records uptimeMillis, the time since boot without deep sleep.
            log.setDevTime(SystemClock.uptimeMillis());
        }
        // Must run before the override below, because fillCommonFields sets createTime to now.
        fillCommonFields(log);

        if (showTime > 0) {
            log.setCreateTime(showTime);
        }

        // runningTime goes into showTime for Hide and runTime for Exit; any other type drops it.
        if (runningTime > 0) {
            switch (type) {
            case Hide:
                log.setShowTime(runningTime);
                break;
            case Exit:
                log.setRunTime(runningTime);
                break;
            default:
                break;
            }
        }
        ServiceLogMgr.sendLog(log);
    }

    public static void logCloud(CloudLog.LogType type) {
        CloudLog log = new CloudLog();
        log.setType(type);
        fillCommonFields(log);
        ServiceLogMgr.sendLog(log);
    }

    public static void logLogin(LoginLog.LogType type, String openId) {
        LoginLog log = new LoginLog();
        log.setType(type);
        log.setOpenId(openId);
        fillCommonFields(log);
        ServiceLogMgr.sendLog(log);
    }

    public static void logLoginSucc(LoginSuccLog.LogType type) {
        LoginSuccLog log = new LoginSuccLog();
        log.setLoginType(type);
        fillCommonFields(log);
        ServiceLogMgr.sendLog(log);
    }

    public static void logMusicBag(MusicBagLog.LogType type, String from, Music music) {
        MusicBagLog log = new MusicBagLog();
        log.setType(type);
        log.setPageSource(from);
        log.setMusic(music);
        fillCommonFields(log);
        ServiceLogMgr.sendLog(log);
    }

    public static void logMusicOperation(MusicOperationLog.OperationType oper, Music music, MusicList playedPlayList,
            int quality) {
        MusicOperationLog log = new MusicOperationLog();
        log.setMusic(music);
        log.setOperationType(oper);
        log.setMusicList(playedPlayList);
        log.setQuality(quality);
        fillCommonFields(log);
        ServiceLogMgr.sendLog(log);
    }

    public static void logMusicOperations(MusicOperationLog.OperationType oper, List<Music> musics,
            MusicList playedPlayList, int quality) {
        // A null list logs nothing. Each element becomes its own log with the same operation, list
        // and quality.
        if (musics == null) {
            return;
        }

        for (Music music : musics) {
            logMusicOperation(oper, music, playedPlayList, quality);
        }
    }

    /**
     * A null bean is ignored. Fields with no source stay unset: a user id of 0 leaves ui empty,
     * and a missing location client or location leaves all five location fields empty.
     */
    private static void fillCommonFields(OnlineLog log) {
        if (log == null) {
            return;
        }

        int ui = ModMgr.getUserInfoMgr().getCurrentUserId();
        if (ui != 0) {
            // Concatenating with "" turns the int id into its decimal string.
            log.setUi(ui + "");
        }

        log.setUserId(App.getAppUid());
        log.setCreateTime(System.currentTimeMillis());
        log.setVersion("6.0.0.0");
        log.setSource(DeviceUtils.VERSION_NAME_CAR);
        log.setFrom(DeviceUtils.INSTALL_SOURCE_CAR);
        log.setNetworkType(NetworkStateUtil.getNetworkTypeName());
        log.setClientIp(CopyRightUtils.getInstance().getIp());
        log.setPackTime("2020-11-05");

        log.setDeviceId(DeviceUtils.getDeviceId());
        log.setDevice(Build.DEVICE);
        log.setOsVersion(Build.VERSION.RELEASE);
        log.setMacAddress(DeviceUtils.MAC_ADDR);
        // The IMEI field gets the same value as deviceId.
        log.setImei(DeviceUtils.getDeviceId());
        log.setExtra(CarVenderParamsMgr.vendorParams);
        // Screen size as width "x" height, for example 1280 and 720 give "1280x720".
        log.setReferrer(DeviceUtils.WIDTH + "x" + DeviceUtils.HEIGHT);
        log.setDeviceType("Car");

        KwLocationClient client = KwLocationClient.getInstance();
        if (client!=null){
            KwLocationClient.KwLocation location = client.getLocation();
            if (location!=null){
                log.setProvince(location.getProvince());
                log.setCity(location.getCity());
                log.setDistrict(location.getDistrict());
                log.setLongitude(location.getLongitude());
                log.setLatitude(location.getLatitude());
            }
        }

        log.setLocPlayUid(MusicChargeUtils.getLocPlayUid());
    }

    public static void logPageEvent(PageLog.LogType type, String pageName, long pageShowTime, long pageOutTime,
                                    String pageSource) {
        PageLog pageLog = new PageLog();
        pageLog.setType(type);
        pageLog.setPageName(pageName);
        fillCommonFields(pageLog);
        pageLog.setPageSource(pageSource);

        // Unlike logAppEvent, only exactly -1 counts as not given; 0 or any other negative value
        // still replaces createTime.
        if (pageShowTime != -1) {
            pageLog.setCreateTime(pageShowTime);
        }
        // Only PageOut stores a duration; other types ignore pageOutTime.
        if (pageOutTime > 0) {
            switch (type) {
            case PageOut:
                pageLog.setPageTime(pageOutTime);
                break;
            default:
                break;
            }
        }

        ServiceLogMgr.sendLog(pageLog);
    }

    public static void logPageView(PageLog.LogType type, String pageName, String from) {
        // Passing -1 for both times keeps createTime at now and stores no page duration.
        logPageEvent(type, pageName, -1, -1, from);
    }

    /**
     * behavior goes straight into the end type, and playTime is stored unscaled, unlike
     * logPlayResult.
     */
    public static void logPlay(PlayLog.LogType type, int behavior, Music music, int playTime, int playNum, String from) {
        PlayLog playLog = new PlayLog();

        playLog.setType(type);
        playLog.setPlayNum(playNum);
        playLog.setPlaySource(from);
        playLog.setMusic(music);
        playLog.setPlayTime(playTime);
        playLog.setEndType(behavior);
        fillCommonFields(playLog);

        ServiceLogMgr.sendLog(playLog);
    }

    public static void logPlayResult(PlayLog.LogType type, PlayLog.Result playResult, Music music, int playNum,
            String from, int playTime) {
        PlayLog playLog = new PlayLog();

        playLog.setType(type);
        playLog.setPlayNum(playNum);
        playLog.setPlaySource(from);
        playLog.setMusic(music);
        // Integer division by 1000 truncates, for example 2999 becomes 2.
        playLog.setPlayTime(playTime/1000);

        // End maps to 0, User to 1 and Fail to 2; any other result leaves the end type unset.
        switch (playResult) {
        case End:
            playLog.setEndType(0);
            break;
        case User:
            playLog.setEndType(1);
            break;
        case Fail:
            playLog.setEndType(2);
            break;
        default:
            break;
        }

        fillCommonFields(playLog);

        ServiceLogMgr.sendLog(playLog);
    }

    /**
     * 保存当前页名称到本地
     */
    public static void saveCurrentPage(String pageName) {
        ConfMgr.setStringValue("appconfig", "key_current_page", pageName, false);
    }

    public static void saveShowTimeSend(boolean sendShowTime) {
        ConfMgr.setBooleanValue("appconfig", "key_kuwo_show_time_send", sendShowTime, false);
    }

    /**
     * Pairs with saveShowTimeSend under the same key.
     */
    public static boolean isShowTimeSend() {
        // 默认发送时长
        return ConfMgr.getBooleanValue("appconfig", "key_kuwo_show_time_send", true);
    }

    public static long getStartTime() {
        // -1 means no start time has been saved yet.
        return ConfMgr.getLongValue("appconfig", "key_kuwo_start_time", -1L);
    }

    public static void saveShowTime(long showTime) {
        ConfMgr.setLongValue("appconfig", "key_kuwo_show_time", showTime, false);
    }

    public static void saveNormalExit(boolean normalExit) {
        ConfMgr.setBooleanValue("appconfig", "key_kuwo_normal_exit", normalExit, false);
    }

    public static long getShowTime() {
        // -1 means no show time has been saved.
        return ConfMgr.getLongValue("appconfig", "key_kuwo_show_time", -1L);
    }

    public static void savePageShowTime(long pageShowTime) {
        ConfMgr.setLongValue("appconfig", "key_kuwo_page_show_time", pageShowTime, false);
    }

    public static long getPageShowTime() {
        return ConfMgr.getLongValue("appconfig", "key_kuwo_page_show_time", -1L);
    }

    public static void saveRunningTime(long runningTime) {
        ConfMgr.setLongValue("appconfig", "key_kuwo_running_time", runningTime, false);
    }

    public static long getRunningTime() {
        return ConfMgr.getLongValue("appconfig", "key_kuwo_running_time", -1L);
    }

    public static String getCurrentPage() {
        // null until saveCurrentPage has stored a name.
        return ConfMgr.getStringValue("appconfig", "key_current_page", null);
    }

    public static boolean isNormalExit() {
        // Defaults to true, so a first run with no stored flag counts as a normal exit.
        return ConfMgr.getBooleanValue("appconfig", "key_kuwo_normal_exit", true);
    }

    public static void logSearch(SearchLog.LogType type, String key){
        SearchLog log = new SearchLog();
        log.setType(type);
        log.setKey(key);
        fillCommonFields(log);
        ServiceLogMgr.sendLog(log);
    }

    public static void logClick(String pageName, String operation) {
        ClickOperationLog log = new ClickOperationLog();
        // The page name goes into the pageSource field; the bean has no separate page name here.
        log.setPageSource(pageName);
        log.setClickName(operation);
        fillCommonFields(log);
        ServiceLogMgr.sendLog(log);
    }
}
