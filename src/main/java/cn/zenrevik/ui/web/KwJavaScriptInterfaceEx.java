/*
 * Bridges H5 pages in a WebView to native features. A page calls jsCallNative with a JSON string
 * whose "action" field names a request. Replies go back through nativeCallJavascript, either to
 * the JavaScript function the page named in "callback" or to a fixed function name. jsCallNative
 * parses the string and posts a runner through MessageManager, where getNetWorkId maps the action
 * to an int code that selects playback, login, payment, title, toast or config handling; unmapped
 * actions (-1) fall to key/value storage or to processJsonXCLive's chain of string tests. The
 * constructors register three observers that push login, profile and play-state changes to the
 * page using callback names stored by earlier requests, and Releace unregisters them. Fields such
 * as mLoginCallBack, isNotifyPlayState, music and pathFrom carry state from one request, or from
 * the setters, to later events.
 */
package cn.zenrevik.ui.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.basic.PrefsUtils;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IWebJSCallBackObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.mod.vipnew.nologin.NoLoginPlayMgr;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.bean.UserPageInfo.TYPE;
import cn.zenrevik.show.base.utils.ApplicationUtils;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.room.SendNotice;
import cn.zenrevik.show.ui.fragments.base.FragmentControl;
import cn.zenrevik.show.ui.utils.ShowDialog;
import cn.zenrevik.show.ui.web.XCWebFragment;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.fragment.BaseKuwoFragment;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.web.util.JsConstant;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS脚本调取native方法的接口对象
 */
public class KwJavaScriptInterfaceEx extends KwJavaScriptInterface {
    private static final String TAG = "KwJavaScriptInterfaceEx";
    public static final String JSInterface = "KuwoInterface";

    /**
     * Values for getJsonForPay's type argument: PAY_TYPE_VIP makes it return only the songs array,
     * while any other value returns the full object with action, songs and albums.
     */
    private static final String PAY_TYPE_SONG = "song";
    private static final String PAY_TYPE_VIP = "vip";

    private long rid = -1;
    private String psrc, mLsrc;
    /**
     * Page function that refreshWebLoginMsg calls one second after a login result, with a JSON
     * payload; it has package visibility, so code in this package can assign it, and it stays null
     * until then.
     */
    String mChildLoginCallBack;
    /**
     * Page function told about a completed login; set by the goto_login_page action or by
     * setBangLoginCallBack, and read by refreshWebLoginMsg.
     */
    private String mBangLoginCallBack;
    /**
     * One-shot callback: set by control_login_getmyinfo, answered with controlGetMyInfo() by
     * refreshMyInfoMsg on a first-login notice, then cleared to null so it fires only once.
     */
    private String mConLoginMyinfoCallBack;
    /**
     * sendSystemMsgToH5 returns early while this is empty, so it is the switch that enables
     * forwarding of system messages to the page.
     */
    private String systemMsgCallBack;
    /**
     * Optional list of "cmd" values; when null or empty, every system message is forwarded,
     * otherwise only messages whose cmd equals an entry.
     */
    private String[] systemMsgNotifyFilter;
    /**
     * WebView of the top ActionH5Fragment, stored when control_loadnewpage loads a URL into it.
     */
    WebView web;
    /**
     * Receives start/cancel spinner requests from the page; while it is null (before
     * setLoadObserver), those requests do nothing.
     */
    ShowLoadObserver loadObserver;

    /**
     * Callback for NoLoginPlayMgr.getTempUserInfo: a null or empty info string is sent as "", and
     * the reply goes to the function name the page passed with get_temporary_userinfo.
     */
    NoLoginPlayMgr.CallBackTempUserInfoListener callBackTempUserInfoListener = new NoLoginPlayMgr.CallBackTempUserInfoListener() {
        public void CallBackTempUserInfo(String jsonInfo, String callBackFunction) {
            if (TextUtils.isEmpty(jsonInfo)) {
                jsonInfo = "";
            }
            nativeCallJavascript(callBackFunction, jsonInfo);
        }
    };
    /**
     * Function called by refreshWebLoginMsg with "1" or "-1"; it starts as "loginsuccess" and is
     * replaced when a control_login request carries a "callback" key.
     */
    String mLoginCallBack = "loginsuccess";

    /**
     * Receives web callbacks from MessageManager once a constructor registers it; the two payment
     * notices are accepted and ignored here.
     */
    private IWebJSCallBackObserver jsCallBackObserver = new IWebJSCallBackObserver() {

        @Override
        public void IWebJSCallBackObserver_NotifySystemMsg(final JSONObject jsonobj) {
            sendSystemMsgToH5(jsonobj);
        }

        @Override
        public void IWebJSCallBackObserver_NotifyPayResult(
                final VipUserInfo info, final boolean isMemberVIP) {
        }

        @Override
        public void IWebJSCallBackObserver_NotifyPay(String packageName,
                int payResult, final boolean userVip) {
        }

        @Override
        public void IWebJSCallBackObserver_NotifyMyInfo(int isFirst) {
            // The int becomes a string, so refreshMyInfoMsg acts only when isFirst is exactly 1;
            // for example, 0 gives "0" and nothing is sent.
            refreshMyInfoMsg(isFirst + "");
        }

        @Override
        public void IWebJSCallBackObserver_NotifyLogin(
                final boolean bSuccess) {
            // Login success becomes "1" and failure "-1", the same strings refreshWebLoginMsg
            // forwards to mLoginCallBack.
            if (bSuccess) {
                refreshWebLoginMsg("1");
            } else {
                refreshWebLoginMsg("-1");
            }
        }
    };

    /**
     * Registers all three observers at construction, so each instance keeps receiving notices
     * until Releace removes them; this form does not pass a window interface to the superclass.
     */
    public KwJavaScriptInterfaceEx() {
        MessageManager.getInstance().addObserver(
                MessageID.OBSERVER_WEB_JS_CALLBACK, jsCallBackObserver);
        MessageManager.getInstance().addObserver(
                MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().addObserver(
                MessageID.OBSERVER_APP, appObserver);
    }

    /**
     * Same observer registration as the no-argument form, after the superclass receives the window
     * interface.
     */
    public KwJavaScriptInterfaceEx(KwWebWindowInterface it) {
        super(it);
        MessageManager.getInstance().addObserver(
                MessageID.OBSERVER_WEB_JS_CALLBACK, jsCallBackObserver);
        MessageManager.getInstance().addObserver(
                MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().addObserver(
                MessageID.OBSERVER_APP, appObserver);
    }

    //更新H5 正在播放的列表

    boolean isNotifyPlayState = false;
    /**
     * Pushes the new song id to the page's selectPlayListSong function on each play event, but
     * only after a control_get_deviceinfo request has set isNotifyPlayState to true; a null song
     * is reported as musicid 0.
     */
    protected PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Play(Music playingMusic) {
            if (!isNotifyPlayState)
                return;
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("musicid", playingMusic != null ? playingMusic.musicId : 0);
                nativeCallJavascript("selectPlayListSong", jsonObj.toString());
            } catch (JSONException e) {
            }
        }
    };
    private AppObserver appObserver = new AppObserver() {
    };

    /**
     * Prefers the live VIP record and falls back to the locally stored one; when both are null the
     * result is "{}", and any exception gives "".
     */
    final String getVipUserInfo() {
        JSONObject jsonObj = new JSONObject();
        try {
            VipUserInfo vipUserinfo = ModMgr.getUserInfoMgr().getVipUserInfo();
            if (vipUserinfo == null) {
                vipUserinfo = ModMgr.getUserInfoMgr().getLocalVipUserInfo();
            }
            if (vipUserinfo != null) {
                jsonObj.put("vipType", vipUserinfo.category);
                jsonObj.put("expireDate", vipUserinfo.endTime);
                jsonObj.put("downCnt", vipUserinfo.downCnt);
                jsonObj.put("downUpper", vipUserinfo.downUpper);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return jsonObj.toString();
    }

    /**
     * Returns "" when no user is known or building fails; otherwise a JSON object with the user's
     * name fields, ids, session id and "platform":"ar". The "pic" key carries getToken()'s value.
     */
    final String getUserInfo() {
        UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
        if (userInfo == null)
            return "";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("username", userInfo.getUserName());
            String name = userInfo.getNickName();
            jsonObj.put("nikename", name);
            jsonObj.put("pic", userInfo.getToken());
            jsonObj.put("uid", userInfo.getUid());
            jsonObj.put("sid", userInfo.getSessionId());
            jsonObj.put("platform", "ar");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return jsonObj.toString();
    }

    /**
     * Codes returned by getNetWorkId for the action strings it knows; an unknown action yields -1,
     * which no case matches, so it reaches the default branch of processJsonOnUIThread.
     */
    private static final int USER_GET_VIP = 13;
    private static final int CAN_USE_STATUS = 0;
    private static final int GET_DEVICE_INFO = 1;
    private static final int CONTROL_LOGIN = 2;
    private static final int CONTROL_LOADNEWPAGE = 3;
    private static final int PAY_GETUSERINFO = 4;
    private static final int PAY_GETVIPINFO = 5;
    private static final int PAY_RESULT = 6;
    private static final int PAY_FINISHED = 7;
    private static final int START_LOADAD = 8;
    private static final int CANCEL_LOADAD = 9;
    private static final int IS_COMPATIBLE_CLIENT_PAY = 10;
    private static final int CLOSE_CUR_WEBFRAGMENT = 11;
    private static final int CLOSERCMWINDOW = 12;
    private static final int CONTROL_TOAST = 14;
    private static final int GET_APP_CONFIG = 15;
    private static final int SET_TITLE = 16;
    private static final int CONTROL_InAppUrl = 17;
    private static final int GET_TEMPORARY_USERINFO = 18;
    private static final int ENTER_PAYMENT = 19;
    private static final int CONTROL_PLAY_PRE = 20;
    private static final int CONTROL_PLAY_NEXT = 21;
    private static final int CONTROL_PLAY_OR_PAUSE = 22;
    private static final int CONTROL_PLAY_SONG_STATUS = 23;
    private static final int CONTROL_STOP_SONG_STATUS = 24;
    private static final int CONTROL_ALL_PLAY_SONG_INDEX = 25;
    private static final int CONTROL_PLAYLOCALMUSIC = 26;
    private static final int CONTROL_GETMEDIAINFO = 27; // 获取正在播放的信息
    private static final int SET_RIGHT_BUTTON = 28; // 设置右上角按钮
    public static final int OPEN_GPS = 29;
    public static final int CROP = 30;
    public static final int CROP_PICTURE = 31;

    Music music;
    String pathFrom;

    /**
     * Plain lookup from the page's action string to an int code; for example "control_play_next"
     * gives 21, and any string not listed, including "", gives -1.
     */
    private int getNetWorkId(String action) {
        int code = -1;
        switch (action) {
            case "can_use":
                code = CAN_USE_STATUS;
                break;
            case "control_get_deviceinfo": // 获取手机信息
                code = GET_DEVICE_INFO;
                break;
            case "control_login": // 登陆
                code = CONTROL_LOGIN;
                break;
            case "control_loadnewpage":// 加载web网页
                code = CONTROL_LOADNEWPAGE;
                break;
            case "pay_getuesrinfo":// 车机获取用户信息
                code = PAY_GETUSERINFO;
                break;
            case "pay_getvipinfo": // 车机获取会员信息
                code = PAY_GETVIPINFO;
                break;
            case "pay_result": // 购买结果
                code = PAY_RESULT;
                break;
            case "pay_finished": // 购买完成
                code = PAY_FINISHED;
                break;
            case "start_load_dialog": // 开始加载动画
                code = START_LOADAD;
                break;
            case "cancel_load_dialog": // 结束加载动画
                code = CANCEL_LOADAD;
                break;
            case "is_compatible_client_pay":
                code = IS_COMPATIBLE_CLIENT_PAY;
                break;
            case "close_cur_webfragment": // 关闭页面
                code = CLOSE_CUR_WEBFRAGMENT;
                break;
            case "closercmwindow": // 关闭页面
                code = CLOSERCMWINDOW;
                break;
            case "user_get_vip":
                code = USER_GET_VIP;
                break;
            case "control_toast":// 弹出Toast
                code = CONTROL_TOAST;
                break;
            case "control_get_appconfig":// 获取应用先关设置
                code = GET_APP_CONFIG;
                break;
            case "set_title": // 设置标题
                code = SET_TITLE;
                break;
            case "control_inapp_url":
                code = CONTROL_InAppUrl;
                break;
            case "get_temporary_userinfo": // 获取暂无登陆码
                code = GET_TEMPORARY_USERINFO;
                break;
            case "enter_payment":
                code = ENTER_PAYMENT;
                break;
            case "control_play_pre": // 播放上一首
                code = CONTROL_PLAY_PRE;
                break;
            case "control_play_next": // 播放下一首
                code = CONTROL_PLAY_NEXT;
                break;
            case "control_play_or_pause": // 播放或者暂停
                code = CONTROL_PLAY_OR_PAUSE;
                break;
            case "control_play_song_status": // 播放歌曲
                code = CONTROL_PLAY_SONG_STATUS;
                break;
            case "control_stop_song_status": // 暂停歌曲
                code = CONTROL_STOP_SONG_STATUS;
                break;
            case "control_all_play_song_index": // 播放歌曲组合
                code = CONTROL_ALL_PLAY_SONG_INDEX;
                break;
            case "control_playlocalmusic": // 播放本地歌曲
                code = CONTROL_PLAYLOCALMUSIC;
                break;
            case "control_getmediainfo":
                code = CONTROL_GETMEDIAINFO;
                break;
            case "set_right_button"://设置右上角按钮
                code = SET_RIGHT_BUTTON;
                break;
            default:
                break;
        }
        return code;
    }

    /**
     * Hands the work to MessageManager.post, so the switch runs later inside the posted Runner
     * rather than in the thread that invoked jsCallNative; each case reads its own keys from the
     * same JSON object.
     */
    private void processJsonOnUIThread(final JSONObject json) {
        MessageManager.getInstance().post(new MessageManager.Runner() {

            @Override
            public void call() {
                // optString returns "" for a missing action, which maps to -1 and lands in the
                // default branch.
                String action = json.optString("action");
                String temp = null;
                switch (getNetWorkId(action)) {
                    case CAN_USE_STATUS: // 是否继续往下走
                        // Replies with the string "true" or "false", built by concatenating the
                        // result of testing the action value against JsConstant.actionSet.
                        nativeCallJavascript(json.optString("callback"),
                                "" + JsConstant.actionSet.contains(json.optString("action")));
                        break;
                    case GET_DEVICE_INFO: // 获取设备信息
                        String runInfo = get_dev_info();
                        try {
                            // Besides returning device info, this request turns play-state pushes
                            // on or off; a missing key reads as false, so playControlObserver
                            // stays silent.
                            isNotifyPlayState = json.optBoolean("notify_play_state");
                            nativeCallJavascript("feedback_ardeviceinfo", runInfo);
                        } catch (Exception e) {
                            LogMgr.logException(e);
                        }
                        break;
                    case CONTROL_LOGIN: // 登陆
                        // The dialog is shown only when the main activity instance exists; the
                        // callback name is stored either way, so the later login notice can still
                        // answer it.
                        if (cn.zenrevik.kwmusiccar.MainActivity.getInstance() != null)
                            DialogUtils.showLoginDialog(cn.zenrevik.kwmusiccar.MainActivity.getInstance());
                        if (json.has("callback")) {
                            mLoginCallBack = json.optString("callback");
                        }
                        break;
                    case CONTROL_LOADNEWPAGE:// 加载新页面
                        // An empty URL, or a top fragment that is not an ActionH5Fragment, leaves
                        // the page unchanged and sends no reply.
                        String url = json.optString("url");
                        if (!TextUtils.isEmpty(url)) {
                            BaseKuwoFragment mOnTopFragment = KwFragmentController.getInstance()
                                    .getTopFragment();
                            if (mOnTopFragment != null
                                    && mOnTopFragment instanceof ActionH5Fragment) {
                                web = ((ActionH5Fragment) mOnTopFragment).getWebView_WebWindow();
                                web.loadUrl(url);
                            }
                        }
                        break;
                    case PAY_GETUSERINFO:// 获取用户信息
                        try {
                            String callback = json.optString("callback");
                            nativeCallJavascript(callback, getUserInfo());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case PAY_GETVIPINFO:// 获取vip信息
                        try {
                            String callback = json.optString("callback");
                            nativeCallJavascript(callback, getVipUserInfo());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case PAY_RESULT:// 支付结果
                        // A payment result only closes the current fragment through
                        // KwFragmentController.back().
                        doAcitionForPayResult();
                        break;
                    case PAY_FINISHED:
                        // Marks the VIP payment done, clears the paying flag and logs success with
                        // the music and pathFrom set through the setters, then shows the finished
                        // dialog.
                        setVipPayFinished(true);
                        MusicChargeUtils.setPaying(false);
                        ServiceLogUtils.logMusicBag(MusicBagLog.LogType.PagePaySuccess, pathFrom, music);
                        DialogUtils.showVipPayFinishedDialog();
                        break;
                    case START_LOADAD:// 开始转圈动画
                        // Spinner control is passed to the observer from setLoadObserver; with
                        // none set, both requests are ignored.
                        if (loadObserver != null)
                            loadObserver.showLoad();
                        break;
                    case CANCEL_LOADAD:// 取消转圈动画
                        if (loadObserver != null)
                            loadObserver.cancelLoad();
                        break;
                    case IS_COMPATIBLE_CLIENT_PAY: {
                        try {
                            String callback = json.optString("callback");
                            // Answers "0" and, since this block has no break, falls through into
                            // the close cases below, so the page is also closed after the reply.
                            nativeCallJavascript(callback, "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 回调后同样关闭页面
                    case CLOSE_CUR_WEBFRAGMENT:// 关闭h5页面
                    case CLOSERCMWINDOW:
                        // Pops the current fragment; reached by the two close actions and by the
                        // fall-through from is_compatible_client_pay.
                        KwFragmentController.getInstance().back();
                        break;
                    case USER_GET_VIP:
                        break;
                    case CONTROL_TOAST:// 弹出Toast
                        temp = json.optString("text");
                        ToastUtil.showSpecialToast(temp, 0, true);
                        break;
                    case GET_APP_CONFIG: {
                        String section = json.optString("section");
                        String key = json.optString("key");
                        String defvalue = json.optString("defvalue");
                        String callback = json.optString("callback");
                        // Reads a config string by section and key, with the page's defvalue as
                        // the fallback, and returns it unwrapped to the callback.
                        temp = ConfMgr.getStringValue(section, key, defvalue);
                        nativeCallJavascript(callback, temp);
                    }
                    break;
                    case SET_TITLE:
                        temp = json.optString("name");
                        // The title is applied only when the top fragment is an ActionH5Fragment;
                        // no reply is sent in either case.
                        BaseKuwoFragment mOnTopFragment = KwFragmentController.getInstance()
                                .getTopFragment();
                        if (mOnTopFragment != null
                                && mOnTopFragment instanceof ActionH5Fragment) {
                            ((ActionH5Fragment) mOnTopFragment).setTitle_WebWindow(temp);
                        }
                        break;
                    case CONTROL_InAppUrl:// 新页面打开
                        MessageManager.getInstance().postDelayed(500,
                                new MessageManager.Runner() {
                                    public void call() {
                                        // 发送至首页处理
                                    }
                                });
                        break;
                    case GET_TEMPORARY_USERINFO: // 获取暂无登录，持久化的userid
                        // The reply arrives asynchronously through callBackTempUserInfoListener,
                        // which receives this callback name and passes it back when the user info
                        // is ready.
                        String callback = json.optString("callback");
                        NoLoginPlayMgr.getInstance().getTempUserInfo(callBackTempUserInfoListener, callback);
                        break;
                    case ENTER_PAYMENT:
                        // Logs entry to the payment page, using the music and pathFrom values
                        // given through setMusic and setPathFrom.
                        ServiceLogUtils.logMusicBag(MusicBagLog.LogType.PagePay, pathFrom, music);
                        break;
                    case CONTROL_PLAY_PRE: // 播放上一首
                        // With nothing playing, a toast is shown and the return ends the Runner,
                        // so the page's callback is not called.
                        if (ModMgr.getPlayControl().getNowPlayingMusic() == null) {
                            ToastUtil.showSpecialToast("暂无播放歌曲", 0, true);
                            return;
                        }
                        ModMgr.getPlayControl().playPre();
                        callback = json.optString("callback");
                        nativeCallJavascript(callback, "");
                        break;
                    case CONTROL_PLAY_NEXT: // 播放下一首
                        if (ModMgr.getPlayControl().getNowPlayingMusic() == null) {
                            ToastUtil.showSpecialToast("暂无播放歌曲", 0, true);
                            return;
                        }
                        ModMgr.getPlayControl().playNext();
                        callback = json.optString("callback");
                        nativeCallJavascript(callback, "");
                        break;
                    case CONTROL_PLAY_OR_PAUSE: // 播放或暂停
                        if (ModMgr.getPlayControl().getNowPlayingMusic() == null) {
                            ToastUtil.showSpecialToast("暂无播放歌曲", 0, true);
                            return;
                        }
                        // Toggles playback: a playing track is paused, and any other status
                        // resumes; both paths call the page callback with an empty string.
                        if (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
                            ModMgr.getPlayControl().pause();
                            callback = json.optString("callback");
                            nativeCallJavascript(callback, "");
                            return;
                        }
                        ModMgr.getPlayControl().continuePlay();
                        callback = json.optString("callback");
                        nativeCallJavascript(callback, "");
                        break;
                    case CONTROL_PLAY_SONG_STATUS: // 播放某首歌
                        // The next three actions read the "musiclist" array through
                        // parseMusicArray; play-local ignores the JSON entirely.
                        playSong(json);
                        break;
                    case CONTROL_STOP_SONG_STATUS: // 暂停某首歌
                        stopMusic(json);
                        break;
                    case CONTROL_ALL_PLAY_SONG_INDEX: // 播放歌曲组合
                        allPlaySongIndex(json);
                        break;
                    case CONTROL_PLAYLOCALMUSIC: // 播放本地歌曲
                        playLocalMusic();
                        break;
                    case CONTROL_GETMEDIAINFO://获取播放器正在播放的信息
                        // getNowPlayInfo returns "" when nothing is playing, so the page receives
                        // an empty string rather than JSON.
                        nativeCallJavascript(json.optString("callback"), getNowPlayInfo());
                        break;
                    case SET_RIGHT_BUTTON:
                        String name = json.optString("title");
                        String callback_json = json.optString("callback");
                        // The callback is called, with null data, only when the title is non-empty
                        // and the top fragment is an ActionH5Fragment.
                        if (!TextUtils.isEmpty(name)) {
                            BaseKuwoFragment mTopFragment = KwFragmentController.getInstance()
                                    .getTopFragment();
                            if (mTopFragment != null && mTopFragment instanceof ActionH5Fragment) {
                                ((ActionH5Fragment) mTopFragment).setRightTitle_WebWindow(name);
                                nativeCallJavascript(callback_json, null);
                            }
                        }
                        break;
                    default:
                        // Unmapped actions arrive here: two key/value storage actions are handled
                        // inline, and everything else goes to processJsonXCLive.
                        if ("data_keyvalue".equals(action)) {
                            String key = json.optString("key");
                            String value = json.optString("value");
                            // Stores the page's value in shared preferences, then reports to the
                            // fixed function feedback_keyvalue, not to a page-chosen callback,
                            // with code 0 and the key.
                            PrefsUtils.saveString(App.getInstance().getApplicationContext(), key, value);
                            try {
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("code", 0);
                                jsonObj.put("key", key);
                                nativeCallJavascript("feedback_keyvalue", jsonObj.toString());
                            } catch (Exception e) {
                                // If building or sending the success reply throws, a second reply
                                // with only code 1 is attempted.
                                LogMgr.logException(e);
                                try {
                                    JSONObject jsonObj = new JSONObject();
                                    jsonObj.put("code", 1);
                                    nativeCallJavascript("feedback_keyvalue", jsonObj.toString());
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        } else if ("data_getkeyvalue".equals(action)) {
                            String key = json.optString("key");
                            // A missing key loads as "", so the page cannot tell an absent key
                            // from a stored empty value; the reply goes to feedback_getkeyvalue
                            // with code 0, the key and the value.
                            String value = PrefsUtils.loadString(App.getInstance().getApplicationContext(), key, "");
                            try {
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("code", 0);
                                jsonObj.put("key", key);
                                jsonObj.put("value", value);
                                nativeCallJavascript("feedback_getkeyvalue", jsonObj.toString());
                            } catch (Exception e) {
                                LogMgr.logException(e);
                                try {
                                    JSONObject jsonObj = new JSONObject();
                                    jsonObj.put("code", 1);
                                    nativeCallJavascript("feedback_getkeyvalue", jsonObj.toString());
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        } else {
                            // Every other string action is matched by name in processJsonXCLive;
                            // an action it does not know is dropped without reply.
                            processJsonXCLive(action, json);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Passes the parsed list straight to PlayMusicHelper starting at index 0; the list is null
     * when "musiclist" is missing or not an array.
     */
    final void playSong(final JSONObject json) {
        List<Music> musics = parseMusicArray(json);
        PlayMusicHelper.play(musics, 0);
    }

    /**
     * Plays either the whole parsed list from a chosen index or just the song at that index,
     * depending on "isplayall".
     */
    final void allPlaySongIndex(final JSONObject json) {
        List<Music> musics = parseMusicArray(json);
        if (musics == null || musics.isEmpty()) {
            return;
        }

        // An index past the end is clamped to the last song; for example, 3 songs and index 5 give
        // index 2.
        int index = json.optInt("index", 0);
        if (index >= musics.size()) {
            index = musics.size() - 1;
        }

        Music music = null;
        // A negative index is not clamped: music stays null, and the raw index is what is passed
        // when isplayall is true.
        if (index >= 0) {
            music = musics.get(index);
        }

        if (json.optBoolean("isplayall", false)) {
            PlayMusicHelper.play(musics, index);
        } else {
            PlayMusicHelper.play(music);
        }
    }

    /**
     * Called for pay_result; it only pops the current fragment.
     */
    final void doAcitionForPayResult() {
        KwFragmentController.getInstance().back();
    }

    final void playLocalMusic() {
        // Plays the list of all local songs from its first entry; a missing or empty list does
        // nothing.
        MusicList list = ModMgr.getListMgr().getList(ListType.LIST_LOCAL_ALL.getName());
        if (list != null && list.size() > 0) {
            PlayMusicHelper.playMusiclist(list, 0);
        }

    }

    /**
     * Opens a payment web page with the URL, title and question flag from the JSON, together with
     * this object's pathFrom and music.
     */
    final void openNewWebPage(JSONObject json) {
        String url = json.optString("url");
        String title = json.optString("title");
        boolean showQuestions = json.optBoolean("showQuestions");
        // The tag is made unique per page by appending the static counter and then incrementing
        // it; for example, with fTagIndex 3 the tag ends in "3" and the counter becomes 4.
        String fragmentTag = WebPayFragment.class.getName() + WebPayFragment.fTagIndex++;
        JumpUtils.JumpToWebViewPayFragmentBase(url, title, showQuestions, pathFrom, fragmentTag, music);
    }

    /**
     * Fixed page function that receives device info, both here and in the GET_DEVICE_INFO case.
     */
    private static final String AR_SEND_ACTION = "feedback_ardeviceinfo";

    /**
     * Chain of string tests for actions without an int code; each branch reads its own keys and
     * replies only where a callback is used, so many actions are fire-and-forget.
     */
    final void processJsonXCLive(String action, JSONObject json) {
        if ("control_get_deviceinfo".equals(action)) {
            String runInfo = get_dev_info();
            try {
                nativeCallJavascript(AR_SEND_ACTION, runInfo);
            } catch (Exception e) {
                cn.zenrevik.jx.base.log.LogMgr.logException(TAG, e);
            }
        } else if ("control_getlocation".equals(action)) {

        } else if ("control_login".equals(action)) {
            if (json.has("callback")) {
                mLoginCallBack = json.optString("callback");
            }
        } else if ("goto_login_page".equals(action)) {
            if (json.has("callback")) {
                mBangLoginCallBack = json.optString("callback");
            }
        } else if ("control_popupview".equals(action)) {
        } else if ("control_login_getmyinfo".equals(action)) {
            // Stores the callback for refreshMyInfoMsg, which answers it once after a first login
            // notice.
            mConLoginMyinfoCallBack = json.optString("callback");
            ShowDialog.emptyAction();
        } else if ("control_getmyinfo".equals(action)) {
            String callback = json.optString("callback");
            String info = controlGetMyInfo();
            nativeCallJavascript(callback, info);
        } else if ("control_getmyinfoobj".equals(action)) {
            String callback = json.optString("callback");
            String info = controlGetMyInfoObj();
            nativeCallJavascript(callback, info);
        } else if ("control_getenterinfo".equals(action)) {
            String callback = json.optString("callback");
            String enterinfo = controlGetEnterInfo();
            nativeCallJavascript(callback, enterinfo);
        } else if ("controlGetMyInfo_EnterInfo".equals(action)) {
            String callback = json.optString("callback");
            String info = controlGetMyInfo_EnterInfo();
            nativeCallJavascript(callback, info);
        } else if ("pay_finish".equals(action) || "pay_vip_finish".equals(action) || "pay_car_finish".equals(action)) {
            // All three payment-finished action names reset the show user manager's state the same
            // way.
            ModMgr.getShowUserMgr().resetState();
        } else if ("pay_getuesrinfo".equals(action)) {
            try {
                nativeCallJavascript(json.optString("callback"), getUserInfo());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("control_refresh_coin".equals(action)) {
            refreshCoin(json);
        } else if ("control_getversion".equals(action)) {
            // Replies with the source name, version code, channel, app uid and local IP address as
            // one JSON object; a JSONException means no reply is sent.
            String callback = json.optString("callback");
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("src", XcUrlManagerUtils.sourceName);
                jsonObj.put("version", App.VERSION_CODE);
                jsonObj.put("from", App.SHOW_CHANNEL);
                jsonObj.put("macid", App.getAppUid());
                jsonObj.put("ip", DeviceUtils.getLocalIpAddress(MainActivity.getInstance()));
                nativeCallJavascript(callback, jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("control_openbigh5".equals(action)) {
            String url = json.optString("url");
            // The URL is decoded with decodeUrlTry before being passed on; a missing "type"
            // defaults to 1.
            int type = json.optInt("type", 1);
            LogMgr.e(TAG, "objson " + json);
            SendNotice.notifyJavaScriptCall(StringUtils.decodeUrlTry(url), false, null, type);
        } else if ("control_pushpage".equals(action)) {
            String url = json.optString("url");
            String title = json.optString("title", "");
            LogMgr.e(TAG, "objson " + json);
            // Nothing happens for an empty URL; an empty title becomes null instead of being
            // decoded.
            if (StringUtils.isNotEmpty(url))
                H5JumpToWebFragment(StringUtils.decodeUrlTry(url), StringUtils.isNotEmpty(title) ? StringUtils.decodeUrlTry(title)
                        : null);
        } else if ("control_open_room".equals(action)) {

        } else if ("control_opendialogh5".equals(action)) {
            String url = json.optString("url");
            String index = json.optString("index");
            // Without an "index", this object's hashCode is the key, so a later
            // control_closedialogh5 without an index from the same object uses the same key.
            SendNotice.notifyJavaScriptPair(url, TextUtils.isEmpty(index) ? String.valueOf(hashCode()) : index);
        } else if ("control_closedialogh5".equals(action)) {
            String index = json.optString("index");
            // Uses the same key rule as control_opendialogh5: the page's index, or this object's
            // hashCode when it is empty.
            SendNotice.notifyJavaScriptMessage(TextUtils.isEmpty(index) ? String.valueOf(hashCode()) : index);
        } else if ("control_fly_screen".equals(action)) {// 飞屏
            int flyStatus = 0;
            try {
                String status = json.optString("status");
                // A missing or non-numeric status throws NumberFormatException, which is caught,
                // and flyStatus stays 0; for example "2" gives 2 and "x" gives 0.
                flyStatus = Integer.parseInt(status);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            SendNotice.notifyJavaScriptAction(flyStatus);
        } else if ("control_show_msg".equals(action)) {
            String msg = json.optString("msg");
            if (StringUtils.isNotEmpty(msg)) {
                ToastUtil.show(msg);
            }
        } else if ("control_closethis".equals(action)) {
            // Identifies this object by its hashCode, the same value the dialog actions use when
            // no index is given.
            SendNotice.notifyJavaScriptIndex(hashCode());
        } else if ("control_addcache".equals(action)) {
            // Values are stored only when both key and value are non-empty; otherwise the request
            // is dropped without a reply.
            String key = json.optString("key");
            String value = json.optString("value");
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
                return;
            ModMgr.getCacheMgr().putCache(key, value);
        } else if ("control_getcache".equals(action)) {
            String key = json.optString("key");
            String callback = json.optString("callback");
            // An empty key ends the request with no reply; a missing cached value is sent as "",
            // and nothing is sent when the page gave no callback.
            if (TextUtils.isEmpty(key))
                return;
            String value = null;
            if (StringUtils.isNotEmpty(key))
                value = ModMgr.getCacheMgr().getCache(key);
            if (value == null)
                value = "";

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("key", key);
                jsonObj.put("value", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!StringUtils.isNotEmpty(callback))
                return;
            nativeCallJavascript(callback, jsonObj.toString());
        } else if ("control_addcache_app".equals(action)) {//临时存储(App)
            String key = json.optString("key");
            String value = json.optString("value");
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
                return;
            ModMgr.getCacheMgr().putAppCache(key, value);
        } else if ("control_getcache_app".equals(action)) {//临时获取(App)
            // Same reply rules as control_getcache, but reading the app-level cache.
            String key = json.optString("key");
            String callback = json.optString("callback");
            if (TextUtils.isEmpty(key))
                return;
            String value = null;
            if (StringUtils.isNotEmpty(key))
                value = ModMgr.getCacheMgr().getAppCache(key);
            if (value == null)
                value = "";

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("key", key);
                jsonObj.put("value", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!StringUtils.isNotEmpty(callback))
                return;
            nativeCallJavascript(callback, jsonObj.toString());
        } else if ("control_delcache_app".equals(action)) {//删除(App)
            String key = json.optString("key");
            // An empty key is ignored, so a missing key never reaches removeAppCache.
            if (TextUtils.isEmpty(key))
                return;
            ModMgr.getCacheMgr().removeAppCache(key);
        } else if ("control_clearcache_app".equals(action)) {//清除(App)
            ModMgr.getCacheMgr().clearAppCache();
        } else if ("control_closeweb".equals(action)) {
            // Closes fragments up to the XCWebFragment through FragmentControl.
            FragmentControl.getInstance().closeFragmentsUpTo(XCWebFragment.class.getName());
        } else if ("control_xch5_pay".equals(action)) {
            // A missing status reads as 0; only status 1 resets the show user state.
            int type = json.optInt("status");
            if (type == 1) {
                ModMgr.getShowUserMgr().resetState();
            }
        }
    }

    /**
     * Chooses the profile by which app screen is on top; when neither check holds, or no profile
     * exists, nothing changes.
     */
    private void refreshCoin(JSONObject json) {
        UserPageInfo userInfo = null;
        if (ApplicationUtils.isKwMusicCarTop()) {
            userInfo = ModMgr.getUserInfoMgr().getUserPageInfo();
        } else if (ApplicationUtils.isLiveMainTop()) {
            userInfo = ModMgr.getShowUserMgr().getUserPageInfo();
        }
        if (userInfo == null)
            return;
        String coin = json.optString("coin");
        // The coin value is applied only when it is non-empty and passes StringUtils.isNumeric.
        if (StringUtils.isNotEmpty(coin) && StringUtils.isNumeric(coin))
            userInfo.setCoin(json.optString("coin"));
    }

    private void H5JumpToWebFragment(String url, String title) {
        if (ApplicationUtils.isKwMusicCarTop()) {
        } else if (ApplicationUtils.isLiveMainTop()) {

        }
    }

    /**
     * 组装一个音乐数组
     */
    private List<Music> parseMusicArray(final JSONObject json) {
        // Returns null, not an empty list, when "musiclist" is missing or not an array; callers
        // check for both cases.
        if (!json.has("musiclist")) {
            return null;
        }
        List<Music> musics = new ArrayList<Music>();
        JSONArray array = json.optJSONArray("musiclist");
        if (array == null)
            return null;

        boolean isthreeDaysMember = false;
        // The flag is true only when "threeDaysMember" equals "marketingVIP" exactly; a missing
        // key leaves it false.
        if (json.has("threeDaysMember")) {
            isthreeDaysMember = "marketingVIP".equals(json
                    .optString("threeDaysMember"));
        }

        // Null entries are skipped, as is any entry whose class name is not exactly JSONObject;
        // parseMusic can also return null, and those entries are dropped.
        for (int i = 0; i < array.length(); i++) {
            Object obj = array.opt(i);
            if (obj == null)
                continue;

            if (obj.getClass().getName().equals(JSONObject.class.getName())) {
                JSONObject temp = (JSONObject) array.opt(i);
                if (temp == null)
                    continue;
                final Music music = parseMusic(temp, isthreeDaysMember);
                if (music != null) {
                    musics.add(music);
                }
            }
        }
        return musics;
    }

    /**
     * Builds a Music from one list entry; an entry without both "musicrid" and "name" returns
     * null, and parseMusicArray skips it.
     */
    private Music parseMusic(JSONObject object, boolean threeDaysMember) {
        if (object == null)
            return null;
        if (!object.has("musicrid") || !object.has("name"))
            return null;

        Music music = new Music();
        music.musicId = object.optLong("musicrid");
        if (object.has("psrc")) {
            music.sourceTypes = object.optString("psrc");
        }
        music.name = object.optString("name");
        music.album = object.optString("album");
        music.artist = object.optString("artist");
        music.fileFormat = object.optString("formats");
        // A song is unplayable only when "online" is present and not 1; for example, no "online"
        // key or online 1 gives playable, and online 0 gives not playable.
        music.setCanPlay(!(object.has("online") && object.optInt("online", 0) != 1));
        music.kalaOk = object.optInt("kmark");
        music.hasMv = object.optInt("hasmv", 0) == 1;

        music.sourceTypes = object.optString("psrc");
        music.duration = object.optInt("duration");
        // Loads the song's resources from the "minfo" string through addResourcesFromSet.
        music.addResourcesFromSet(object.optString("minfo"));

        // Builds mvQuality from "formats": a token counts when wrapped in pipes or ending the
        // string after a pipe, and output follows the fixed check order. For example
        // "mp3|mp4|mp4l" becomes "MP4L;MP4", and the trailing pipe in "|MP4|" keeps MP4L from
        // matching MP4.
        String format = music.fileFormat.toUpperCase();
        StringBuilder builder = new StringBuilder();
        if (format.contains("|MP4L|") || format.endsWith("|MP4L")) {
            builder.append("MP4L");
        }
        if (format.contains("|MP4|") || format.endsWith("|MP4")) {
            if (builder.length() > 0) {
                builder.append(";");
            }
            builder.append("MP4");
        }
        if (format.contains("|MP4HV|") || format.endsWith("|MP4HV")) {
            if (builder.length() > 0) {
                builder.append(";");
            }
            builder.append("MP4HV");
        }
        if (format.contains("|MP4UL|") || format.endsWith("|MP4UL")) {
            if (builder.length() > 0) {
                builder.append(";");
            }
            builder.append("MP4UL");
        }
        if (format.contains("|MP4BD|") || format.endsWith("|MP4BD")) {
            if (builder.length() > 0) {
                builder.append(";");
            }
            builder.append("MP4BD");
        }
        music.mvQuality = builder.toString();

        String payText = object.optString("pay");
        long pay = 0;
        try {
            if (!TextUtils.isEmpty(payText)) {
                pay = Long.parseLong(payText);
            }
        } catch (Exception e) {
            // 格式不对时按0处理
        }
        // Empty or unparsable "pay" text leaves pay at 0; the long value is then cast to int for
        // payFlag.
        music.payFlag = (int) pay;

        // extraFlag is set only when "fpay" exists: fpay 1 gives true, any other value false.
        if (object.has("fpay")) {
            music.extraFlag = (object.optInt("fpay") == 1) ? true : false;
        }
        return music;
    }

    /**
     * Both results are placed as string values, not nested objects, so the page must parse
     * "myinfo" and "enterinfo" again; an empty sub-result stays "".
     */
    private String controlGetMyInfo_EnterInfo() {
        JSONObject jsonObj = new JSONObject();
        String myInfoResult = controlGetMyInfo();
        String enterInfoResult = controlGetEnterInfo();
        try {
            jsonObj.put("myinfo", myInfoResult);
            jsonObj.put("enterinfo", enterInfoResult);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObj.toString();
    }

    /**
     * A room is looked up only when the live main screen is on top; otherwise, or with no current
     * room, the result is "".
     */
    public String controlGetEnterInfo() {
        RoomInfo roomInfo = null;
        if (ApplicationUtils.isKwMusicCarTop()) {

        } else if (ApplicationUtils.isLiveMainTop()) {
            roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
        }
        if (roomInfo == null) {
            return "";
        } else {
            return roomInfo.getRawJson().toString();
        }
    }

    /**
     * Returns "" unless a non-anonymous profile is available: on the music-car screen the login
     * status must equal UserInfo.modeDefault, and on the live screen the profile must exist and
     * not be ANONY.
     */
    public String controlGetMyInfo() {
        UserPageInfo userInfo = null;

        if (ApplicationUtils.isKwMusicCarTop()) {
            if (ModMgr.getUserInfoMgr().getLoginStatus() != UserInfo.modeDefault) {
                return "";
            }
            userInfo = ModMgr.getUserInfoMgr().getUserPageInfo();
        } else if (ApplicationUtils.isLiveMainTop()) {
            userInfo = ModMgr.getShowUserMgr().getUserPageInfo();
            if (userInfo == null || userInfo.getUserType() == TYPE.ANONY) {
                return "";
            }
        }

        if (userInfo == null) {
            return "";
        }

        // Maps the account type to the page's login type: account 1, QQ 5, Sina 6, WeChat 7; any
        // other type gives "".
        String logintype;
        if (TYPE.ACCOUNT == userInfo.getUserType()) {
            logintype = "1";// 帐号
        } else if (TYPE.THIRD_QQ == userInfo.getUserType()) {
            logintype = "5";
        } else if (TYPE.THIRD_SINA == userInfo.getUserType()) {
            logintype = "6";
        } else if (TYPE.THIRD_WX == userInfo.getUserType()) {
            logintype = "7";
        } else {
            return "";
        }

        // secrectname carries the URL-encoded nickname, or the name when the nickname is empty; if
        // both are empty, or encoding fails, it stays "".
        String secrect = "";
        try {
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                secrect = StringUtils.encodeUrl(userInfo.getNickname(), "UTF-8");
            } else if (!TextUtils.isEmpty(userInfo.getName())) {
                secrect = StringUtils.encodeUrl(userInfo.getName(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("secrectname", secrect);
            jsonObj.put("logintype", logintype);
            jsonObj.put("uid", userInfo.getId());
            jsonObj.put("sid", userInfo.getSid());
            jsonObj.put("coin", userInfo.getCoin());
            // roomid is included only while a current room exists.
            if (ModMgr.getRoomMgr().getCurrentRoomInfo() != null) {
                jsonObj.put("roomid", ModMgr.getRoomMgr().getCurrentRoomInfo().getRoomId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        LogMgr.e(TAG, "controlGetMyInfo logintype:" + logintype);
        return jsonObj.toString();
    }

    /**
     * Same gating and login type mapping as controlGetMyInfo, but the reply is built from the
     * profile's stored JSON instead of selected fields.
     */
    public String controlGetMyInfoObj() {
        UserPageInfo userInfo = null;

        if (ApplicationUtils.isKwMusicCarTop()) {
            if (ModMgr.getUserInfoMgr().getLoginStatus() != UserInfo.modeDefault) {
                return "";
            }
            userInfo = ModMgr.getUserInfoMgr().getUserPageInfo();
        } else if (ApplicationUtils.isLiveMainTop()) {
            userInfo = ModMgr.getShowUserMgr().getUserPageInfo();
            if (userInfo == null || userInfo.getUserType() == TYPE.ANONY) {
                return "";
            }
        }

        if (userInfo == null) {
            return "";
        }

        String logintype;
        if (TYPE.ACCOUNT == userInfo.getUserType()) {
            logintype = "1";// 帐号
        } else if (TYPE.THIRD_QQ == userInfo.getUserType()) {
            logintype = "5";
        } else if (TYPE.THIRD_SINA == userInfo.getUserType()) {
            logintype = "6";
        } else if (TYPE.THIRD_WX == userInfo.getUserType()) {
            logintype = "7";
        } else {
            return "";
        }

        try {
            // The profile tag string is parsed as a JSON object; a tag that does not parse throws,
            // and the catch below turns that into "".
            JSONObject jsonObj = new JSONObject(userInfo.getProfileTag());
            jsonObj.put("logintype", logintype);

            // Coin and shell are written into the "user" sub-object only when it exists; logintype
            // is always added at the top level.
            JSONObject jsonObjItem = jsonObj.optJSONObject("user");
            if (jsonObjItem != null) {
                jsonObjItem.put("coin", userInfo.getCoin());
                jsonObjItem.put("shell", userInfo.getShell());
            }
            LogMgr.e(TAG, "jsonObj.toString():" + jsonObj.toString());
            return jsonObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static final String STATE = "state";
    private static final String ISWIFI = "isWifi";

    /**
     * 建立网络状态变化json
     */
    final String buildNetChangeJson(boolean netState, boolean isWifi) {
        // Produces {"state":<netState>,"isWifi":<isWifi>}; for example, connected on mobile data
        // gives {"state":true,"isWifi":false}.
        JSONObject json = new JSONObject();
        try {
            json.put(STATE, netState);
            json.put(ISWIFI, isWifi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Entry point the page calls with a JSON string; it logs the raw text, parses it and hands the
     * object to processJsonOnUIThread.
     */
    @Override
    @JavascriptInterface
    public void jsCallNative(String json) {
        LogMgr.info(TAG, "jsCallNative: " + json);
        JSONObject jsonObj = null;
        try {
            // Malformed JSON is logged and the call is dropped; any other exception is swallowed
            // with jsonObj still null.
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            LogMgr.info(TAG, "jsCallNative Json格式错误 : " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
        }

        if (jsonObj == null)
            return;

        // Nothing is answered here; any reply comes from the posted Runner.
        processJsonOnUIThread(jsonObj);
    }

    @Override
    public void Releace() {
        // Removes the three observers the constructors added; without this call MessageManager
        // keeps delivering notices to this object.
        MessageManager.getInstance().removeObserver(
                MessageID.OBSERVER_WEB_JS_CALLBACK, jsCallBackObserver);
        MessageManager.getInstance().removeObserver(
                MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().removeObserver(
                MessageID.OBSERVER_APP, appObserver);
        super.Releace();
    }

    /**
     * Answers the pending control_login_getmyinfo callback with controlGetMyInfo() on a "1"
     * result; other results keep it waiting.
     */
    public void refreshMyInfoMsg(String result) {
        if ("1".equals(result)) {// 登录成功
            if (!TextUtils.isEmpty(mConLoginMyinfoCallBack)) {
                nativeCallJavascript(mConLoginMyinfoCallBack,
                        controlGetMyInfo());
                // Clearing the name makes the reply one-shot, so a later first-login notice sends
                // nothing until the page asks again.
                mConLoginMyinfoCallBack = null;
            }
        }
    }

    public void refreshWebLoginMsg(String result) {
        // Up to three page callbacks are told about one login result, each only if its name is
        // non-empty and each in its own try block, so a failure in one does not stop the others.
        if (!TextUtils.isEmpty(mLoginCallBack)) {
            try {
                nativeCallJavascript(mLoginCallBack, result);
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(mChildLoginCallBack)) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("result", result);
                // uid and uname are added only on success; "-1" sends just the result.
                if ("1".equals(result)) {// 登录成功
                    jsonObj.put("uid", String.valueOf(ModMgr.getUserInfoMgr().getUserInfo().getUid()));
                    jsonObj.put("uname", ModMgr.getUserInfoMgr().getUserInfo().getUserName());
                }

                // The reply is sent one second later through MessageManager; jsonObj can be read
                // inside the Runner because it is never reassigned.
                MessageManager.getInstance().postDelayed(1000,
                        new MessageManager.Runner() {
                            public void call() {
                                nativeCallJavascript(mChildLoginCallBack,
                                        jsonObj
                                                .toString());
                            }
                        });
            } catch (Exception e) {
            }
        }

        if (!TextUtils.isEmpty(mBangLoginCallBack)) {
            try {
                JSONObject jsonObj = new JSONObject();
                // This payload's result field is the fixed string "success", and it carries uid,
                // uname, device id and session id whatever result was passed in.
                jsonObj.put("result", "success");
                jsonObj.put("uid", String.valueOf(ModMgr.getUserInfoMgr().getUserInfo().getUid()));
                jsonObj.put("uname", ModMgr.getUserInfoMgr().getUserInfo().getUserName());
                jsonObj.put("devid", DeviceUtils.getDeviceId());
                jsonObj.put("sid", ModMgr.getUserInfoMgr().getUserInfo().getSessionId());
                nativeCallJavascript(mBangLoginCallBack, jsonObj.toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Forwards a system message as JSON text to systemMsgCallBack; a null message or an empty
     * callback name ends the call with nothing sent.
     */
    public void sendSystemMsgToH5(JSONObject jsonobj) {
        if (jsonobj == null) {
            return;
        }
        if (TextUtils.isEmpty(systemMsgCallBack))
            return;

        // cmd字段名
        String cmd = jsonobj.optString("cmd");
        // With no cmd, or no filter, every message goes through; for example, a filter of
        // {"a","b"} passes cmd "b" and drops cmd "c".
        if (TextUtils.isEmpty(cmd) || systemMsgNotifyFilter == null
                || systemMsgNotifyFilter.length == 0) {
            nativeCallJavascript(systemMsgCallBack, jsonobj.toString());
            return;
        }

        // The break sends the message at most once, even if the filter lists the same cmd twice.
        for (String str : systemMsgNotifyFilter) {
            if (cmd.equals(str)) {
                nativeCallJavascript(systemMsgCallBack, jsonobj.toString());
                break;
            }
        }
    }

    /**
     * Lets the host set the page function that refreshWebLoginMsg reports to after login, without
     * a goto_login_page request.
     */
    public void setBangLoginCallBack(String callback) {
        mBangLoginCallBack = callback;
    }

    /**
     * Supplies the target for the start_load_dialog and cancel_load_dialog actions.
     */
    public void setLoadObserver(ShowLoadObserver observer) {
        loadObserver = observer;
    }

    /**
     * Wraps an action name and the VIP action type's string form into one JSON object; any failure
     * gives "".
     */
    private String getJsonForVipAction(MusicChargeConstant.ActionType actionType, String action) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("action", action);
            obj.put("action_vip", actionType.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return obj.toString();
    }

    /**
     * Download form of getJsonForPay, using the song pay type so the full object is returned.
     */
    private String getJsonForPayDownload(List<Music> list) {
        return getJsonForPay(list, "download", PAY_TYPE_SONG);
    }

    /**
     * Collects priced songs and albums from each music's auth info for the chosen action; a null
     * or empty list gives "".
     */
    private String getJsonForPay(List<Music> list, String action, String type) {
        if (list == null || list.size() <= 0) {
            return "";
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("action", action);
            JSONArray songs = new JSONArray();
            JSONArray albums = new JSONArray();
            List<Long> albumIds = new ArrayList<Long>();

            for (int i = 0; i < list.size(); i++) {
                Music music = list.get(i);
                // Songs without auth info are skipped, so they add nothing to either array.
                if (music == null || music.authInfo == null) {
                    continue;
                }

                MusicAuthResult authResult = null;
                // "play" uses the auth result for the current play quality, and "download" the one
                // for Q_LOW; any other action makes the whole method return "".
                if ("play".equalsIgnoreCase(action)) {
                    authResult = music.authInfo.getAuthResult(QualityUtils
                            .getPlayQuality());
                } else if ("download".equalsIgnoreCase(action)) {
                    authResult = music.authInfo
                            .getDownloadAuthResult(DownloadProxy.Quality.Q_LOW);
                } else {
                    return "";
                }

                switch (authResult.chargeType) {
                    case SONG:
                    case SONG_VIP:
                    case VIP_BUY:
                        // Song-type charges are listed only when priced above 0, with id, bitrate,
                        // pid and price as strings.
                        if (authResult.price > 0) {
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("id", String.valueOf(music.musicId));
                            jsonObj.put("bitrate", String.valueOf(authResult.bitrate));
                            jsonObj.put("pid", authResult.pid);
                            jsonObj.put("price", String.valueOf(authResult.price));
                            songs.put(jsonObj);
                        }
                        break;
                    case ALBUM:
                    case ALBUM_VIP:
                        if (authResult.albumPrice > 0 && authResult.albumId > 0) {
                            // Albums are de-duplicated by albumId: for example, two songs from
                            // album 7 priced 10 add one album entry; the continue moves to the
                            // next song.
                            if (albumIds.contains(authResult.albumId)) {
                                continue;
                            }
                            albumIds.add(authResult.albumId);
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("id", String.valueOf(authResult.albumId));
                            jsonObj.put("bitrate", String.valueOf(authResult.albumBitrate));
                            jsonObj.put("pid", authResult.albumPid);
                            jsonObj.put("price", String.valueOf(authResult.albumPrice));
                            albums.put(jsonObj);
                        }
                        break;
                }

            }

            // VIP requests get just the bare songs array, without action or albums.
            if (PAY_TYPE_VIP.equals(type)) {
                // vip类型只返回歌曲组
                return songs.toString();
            }

            obj.put("songs", songs);
            obj.put("albums", albums);

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return obj.toString();
    }

    /**
     * psrc is only stored and returned here.
     */
    public void setPsrc(String psrc) {
        this.psrc = psrc;
    }

    public String getPsrc() {
        return psrc;
    }

    public Music getMusic() {
        return music;
    }

    /**
     * The music and pathFrom set here are read when logging payment entry and success, and when
     * opening a payment page.
     */
    public void setMusic(Music music) {
        this.music = music;
    }

    public void setPathFrom(String pathFrom) {
        this.pathFrom = pathFrom;
    }

    public String getPathFrom() {
        return pathFrom;
    }

    /**
     * Pauses playback only if the first parsed song has the same id as the song now playing; an
     * empty list or no current song does nothing.
     */
    final void stopMusic(final JSONObject json) {
        List<Music> musics = parseMusicArray(json);
        if (musics == null || musics.isEmpty()) {
            return;
        }
        Music music = musics.get(0);
        Music curMusic = ModMgr.getPlayControl().getNowPlayingMusic();
        if (curMusic != null) {
            if (music.musicId == curMusic.musicId) {
                ModMgr.getPlayControl().pause();
            }
        }
    }

    /**
     * 车载获取播放的歌曲信息
     */
    public String getNowPlayInfo() {
        // Returns "" when nothing is playing, or if a JSONException occurs; image and comment
        // fields are always sent as empty strings.
        Music musicInfo = ModMgr.getPlayControl().getNowPlayingMusic();//当前播放的歌曲信息
        if (musicInfo == null) return "";
        try {
            JSONObject json = new JSONObject();
            json.put("id", musicInfo.musicId);
            json.put("name", musicInfo.name);
            json.put("artist", musicInfo.artist);
            json.put("album", musicInfo.album);
            json.put("mvFlag", musicInfo.hasMv);
            json.put("hot", musicInfo.hot);
            json.put("pay_flag", musicInfo.payFlag);

            json.put("img_long", "");
            json.put("img_album", "");
            json.put("res", musicInfo.source);
            json.put("duration", musicInfo.duration);
            json.put("kmark", musicInfo.kalaOk);
            json.put("mvquality", musicInfo.mvQuality);
            json.put("commentcnt", "");

            ArrayList<NetResource> temp = (ArrayList<NetResource>) musicInfo.getResources();
            StringBuilder builder = new StringBuilder();

            // Format names are joined with ";": for example, three resources give "A;B;C", and no
            // resources give "".
            if (temp != null && temp.size() > 0) {
                for (int i = 0; i < temp.size(); i++) {
                    builder.append(i == 0 ? temp.get(i).format.getName() : ";" + temp.get(i).format.getName());
                }
            }
            json.put("formats", builder.toString());
            return json.toString();
        } catch (JSONException e) {
        }
        return "";
    }
}
