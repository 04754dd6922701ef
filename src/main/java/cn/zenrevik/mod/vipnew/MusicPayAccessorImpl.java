/*
 * Fetches pay status for a batch of songs and albums from a pay endpoint, writes the results onto
 * the caller's Music and AlbumInfo objects, and reports to a listener. queryMusicPayWithAlbums
 * reads the uid and sid on the calling thread, then runs a NET job that calls getMusicPayInfos.
 * That method either parses cached response bytes or posts up to three times through
 * requestMusicPayInfos, which caches the raw body. parseMusicPayInfoList returns only the song
 * entries, but it also replaces the shared albumPayInfos and vipUserInfos lists and a global
 * server time, and the job reads these afterwards. A 1 in out[0] signals network failure.
 */
package cn.zenrevik.mod.vipnew;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.vipnew.MusicPayInfo;
import cn.zenrevik.base.bean.vipnew.MusicPayInfo.Rec;
import cn.zenrevik.base.bean.vipnew.MusicPayInfo.Rule;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwThreadPool.JobType;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.userinfo.AccessMusicPayListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance keeps a single HttpSession between requests, plus the album and user lists that the
 * last parse filled; every job started by this instance reads and replaces these same lists.
 */
public class MusicPayAccessorImpl {
    private HttpSession httpSession;
    /**
     * Cleared and refilled from the "user" array on each parse that gets that far; the list itself
     * is handed to listener.onSuccess.
     */
    List<VipUserInfo> vipUserInfos = new ArrayList<>();
    /**
     * Album entries from the last parse; the worker matches them against the caller's AlbumInfo
     * list by index, then by id.
     */
    List<MusicPayInfo> albumPayInfos = new ArrayList<>();

    /**
     * The key is the id string with the uid appended, so ids "12" and uid 34 give key "1234".
     * Nothing is cached for empty ids, a negative uid (the anonymous -1) or null data.
     */
    public static void saveToCache(String musicids, int uid, byte[] data) {
        if (!TextUtils.isEmpty(musicids) && uid >= 0 && data != null) {
            CacheMgr.getInstance().cache(CacheCategoryNames.CATEGORY_MUSIC_PAY, 3600, 12, musicids + uid, data);
        }
    }

    /**
     * Same concatenated key as saveToCache; getMusicPayInfos uses the result to choose between the
     * network and the cache.
     */
    public static boolean isCacheOutOfTime(String musicids, int uid) {
        return CacheMgr.getInstance().isOutOfTime(CacheCategoryNames.CATEGORY_MUSIC_PAY, musicids + uid);
    }

    /**
     * An empty id string or a negative uid always misses, returning null.
     */
    public static byte[] readFromCache(String musicids, int uid) {
        if (TextUtils.isEmpty(musicids) || uid < 0) {
            return null;
        }
        return CacheMgr.getInstance().readBytes(CacheCategoryNames.CATEGORY_MUSIC_PAY, musicids + uid);
    }

    /**
     * Takes the network path when the ids are empty or the cache entry has expired; otherwise it
     * parses the cached bytes. On the network path, out[0] ends at 1 only if every attempt failed,
     * and the list is then null. On the cache path a missing entry returns null and leaves out[0]
     * untouched, so the caller treats it as success with no data.
     */
    final List<MusicPayInfo> getMusicPayInfos(String musicids, int uid, String sid, List<Music> musics, List<AlbumInfo> albumInfos, int[] out, boolean isHomeVipPayInfo) {
        if (TextUtils.isEmpty(musicids) || isCacheOutOfTime(musicids, uid)) {
            LogMgr.i("MusicPayAccessorImpl", "check music pay info use network-->" + musicids);
            List<MusicPayInfo> musicPayInfoList = null;
            String paraString = buildPayRequestParams(uid, sid, musics, albumInfos, isHomeVipPayInfo);
            int i = 0;
            // At most three attempts, each reposting the same body; the loop also ends if stopped
            // is set.
            while (i < 3 && !this.stopped) {
                // Reset before each attempt so that a flag left by an earlier failure cannot
                // outlive a later success.
                out[0] = 0;
                musicPayInfoList = requestMusicPayInfos(musicids, uid, paraString, out);
                // Any attempt not flagged as failed returns at once, even when the body parsed to
                // a null list.
                if (out[0] == 1) {
                    i++;
                    LogMgr.i("MusicPayAccessorImpl", "synRequestMusicPay [run] synRequestMusicPay failed");
                } else {
                    return musicPayInfoList;
                }
            }
            return musicPayInfoList;
        }
        LogMgr.i("MusicPayAccessorImpl", "check music pay info use cache :" + musicids);
        byte[] cacheDatas = readFromCache(musicids, uid);
        if (cacheDatas != null) {
            return parseMusicPayInfoList(cacheDatas);
        }
        return null;
    }

    /**
     * Builds a form body in which the uid and sid keys are always present and stay empty when uid
     * is -1 or sid is empty; accttype=1 is added only on the virtual-user path. For uid 5, sid
     * "s", songs 10 and 11, no albums and no accttype the tail reads
     * "&op=bought&ptype=all&signver=new&ids=10,11&albumids=".
     */
    private String buildPayRequestParams(int uid, String sid, List<Music> musics, List<AlbumInfo> albumInfos, boolean isHomeVipPayInfo) {
        StringBuilder paraSb = new StringBuilder();
        if (uid != -1) {
            paraSb.append("uid=");
            paraSb.append(uid);
        } else {
            paraSb.append("uid=");
        }
        if (!TextUtils.isEmpty(sid)) {
            paraSb.append("&sid=");
            paraSb.append(sid);
        } else {
            paraSb.append("&sid=");
        }
        if (isHomeVipPayInfo) {
            paraSb.append("&accttype=1");
        }
        paraSb.append("&ver=");
        paraSb.append(DeviceUtils.VERSION_CODE);
        paraSb.append("&src=");
        paraSb.append(DeviceUtils.INSTALL_SOURCE);
        paraSb.append("&op=bought&ptype=all&signver=new");
        paraSb.append("&ids=");
        if (musics != null && musics.size() > 0) {
            // A comma goes between ids only, so three ids give "a,b,c" with no trailing comma.
            for (int i = 0; i < musics.size(); i++) {
                paraSb.append(musics.get(i).musicId);
                if (i != musics.size() - 1) {
                    paraSb.append(",");
                }
            }
        }
        paraSb.append("&albumids=");
        if (albumInfos != null && albumInfos.size() > 0) {
            for (int i2 = 0; i2 < albumInfos.size(); i2++) {
                paraSb.append(albumInfos.get(i2).getId());
                if (i2 != albumInfos.size() - 1) {
                    paraSb.append(",");
                }
            }
        }
        return paraSb.toString();
    }

    private List<MusicPayInfo> requestMusicPayInfos(String musicids, int uid, String paraString, int[] out) {
        // Cancels the previous request made by this instance before replacing the session.
        if (this.httpSession != null) {
            this.httpSession.cancel();
        }
        LogMgr.d("MusicPayAccessorImpl", "[requestAccessMusicPayInfo] para = " + paraString);
        this.httpSession = new HttpSession(10000L);
        HttpResult response = this.httpSession.post("https://musicpay.example/music.pay", paraString.getBytes());
        // A null response, a status that is not ok, or a missing body each mark failure through
        // out[0] when the array has room.
        if (response == null || !response.isOk() || response.data == null) {
            if (out != null && out.length > 0) {
                out[0] = 1;
            }
            return null;
        }
        // The raw bytes are cached before parsing, so a body that parses to nothing is still
        // served from the cache until it expires.
        saveToCache(musicids, uid, response.data);
        return parseMusicPayInfoList(response.data);
    }

    /**
     * Decodes the bytes with the platform default charset and reads "songs", "timestamp", "albums"
     * and "user". Only the songs are returned; albums and users go into the fields. Returns null
     * when no song entry survives, even if albums or users were parsed.
     */
    private List<MusicPayInfo> parseMusicPayInfoList(byte[] datas) {
        if (datas == null) {
            return null;
        }
        String result;
        try {
            // A body too large to turn into a string yields null instead of propagating the
            // OutOfMemoryError.
            result = new String(datas);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        List<MusicPayInfo> MusicPayInfos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray mButton = getJsonArray(jsonObject, "songs");
            if (mButton != null) {
                for (int i = 0; i < mButton.length(); i++) {
                    MusicPayInfo data = parseMusicPayInfo(mButton.getJSONObject(i));
                    if (data != null) {
                        MusicPayInfos.add(data);
                    }
                }
            }
            // The timestamp is scaled by 1000; a missing key reads as 0, and the global keeps its
            // earlier value.
            long sercerTimeSamp = getLongValue(jsonObject, "timestamp") * 1000;
            if (sercerTimeSamp != 0) {
                MusicChargeConstant.serverTime = sercerTimeSamp;
            }
            JSONArray mAlbums = getJsonArray(jsonObject, "albums");
            // Cleared even when "albums" is absent, so such a response wipes the album results of
            // the previous parse.
            this.albumPayInfos.clear();
            if (mAlbums != null) {
                for (int i2 = 0; i2 < mAlbums.length(); i2++) {
                    MusicPayInfo mAlbumData = parseMusicPayInfo(mAlbums.getJSONObject(i2));
                    if (mAlbumData != null) {
                        this.albumPayInfos.add(mAlbumData);
                    }
                }
            }
            JSONArray mUsers = getJsonArray(jsonObject, "user");
            // If a JSONException is thrown while reading songs, this clear and the album clear
            // above never run, and both lists keep their previous contents.
            this.vipUserInfos.clear();
            if (mUsers != null) {
                for (int i3 = 0; i3 < mUsers.length(); i3++) {
                    VipUserInfo data2 = parseVipUserInfo(mUsers.getJSONObject(i3));
                    if (data2 != null) {
                        this.vipUserInfos.add(data2);
                    }
                }
            }
        } catch (JSONException e) {
            // The song entries parsed before the exception are kept and returned.
            LogMgr.e("MusicPayAccessorImpl", "analysis JSONException");
        }
        if (MusicPayInfos.isEmpty()) {
            return null;
        }
        return MusicPayInfos;
    }

    /**
     * Missing numeric fields become 0 through the helpers, so only an explicit id of -1 drops the
     * entry; a missing id gives 0 and is kept. The rec and rules lists are set only when those
     * keys exist. A JSONException inside them is printed, and the partly filled object is still
     * returned.
     */
    private MusicPayInfo parseMusicPayInfo(JSONObject object) {
        if (object == null) {
            return null;
        }
        MusicPayInfo musicPayInfo = new MusicPayInfo();
        try {
            List<Rec> recs = null;
            List<Rule> rules = null;
            musicPayInfo.id = getLongValue(object, "id");
            musicPayInfo.pay = getLongValue(object, "pay");
            musicPayInfo.isShowType = getIntValue(object, "isshowtype");
            // True only for exactly 1; a missing field or any other value gives false.
            musicPayInfo.fpay = getIntValue(object, "fpay") == 1;
            musicPayInfo.rpId = getLongValue(object, "rpid");
            musicPayInfo.rpName = object.optString("rpname");
            musicPayInfo.rpAlbum = object.optString("rpalbum");
            musicPayInfo.rpArtist = object.optString("rpartist");
            if (musicPayInfo.id == -1) {
                return null;
            }
            if (object.has("rec")) {
                JSONArray array = object.getJSONArray("rec");
                if (array != null) {
                    recs = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        Rec rec = new Rec();
                        JSONObject reclist = array.getJSONObject(i);
                        rec.action = getStringValue(reclist, "action");
                        rec.pid = getStringValue(reclist, "pid");
                        rec.price = getDoubleValue(reclist, "price");
                        rec.rtime = getLongValue(reclist, "rtime");
                        recs.add(rec);
                    }
                    musicPayInfo.recs = recs;
                } else {
                    musicPayInfo.recs = null;
                }
            }
            if (object.has("rules")) {
                JSONArray array2 = object.getJSONArray("rules");
                if (array2 != null) {
                    rules = new ArrayList<>();
                    for (int i2 = 0; i2 < array2.length(); i2++) {
                        Rule rule = new Rule();
                        JSONObject ruleJSON = array2.getJSONObject(i2);
                        rule.price = getDoubleValue(ruleJSON, "price");
                        rule.pid = getStringValue(ruleJSON, "pid");
                        rules.add(rule);
                    }
                }
                musicPayInfo.rules = rules;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return musicPayInfo;
    }

    /**
     * Reads the "categray" key into category. An isNewUser of 1 sets notNewUser to false; a
     * missing key or any other value leaves it true. The "final" value loses its square brackets,
     * so "[3,4]" becomes "3,4". Begin and end are scaled by 1000, and order defaults to -1 rather
     * than 0 when missing.
     */
    private VipUserInfo parseVipUserInfo(JSONObject object) {
        boolean notNewUser = true;
        if (object == null) {
            return null;
        }
        VipUserInfo accessUserInfo = new VipUserInfo();
        accessUserInfo.pid = getStringValue(object, "pid");
        accessUserInfo.type = getStringValue(object, "type");
        accessUserInfo.id = getIntValue(object, "id");
        accessUserInfo.category = getStringValue(object, "categray");
        if (getIntValue(object, "isNewUser") == 1) {
            notNewUser = false;
        }
        accessUserInfo.notNewUser = notNewUser;
        String value = getStringValue(object, "final");
        if (!TextUtils.isEmpty(value)) {
            value = value.replace("[", "");
            value = value.replace("]", "");
        }
        accessUserInfo.finalValue = value;
        accessUserInfo.beginTime = getLongValue(object, "begin") * 1000;
        accessUserInfo.endTime = getLongValue(object, "end") * 1000;
        accessUserInfo.playCnt = getIntValue(object, "playCnt");
        accessUserInfo.playUpper = getIntValue(object, "playUpper");
        accessUserInfo.downCnt = getIntValue(object, "downCnt");
        accessUserInfo.downUpper = getIntValue(object, "downUpper");
        accessUserInfo.order = object.optInt("order", -1);
        return accessUserInfo;
    }

    /**
     * A missing key gives 0, and so does a value getLong cannot convert, after its stack trace is
     * printed. Numeric strings such as "12" are accepted by getLong.
     */
    private long getLongValue(JSONObject jObj, String name) {
        long value = 0;
        if (!jObj.has(name)) {
            return 0;
        }
        try {
            value = jObj.getLong(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same pattern as getLongValue: 0 for a missing or unconvertible value.
     */
    private int getIntValue(JSONObject jObj, String name) {
        int value = 0;
        if (!jObj.has(name)) {
            return 0;
        }
        try {
            value = jObj.getInt(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Null for a missing key; getString turns non-string values into their text form.
     */
    private String getStringValue(JSONObject jObj, String name) {
        String value = null;
        if (!jObj.has(name)) {
            return null;
        }
        try {
            value = jObj.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 0.0 for a missing or unconvertible value.
     */
    private double getDoubleValue(JSONObject jObj, String name) {
        double value = 0.0d;
        if (!jObj.has(name)) {
            return 0.0d;
        }
        try {
            value = jObj.getDouble(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Null when the key is missing or its value is not an array.
     */
    private JSONArray getJsonArray(JSONObject jObj, String name) {
        JSONArray array = null;
        if (!jObj.has(name)) {
            return null;
        }
        try {
            array = jObj.getJSONArray(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Run before each query so that a failed or empty query leaves no earlier pay info on the
     * songs.
     */
    private void clearMusicPayInfo(List<Music> musics) {
        if (musics != null) {
            for (int i = 0; i < musics.size(); i++) {
                if (musics.get(i) != null) {
                    musics.get(i).payInfo = null;
                }
            }
        }
    }

    /**
     * Song-only variant: passing null albums skips album matching and sends an empty albumids.
     */
    public void queryMusicPay(String musicids, List<Music> musics) {
        queryMusicPayWithAlbums(musicids, musics, null);
    }

    /**
     * Login state is read on the calling thread. The network call, the matching and the listener
     * callbacks all run inside the NET job passed to KwThreadPool.runThread. The musics and
     * albumInfos lists are changed in place.
     */
    public void queryMusicPayWithAlbums(final String musicids, final List<Music> musics, final List<AlbumInfo> albumInfos) {
        final int[] out = new int[]{0};
        int userId = -1;
        String sessionId = null;
        boolean homeVipPayInfo;
        // A logged-in user sends their own uid and sid with no accttype. When logged out, a
        // virtual user supplies them, and its presence turns on accttype=1. With neither, uid
        // stays -1 and sid stays null, and both are sent empty.
        if (ModMgr.getUserInfoMgr().getLoginStatus() != UserInfo.modeNone) {
            homeVipPayInfo = false;
            UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
            if (userInfo != null) {
                userId = userInfo.getUid();
                sessionId = userInfo.getSessionId();
            }
        } else {
            UserInfo userInfo = MusicChargeUtils.getVirtualUserInfo();
            if (userInfo != null) {
                homeVipPayInfo = true;
            } else {
                homeVipPayInfo = false;
            }
            if (userInfo != null) {
                userId = userInfo.getUid();
                sessionId = userInfo.getSessionId();
            }
        }
        final int uid = userId;
        final String sid = sessionId;
        final boolean isHomeVipPayInfo = homeVipPayInfo;
        KwThreadPool.runThread(JobType.NET, new Runnable() {
            @Override
            public void run() {
                MusicPayAccessorImpl.this.clearMusicPayInfo(musics);
                List<MusicPayInfo> list = MusicPayAccessorImpl.this.getMusicPayInfos(musicids, uid, sid, musics, albumInfos, out, isHomeVipPayInfo);
                // Only a network failure after the retries calls onFail. A null list from a cache
                // miss or an empty response still reaches onSuccess, with all pay info cleared.
                if (out[0] == 1) {
                    if (MusicPayAccessorImpl.this.listener != null) {
                        MusicPayAccessorImpl.this.listener.onFail();
                    }
                    return;
                }
                int i;
                MusicPayInfo payInfo;
                Music music;
                // Each song first tries the entry at its own index. If the index is past the list
                // or the ids differ, it scans for the first entry with a matching positive id. For
                // song ids [10,11] and entry ids [11,10], index 0 misses and the scan finds entry
                // 1.
                if (!(list == null || list.size() <= 0 || musics == null || musics.size() <= 0)) {
                    int size = musics.size();
                    for (i = 0; i < size; i++) {
                        int j;
                        music = musics.get(i);
                        music.payInfo = null;
                        if (i < list.size()) {
                            payInfo = (MusicPayInfo) list.get(i);
                            // A song with a non-positive id skips the scan as well, so its payInfo
                            // stays null.
                            if (music.musicId <= 0) {
                                continue;
                            }
                            if (music.musicId == payInfo.id) {
                                music.payInfo = payInfo;
                                music.payFlag = (int) payInfo.pay;
                                music.extraFlag = payInfo.fpay;
                                // With a positive replacement id and a nonzero isShowType, the
                                // song is rewritten in place to the replacement's id, name, album
                                // and artist and marked unplayable. Otherwise it is playable
                                // exactly when isShowType is nonzero.
                                if (payInfo.rpId <= 0 || payInfo.isShowType == 0) {
                                    music.setCanPlay(payInfo.isShowType != 0);
                                } else {
                                    music.musicId = payInfo.rpId;
                                    music.name = payInfo.rpName;
                                    music.album = payInfo.rpAlbum;
                                    music.artist = payInfo.rpArtist;
                                    music.setCanPlay(false);
                                }
                                continue;
                            }
                        }
                        for (j = 0; j < list.size(); j++) {
                            payInfo = (MusicPayInfo) list.get(j);
                            if (payInfo.id > 0 && payInfo.id == music.musicId) {
                                music.payInfo = payInfo;
                                music.payFlag = (int) payInfo.pay;
                                music.extraFlag = payInfo.fpay;
                                if (payInfo.rpId <= 0 || payInfo.isShowType == 0) {
                                    music.setCanPlay(payInfo.isShowType != 0);
                                } else {
                                    music.musicId = payInfo.rpId;
                                    music.name = payInfo.rpName;
                                    music.album = payInfo.rpAlbum;
                                    music.artist = payInfo.rpArtist;
                                    music.setCanPlay(false);
                                }
                                break;
                            }
                        }
                    }
                }
                // Albums use the same index-then-scan matching against albumPayInfos, which the
                // parse just refilled from the network or the cache. Only payInfo and payFlag are
                // set for albums.
                if (!(albumInfos == null || albumInfos.size() <= 0 || MusicPayAccessorImpl.this.albumPayInfos == null || MusicPayAccessorImpl.this.albumPayInfos.size() <= 0)) {
                    i = albumInfos.size();
                    for (int i2 = 0; i2 < i; i2++) {
                        AlbumInfo albumInfo = (AlbumInfo) albumInfos.get(i2);
                        albumInfo.payInfo = null;
                        if (i2 < MusicPayAccessorImpl.this.albumPayInfos.size()) {
                            payInfo = (MusicPayInfo) MusicPayAccessorImpl.this.albumPayInfos.get(i2);
                            // Albums with non-positive ids skip the scan and keep a null payInfo.
                            if (albumInfo.getId() <= 0) {
                                continue;
                            }
                            if (albumInfo.getId() > 0 && albumInfo.getId() == payInfo.id) {
                                albumInfo.payInfo = payInfo;
                                albumInfo.payFlag = (int) payInfo.pay;
                                continue;
                            }
                        }
                        for (int j2 = 0; j2 < MusicPayAccessorImpl.this.albumPayInfos.size(); j2++) {
                            payInfo = (MusicPayInfo) MusicPayAccessorImpl.this.albumPayInfos.get(j2);
                            if (payInfo.id > 0 && payInfo.id == albumInfo.getId()) {
                                albumInfo.payInfo = payInfo;
                                albumInfo.payFlag = (int) payInfo.pay;
                                break;
                            }
                        }
                    }
                }
                // The listener receives the instance's own vipUserInfos list, which the next parse
                // on this instance clears and refills.
                if (MusicPayAccessorImpl.this.listener != null) {
                    MusicPayAccessorImpl.this.listener.onSuccess(MusicPayAccessorImpl.this.vipUserInfos, musics, albumInfos);
                }
            }
        });
    }

    /**
     * Set only by the constructor; the job calls onFail or onSuccess on it when it is not null.
     */
    AccessMusicPayListener listener;
    private boolean stopped = false;

    public MusicPayAccessorImpl(AccessMusicPayListener musicPayListener) {
        this.listener = musicPayListener;
    }
}
