/*
 * Builds the request URLs the app sends to its music catalog, search, image, lyric, login, ad, VIP
 * and skin back ends, all as static methods on a class that is never instantiated. Most catalog
 * requests take one path: a method writes a query string, createURL or createURL_N puts the device
 * parameters from getCommonParams in front, DES-encrypts the bytes, Base64-encodes them and
 * appends the result to Host or Host_N. Search, image, FM and ad methods instead append plain
 * parameters to fixed hosts. Login and SMS requests pass through appendRequestOtherUrl and then an
 * external createUrl. The hosts and the ad domain live in mutable static fields that are read at
 * call time, so reassigning one changes every URL built after that.
 */
package cn.zenrevik.base.util;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.KuwoUrl;
import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.crypt.DES;
import cn.zenrevik.base.crypt.KuwoDES;
import cn.zenrevik.base.crypt.MD5;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.quku.OnlineExtra;
import cn.zenrevik.mod.quku.OnlineOrder;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.ui.urlmanage.KSingUrlManagerUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class UrlManagerUtils {
    private static final String TAG = "UrlManagerUtils";

    public static final String VIP_NEW_PAY_HOST = "http://car-vip.zenrevik.cn/";

    public static final String VIP_NEW_PAY_TEST_HOST = "http://car-vip-test.zenrevik.cn/";

    public static final String VIP_INFO_GET_URL = "vehicle/vipinfo?";

    public static final String URL_BIND_VIP_TO_COUNT = "vehicle/merge?";

    public static final String VIP_NEW_PAY_URL = "Car_Pay/index.html?";

    public static final String COMMON_QUESTIONS_URL = "Car_Pay/faq.html";


    // 车机专用
    public static final String PERSONAL_ZONE_HOST = "https://wbd.zenrevik.cn";

    // 酷我车联 获取皮肤的地址
    private static final String SKIN_URL = "https://wapi.zenrevik.cn/openapi/v1/car/skin/";

    /**
     * Only the address is held here; this class builds no query for it.
     */
    public static final String GET_TEMP_USER_URL = "http://ar.i.zenrevik.cn/US_NEW/kuwo/vuser";

    public static final String HOST_API = "https://appi.zenrevik.cn";

    public static final String ACTION_H5 = "https://h5app.zenrevik.cn/m/car/index.html";

    public static final String CACHE_VIP_DIALOG_CONFIG_URL =
            "http://vip1.zenrevik.cn/vip/v2/sysinfo?";

    public static final String URL_MUSIC_LIB_PAY = "http://vip1.zenrevik.cn/vip_adv/v2/vipzone/carSongList?";

    public static final String URL_MUSIC_LIB_PAY_DEBUG = "http://console.ecom.zenrevik.cn/vip_adv/v2/vipzone/carSongList?";

    public static final String VIP_NEW_VERIFICATION_URL = "http://musicpay.zenrevik.cn/music.pay";

    public static final String VIP_NEW_VERIFICATION_TEST_URL = "http://203.0.113.1/music.pay";

    public static final String RECOMMEND_URL = "http://wapi.zenrevik.cn/api/bd/car/gxh_config";

    public static final String SONGLIST_TAG_URL_NEW = "http://wapi.zenrevik.cn/api/mobicase/playlist/taglist?";

    private static final String SONGLIST_TAG_URL = "http://st.zenrevik.cn/mobicase/";

    // 个人专区
    public static final String PERSONAL_ZONE_URL = "/api/internal/bd/zone?";

    // 礼包获取专属链接地址
    public static final String ACTION_GIFT_URL = "/api/automobile/kuwo/v1/event/url";

    /**
     * Hashed by sendPhoneCodeUrl as the first half of the SMS request's secret parameter, so
     * changing it changes every signature that method produces.
     */
    public static final String EMIAL_SECRET_KEY = "YOUR_EMAIL_SECRET_KEY";

    /**
     * The values 0 to 5 fit the int codeType parameter of sendPhoneCodeUrl, which writes it as the
     * type parameter and also folds it into that request's secret hash.
     */
    public static final int SEND_TYPE_REGISTER = 0;

    public static final int SEND_TYPE_FORGOT = 1;

    public static final int SEND_TYPE_BIND = 2;

    public static final int SEND_TYPE_UNBIND = 3;

    public static final int SEND_TYPE_MOBILE_LOGIN = 4;

    public static final int SEND_TYPE_RESET_PWD = 5;

    /**
     * Sent as the apiv parameter by getRecommendRefreshUrl.
     */
    private static final int QUKU_MAIN_API_V3_VERSION = 9;

    /**
     * Public and not final, so it can be reassigned at runtime; createURL,
     * getUpdateServerConfigRequest and the other encrypting builders read it on each call and
     * append the Base64 payload straight after its trailing q=.
     */
    public static String Host = "http://mobi.zenrevik.cn/mobi.s?f=kuwo&q=";

    /**
     * Second encrypted-query host, used by createURL_N, getDosoyUrl and sendRecommend; like Host,
     * it is read when each URL is built.
     */
    public static String Host_N = "http://nmobi.zenrevik.cn/mobi.s?f=kuwo&q=";

    private static final String RCM_BASE_URL = "http://rcm.zenrevik.cn/rec.s?";

    private static final String WAPI_URL = "http://wapi.zenrevik.cn/api/";

    private static final String HOST_M = "http://mgxhtj.zenrevik.cn/mgxh.s?";

    /**
     * Filled once from the URL config enum when the class initializes; later changes to the enum's
     * value do not reach this copy.
     */
    public static String HostWeb = KuwoUrl.UrlDef.HOST_URL_WEB.getUrl();

    public static String HOST_SEARCH = KuwoUrl.UrlDef.HOST_URL_SEARCH.getUrl();

    private static final String HOT_WORDS_URL = "http://hotword.zenrevik.cn/hotword.s?";

    /**
     * getUidUrl logs this prefix and appends the payload length and the encoded parameters after
     * its trailing question mark.
     */
    private static String UID_FETCH_URL = "http://mreg.zenrevik.cn/regsvr.auth?";

    private static String ARTISTPIC_URL = "http://artistpicserver.zenrevik.cn/pic.web?";

    private static String LOGIN_HOST = "http://ar.i.zenrevik.cn/US_NEW";

    /**
     * Built from LOGIN_HOST during static initialization, so reassigning LOGIN_HOST later does not
     * change this or the other login prefixes below.
     */
    public static String AUTO_LOGIN_URL_PREFIX = LOGIN_HOST + "/kuwo/login/auto_login?f=ar&q=";

    public static String LOGIN_URL_PREFIX = LOGIN_HOST + "/kuwo/login_kw?f=ar&q=";

    public static final String REGISTER_MOBILE_CODE = LOGIN_HOST + "/kuwo/send_sms?f=ar&q=";

    public static final String LOGIN_PHONE = LOGIN_HOST + "/kuwo/login_sms?f=ar&q=";

    public static final String EXIT_LOGIN_INFO =  LOGIN_HOST + "/kuwo/login/logout?f=ar&q=";

    /**
     * Base for every ad URL below; switchTencentAdDomain replaces it, and the three builders read
     * it on each call.
     */
    private static String tencentAdDomain = "http://ad.tencentmusic.com";


    /**
     * Unencrypted tag-list URL. getCommonParams already ends with "&", which is why ver=1 can
     * follow it with no separator of its own.
     */
    public static String getHotTagUrl() {

        StringBuilder tagUrl = new StringBuilder();

        tagUrl.append("http://wapi.zenrevik.cn/api/");
        tagUrl.append("mobicase/playlist/taglist?");
        tagUrl.append("type=").append("hot_xh_newquku");
        tagUrl.append("&");
        tagUrl.append(getCommonParams());
        tagUrl.append("ver=1");

        return tagUrl.toString();
    }

    /**
     * Writes its own copy of the device parameters instead of calling getCommonParams, with a
     * fixed prod string in place of the version name.
     */
    public static String getSonglistCategoryUrl() {

        StringBuilder stringBuilder = new StringBuilder(SONGLIST_TAG_URL);

        stringBuilder.append("taglist.jsp?");
        stringBuilder.append("type=").append("new_xh_newquku").append("&");
        stringBuilder.append("user=").append(DeviceUtils.getDeviceId());
        stringBuilder.append("&prod=").append("kwplayer_ar_6.0.0.0");
        stringBuilder.append("&corp=").append("kuwo");

        // 分享源是否展示付费歌曲
        if (DeviceUtils.isShowPaySong()) {
            stringBuilder.append("&vipver=").append(DeviceUtils.VERSION_CODE);
        }
        stringBuilder.append("&source=").append(DeviceUtils.INSTALL_SOURCE);
        stringBuilder.append("&packageName=").append(DeviceUtils.PACKAGE_NAME);
        stringBuilder.append("&packageSign=").append(DeviceUtils.SIGN);

        return stringBuilder.toString();

    }

    /**
     * Builds the device-registration URL. Every parameter starts with "&", the whole string is
     * encoded with a key through Base64Coder, and the byte count of the plain string goes in front
     * so the server can size the payload.
     */
    public static String getUidUrl(String uid) {
        StringBuilder paramContent = new StringBuilder();

        // Both an empty uid and the literal "0" are treated as "no user", and the uid parameter is
        // then left out.
        if (!TextUtils.isEmpty(uid) && !uid.equals("0")) {
            paramContent.append("&uid=").append(uid);
        }

        paramContent.append("&mac=");
        paramContent.append(DeviceUtils.getDeviceId());
        paramContent.append("&hd=");
        paramContent.append(DeviceUtils.getDeviceId());
        paramContent.append("&vmac=");
        paramContent.append("");
        paramContent.append("&ver=");
        paramContent.append(DeviceUtils.VERSION_NAME);
        paramContent.append("&src=");
        paramContent.append(DeviceUtils.INSTALL_SOURCE);
        paramContent.append("&packageName=");
        paramContent.append(DeviceUtils.PACKAGE_NAME);
        paramContent.append("&packageSign=");
        paramContent.append(DeviceUtils.SIGN);
        paramContent.append("&dev=");
        paramContent.append(Build.MANUFACTURER);
        paramContent.append(" ");
        paramContent.append(Build.MODEL);
        paramContent.append(" ");
        paramContent.append(Build.DEVICE);

        // Logs the readable parameters before encoding; the line below logs the final, encoded
        // URL.
        LogMgr.info("appid", "url: " + UID_FETCH_URL + paramContent.toString());

        // getBytes uses the platform default charset, so the length written into the URL counts
        // bytes in that charset rather than characters.
        byte[] bytes = paramContent.toString().getBytes();
        String encodeData = new String(Base64Coder.encodeWithKey(bytes, bytes.length, "YOUR_UID_KEY"));
        // For a 120-byte parameter string the URL becomes the fetch prefix, then "120&", then the
        // encoded text.
        String uidUrl = UID_FETCH_URL + bytes.length + "&" + encodeData;

        LogMgr.info("appid", "url: " + uidUrl);
        return uidUrl;
    }

    public static String getPanContentHomeRequest() {

        String url = "type=fan_Home";

        return createURL(url);
    }

    /**
     * Fan-content tag list, sent through createURL.
     */
    public static String getPanContentTagListRequest(long tagId, int pn, int rn, String isSub) {
        StringBuilder builder = new StringBuilder();
        builder.append("type=fan_List");
        builder.append("&id=");
        builder.append(tagId);
        // A negative pn leaves out both start and count, so rn has no effect in that case; pn 0
        // with rn 20 gives "&start=0&count=20".
        if (pn >= 0) {
            builder.append("&start=");
            builder.append(pn);
            builder.append("&count=");
            builder.append(rn);
        }

        // A null isSub leaves out issub, while an empty string still sends "&issub=".
        if(isSub!=null){
            builder.append("&issub=");
            builder.append(isSub);
        }

        return createURL(builder.toString());
    }

    /**
     * Plain URL: the common parameters end with "&", so id_list follows directly. idList is
     * appended as given and is not URL-encoded here.
     */
    public static String getAudioADRequest(String idList) {
        StringBuffer buffer = new StringBuffer("http://nmother1.zenrevik.cn/mds.s?type=business_info&");
        // append common params
        buffer.append(getCommonParams().toString());
        // append id_list
        buffer.append("id_list=");
        buffer.append(idList);
        return buffer.toString();
    }

    /**
     * Plain FM URL. loginUid is a long, and getCheckFMFavUrl and getFavFmUrl take it as an int.
     */
    public static String getFMCategoryUrl(long loginUid) {
        StringBuffer buffer = new StringBuffer(WAPI_URL);
        buffer.append("fmradio/category_list?");

        buffer.append("loginUid=").append(loginUid);
        return buffer.toString();
    }

    /**
     * Null or empty feedback becomes an empty phonenum value. The text is encoded as GBK rather
     * than UTF-8, and if encoding throws, backStr stays empty and the request still goes out.
     */
    public static String getFeedBackUrl(String feedBack) {
        if (TextUtils.isEmpty(feedBack)) {
            feedBack = "";
        }
        String backStr = "";
        try {
            backStr = URLEncoder.encode(feedBack, "gbk");
        } catch (Exception e) {
        }
        String content = "type=feedback&phonenum=" + backStr;
        return createURL(content);
    }

    /**
     * Not encrypted and not based on the common parameters. The uid comes from the user-info
     * manager, so that manager must already hold a user object or the call throws.
     */
    public static String getDailyRecommendUrl() {
        StringBuffer buffer =
                new StringBuffer("https://mobi.zenrevik.cn/mobi.s?f=web&q=12345&type=rcm_discover&");
        buffer.append("uid=").append(ModMgr.getUserInfoMgr().getUserInfo().getUid());
        buffer.append("&").append("devid=").append(App.getAppUid());
        buffer.append("&").append("source=").append(DeviceUtils.INSTALL_SOURCE);
        buffer.append("&").append("version=").append(DeviceUtils.VERSION_NAME);
        buffer.append("&").append("num=").append("40");
        // A new Random is seeded from the clock on each call, so r changes between calls made at
        // different milliseconds.
        buffer.append("&").append("r=").append(new Random(System.currentTimeMillis()).nextInt());
        return buffer.toString();
    }

    /**
     * location is appended as a path segment with no encoding.
     */
    public static String getFMProgramUrl(String location) {
        StringBuffer buffer = new StringBuffer(WAPI_URL);
        buffer.append("fmradio/radio_date_list/").append(location);

        return buffer.toString();
    }

    public static String getFMContentByCategoryUrl(int cateid) {
        StringBuffer buffer = new StringBuffer(WAPI_URL);
        buffer.append("fmradio/category_radio_list/").append(cateid);

        return buffer.toString();
    }

    public static String getFMLocationListUrl() {
        StringBuffer buffer = new StringBuffer(WAPI_URL);
        buffer.append("fmradio/location_list");

        return buffer.toString();
    }

    public static String getFMContentByLocationUrl(int locationId) {
        StringBuffer buffer = new StringBuffer(WAPI_URL);
        buffer.append("fmradio/location_radio_list/").append(locationId);

        return buffer.toString();
    }

    /**
     * Reports which of the channelIds are collected; the id list and sid are appended unencoded.
     */
    public static String getCheckFMFavUrl(String channelIds, int loginUid, String sid) {
        StringBuffer buffer = new StringBuffer(WAPI_URL);
        buffer.append("fmradio/collect_status?");
        buffer.append("channelIds=").append(channelIds);
        buffer.append("&loginUid=").append(loginUid);
        buffer.append("&sid=").append(sid);

        return buffer.toString();
    }

    /**
     * Collects or lists FM channels depending on opType; pn and rn are always sent, even when they
     * are zero.
     */
    public static String getFavFmUrl(String channelId, int loginUid, String sid, String opType, int pn, int rn) {
        StringBuffer buffer = new StringBuffer(WAPI_URL);
        buffer.append("fmradio/collect?");
        buffer.append("channelId=").append(channelId);
        buffer.append("&loginUid=").append(loginUid);
        buffer.append("&sid=").append(sid);
        buffer.append("&opType=").append(opType);
        buffer.append("&pn=").append(pn);
        buffer.append("&rn=").append(rn);

        return buffer.toString();
    }

    /**
     * Plain recommendation URL on HOST_M. Each part ends with "&", so getCommonParams, which also
     * ends with "&", can follow directly, and showFans brings its own leading "&".
     */
    public static String getRecommendRefreshUrl(long curLogPid) {
        StringBuilder builder = new StringBuilder(HOST_M);
        builder.append("type=tuijian&");
        builder.append("uid=").append(App.getAppUid()).append("&");

        int curUid = -1;
        UserInfo user = null;
        // loginUid stays -1 when no one is logged in or the manager returns no user, so the server
        // always receives a value.
        if (ModMgr.getUserInfoMgr().getLoginStatus() != UserInfo.modeNone) {
            user = ModMgr.getUserInfoMgr().getUserInfo();
            if (user != null) {
                curUid = user.getUid();
            }
        }

        builder.append("loginUid=").append(curUid).append("&");
        builder.append("apiv=").append(QUKU_MAIN_API_V3_VERSION).append("&");
        builder.append("dailyrec=1").append("&");
        // pid is added only for positive ids; 0 and negative values leave it out.
        if (curLogPid > 0) {
            builder.append("pid=").append(curLogPid).append("&");
        }
        // 公共参数
        builder.append(getCommonParams());

        // 推荐位是否需要显示粉丝
        builder.append("&showFans=0");
        builder.append("&mobileType=ar");

        return builder.toString();
    }

    /**
     * Builds one catalog query whose parameters depend on type, and encrypts it with createURL, or
     * with createURL_N for PERSONAL_RECOMMEND. For MUSIC_LIBRARY with start 0 and count 30 the
     * plain query is type, uid, "&hasring=1&pcv=v1", "&start=0&count=30", any digest, hasmv,
     * hasinner, "&kset=pad" and the four ad flags.
     */
    public static String getQukuRequestNew(OnlineType type, long id, int start, int count, String source,
                                           String digest, OnlineOrder order) {
        StringBuilder builder = new StringBuilder();
        builder.append("type=").append(type.getRequestType());

        // 推荐
        if (OnlineType.RECOMMEND == type) {
            builder.append("&noautoplay=1");
            builder.append("&uid=").append(App.getAppUid());
        } else if (OnlineType.LIBRARY_SUBLIST == type || OnlineType.LIBRARY_TEMPLATE_AREA == type) {
            builder.append("&showtype=1");
            builder.append("&id=").append(id);
        } else if (OnlineType.PERSONAL_RECOMMEND == type) {
            builder.append("&noautoplay=1&hasrecgd=2");
            builder.append("&uid=").append(App.getAppUid());
        } else if (OnlineType.PANCONTENT_SUBLIST == type) {
            builder.append("&id=").append(id);
        } else if (OnlineType.LIBRARY_ARTIST_MUSIC_LIST == type) {
            builder.append("&id=").append(id);
            builder.append("&key=").append(source);
            builder.append("&iscar=1");
            // A null order adds nothing. DEFAULT sends epaor=1 instead of an order, INVERTED sends
            // order=1 and POSITIVE sends order=3.
            if (null != order) {
                switch (order) {
                    case DEFAULT:
                        builder.append("&epaor=1");
                        break;
                    case INVERTED:
                        builder.append("&order=").append(1);
                        break;
                    case POSITIVE:
                        builder.append("&order=").append(3);
                        break;

                    default:
                        break;
                }
            }

        } else if (OnlineType.LIBRARY_ARTIST_ALBUM_LIST == type) {
            builder.append("&artist_id=").append(id);
        } else if (OnlineType.MUSIC_LIBRARY == type) {
            builder.append("&uid=").append(App.getAppUid());
            builder.append("&hasring=1&pcv=v1");
        }

        // 请求数量
        if (start >= 0) {
            builder.append("&start=").append(start);
            builder.append("&count=").append(count);
        }

        // The artist song list never sends digest, because there source already fills the key
        // parameter; other types send it only when it is non-empty.
        if (OnlineType.LIBRARY_ARTIST_MUSIC_LIST != type && !TextUtils.isEmpty(digest)) {
            builder.append("&digest=").append(digest);
        }

        builder.append("&hasmv=1");
        builder.append("&hasinner=1");

        // Both recommend types always get kset=nandroid. Any other type gets kset=pad unless
        // digest is exactly "32", and a null digest still gets pad.
        if (type == OnlineType.RECOMMEND || type == OnlineType.PERSONAL_RECOMMEND) {
            builder.append("&kset=nandroid");
        } else if (!"32".equals(digest)) {
            // digest为32时不带kset
            builder.append("&kset=").append("pad");
        }

        // 请求推荐数据带有广告和新增
        if (type == OnlineType.PERSONAL_RECOMMEND || type == OnlineType.RECOMMEND || type == OnlineType.MUSIC_LIBRARY || type == OnlineType.LIBRARY_SUBLIST) {
            builder.append("&hasad=1");
            builder.append("&hsy=1");
            builder.append("&isnew=2");
            builder.append("&newcate=1");
        }

        String result = builder.toString();
        LogMgr.info(TAG, "ys:ui|" + "get quku data url= " + builder.toString());

        String queryUrl = null;
        // PERSONAL_RECOMMEND is the one type sent to Host_N; every other type goes to Host. Both
        // paths put the common parameters in front first.
        if (OnlineType.PERSONAL_RECOMMEND != type) {
            queryUrl = createURL(result);
        } else {
            queryUrl = createURL_N(result);
        }

        return queryUrl;
    }

    // 歌单
    public static String getNewListUrl(OnlineExtra extra, int start, int count) {
        StringBuilder builder = new StringBuilder(SONGLIST_TAG_URL);
        builder.append("taglist.jsp?");

        builder.append("type=").append(extra.getType().getRequestType()).append("&");
        builder.append("digest=").append(extra.getSourceName()).append("&");
        builder.append("start=").append(start * count).append("&");
        builder.append("count=").append(count).append("&");
        builder.append("id=").append(extra.getId()).append("&");
        builder.append(getCommonParams());

        return builder.toString();
    }

    // 个人专区
    public static String getPersonalZoneUrl(OnlineExtra extra) {
        StringBuilder builder = new StringBuilder();
        builder.append(PERSONAL_ZONE_URL);

        builder.append(getZoneParams(extra.getId(), 0, extra.getCount(), extra.getChannel()));

        String result = builder.toString();

        return PERSONAL_ZONE_HOST + result;

    }

    // 专区请求参数，DES加密后Base64编码
    private static String getZoneParams(long id, int start, int count, String channel) {
        StringBuilder builder = new StringBuilder("from=kwCar&q=");
        Map<String, Object> paramMap = new HashMap<>(5);
        paramMap.put("id", id);
        paramMap.put("start", start);
        paramMap.put("count", count);
        // Quote characters are added here to the two string values before they reach
        // StringUtils.toJsonString; the numeric values are passed as they are.
        paramMap.put("channel", "\"" + channel + "\"");
        paramMap.put("ver", "\"" + App.VERSION_NAME + "\"");
        paramMap.put("timestamp", System.currentTimeMillis());
        String result = null;
        try {
            String json = StringUtils.toJsonString(paramMap);
            LogMgr.verbose(TAG, "buildZoneParams: \u4e13\u533a\u8bf7\u6c42\u52a0\u5bc6\u524d\u7684\u53c2\u6570:" + json);
            byte[] data = json.getBytes();
            // Uses the same DES helper and key as createURL, so the server decrypts both kinds of
            // query the same way.
            byte[] encrypted = KuwoDES.encrypt(data, data.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);
            result = builder.append(new String(Base64Coder.encode(encrypted, encrypted.length))).toString();
            LogMgr.verbose(TAG, "buildZoneParams: \u4e13\u533a\u8bf7\u6c42\u7684\u53c2\u6570:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 生成URL地址
    private static String createURL(String params) {
        // The common parameters go first and end with "&", which is why callers' strings begin
        // with "type=" rather than "&type=".
        params = getCommonParams() + params;
        LogMgr.debug(TAG, params);

        byte[] data = params.getBytes();
        byte[] encrypted = KuwoDES.encrypt(data, data.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);

        params = new String(Base64Coder.encode(encrypted, encrypted.length));
        params = Host + params;
        LogMgr.debug(TAG, params);
        return params;
    }

    /**
     * No encryption or common parameters; params is expected to start with the path, such as
     * "/api/...", because HOST_API has no trailing slash.
     */
    public static String createURL_API(String params) {

        params = HOST_API + params + "";
        LogMgr.debug(TAG, params);
        return params;
    }

    // 搜索接口
    private static String createSearchURL(String params) {
        params = getCommonParams() + params;
        LogMgr.debug(TAG, params);
        String url = "http://search.zenrevik.cn/r.s?" + params;
        LogMgr.debug(TAG, url);
        return url;
    }

    // 生成URL地址
    private static String createURL_N(String params) {
        params = getCommonParams() + params;
        LogMgr.debug(TAG, params);

        byte[] data = params.getBytes();
        byte[] encrypted = KuwoDES.encrypt(data, data.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);

        params = new String(Base64Coder.encode(encrypted, encrypted.length));
        params = Host_N + params;
        LogMgr.debug(TAG, params);
        return params;
    }

    /**
     * Asks the server for its ipdomain response through the encrypted Host path.
     */
    public static String getCheckCopyrightRequest() {
        StringBuilder builder = new StringBuilder("type=ipdomain");
        return createURL(builder.toString());
    }

    /**
     * Sends the device id as uid and a fixed apiv of 11. extra's source name goes in unencoded as
     * the digest.
     */
    public static String getTemplateAreaUrl(OnlineExtra extra) {
        String params = "type=get_qz_data&uid=" + DeviceUtils.getDeviceId() + "&id=" + extra.getId()
                + "&snu=1&apiv=11&digest=" + extra.getSourceName();
        return createURL(params);
    }

    // 搜索全部返回
    public static String getSearchMusicUrl(String word, int pn, int rn) {
        StringBuilder builder = new StringBuilder(HOST_SEARCH);
        builder.append("&all=").append(word);
        builder.append("&pn=").append(pn);
        builder.append("&rn=").append(rn);
        builder.append("&uid=").append(App.getAppUid());
        builder.append("&ver=").append(App.VERSION_NAME);
        builder.append("&ft=").append("music");
        builder.append("&cluster=0");
        builder.append("&strategy=2012");
        builder.append("&encoding=utf8&rformat=json&vermerge=1");
        builder.append("&mobi").append("=1");

        // 分享源是否展示付费歌曲
        if (DeviceUtils.isShowPaySong()) {
            builder.append("&vipver=").append(DeviceUtils.VERSION_CODE);
        }
        return builder.toString();
    }

    /**
     * The same base as getSearchMusicUrl plus the ksong item set and the hasmkv and zt flags. It
     * leaves out vermerge, which the music search sends.
     */
    public static String getSearchMvUrl(String word, int pn, int rn) {

        StringBuilder builder = new StringBuilder(HOST_SEARCH);
        builder.append("&all=").append(word);
        builder.append("&pn=").append(pn);
        builder.append("&rn=").append(rn);
        builder.append("&uid=").append(App.getAppUid());
        builder.append("&ver=").append(App.VERSION_NAME);
        builder.append("&ft=").append("music");
        builder.append("&cluster=0");
        builder.append("&strategy=2012");
        builder.append("&encoding=utf8&rformat=json");
        builder.append("&mobi").append("=1");
        builder.append("&itemset=").append("ksong");
        builder.append("&hasmkv=").append("1");
        builder.append("&zt=1");

        // 分享源是否展示付费歌曲
        if (DeviceUtils.isShowPaySong()) {
            builder.append("&vipver=").append(DeviceUtils.VERSION_CODE);
        }
        return builder.toString();
    }

    /**
     * Album search with presell=1, so presale albums are returned too. word must already be
     * URL-encoded.
     */
    public static String getSearchAlbumUrl(String word, int pn, int rn) {
        StringBuilder builder = new StringBuilder(HOST_SEARCH);
        builder.append("&all=").append(word);
        builder.append("&pn=").append(pn);
        builder.append("&rn=").append(rn);
        builder.append("&uid=").append(App.getAppUid());
        builder.append("&ver=").append(App.VERSION_NAME);
        builder.append("&ft=").append("album");
        builder.append("&iscar=1");
        builder.append("&cluster=0");
        builder.append("&encoding=utf8&rformat=json");
        builder.append("&mobi").append("=1");
        builder.append("&strategy").append("=2012");
        //在线专辑搜索返回预售
        builder.append("&presell").append("=1");

        // 分享源是否展示付费歌曲
        if (DeviceUtils.isShowPaySong()) {
            builder.append("&vipver=").append(DeviceUtils.VERSION_CODE);
        }

        return builder.toString();
    }

    /**
     * Artist search, marked client=kt. word must already be URL-encoded.
     */
    public static String getSearchArtistUrl(String word, int pn, int rn) {
        StringBuilder builder = new StringBuilder(HOST_SEARCH);
        builder.append("&all=").append(word);
        builder.append("&pn=").append(pn);
        builder.append("&rn=").append(rn);
        builder.append("&uid=").append(App.getAppUid());
        builder.append("&ver=").append(App.VERSION_NAME);
        builder.append("&ft=").append("artist");
        builder.append("&cluster=0");
        builder.append("&encoding=utf8&rformat=json");
        builder.append("&mobi").append("=1");
        builder.append("&client").append("=kt");

        // 分享源是否展示付费歌曲
        if (DeviceUtils.isShowPaySong()) {
            builder.append("&vipver=").append(DeviceUtils.VERSION_CODE);
        }
        return builder.toString();
    }

    /**
     * Playlist search, marked from=mobile. word must already be URL-encoded.
     */
    public static String getSearchSongListUrl(String word, int pn, int rn) {

        StringBuilder builder = new StringBuilder(HOST_SEARCH);
        builder.append("&all=").append(word);
        builder.append("&pn=").append(pn);
        builder.append("&rn=").append(rn);
        builder.append("&uid=").append(App.getAppUid());
        builder.append("&ver=").append(App.VERSION_NAME);
        builder.append("&ft=").append("playlist");
        builder.append("&encoding=utf8&rformat=json");
        builder.append("&mobi").append("=1");
        builder.append("&from").append("=mobile");

        // 分享源是否展示付费歌曲
        if (DeviceUtils.isShowPaySong()) {
            builder.append("&vipver=").append(DeviceUtils.VERSION_CODE);
        }

        return builder.toString();
    }

    // 大家都在搜接口
    public static String getSearchBigSetRequest(String word) {
        if (TextUtils.isEmpty(word)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("type=bigset&").append("isnew=1");
        try {
            word = "&word=" + URLEncoder.encode(word, "utf-8");
            builder.append(word);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return createURL(builder.toString());
    }

    /**
     * Unlike getSearchBigSetRequest there is no empty check: a null word makes URLEncoder throw a
     * NullPointerException.
     */
    public static String getSearchTipsRequest(String word) {
        String url;
        try {
            url = "type=tips&encode=utf8&word=" + URLEncoder.encode(word, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // This fallback runs only if UTF-8 is reported as unsupported. It uses the
            // one-argument encoder, which applies the platform default charset.
            url = "type=tips&encode=utf8&word=" + URLEncoder.encode(word);
            e.printStackTrace();
        }

        return createURL(url);
    }

    public static String getSearchLyricUrl(String name, String artist) {
        StringBuilder builder = new StringBuilder();
        builder.append("type=lyric");
        try {
            String songname = TextUtils.isEmpty(name) ? "&songname=" : "&songname="
                    + URLEncoder.encode(name, "utf-8");
            builder.append(songname);
            String artistname = TextUtils.isEmpty(artist) ? "&artist=" : "&artist="
                    + URLEncoder.encode(artist, "utf-8");
            builder.append(artistname);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        builder.append("&req=1");
        builder.append("&lrcx=1");
        builder.append("&encode=utf8");
        return createURL(builder.toString());
    }

    /**
     * 获取搜索请求接口
     *
     * @param word  搜索关键词
     * @param type  搜索类型
     * @param page  请求页面
     * @param count 请求数量
     * @return
     */
    public static String getSearchRequest(String word, OnlineType type, int page, int count) {

        // Encodes the keyword once for every search type. If encoding fails, the raw word is used,
        // and a null word makes URLEncoder throw before any branch runs.
        try {
            word = URLEncoder.encode(word, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        // SEARCH_ALL and SEARCH_THEME share the music search, and SEARCH_SONGNAME also ends up
        // there through getYuYinSearchSongListUrl. Any other type returns an empty string, not
        // null.
        switch (type) {
            case SEARCH_ALL:
            case SEARCH_THEME:
                return getSearchMusicUrl(word, page, count);
            case SEARCH_ARTIST:
                return getSearchArtistUrl(word, page, count);
            case SEARCH_ALBUM:
                return getSearchAlbumUrl(word, page, count);
            case SEARCH_PLAYLIST:
                return getSearchSongListUrl(word, page, count);
            case SEARCH_SONGNAME:
                return getYuYinSearchSongListUrl(word, page, count);
            case SEARCH_LRCCONTENT:
                return getYuYinSearchLrcUrl(word, page, count);
            case SEARCH_MV:
                return getSearchMvUrl(word, page, count);
            default:
                return "";
        }
    }

    /**
     * Searches song lyrics for the already-encoded word. The fixed block adds a second ver
     * parameter after the one carrying App.VERSION_NAME.
     */
    public static String getYuYinSearchLrcUrl(String word, int pn, int rn) {
        // Reads the search host from the URL config enum on each call, where the other search
        // builders use the HOST_SEARCH copy made at class load.
        StringBuilder builder = new StringBuilder(KuwoUrl.UrlDef.HOST_URL_SEARCH.getUrl());
        try {
            builder.append("&lrccontent=").append(word);
            builder.append("&pn=").append(pn);
            builder.append("&rn=").append(rn);
            builder.append("&uid=").append(App.getAppUid());
            builder.append("&ver=").append(App.VERSION_NAME);
            builder.append(
                    "&client=kt&ft=music&plat=car&cluster=0&strategy=2012&ver=mbox&show_copyright_off=1&").append(
                    "encoding=utf8&rformat=json&mobi").append("=1");

            // 分享源是否展示付费歌曲
            if (DeviceUtils.isShowPaySong()) {
                builder.append("&vipver=").append(DeviceUtils.VERSION_CODE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Kept as its own entry point for SEARCH_SONGNAME, but it builds exactly the music search URL.
     */
    public static String getYuYinSearchSongListUrl(String word, int pn, int rn) {
        return getSearchMusicUrl(word, pn, rn);
    }

    /**
     * 获取mv信息
     *
     * @param rid     mv id
     * @param quality mv 音质
     * @return
     */
    public static String getMVUrl(long rid, String quality) {
        // Leaves sig empty. The overload below is the one that takes a caller's signature, and
        // both read the current network type when called.
        String networkType = NetworkStateUtil.getNetworkTypeName();
        String para = "type=convert_mv_url2&rid=" + rid + "&quality=" + quality + "&network=" + networkType
                + "&mode=audition&format=mp4&br=&sig=";
        String params = createURL(para);
        return params;
    }

    public static String getMVUrl(long rid, String quality, String sig) {
        String para =
                "type=convert_mv_url2&rid=" + rid + "&quality=" + quality + "&network=" + NetworkStateUtil.getNetworkTypeName()
                        + "&mode=audition&format=mp4&br=&sig=" + sig;
        String params = createURL(para);
        return params;
    }

    /**
     * Asks audio_res for MV info on rid; getMusicQualityUrl uses the same type without mvinfo.
     */
    public static String getMvFileSizeUrl(long rid) {
        String params = "type=audio_res&mvinfo=1&rid=" + rid;
        params = createURL(params);
        return params;
    }

    // 歌曲各音质资源（回复中的 minfo）
    public static String getMusicQualityUrl(long rid) {
        return createURL("type=audio_res&rid=" + rid);
    }

    /**
     * Does not use getCommonParams: prod, vipver and source are fixed strings, and the query is
     * encrypted by hand and sent to Host_N.
     */
    static String getDosoyUrl(String from) {
        StringBuilder builder = new StringBuilder();
        builder.append("user=").append(DeviceUtils.getDeviceId());
        builder.append("&prod=").append("kwplayer_ar_8.8.0.0");
        builder.append("&corp=").append("kuwo");
        if (DeviceUtils.isShowPaySong()) {
            builder.append("&vipver=").append("8.8.0.0");
        }
        builder.append("&source=").append("kwplayer_ar_8.8.0.0_kw.apk");
        builder.append("&p2p=").append("1");
        builder.append("&type=").append("dosoy");
        builder.append("&from=").append(from);

        byte[] data = builder.toString().getBytes();
        byte[] encrypted = KuwoDES.encrypt(data, data.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);

        String result = new String(Base64Coder.encode(encrypted, encrypted.length));
        String nURL = Host_N + result;
        return nURL;
    }

    /**
     * 更新服务器配置
     *
     * @return
     */
    public static String getUpdateServerConfigRequest() {
        // Uses the car-specific version and source fields from DeviceUtils rather than the general
        // ones, and has no package name or signature. The result goes to Host.
        StringBuilder builder = new StringBuilder();
        builder.append("user=").append(DeviceUtils.getDeviceId());
        builder.append("&prod=").append(DeviceUtils.VERSION_NAME_CAR);
        builder.append("&corp=").append("kuwo");
        builder.append("&source=").append(DeviceUtils.INSTALL_SOURCE_CAR);
        builder.append("&type=").append("getconfig");
        String para = builder.toString();
        LogMgr.debug(TAG, para);
        byte[] data = para.getBytes();
        byte[] encrypted = KuwoDES.encrypt(data, data.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);

        String params = new String(Base64Coder.encode(encrypted, encrypted.length));
        params = Host + params;
        LogMgr.debug(TAG, params);
        return params;
    }

    /**
     * 获取歌曲对应歌词
     *
     * @param rid
     * @return
     */
    public static String getLyricUrl(long rid, String name, String artistname, String filename, int duration) {
        // Empty or null name, artist and filename are still sent, as empty parameters, so the
        // server always sees all three keys. req=2 separates this request from the req=1 of
        // getSearchLyricUrl.
        StringBuilder builder = new StringBuilder();
        builder.append("type=lyric");
        try {
            String songname = TextUtils.isEmpty(name) ? "&songname=" : "&songname="
                    + URLEncoder.encode(name, "utf-8");
            builder.append(songname);
            String artist = TextUtils.isEmpty(artistname) ? "&artist=" : "&artist="
                    + URLEncoder.encode(artistname, "utf-8");
            builder.append(artist);
            String filenames = TextUtils.isEmpty(filename) ? "&filename=" : "&filename="
                    + URLEncoder.encode(filename, "utf-8");
            builder.append(filenames);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // duration is sent as given; the Music overload below multiplies its value by 1000 first.
        String durationStr = "&duration=" + duration;
        builder.append(durationStr);

        builder.append("&req=2");
        builder.append("&lrcx=1");
        // rid is sent only when it is positive, so a song without a server id is matched by name,
        // artist, filename and duration alone.
        if (rid > 0) {
            builder.append("&rid=" + rid);
        }
        builder.append("&encode=utf8");

        return createURL(builder.toString());
    }

    /**
     * 获取歌词
     *
     * @return
     */
    public static String getLyricUrl(Music music) {
        String lrcURL = "";
        if (music != null) {
            // Only a song that is ready locally sends a filename, taken from the last part of its
            // path. A null music returns an empty string, not null.
            if (music.isLocalReady()) {
                String path = music.filePath;
                String filename = KwFileUtils.getFullFileNameByPath(path);

                // A duration of 215 becomes 215000 in the request.
                lrcURL =
                        getLyricUrl(music.musicId, music.name, music.artist, filename, music.duration * 1000);
            } else {
                lrcURL =
                        getLyricUrl(music.musicId, music.name, music.artist, "", music.duration * 1000);
            }
        }

        return lrcURL;
    }

    /**
     * 获取歌曲播放地址2
     *
     * @return
     */
    public static String getSongUrl(int rid, String format, String br) {
        // Defaults sig to null, which getSongUrl turns into "0", and priority to "bitrate".
        return getSongUrl(rid, format, br, null, "bitrate");
    }

    /**
     * Builds the encrypted convert_url2 request for a song's play address. For rid 123, format
     * "mp3", br "" and sig null, the plain query holds "br=", "format=mp3", "sig=0", "rid=123",
     * the priority, the login uid and the network type.
     */
    public static String getSongUrl(int rid, String format, String br, String sig, String priority) {
        String networkType = NetworkStateUtil.getNetworkTypeName();
        // An empty br is sent as an empty value, while an empty sig becomes "0".
        br = TextUtils.isEmpty(br) ? "" : br;
        sig = TextUtils.isEmpty(sig) ? "0" : sig;

        StringBuilder builder = new StringBuilder();
        builder.append("type=convert_url2");
        builder.append("&br=");
        builder.append(br);
        builder.append("&format=");
        builder.append(format);
        builder.append("&sig=");
        builder.append(sig);
        builder.append("&rid=");
        builder.append(rid);

        builder.append("&priority=");
        builder.append(priority);
        builder.append("&loginUid=");
        // A user object must exist in the manager; its uid is sent whether or not anyone is logged
        // in.
        int loginId = ModMgr.getUserInfoMgr().getUserInfo().getUid();
        builder.append(loginId);

        builder.append("&network=");
        builder.append(networkType);

        String para = builder.toString();

        String params = createURL(para);
        return params;
    }

    /**
     * Plain startup-picture request. date and duration are appended unencoded, and adstatistics=1
     * is always set.
     */
    public static String getWelcomePicUrl(String date, int duration, int w, int h) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("user=").append(DeviceUtils.getDeviceId());
        buffer.append("&prod=").append(DeviceUtils.VERSION_NAME);
        buffer.append("&source=").append(DeviceUtils.INSTALL_SOURCE);
        buffer.append("&packageName=").append(DeviceUtils.PACKAGE_NAME);
        buffer.append("&packageSign=").append(DeviceUtils.SIGN);
        buffer.append("&type=").append("startup_pic");
        buffer.append("&date=").append(date);
        buffer.append("&duration=").append(duration);
        buffer.append("&from=ar");
        buffer.append("&width=").append(w);
        buffer.append("&height=").append(h);
        buffer.append("&adstatistics=1");
        String url = WELCOME_PIC_URL + buffer.toString();
        return url;
    }

    /**
     * Declared after the method that uses it. Static field initializers run when the class is
     * first loaded, before any outside caller can invoke getWelcomePicUrl, so the method sees the
     * value.
     */
    private static String WELCOME_PIC_URL = "http://artistpic.zenrevik.cn/pic.web?";

    /**
     * 返回图片地址基本的参数
     *
     * @return 图片地址
     */
    private static String getImageCommonParams() {
        // Starts the image query with the artist-picture host and device parameters, and ends with
        // "&" so that callers can append "type=..." directly.
        StringBuilder commonReq = new StringBuilder(ARTISTPIC_URL);
        commonReq.append("user=").append(DeviceUtils.getDeviceId());
        commonReq.append("&prod=").append(DeviceUtils.VERSION_NAME);
        commonReq.append("&corp=").append("kuwo");
        commonReq.append("&source=").append(DeviceUtils.INSTALL_SOURCE);
        commonReq.append("&packageName=").append(DeviceUtils.PACKAGE_NAME);
        commonReq.append("&packageSign=").append(DeviceUtils.SIGN);
        commonReq.append("&");
        return commonReq.toString();
    }

    /**
     * Requests a 1024 by 768 artist picture. Unlike in getSongSmallPicUrl, the artist name is sent
     * in the filename parameter.
     */
    public static String getSongPicUrl(long filterid, String name, String artist) {
        StringBuilder picReq = new StringBuilder(getImageCommonParams());
        picReq.append("type=big_artist_pic");
        picReq.append("&pictype=url");
        picReq.append("&content=").append("list");
        picReq.append("&id=" + filterid);

        try {
            name = TextUtils.isEmpty(name) ? "&name=" : "&name=" + URLEncoder.encode(name, "utf-8");
            picReq.append(name);
            artist = TextUtils.isEmpty(artist) ? "&filename=" : "&filename="
                    + URLEncoder.encode(artist, "utf-8");
            picReq.append(artist);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // These size values are fixed; no caller-provided size reaches this URL.
        picReq.append("&width=").append(1024);
        picReq.append("&height=").append(768);
        return picReq.toString();
    }

    public static String getSongSmallPicUrl(long filterid, String name, String artist, String album) {
        // Defaults the size to 320.
        return getSongSmallPicUrl(filterid, name, artist, album, 320);
    }

    /**
     * 获取歌曲小图片地址
     *
     * @param filterid 歌曲id
     * @param name     歌曲名
     * @param artist   歌手名
     * @param album    专辑名
     * @param imgwidth 图片宽度
     * @return 歌曲小图片地址
     */
    public static String getSongSmallPicUrl(long filterid, String name, String artist, String album, int imgwidth) {
        // Empty or null name, artist and album are still sent, as empty parameters. Any non-empty
        // text is UTF-8 encoded.
        StringBuilder picReq = new StringBuilder(getImageCommonParams());
        picReq.append("type=rid_pic");
        picReq.append("&pictype=url");
        picReq.append("&content=").append("list");
        picReq.append("&size=" + imgwidth);

        picReq.append("&rid=" + filterid);

        try {
            name = TextUtils.isEmpty(name) ? "&songname=" : "&songname="
                    + URLEncoder.encode(name, "utf-8");
            picReq.append(name);
            artist = TextUtils.isEmpty(artist) ? "&artist=" : "&artist="
                    + URLEncoder.encode(artist, "utf-8");
            picReq.append(artist);
            album = TextUtils.isEmpty(album) ? "&album=" : "&album="
                    + URLEncoder.encode(album, "utf-8");
            picReq.append(album);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return picReq.toString();
    }

    /**
     * Builds an encrypted artist-list request on HostWeb. Unlike createURL it adds no common
     * parameters and writes its own "f=kuwo&q=" prefix, which assumes HostWeb ends where a
     * parameter can begin.
     */
    public static String getArtistBangUrl(String type, int login_uid, long category_id, int num) {
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append("type=artist_list");
        sbBuffer.append("&rformat=xml");
        sbBuffer.append("&pn=0");
        sbBuffer.append("&rn=").append(num);
        sbBuffer.append("&category=").append(category_id);
        // The order parameter is sent only when category_id is 0; every other category is listed
        // in the server's default order.
        if (category_id == 0)// 全部
        {
            sbBuffer.append("&order=").append(type);
        }

        sbBuffer.append("&loginUid=").append(login_uid);
        // A literal "1" is written before the app uid, so an app uid "abc" is sent as "1abc".
        sbBuffer.append("&uid=").append("1").append(App.getAppUid());
        sbBuffer.append("&prod=").append(DeviceUtils.VERSION_NAME);

        StringBuilder builder = new StringBuilder(HostWeb);
        builder.append("f=kuwo&q=");
        byte[] data = sbBuffer.toString().getBytes();
        // 对请求字符串进行加密
        byte[] encrypted = KuwoDES.encrypt(data, data.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);
        builder.append(new String(Base64Coder.encode(encrypted, encrypted.length)));

        return builder.toString();
    }

    /**
     * Shared device parameters for the encrypted queries and several plain URLs. The string always
     * ends with "&", so whatever is appended next must begin with a parameter name, not a
     * separator.
     */
    private static String getCommonParams() {
        StringBuilder builder = new StringBuilder();
        builder.append("user=").append(DeviceUtils.getDeviceId());
        builder.append("&prod=").append(DeviceUtils.VERSION_NAME);
        builder.append("&corp=").append("kuwo");

        // 分享源是否展示付费歌曲
        if (DeviceUtils.isShowPaySong()) {
            builder.append("&vipver=").append(DeviceUtils.VERSION_CODE);
        }

        builder.append("&source=").append(DeviceUtils.INSTALL_SOURCE);
        builder.append("&packageName=").append(DeviceUtils.PACKAGE_NAME);
        builder.append("&packageSign=").append(DeviceUtils.SIGN);
        builder.append("&");
        return builder.toString();
    }

    /**
     * 相似歌曲
     *
     * @param cmd     cmd
     * @param songId  rid
     * @param count   plnum
     * @param listNum musicnum
     * @return
     */
    public static String getSimilarSongUrl(String cmd, long songId, int count, int listNum) {
        // Plain recommendation query for songs similar to songId. The uid comes from the user-info
        // manager, which must hold a user object.
        StringBuilder builder = new StringBuilder(RCM_BASE_URL);
        builder.append("&cmd=").append(cmd);
        builder.append("&uid=").append(ModMgr.getUserInfoMgr().getUserInfo().getUid());
        builder.append("&devid=").append(App.getAppUid());
        builder.append("&rid=").append(songId);
        builder.append("&plnum=").append(count);
        builder.append("&musicnum=").append(listNum);
        return builder.toString();
    }

    /**
     * 热词
     *
     * @return
     */
    public static String getHotWordsUrl(int login_uid) {

        // Hot-word URL. loginUid is appended only for positive ids.
        StringBuffer sbBuffer = new StringBuffer(HOT_WORDS_URL);

        sbBuffer.append(getCommonParams());

        sbBuffer.append("&uid=");
        sbBuffer.append(App.getAppUid());

        sbBuffer.append("&plat=kwplayer_ar");

        sbBuffer.append("&devid=");
        sbBuffer.append(DeviceUtils.getDeviceId());
        sbBuffer.append("&rformat=json&encoding=utf8&iscar=1");

        if (login_uid > 0) {
            sbBuffer.append("&loginUid=").append(login_uid);
        }

        return sbBuffer.toString();

    }

    /**
     * 会员开通地址入口
     *
     * @return
     */
    public static StringBuilder buildOpenVipUrl() {
        // Returns the builder itself rather than a string, so callers can add more parameters
        // before turning it into text.
        StringBuilder builder = new StringBuilder(VIP_NEW_PAY_HOST);
        builder.append(VIP_NEW_PAY_URL);
        // Stays -1 if reading the user info throws, so the page still opens with an anonymous uid.
        int kwId = -1;
        try {
            kwId = ModMgr.getUserInfoMgr().getUserInfo().getUid();
        } catch (Exception e) {

        }
        long ts = System.currentTimeMillis();
        builder.append("random=").append(ts);
        builder.append("&uid=").append(kwId);
        builder.append("&net_type=").append(NetworkStateUtil.getNetworkTypeName());
        return builder;
    }

    /**
     * 客户端日志上报地址
     *
     * @return
     */
    public static String getSendClientLogUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("type=clog");
        return createURL(builder.toString());
    }

    /**
     * 实时日志上报地址（旧）
     *
     * @return
     */
    public static String getSendRealtimeLogUrlOld() {
        StringBuilder builder = new StringBuilder();
        builder.append("type=ilog");

        return createURL(builder.toString());
    }

    private static String LOGURL = "http://log.zenrevik.cn/music.yl";

    /**
     * 实时日志上报地址
     *
     * @return
     */
    public static String getSendRealtimeLogUrl() {
        return LOGURL;
    }

    /**
     * Plain ad verification request. loginUid is sent only when positive, and the fixed
     * returnParam list names the fields the caller wants back.
     */
    public static String getAudioAdInfo(String id, int loginUid) {
        StringBuilder builder = new StringBuilder();
        builder.append("http://rich.zenrevik.cn/AdService/commonad/verify?");
        builder.append("&cid=");
        builder.append(DeviceUtils.getDeviceId());
        builder.append("&appuid=");
        builder.append(App.getAppUid());

        if (loginUid > 0) {
            builder.append("&loginUid=");
            builder.append(loginUid);
        }

        builder.append("&version=");
        builder.append(DeviceUtils.VERSION_NAME);
        builder.append("&source=");
        builder.append(DeviceUtils.INSTALL_SOURCE);
        builder.append("&packageName=");
        builder.append(DeviceUtils.PACKAGE_NAME);
        builder.append("&packageSign=");
        builder.append(DeviceUtils.SIGN);
        builder.append("&channel=car");
        builder.append("&devicetype=");
        builder.append(android.os.Build.DEVICE);
        builder.append("&osver=");
        builder.append(android.os.Build.VERSION.RELEASE);
        builder.append("&ad_id=");
        builder.append(id);
        builder.append("&returnParam=");
        builder.append("audio_url,big_img_url,small_img_url,big_jump_url,small_jump_url,big_jump_type,small_jump_type,big_jump_title,small_jump_title");
        return builder.toString();
    }

    public static String getMobileAdUrl() {
        return "http://mobilead.zenrevik.cn/MobileAdServer/GetMobileAd.do?";
    }

    /**
     * Unlike getAudioAdInfo, this always sends loginUid, read from the user-info manager,
     * including 0 or negative values.
     */
    public static String getLyricFloatAdUrl(String id) {

        int uid = ModMgr.getUserInfoMgr().getUserInfo().getUid();
        StringBuilder builder = new StringBuilder();
        builder.append("http://rich.zenrevik.cn/AdService/float/adinfo?");
        builder.append("adid=").append(id);
        builder.append("&channel=").append("car");
        builder.append("&appuid=").append(App.getAppUid());
        builder.append("&loginUid=").append(uid);
        builder.append("&version=").append(DeviceUtils.VERSION_NAME);
        builder.append("&source=").append(DeviceUtils.INSTALL_SOURCE);
        builder.append("&packageName=").append(DeviceUtils.PACKAGE_NAME);
        builder.append("&packageSign=").append(DeviceUtils.SIGN);
        builder.append("&devicetype=").append(Build.DEVICE);
        builder.append("&osver=").append(Build.VERSION.RELEASE);
        return builder.toString();
    }

    public static String getKaipingAdUrl() {
        StringBuilder sb = new StringBuilder("http://rich.zenrevik.cn/AdService/kaiping/getcache?");

        return sb.toString();
    }

    /**
     * Fixed recommendation query with hard-coded id, paging and digest. It does not use
     * getCommonParams, is encrypted by hand and is sent to Host_N.
     */
    public static String sendRecommend() {
        StringBuilder builder = new StringBuilder();
        builder.append("user=").append(DeviceUtils.getDeviceId());
        builder.append("&prod=").append("kwplayer_ar_8.8.0.0");
        builder.append("&corp=").append("kuwo");
        if (DeviceUtils.isShowPaySong()) {
            builder.append("&vipver=").append("8.8.0.0");
        }
        builder.append("&source=").append("kwplayer_ar_8.8.0.0_kw.apk");
        builder.append("&type=").append("get_qz_data");
        builder.append("&showtype=").append("1");
        builder.append("&id=").append("70");
        builder.append("&start=").append("0");
        builder.append("&count=").append("30");
        builder.append("&digest=").append("5");
        builder.append("&hasmv=").append("1");
        builder.append("&hasinner=").append("1");
        builder.append("&kset=").append("pad");

        byte[] data = builder.toString().getBytes();
        byte[] encrypted = KuwoDES.encrypt(data, data.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);

        String result = new String(Base64Coder.encode(encrypted, encrypted.length));
        String nURL = Host_N + result;
        return nURL;
    }

    /**
     * Returns the readable logout query only; the caller is left to pair it with EXIT_LOGIN_INFO
     * and any encoding.
     */
    public static String ExitLoginUrl(String id, String sid){
        StringBuilder builder = new StringBuilder();
        builder.append("uid=").append(id);
        builder.append("&sid=").append(sid);

        return appendRequestOtherUrl(builder);
    }
    /**
     * SMS login. The query plus the request extras from appendRequestOtherUrl is handed as bytes
     * to KSingUrlManagerUtils.createUrl with the LOGIN_PHONE prefix.
     */
    public static String SendPhoneLogin(String mobile, String code, String random) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("mobile=").append(mobile);
        stringBuilder.append("&code=").append(code);
        stringBuilder.append("&tm=").append(random);

        String randomUrl = KSingUrlManagerUtils.createUrl(LOGIN_PHONE, appendRequestOtherUrl(stringBuilder).getBytes());

        return randomUrl;
    }

    /**
     * Appends the device and app extras to the caller's builder and returns its text. The caller's
     * builder is changed as well, so calling this twice on the same builder would repeat every
     * parameter.
     */
    public static String appendRequestOtherUrl(StringBuilder stringBuilder) {
        stringBuilder.append("&src=" + DeviceUtils.INSTALL_SOURCE);  //前面要加上“&”
        stringBuilder.append("&packageName=");
        stringBuilder.append(DeviceUtils.PACKAGE_NAME);
        stringBuilder.append("&packageSign=");
        stringBuilder.append(DeviceUtils.SIGN);
        stringBuilder.append("&version=" + DeviceUtils.VERSION_CODE);
        stringBuilder.append("&dev_id=");
        String appUid = App.getAppUid();
        // An empty or null app uid is sent as "0".
        if (TextUtils.isEmpty(appUid)) {
            appUid = "0";
        }
        stringBuilder.append(appUid);
        stringBuilder.append("&dev_name=" + DeviceUtils.VERSION_NAME);
        stringBuilder.append("&devType=");
        String model = Build.MODEL;
        // Spaces are removed from the model name so that it stays one token in the query; "Pixel
        // 5" is sent as "Pixel5".
        if (model.contains(" ")) {
            model = model.replaceAll(" ", "").trim();
        }
        stringBuilder.append(model);
        stringBuilder.append("&sx=");
        stringBuilder.append(DeviceUtils.getKsingSecretKey());
        stringBuilder.append("&from=android");
        stringBuilder.append("&devResolution=");
        stringBuilder.append(DeviceUtils.WIDTH + "*" + DeviceUtils.HEIGHT);

        return stringBuilder.toString();
    }


    /**
     * Base ad access URL, built from the current ad domain.
     */
    public static String getTencentAdBaseUrl() {
        StringBuilder stringBuilder = new StringBuilder(tencentAdDomain);
        if(tencentAdDomain != null && !tencentAdDomain.endsWith("/")){
            stringBuilder.append("/");
        }
        stringBuilder.append("access");
        return stringBuilder.toString();
    }

    /**
     * Always adds "/" after the domain, whatever the domain ends with.
     */
    public static String getTencentAdPosConfigUrl(String posId, String channel, String version) {
        StringBuilder stringBuilder = new StringBuilder(tencentAdDomain);
        stringBuilder.append("/").append("posconfig?");
        stringBuilder.append("posid=").append(posId);
        stringBuilder.append("&channel=").append(channel);
        stringBuilder.append("&version=").append(version);
        return stringBuilder.toString();
    }

    public static String getTencentAdGlobalConfigUrl(String channel, String version, String userId) {
        StringBuilder stringBuilder = new StringBuilder(tencentAdDomain);
        stringBuilder.append("/").append("globalconfig?");
        stringBuilder.append("channel=").append(channel);
        stringBuilder.append("&version=").append(version);
        stringBuilder.append("&userId=").append(userId);
        return stringBuilder.toString();
    }

    /**
     * Changes the domain that the three ad builders read on each call. There is no
     * synchronization, so the new value is only guaranteed to be seen by the thread that set it.
     */
    public static void switchTencentAdDomain(String domain) {
        UrlManagerUtils.tencentAdDomain = domain;
    }

    /**
     * SMS code request. The secret is the uppercase MD5 of two joined uppercase MD5 strings: one
     * of EMIAL_SECRET_KEY and one of mobile, codeType and tm joined as text. Because tm is read
     * here, the secret only matches the tm sent in the same URL.
     */
    public static String sendPhoneCodeUrl(String mobile, int codeType) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("mobile=").append(mobile);
        stringBuilder.append("&type=").append(codeType);
        long tm = System.currentTimeMillis();
        stringBuilder.append("&tm=").append(tm);

        // The mobile number, code type and timestamp are joined as text: mobile "13800000000",
        // type 0 and tm 1700 hash "1380000000001700".
        String code = MD5.encode(EMIAL_SECRET_KEY).toUpperCase();
        String result = MD5.encode(mobile + codeType + tm).toUpperCase();
        code += result;
        code = MD5.encode(code).toUpperCase();
        stringBuilder.append("&secret=").append(code);

        String randomUrl = KSingUrlManagerUtils.createUrl(REGISTER_MOBILE_CODE, appendRequestOtherUrl(stringBuilder).getBytes());

        return randomUrl;
    }

    /**
     * Skin list request. The user and device fields become JSON, which is DES-encrypted with a
     * fixed key and encoded as data; sign is the MD5 of the time, a 10-character random string and
     * data, joined in that order. If any step throws, only "list?" follows the skin host.
     */
    public static String getSkinUrl() {
        StringBuffer stringBuffer = new StringBuffer(SKIN_URL);
        stringBuffer.append("list?");
        Map<String, Object> metaMap = new HashMap<>(8);
        // Reads uid and session id from the user-info manager, which must hold a user object, or
        // this line throws.
        metaMap.put("loginUid", ModMgr.getUserInfoMgr().getUserInfo().getUid());
        metaMap.put("loginSid", ModMgr.getUserInfoMgr().getUserInfo().getSessionId());

        // 设备id
        metaMap.put("user", DeviceUtils.getDeviceId());
        // 版本号
        metaMap.put("prod", DeviceUtils.VERSION_CODE);
        metaMap.put("source", "B_jiakong_vh");

        //业务参数
        JSONObject jsonObject = new JSONObject(metaMap);
        String source = jsonObject.toString();
        try {
            // The same DES key is used by getSkinDetailUrl, so the server decrypts both requests
            // alike.
            String data = DES.encode(DES.encrypt(source.getBytes(), "YOUR_DES_KEY".getBytes()));
            long ts = System.currentTimeMillis();
            String noneStr = RandomUtils.getRandomString(10);
            // The long timestamp is joined as text before the random string and the data, and the
            // same three values are sent as time, noneStr and data so the server can recompute the
            // sign.
            String sign = MD5.encode(ts + noneStr + data);
            stringBuffer.append("time=").append(ts);
            stringBuffer.append("&sign=").append(sign);
            stringBuffer.append("&noneStr=").append(noneStr);
            stringBuffer.append("&data=").append(data);
            LogMgr.error("holiday", "holiday data = " + stringBuffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    /**
     * Same signing scheme as getSkinUrl, for the detail path and with the skin id added.
     */
    public static String getSkinDetailUrl(OnlineExtra extra) {
        StringBuffer stringBuffer = new StringBuffer(SKIN_URL);
        stringBuffer.append("detail?");
        Map<String, Object> metaMap = new HashMap<>(8);
        metaMap.put("loginUid", ModMgr.getUserInfoMgr().getUserInfo().getUid());
        metaMap.put("loginSid", ModMgr.getUserInfoMgr().getUserInfo().getSessionId());

        // 设备id
        metaMap.put("user", DeviceUtils.getDeviceId());
        // 版本号
        metaMap.put("prod", DeviceUtils.VERSION_CODE);
        metaMap.put("source", "B_jiakong_vh");

        // Only this field separates the detail payload from the list payload.
        metaMap.put("skinId", extra.getId());
        //业务参数
        JSONObject jsonObject = new JSONObject(metaMap);
        String source = jsonObject.toString();
        try {
            String data = DES.encode(DES.encrypt(source.getBytes(), "YOUR_DES_KEY".getBytes()));
            long ts = System.currentTimeMillis();
            String noneStr = RandomUtils.getRandomString(10);
            String sign = MD5.encode(ts + noneStr + data);
            stringBuffer.append("time=").append(ts);
            stringBuffer.append("&sign=").append(sign);
            stringBuffer.append("&noneStr=").append(noneStr);
            stringBuffer.append("&data=").append(data);
            LogMgr.error("holiday", "holiday data = " + stringBuffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }
}
