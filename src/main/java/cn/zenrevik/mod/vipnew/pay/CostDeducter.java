/*
 * Charges songs to the current account by posting requests to a pay endpoint, and queues songs the
 * server rejects for a later retry. sendCostMessage checks that the current real or virtual user
 * matches userId, then sends a CostDeducter$CostMsg (what=1) to the handler of
 * CostDeducter$DeducterThread. deductCost sends one song to paySingle and several to submitBatch.
 * Rejected songs collect in failBeans. retryFailed raises each group's failCount, drops groups
 * past 3 and posts the queued songs in a CostDeducter$4 runner. getInstance creates the singleton,
 * which registers the observers, and start creates the thread and timer once.
 */
package cn.zenrevik.mod.vipnew.pay;

import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.service.DownloadProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CostDeducter {
    /**
     * Number of POST attempts per paySingle or submitBatch call; in paySingle only a null or
     * non-OK HTTP result leads to another attempt.
     */
    private static int retryCount = 3;
    private static CostDeducter instance = null;
    /**
     * Set in start, when the thread is first created, and again on login/logout ($6).
     * sendCostMessage drops requests whose uid differs from it.
     */
    volatile long userId = 0;
    /**
     * 扣费重试队列
     */
    List<CostDeducter$FailBean> failBeans;
    /**
     * True when userId came from the virtual account; start sets it alongside userId.
     */
    boolean virtualUser = false;
    /**
     * http网络请求
     */
    private HttpSession session;
    /**
     * Created only once, in start; its handler receives the what=1 messages from sendCostMessage.
     */
    private CostDeducter$DeducterThread thread;
    private volatile boolean running;
    private KwTimer timer;
    /**
     * Registered in the constructor and removed only by release.
     */
    private AppObserver appObserver = new CostDeducter$5(this);
    private UserInfoMgrObserver userInfoObserver = new CostDeducter$6(this);

    /**
     * Private, so the instance comes from getInstance, which also calls start. The observers
     * registered here stay registered until release runs.
     */
    private CostDeducter() {
        this.thread = null;
        this.session = null;
        this.running = false;
        this.timer = new KwTimer(new CostDeducter$3(this));
        this.failBeans = new ArrayList();
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_USERINFO, this.userInfoObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_APP, this.appObserver);
    }

    /**
     * Linear search by musicId that skips null entries and returns the first match, or null.
     * submitBatch also uses it to keep a failed id from being queued twice.
     */
    private Music findMusicById(long musicId, List<Music> musics) {
        for(int i = 0; i < musics.size(); ++i) {
            Music music = (Music)musics.get(i);
            if (music != null && musicId == music.musicId) {
                return music;
            }
        }

        return null;
    }

    /**
     * Shared query prefix for single and batch charges. A uid of -1 or an empty session still
     * emits the key with an empty value, e.g. uid -1 and a null session give 'uid=&sid=&ver=...'.
     * accttype=1 is added only for virtual users, and the prefix always ends with
     * op=submit&action=download.
     */
    private StringBuilder buildBaseParams(int uid, String sessionId, boolean virtualUser) {
        StringBuilder stringBuilder = new StringBuilder();
        if (uid != -1) {
            stringBuilder.append("uid=").append(uid);
        } else {
            stringBuilder.append("uid=");
        }

        if (!TextUtils.isEmpty(sessionId)) {
            stringBuilder.append("&sid=").append(sessionId);
        } else {
            stringBuilder.append("&sid=");
        }

        if (virtualUser) {
            stringBuilder.append("&accttype=1");
        }

        stringBuilder.append("&ver=").append(DeviceUtils.VERSION_CODE).append("&src=").append(DeviceUtils.INSTALL_SOURCE).append("&packageName=").append(DeviceUtils.PACKAGE_NAME).append("&packageSign=").append(DeviceUtils.SIGN).append("&op=submit").append("&action=").append("download");
        return stringBuilder;
    }

    /**
     * Does nothing for a null song or an id of 0 or less. An 'ok' result ends the attempts and
     * posts a CostDeducter$2 runner only when cost is positive. Any other result queues the song
     * as a new single-song FailBean. An unparsable body ends the attempts without queueing
     * anything.
     */
    private void paySingle(int uid, String sessionId, Music music, boolean virtualUser) {
        if (music != null && music.musicId > 0L) {
            for(int i = 0; i < retryCount; ++i) {
                // A fresh HttpSession is created for each attempt and kept in the session field.
                this.session = new HttpSession(10000L);
                String _url = "https://musicpay.music.example/music.pay";
                // buildSingleParams returns an empty string, not null, when no low-quality auth
                // result exists, so the POST is still sent, with an empty body.
                String para = this.buildSingleParams(uid, sessionId, music, virtualUser);
                if (para == null) {
                    return;
                }

                LogMgr.debug("CostDeducter", _url + "");
                HttpResult result = this.session.post(_url, para.getBytes());
                if (result != null && result.isOk()) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.dataToString());
                        String resultStr = jsonObject.optString("result");
                        if ("ok".equalsIgnoreCase(resultStr)) {
                            int cost = jsonObject.optInt("cost");
                            if (cost > 0) {
                                MessageManager.getInstance().postNow(new CostDeducter$2(this, music));
                            }
                            break;
                        } else {
                            CostDeducter$FailBean failBean = new CostDeducter$FailBean();
                            failBean.musics.add(music);
                            this.failBeans.add(failBean);
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }

        }
    }

    /**
     * Returns true without charging when MusicChargeUtils.isChargeEnabled is false. A single song
     * goes to paySingle and two or more go to submitBatch; an empty list returns false. The result
     * shows only which branch ran, not whether the server accepted the charge.
     */
    final boolean deductCost(int uid, String sessionId, List<Music> musics, boolean virtualUser) {
        if (!MusicChargeUtils.isChargeEnabled()) {
            return true;
        } else if (musics.size() == 1) {
            this.paySingle(uid, sessionId, (Music)musics.get(0), virtualUser);
            return true;
        } else if (musics.size() <= 1) {
            return false;
        } else {
            this.submitBatch(uid, sessionId, musics, virtualUser);
            return true;
        }
    }

    /**
     * Synchronized so concurrent first calls create one instance; every call, not just the first,
     * also invokes start.
     */
    public static synchronized CostDeducter getInstance() {
        if (instance == null) {
            instance = new CostDeducter();
        }

        instance.start();
        return instance;
    }

    /**
     * Single-song body: the base params plus pid, id and bitrate from the song's low-quality auth
     * result, and fmt=audio. Returns an empty string when the song has no authInfo or no
     * low-quality result.
     */
    private String buildSingleParams(int uid, String sessionId, Music music, boolean virtualUser) {
        StringBuilder stringBuilder = null;
        if (music.authInfo == null) {
            return "";
        } else {
            MusicAuthResult authResult = music.authInfo.getAuthResult(DownloadProxy.Quality.Q_LOW);
            if (authResult != null) {
                stringBuilder = this.buildBaseParams(uid, sessionId, virtualUser);
                stringBuilder.append("&pid=").append(authResult.pid);
                stringBuilder.append("&id=").append(music.musicId);
                stringBuilder.append("&br=").append(authResult.bitrate);
                stringBuilder.append("&fmt=").append("audio");
            }

            if (stringBuilder == null) {
                return "";
            } else {
                return stringBuilder.toString();
            }
        }
    }

    /**
     * Charges all songs in one request. On a 'fail' reply, songs marked fail are matched back to
     * the input list by id and gathered in one FailBean, while ids marked ok are collected. On an
     * 'ok' reply, every entry with a non-empty id is collected. The collected ids become a
     * bracketed list that is handed to a CostDeducter$1 runner, e.g. ids 12 and 34 give "[12,34]"
     * and no ids give "[]". The runner is posted even when every attempt failed.
     */
    private void submitBatch(int uid, String sessionId, List<Music> musics, boolean virtualUser) {
        StringBuilder okBuilder = new StringBuilder();
        int share = 0;
        okBuilder.append("[");
        // One FailBean per call, so a batch's rejected songs are retried together; it is queued
        // only if it ends up non-empty.
        CostDeducter$FailBean failBean = new CostDeducter$FailBean();

        // retried until the server answers with "ok" or "fail"
        for(int i = 0; i < retryCount; ++i) {
            this.session = new HttpSession(10000L);
            String _url = "https://musicpay.music.example/music.pay";
            String _params = this.buildBatchParams(uid, sessionId, musics, virtualUser);
            if (_params == null) {
                return;
            }

            HttpResult result = this.session.post(_url, _params.getBytes());
            if (result != null && result.isOk()) {
                try {
                    JSONObject jsonObject = new JSONObject(result.dataToString());
                    if (jsonObject.has("result") && "fail".equalsIgnoreCase(jsonObject.getString("result"))) {
                        if (jsonObject.has("songs")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("songs");

                            for(int j = 0; j < jsonArray.length(); ++j) {
                                JSONObject jsonObj = jsonArray.getJSONObject(j);
                                if (jsonObj.has("result")) {
                                    if ("fail".equalsIgnoreCase(jsonObj.getString("result"))) {
                                        // Looking in failBean first keeps a song from entering the
                                        // group twice when the reply lists its id more than once.
                                        if (jsonObj.has("id") && jsonObj.getLong("id") > 0L && this.findMusicById(jsonObj.getLong("id"), failBean.musics) == null) {
                                            Music bean = this.findMusicById(jsonObj.getLong("id"), musics);
                                            if (bean != null) {
                                                failBean.musics.add(bean);
                                            }
                                        }
                                    } else if ("ok".equalsIgnoreCase(jsonObj.getString("result")) && jsonObj.has("id") && jsonObj.getLong("id") > 0L) {
                                        okBuilder.append(String.valueOf(jsonObj.getLong("id"))).append(",");
                                    }
                                }
                            }
                        }
                        break;
                    }

                    if (jsonObject.has("result") && "ok".equalsIgnoreCase(jsonObject.getString("result"))) {
                        JSONArray jsonArray = jsonObject.optJSONArray("songs");
                        if (jsonArray == null) {
                            break;
                        }

                        int length = jsonArray.length();

                        for(int j = 0; j < length; ++j) {
                            JSONObject jsonObj = jsonArray.optJSONObject(j);
                            // optString returns an empty string for a missing id, so such entries
                            // are neither collected nor counted.
                            String musId = jsonObj.optString("id");
                            if (!TextUtils.isEmpty(musId)) {
                                okBuilder.append(String.valueOf(musId)).append(",");
                                share += jsonObj.optInt("cost");
                            }
                        }

                        break;
                    }
                } catch (JSONException e) {
                    // An unparsable reply falls through to the next attempt.
                    ;
                }
            }
        }

        // Drops the trailing comma left by the loops, so "[12,34," becomes "[12,34" before the
        // closing bracket is added.
        int index = okBuilder.lastIndexOf(",");
        if (index != -1) {
            String c = okBuilder.substring(0, index);
            okBuilder.setLength(0);
            okBuilder.append(c);
        }

        if (failBean.musics.size() > 0) {
            this.failBeans.add(failBean);
        }

        StringBuilder commitOK = okBuilder.append("]");
        MessageManager.getInstance().postNow(new CostDeducter$1(this, commitOK));
    }

    /**
     * Batch body: the base params, fmt=audio, then res= followed by id:bitrate pairs, e.g.
     * res=12:128,34:320. Only songs with a low-quality auth result and a positive id are listed,
     * and the last comma is cut off. A null or empty list gives an empty string.
     */
    private String buildBatchParams(int uid, String sessionId, List<Music> musics, boolean virtualUser) {
        if (musics != null && musics.size() > 0) {
            StringBuilder stringBuilder = this.buildBaseParams(uid, sessionId, virtualUser);
            stringBuilder.append("&fmt=").append("audio");
            stringBuilder.append("&res=");
            int size = musics.size();

            for(int i = 0; i < size; ++i) {
                Music music = (Music)musics.get(i);
                if (music != null && music.authInfo != null) {
                    MusicAuthResult authResultList = music.authInfo.getAuthResult(DownloadProxy.Quality.Q_LOW);
                    // Searching the whole built string for the id's digits keeps a repeated song
                    // from being listed twice.
                    if (authResultList != null && music != null && music.musicId > 0L && stringBuilder.indexOf(String.valueOf(music.musicId)) == -1) {
                        stringBuilder.append(music.musicId).append(":").append(authResultList.bitrate).append(",");
                    }
                }
            }

            int index = stringBuilder.lastIndexOf(",");
            if (index != -1) {
                return stringBuilder.substring(0, index);
            } else {
                String params = stringBuilder.toString();
                return params;
            }
        } else {
            return "";
        }
    }

    /**
     * Only unregisters the two observers added in the constructor; the thread, the timer and the
     * queued failures are left as they are.
     */
    final void release() {
        LogMgr.debug("CostDeducter", "release");
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_USERINFO, this.userInfoObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_APP, this.appObserver);
    }

    /**
     * Does nothing when timer is null; otherwise starts it with 300000 and logs that the timer has
     * started.
     */
    private void startTimer() {
        if (this.timer != null) {
            this.timer.start(300000);
            LogMgr.debug("CostDeducter", "计时器开启");
        }

    }

    /**
     * Each call raises failCount for every queued group before pruning groups above 3. A new group
     * is therefore included in four calls, and the fourth call also removes it. Songs are gathered
     * before pruning, so those from groups dropped in this call still go to the CostDeducter$4
     * runner, which is queued with post rather than postNow.
     */
    final void retryFailed() {
        List<Music> retries = new ArrayList();
        int j = 0;

        for(j = 0; j < this.failBeans.size(); ++j) {
            CostDeducter$FailBean failBean = (CostDeducter$FailBean)this.failBeans.get(j);
            ++failBean.failCount;
            retries.addAll(failBean.musics);
        }

        Iterator<CostDeducter$FailBean> iterator = this.failBeans.iterator();

        while(iterator.hasNext()) {
            CostDeducter$FailBean failBean = (CostDeducter$FailBean)iterator.next();
            if (failBean.failCount > 3) {
                iterator.remove();
            }
        }

        MessageManager.getInstance().post(new CostDeducter$4(this, retries));
    }

    /**
     * Only the first call creates the thread, starts the timer and resolves userId and
     * virtualUser; later calls start the thread only when it is not alive. A logged-in user with a
     * non-zero uid takes precedence; otherwise the virtual user is used, and when there is
     * neither, userId keeps its previous value.
     */
    public synchronized void start() {
        if (this.thread == null) {
            this.thread = new CostDeducter$DeducterThread(this);
            this.startTimer();
            UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
            if (userInfo != null && userInfo.getUid() != 0) {
                this.userId = userInfo.getUid();
                this.virtualUser = false;
            } else {
                userInfo = MusicChargeUtils.getVirtualUserInfo();
                if (userInfo != null) {
                    this.userId = (long)userInfo.getUid();
                    this.virtualUser = true;
                }
            }
        }

        if (!this.thread.isAlive()) {
            this.thread.start();
        }

    }

    /**
     * Silently drops the request when there is no real or virtual user, when uid is not positive,
     * when the session id is empty, or when uid differs from userId. Otherwise it wraps the songs
     * in a CostMsg with what=1 for the thread's handler.
     */
    public void sendCostMessage(List<Music> musics) {
        UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
        boolean virtualUser = false;
        if (userInfo != null && userInfo.getUid() != 0) {
            virtualUser = false;
        } else {
            userInfo = MusicChargeUtils.getVirtualUserInfo();
            if (userInfo == null) {
                return;
            }

            virtualUser = true;
        }

        int uid = userInfo.getUid();
        String sessionId = userInfo.getSessionId();
        if (uid > 0 && !TextUtils.isEmpty(sessionId) && uid == this.userId) {
            Message msg = new Message();
            CostDeducter$CostMsg costMsg = new CostDeducter$CostMsg();
            costMsg.musics = musics;
            costMsg.sessionId = sessionId;
            costMsg.uid = uid;
            costMsg.virtualUser = virtualUser;
            msg.obj = costMsg;
            msg.what = 1;
            // If the thread or its handler is not there yet, the message is not sent.
            if (this.thread != null && this.thread.getHandler() != null) {
                this.thread.getHandler().sendMessage(msg);
            }
        }

    }

}
