/*
 * Builds the request URL strings that this client sends to its live-streaming servers. Every
 * builder is a static method that joins a fixed base string, an endpoint or command name, and the
 * caller's values as query parameters. The base strings are static fields that build on each
 * other: serverHost leads to proxyUrl and then proxyCmdUrl, while jxHost leads to liveApiUrl. Java
 * runs static initializers in textual order, so each derived base is computed once from the values
 * its sources hold at class load. Several builders add a random r parameter, and two endpoints
 * carry an MD5 value computed from their own arguments.
 */
package cn.zenrevik.show.base.utils;

import cn.zenrevik.base.crypt.MD5;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.jx.base.utils.StringUtils;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.show.ui.room.control.RoomRecommendType;

import java.net.URLEncoder;
import java.security.SecureRandom;

/**
 * URL 管理类
 *
 */

public class XcUrlManagerUtils extends UrlManagerUtils {
    /**
     * Sent as the src parameter by proxyCmdUrl, heartbeatUrl, the enterRoom builders,
     * getCarPayUrl, roomLeaveStatUrl and uploadLogUrl. Because it is a non-final static,
     * reassigning it later reaches only the methods that read it directly, not the copy already
     * baked into proxyCmdUrl.
     */
    public static String sourceName = "android_cbox";

    /**
     * 服务器主机
     */
    public static String serverHost = "http://live-server.example";

    /**
     * 服务器地址
     */
    public static String jxHost = "http://web.example/";
    /**
     * Computed once at class initialization. jxHost already ends with "/", so this is the base
     * followed by "live/", and builders append endpoint names such as "GetHottestSingers" straight
     * after it.
     */
    public static String liveApiUrl = jxHost + "live/";

    /**
     * 服务器BaseUrl
     */
    public static String proxyUrl = serverHost + "/proxy.p";

    /**
     * Ends with "&cmd=", so a builder appends the command name and then its own "&key=value"
     * pairs. For example, getRoomInfoUrl("12") gives proxyUrl +
     * "?src=android_cbox&cmd=getroominfo&rid=12".
     */
    public static String proxyCmdUrl = proxyUrl + "?src=" + sourceName + "&cmd=";

    /**
     * Image基地址
     */
    public static String imageHost = "http://images.example";

    /**
     * The isAnd flag chooses the separator: pass true when the URL already has a "?" query, and
     * false to start one. Math.random() yields a double in [0, 1), for example "&r=0.4821…", so
     * two otherwise equal URLs differ. The builder passed in is mutated and returned, so the
     * callers' reassignment still refers to the same object.
     */
    public static StringBuilder appendRandomParam(StringBuilder result, boolean isAnd) {
        if (isAnd) {
            result.append("&r=" + Math.random());
        } else {
            result.append("?r=" + Math.random());
        }
        return result;
    }

    /**
     * 获取礼物列表
     *
     * @return
     */
    public static String getPhoneGiftListUrl() {
        return liveApiUrl + "GetPhoneGiftList";
    }

    public static String getPhoneConfigUrl() {
        return liveApiUrl + "GetAppPhoneConfigNew?type=2";
    }

    /**
     * 获取房间用户信息
     *
     * @param rid 房间id
     * @return
     */
    public static String getRoomUserUrl(String rid) {
        return proxyCmdUrl + "getroomuser&rid=" + rid;
    }

    public static String getUserInfoUrl(String uid, String tid) {
        // Besides the two ids, this sends the client's show channel, version name and install
        // channel, plus a fixed get=2.
        return proxyCmdUrl + "getuserinfo&uid=" + uid + "&tid=" + tid + "&from=" + App.SHOW_CHANNEL + "&appversion=" + App.VERSION_NAME + "&channel=" + App.INSTALL_CHANNEL + "&get=2";
    }

    /**
     * Hits the same GetMyFocusForIndex endpoint as getMyFocusForIndexUrl, but without the
     * singertype parameter. The r value is appended with "&" because "?userid=" has already opened
     * the query.
     */
    public static String getMyFocusListUrl(String userid, String SId, int type) {
        StringBuilder sb = new StringBuilder();
        sb.append(liveApiUrl);
        sb.append("GetMyFocusForIndex");
        sb.append("?userid=").append(userid);
        sb.append("&websid=").append(SId);
        sb.append("&type=").append(type);
        sb = appendRandomParam(sb, true);
        return sb.toString();
    }

    /**
     * 获取关注艺人的uid列表
     *
     * @param userid
     * @param websid
     * @return
     */
    public static String getMyFocusUidUrl(String userid, String websid) {
        // Unlike the other focus builders, this adds no random parameter.
        return liveApiUrl + "GetMyFocusUid?userid=" + userid + "&websid=" + websid;
    }

    /**
     * 推荐艺人列表
     *
     * @param recommendTyp
     * @param limit
     * @return
     */
    public static String getRecommendSingersUrl(RoomRecommendType recommendTyp, String limit) {
        // The type value comes from the enum's getType(). The limit string is sent unchanged as
        // num.
        return liveApiUrl + "GetMobileRecSingers?type=" + recommendTyp.getType() + "&num=" + limit;
    }

    /**
     * 房间选照片服务器地址
     *
     * @param isRoomPage
     * @return
     */

    public static String getRoomPageUrl(String isRoomPage) {
        return liveApiUrl + "HFServlet?isRoomPage=" + isRoomPage;
    }

    /**
     * 搜索艺人
     *
     * @param search
     * @param currentLoadMorePage
     * @return
     */
    public static String searchSingerUrl(String search, int currentLoadMorePage) {
        // The page size is fixed at 10, and currentLoadMorePage is sent as pageno exactly as
        // given.
        return liveApiUrl + "lb/SearchSinger?name=" + search + "&pageno=" + currentLoadMorePage + "&pagesize=10";
    }

    public static String getUserParentsCtlOperUrl(String userid, String websid) {
        // getUserParentsCtlUrl returns a bare endpoint with no query, so "?" opens one here with
        // oper=get.
        return getUserParentsCtlUrl() + "?oper=get&userid=" + userid + "&websid=" + websid;
    }

    /**
     * 发送弹幕接口
     *
     * @param type
     * @param rid
     * @param userid
     * @param SId
     * @param word
     * @return
     */
    public static String flyWordUrl(String type, String rid, String userid, String SId, String word) {
        return liveApiUrl + "FlyWord?&type=" + type + "&rid=" + rid + "&userid=" + userid + "&websid=" + SId + "&word=" + word;
    }

    /**
     * 艺人昵称修改配置
     *
     * @return
     */
    public static String getSingerNicknameUrl() {
        return liveApiUrl + "GetSingerNickname";
    }

    /**
     * 热门艺人列表
     *
     * @return
     */
    public static String getHottestSingersUrl() {
        return liveApiUrl + "GetHottestSingers";
    }

    public static String getUserParentsCtlUrl() {
        return liveApiUrl + "getUserParentsCtl";
    }

    /**
     * 房间信息url
     *
     * @param rid 房间id
     * @return
     */

    public static String getRoomInfoUrl(String rid) {
        return proxyCmdUrl + "getroominfo&rid=" + rid;
    }

    /**
     * 黑名单列表（聊天踢出）
     *
     * @param uid
     * @param sid
     * @return
     */
    public static String getChatBlacklistUrl(String uid, String sid) {
        return proxyCmdUrl + "getchatblacklist&uid=" + uid + "&sid=" + sid;
    }


    /**
     * 查看用户粉点数
     *
     * @param uid
     * @param sid
     * @param singerid
     * @return
     */
    public static String getFansPointUrl(String uid, String sid, String singerid) {
        return proxyCmdUrl + "getfanspoint&uid=" + uid + "&sid=" + sid + "&singerid=" + singerid;
    }


    /**
     * websoket聊天sig签名
     *
     * @param uid
     * @param sid
     * @param roomid
     * @param chatId
     * @return
     */
    public static String getChatSigUrl(String uid, String sid, String roomid, String chatId) {
        // The capacity of 100 is only an initial size hint; the builder grows as needed.
        StringBuilder sb = new StringBuilder(100);
        sb.append(proxyCmdUrl);
        sb.append("getchatsig");
        sb.append("&uid=").append(uid);
        sb.append("&sid=").append(sid);
        sb.append("&rid=").append(roomid);
        sb.append("&chatid=").append(chatId);
        return sb.toString();
    }

    /**
     * websoket聊天心跳
     *
     * @param uid
     * @param sid
     * @param chatId
     * @param roomid
     * @param tm
     * @param chatNum
     * @param strNum
     * @param ch
     * @return
     */
    public static String heartbeatUrl(String uid, String sid, String chatId, String roomid, String tm, String chatNum, String strNum, String ch) {
        // r is a number from 0 to 999999. The same r is both hashed into the token and sent as the
        // r parameter.
        String r = String.valueOf(new SecureRandom().nextInt(1000000));
        // The hash input is the fixed prefix, then uid, sid, roomid, tm and r in that exact order,
        // then the fixed suffix. Changing the order or the fields changes the token.
        String as = "<salt-prefix>" + uid + sid + roomid + tm + r + "<salt-suffix>";
        String token = MD5.getMD5(as);
        // Built from proxyUrl rather than proxyCmdUrl so that src2 can sit between src and cmd.
        // The ch value is sent twice, once as src2 and once as from.
        return proxyUrl
                + "?src=" + sourceName
                + "&src2=" + ch
                + "&cmd=heartbeat"
                + "&uid=" + uid
                + "&sid=" + sid
                + "&chatid=" + chatId
                + "&rid=" + roomid
                + "&chatnum=" + chatNum
                + "&strnum=" + strNum
                + "&r=" + r
                + "&tm=" + tm
                + "&token=" + token
                + "&from=" + ch
                + "&macid=" + App.getAppUid()
                + "&appversion=" + App.VERSION_NAME;
    }

    /**
     * 获取匿名id
     *
     * @return
     */
    public static String getAnonymousUserUrl() {
        return proxyCmdUrl + "getanonyuser&from=" + App.SHOW_CHANNEL + "&macid=" + App.getAppUid() + "&appversion=" + App.VERSION_NAME;
    }


    /**
     * 获取写真
     *
     * @param uid
     * @return
     */
    public static String getXphotoInfoUrl(String uid) {
        return liveApiUrl + "XphotoInfo?act=getall&ptype=0&uid=" + uid;
    }

    /**
     * 赠送礼物
     *
     * @param uid
     * @param sid
     * @param rid
     * @param tid
     * @param gid
     * @param tm
     * @return
     */
    public static String sendGiftUrl(String uid, String sid, String rid, String tid, String gid, String tm) {
        // The check value is the MD5 of tm followed directly by sid; for example, tm "1700" and
        // sid "ab" hash the string "1700ab". The single-gift URL fixes cnt=1, type=0 and batch=0.
        String md5 = MD5.getMD5(tm + sid);
        return proxyCmdUrl + "sendgift&uid=" + uid + "&sid=" + sid + "&rid=" + rid + "&tid=" + tid + "&gid=" + gid + "&cnt=1&type=0&tm=" + tm + "&md5=" + md5 + "&batch=0";
    }

    /**
     * 批量赠送礼物
     *
     * @param uid
     * @param sid
     * @param rid
     * @param tid
     * @param type
     * @param gid
     * @param count
     * @param tm
     * @return
     */
    public static String sendBatchGiftUrl(String uid, String sid, String rid, String tid, String type, String gid, String count, String tm) {
        // Uses the same tm+sid MD5 as sendGiftUrl. Here count and type come from the caller, and
        // batch is 1.
        String md5 = MD5.getMD5(tm + sid);
        return proxyCmdUrl + "sendgift&uid=" + uid + "&sid=" + sid + "&rid=" + rid + "&tid=" + tid + "&gid=" + gid + "&cnt=" + count + "&type=" + type + "&tm=" + tm + "&md5=" + md5 + "&batch=1";
    }

    /**
     * 进入房间
     *
     * @param uid
     * @param sid
     * @param secrectname
     * @param rid
     * @param token
     * @param logintype
     * @param from
     * @return
     */
    public static String enterRoomUrl(String uid, String sid, String secrectname, String rid, String token, String logintype, String from) {
        // A rid of "0" selects a random live room from liveApiUrl with no rid parameter. A rid of
        // "-10001" selects a random radio room, and any other value, including null, enters that
        // room through the proxy. The literal sits on the left of equals, so a null rid falls
        // through to the last branch and is written as "rid=null".
        if ("0".equals(rid)) {
            return liveApiUrl + "getLiveRoomRandomOfMobile?src=" + sourceName + "&cmd=enterroom&uid=" + uid + "&sid=" + sid
                    + "&secrectname=" + secrectname + "&from=" + from + "&macid=" + App.getAppUid()
                    + "&appversion=" + App.VERSION_NAME + "&plat=1&token=" + token + "&logintype=" + logintype;
        } else if ("-10001".equals(rid)) {
            return liveApiUrl + "getRadioLiveRoomRandomOfMobile?src=" + sourceName + "&cmd=enterroom&uid=" + uid + "&sid=" + sid
                    + "&secrectname=" + secrectname + "&from=" + from + "&macid=" + App.getAppUid()
                    + "&appversion=" + App.VERSION_NAME + "&plat=1&token=" + token + "&logintype=" + logintype;
        } else {
            return proxyCmdUrl + "enterroom&uid=" + uid + "&sid=" + sid
                    + "&rid=" + rid + "&secrectname=" + secrectname + "&from=" + from + "&macid=" + App.getAppUid()
                    + "&appversion=" + App.VERSION_NAME + "&plat=1&token=" + token + "&logintype=" + logintype;
        }
    }

    /**
     * 进入策略的直播间
     *
     * @param uid
     * @param sid
     * @param secrectname
     * @param rid
     * @param token
     * @param logintype
     * @param from
     * @param groupid
     */
    public static String strategyLiveRoomUrl(String uid, String sid, String secrectname, String rid, String token, String logintype, String from, String groupid) {
        // The caller's rid is not sent here. groupid travels as the content parameter, and the
        // other fields match the random-room branches of enterRoomUrl.
        return liveApiUrl + "getStrategyLiveRoom?src=" + sourceName + "&cmd=enterroom&uid=" + uid + "&sid=" + sid
                + "&secrectname=" + secrectname + "&from=" + from + "&macid=" + App.getAppUid()
                + "&appversion=" + App.VERSION_NAME + "&plat=1&token=" + token + "&logintype=" + logintype + "&content=" + groupid;
    }

    /**
     * 获取我关注的艺人的最新数据
     *
     * @param uid
     * @param sid
     * @param isindex
     * @param singertype
     * @return
     */
    public static String getMyFocusForIndexUrl(String uid, String sid, int isindex, int singertype) {
        StringBuilder sb = new StringBuilder();
        sb.append(liveApiUrl);
        sb.append("GetMyFocusForIndex");
        sb.append("?userid=").append(uid);
        sb.append("&websid=").append(sid);
        // The isindex argument is sent under the name type.
        sb.append("&type=").append(isindex);
        sb.append("&singertype=").append(singertype);
        sb = appendRandomParam(sb, true);
        return sb.toString();
    }

    /**
     * 关注用户
     * userId	String	用户id
     * sId	String	用户session id（sid）
     * accompanyUserId	String	被关注用户id
     */
    public static String concernOperationUrl(String userId, String sId, String accompanyUserId) {
        // Both follow and unfollow use the opfav command: type=1 follows and type=2 unfollows the
        // user given as tid.
        return proxyCmdUrl + "opfav&uid=" + userId + "&sid=" + sId + "&tid=" + accompanyUserId + "&type=1";
    }

    /**
     * 取消关注
     * userId	String	用户id
     * sId	String	用户session id（sid）
     * accompanyUserId	String	被关注用户id
     */
    public static String cancelConcernOperationUrl(String userId, String sId, String accompanyUserId) {
        // Identical to concernOperationUrl except that type=2.
        return proxyCmdUrl + "opfav&uid=" + userId + "&sid=" + sId + "&tid=" + accompanyUserId + "&type=2";
    }

    /**
     * 申请麦序/上麦
     * 传入参数：uid sid rid
     */
    public static String micConnectRequestUrl(String uid, String sid, String rid, int type, String sdkType) {
        StringBuilder sb = new StringBuilder();
        sb.append(proxyCmdUrl).append("micconnectreq");
        sb.append("&uid=").append(uid);
        sb.append("&sid=").append(sid);
        sb.append("&rid=").append(rid);
        sb.append("&type=").append(type);
        // sdkType is appended as given, so a null value is written as the text "null".
        sb.append("&sdktype=").append(sdkType);

        sb = appendRandomParam(sb, true);

        return sb.toString();
    }

    /**
     * 设置连麦状态
     * 传入参数：uid sid rid type
     */
    public static String setConnMicStatUrl(String uid, String sid, String rid, int type, String limituid) {
        StringBuilder sb = new StringBuilder();
        sb.append(proxyCmdUrl).append("setconnmicstat");
        sb.append("&uid=").append(uid);
        sb.append("&sid=").append(sid);
        sb.append("&rid=").append(rid);
        sb.append("&type=").append(type);
        //待连接的用户
        if (StringUtils.isNotEmpty(limituid)) {
            // Runs only when the limituid check passes; otherwise the URL carries no tid parameter
            // at all.
            sb.append("&tid=").append(limituid);
        }
        sb = appendRandomParam(sb, true);

        return sb.toString();
    }

    /**
     * 获取直播sig签名
     *
     * @param uid
     * @param sid
     * @param rid
     * @param chatid
     * @return
     */
    public static String getLiveSigUrl(String uid, String sid, String rid, String chatid) {
        StringBuilder sb = new StringBuilder(100);
        sb.append(proxyCmdUrl);
        sb.append("getlivesig");
        sb.append("&uid=").append(uid);
        sb.append("&sid=").append(sid);
        sb.append("&rid=").append(rid);
        // Every URL from this builder asks with op=listen and method=1, and adds the app version.
        sb.append("&op=listen");
        sb.append("&method=1");
        sb.append("&appversion=").append(App.VERSION_NAME);
        return sb.toString();
    }

    /**
     * 车载支付页面地址
     */
    public static String getCarPayUrl() {
        StringBuilder sb = new StringBuilder();
        // This host is written here with https and does not come from jxHost.
        sb.append("https://web.example/");
        // The device orientation picks the page: an HTML page on vertical devices and a JSP page
        // otherwise. Both branches append the same query fields, ending with an open userpic= for
        // the code below to fill.
        if (DeviceUtils.isVertical()) {
            sb.append("apph5/pay/car-pay-vertical.html")
                    .append("?userid=")
                    .append(ModMgr.getUserInfoXCMgr().getUid())
                    .append("&websid=")
                    .append(ModMgr.getUserInfoXCMgr().getSid())
                    .append("&srctype=")
                    .append(sourceName)
                    .append("&userpic=");
        } else {
            sb.append("live_mobile/jsp/paycenter/carPay.jsp")
                    .append("?userid=")
                    .append(ModMgr.getUserInfoXCMgr().getUid())
                    .append("&websid=")
                    .append(ModMgr.getUserInfoXCMgr().getSid())
                    .append("&srctype=")
                    .append(sourceName)
                    .append("&userpic=");
        }
        // The picture is URL-encoded only when non-empty, and an empty value is left blank.
        // URLEncoder turns a space into "+", so "a b.jpg" becomes "a+b.jpg". The single-argument
        // encode uses the platform default charset.
        String userPic = ModMgr.getUserInfoXCMgr().getUserPageInfo().getPic();
        sb.append(StringUtils.isNotEmpty(userPic) ? URLEncoder.encode(userPic) : "")
                .append("&username=")
                .append(URLEncoder.encode(ModMgr.getUserInfoXCMgr().getUserPageInfo().getNickname()));

        return sb.toString();
    }

    /**
     * 根据id列表获取用户信息
     * 传入参数：idlist
     */
    public static String getUsersInfoByIdsUrl(String idlist) {
        return proxyCmdUrl + "getusersinfobyids&type=1&idlist=" + idlist;
    }

    /**
     * 根据id列表获取用户信息
     * 传入参数：type idlist
     */
    public static String getUsersInfoByIdsTypeUrl(int type, String idlist) {
        // The type comes from the caller, while uid and sid are sent as empty parameters.
        return proxyCmdUrl + "getusersinfobyids&type=" + type + "&uid=&sid=&idlist=" + idlist;
    }

    /**
     * 获取大厅列表
     * params type page
     */
    public static String getHallMobileUrl(int type, int page) {

        StringBuilder sb = new StringBuilder();
        // Requests the gethallmobile3 command; type and page are ints, so they are written as
        // decimal digits.
        sb.append(proxyCmdUrl)
                .append("gethallmobile3")
                .append("&type=").append(type)
                .append("&page=").append(page);
        sb = appendRandomParam(sb, true);

        return sb.toString();
    }

    /**
     * 获取我的信息
     *
     * @param uid
     * @param sid
     * @param secrectname
     * @param loginType
     * @return
     */
    public static String getMyInfoUrl(String uid, String sid, String secrectname, String loginType) {
        // Sends the same client identification as getUserInfoUrl: show channel, machine id,
        // version, install channel and get=2.
        return proxyCmdUrl + "getmyinfo&uid=" + uid + "&sid=" + sid + "&secrectname=" + secrectname + "&logintype=" + loginType + "&from="
                + App.SHOW_CHANNEL + "&macid=" + App.getAppUid() + "&appversion=" + App.VERSION_NAME + "&channel="
                + App.INSTALL_CHANNEL + "&get=2";
    }

    /**
     * 离开房间发送时间
     *
     * @param rid
     * @param uid
     * @param ch
     * @param leavetm
     * @param entrance
     * @return
     */
    public static String roomLeaveStatUrl(String rid, String uid, String ch, String leavetm, int entrance) {
        // Goes to a separate statistics host outside the serverHost and jxHost bases. Here the
        // version and install channel are sent under the shorter names appver and ic.
        return "http://stat.example/live/statistics/roomleavetm.jpg" + "?rid=" + rid + "&leavetm=" + leavetm + "&uid=" + uid + "&from=" + ch + "&src=" + sourceName + "&macid=" + App.getAppUid() + "&appver=" + App.VERSION_NAME + "&entrance=" + entrance + "&ic=" + App.INSTALL_CHANNEL;
    }

    /**
     * 统计日志
     *
     * @param ssId
     * @param cmd
     * @param type
     * @param uId
     * @param aV
     * @return
     */
    public static String statLogUrl(String ssId, String cmd, String type, String uId, String aV) {
        // msg is a pipe-separated list of label:value pairs with a trailing "|". The ssId argument
        // fills the src label and cmd fills the ssid label, url and cookie are left empty, and the
        // device id goes under ifj.
        return serverHost + "/log.stat?cmd=log&msg=" + "src:" + ssId + "|ssid:" + cmd + "|url:|cookie:|type:" + type + "|uid:" + uId + "|appver:" + aV + "|ifj:" + DeviceUtils.getDeviceId() + "|";
    }

    /**
     * 上传开始时间日志
     *
     * @param uid
     * @param type
     * @param tm
     * @param rid
     * @param url
     * @return
     */
    public static String uploadLogUrl(String uid, String type, long tm, String rid, String url) {
        // Starts its own query on proxyUrl with cmd=uploadlog and no src parameter. The value is
        // pipe-separated and always begins with cmd:begintm.
        String prefix = proxyUrl + "?cmd=uploadlog&value=cmd:begintm|";
        // tm is a long written in decimal, so 1234 becomes "|tm:1234". The url argument is
        // appended last exactly as given.
        return prefix + "src:" + sourceName + "|uid:" + uid + "|type:" + type + "|tm:" + tm + "|rid:" + rid + "|url:" + url;
    }

    /**
     * 向服务器申请连麦的key
     *
     * @param uid
     * @param sid
     * @param rid
     * @param sdktype
     * @return
     */
    public static String getMicConnKeyUrl(String uid, String sid, String rid, String sdktype) {
        StringBuilder sb = new StringBuilder();
        sb.append(proxyCmdUrl).append("getmicconnkey");
        sb.append("&uid=").append(uid);
        sb.append("&sid=").append(sid);
        sb.append("&rid=").append(rid);
        sb.append("&sdktype=").append(sdktype);
        // Adds a random r value so that repeated key requests for the same room give distinct
        // URLs.
        sb = appendRandomParam(sb, true);

        return sb.toString();
    }

    /**
     * 获取房间的礼物情况
     *
     * @param rid
     * @return
     */
    public static String getRoomGiftUrl(String rid) {
        return proxyCmdUrl + "getroomgift&rid=" + rid;
    }

    /**
     * 获取礼物仓库列表
     * params uid sid type
     */
    public static String getGiftStorehouseUrl(String uid, String sid, int type) {
        // The type int is written in decimal, and this builder adds no random parameter.
        return proxyCmdUrl + "getgiftstorehouselist&uid=" + uid + "&sid=" + sid + "&type=" + type;
    }

    public static String getAppBadgeListUrl() {
        return liveApiUrl + "GetAppBadgeList";
    }
}
