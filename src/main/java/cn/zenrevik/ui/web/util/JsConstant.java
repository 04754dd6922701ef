/*
 * Names the actions that JavaScript in a web page can send to the app, one string constant per
 * action, and gathers those names into one shared set. The static block fills actionSet once, when
 * the class is first initialized, so every reader after that sees the full set. A contains test on
 * the set matches only exact, case-sensitive strings, so "Can_Use" would not match "can_use".
 */
package cn.zenrevik.ui.web.util;

import java.util.HashSet;
import java.util.Set;

public class JsConstant {
    /**
     * Not an action name and never added to actionSet, so a membership test on the set never
     * matches it.
     */
    public static final String COOL_RING_KEY = "!iflytek";

    /**
     * Action参数定义
     *
     */
     //是否支持某个action
    public static final String JS_ACTION_CAN_USER = "can_use";
    //获取当前音乐的信息
    public static final String JS_ACTION_CONTROL_GET_MEDIA_INFO = "control_getmediainfo";
    //获取当前播放列表中正在播放第几个歌曲的坐标
    public static final String JS_ACTION_CONTROL_ALL_PLAY_SONG_INDEX = "control_all_play_song_index";
    //电台，通过音乐ID播放歌曲
    public static final String JS_ACTION_CONTROL_PLAY_SONG_STATUS = "control_play_song_status";
    //电台，通过音乐ID停止播放歌曲
    public static final String JS_ACTION_CONTROL_STOP_SONG_STATUS = "control_stop_song_status";
    //获取设备ID信息
    public static final String JS_ACTION_CONTROL_GET_DEVICEINFO = "control_get_deviceinfo";
    //在内部WEB打开URL
    public static final String JS_ACTION_CONTROL_INAPP_URL = "control_inapp_url";
    //设置键值对信息
    public static final String JS_ACTION_DATA_KEYVALUE = "data_keyvalue";
    //获取键值对信息
    public static final String JS_ACTION_DATA_GETKEYVALUE = "data_getkeyvalue";
    //打开本地音乐
    public static final String JS_ACTION_CONTROL_PLAYLOCALMUSIC = "control_playlocalmusic";
    //登录
    public static final String JS_ACTION_CONTROL_LOGIN = "control_login";
    //新打开的webpage，可以管理这个
    public static final String JS_ACTION_CONTROL_LOADNEWPAGE = "control_loadnewpage";
    //获取用户信息
    public static final String JS_ACTION_PAY_GETUESRINFO = "pay_getuesrinfo";
    //获取VIP信息
    public static final String JS_ACTION_PAY_GETVIPINFO = "pay_getvipinfo";
    //支付结果
    public static final String JS_ACTION_PAY_RESULT = "pay_result";
    //支付接口调用完成
    public static final String JS_ACTION_PAY_FINISHED = "pay_finished";
    //显示加载对话框
    public static final String JS_ACTION_PAY_START_LOAD_DIALOG = "start_load_dialog";
    //隐藏加载对话框
    public static final String JS_ACTION_PAY_CANCEL_LOAD_DIALOG = "cancel_load_dialog";
    //是否兼容该客户端的支付方式
    public static final String JS_ACTION_IS_COMPATIBLE_CLIENT_PAY = "is_compatible_client_pay";
    //三方支付
    public static final String JS_ACTION_USER_GET_VIP = "user_get_vip";
    //退出当前WebActivity
    public static final String JS_ACTION_CLOSERCMWINDOW = "closercmwindow";
    //关闭当前的WEbFragment
    public static final String JS_ACTION_CLOSE_CUR_WEBFRAGMENT = "close_cur_webfragment";
    //主页上一首按钮
    public static final String JS_ACTION_CONTROL_PLAY_PRE = "control_play_pre";
    //主页下一首按钮
    public static final String JS_ACTION_CONTROL_PLAY_NEXT = "control_play_next";
    //主页暂停/播放按钮
    public static final String JS_ACTION_CONTROL_PLAY_OR_PAUSE = "control_play_or_pause";
    //主页吐司
    public static final String JS_ACTION_CONTROL_TOAST = "control_toast";
    //免登录
    public static final String JS_ACTION_GET_TEMPORARY_USERINFO = "get_temporary_userinfo";
    //获取配置信息的Key:渠道,版本号等
    public static final String JS_ACTION_CONTROL_GET_APPCONFIG = "control_get_appconfig";
    /**设置页面Title*/
    public static final String JS_ACTION_SET_TITLE = "set_title";

    /**
     * Added to actionSet in the static block like the named actions around it.
     */
    public static final String JS_ACTION_ENTER_PAYMENT = "enter_payment";
    //设置右方按钮
    public static final String JS_ACTION_SET_RIGHT_BUTTON = "set_right_button";

    /**
     * Public, static and mutable: any code can add or remove names at run time or reassign the
     * field. HashSet keeps no order and is not synchronized, so changes from several threads need
     * outside locking. Adding a value already present has no effect, so two constants holding the
     * same string would leave a single entry.
     */
    public static Set<String> actionSet = new HashSet<String>();
    
    static {
    	// Runs once during class initialization, before any static member is read; the order of
    	// the adds does not matter because a HashSet keeps no order.
    	actionSet.add(JS_ACTION_CAN_USER);
    	actionSet.add(JS_ACTION_CONTROL_GET_MEDIA_INFO);
    	actionSet.add(JS_ACTION_CONTROL_ALL_PLAY_SONG_INDEX);
    	actionSet.add(JS_ACTION_CONTROL_PLAY_SONG_STATUS);
    	actionSet.add(JS_ACTION_CONTROL_STOP_SONG_STATUS);
    	actionSet.add(JS_ACTION_CONTROL_GET_DEVICEINFO);
    	actionSet.add(JS_ACTION_CONTROL_INAPP_URL);
    	actionSet.add(JS_ACTION_DATA_KEYVALUE);
    	actionSet.add(JS_ACTION_DATA_GETKEYVALUE);
    	actionSet.add(JS_ACTION_CONTROL_PLAYLOCALMUSIC);
    	actionSet.add(JS_ACTION_CONTROL_LOGIN);
    	actionSet.add(JS_ACTION_CONTROL_LOADNEWPAGE);
    	actionSet.add(JS_ACTION_PAY_GETUESRINFO);
    	actionSet.add(JS_ACTION_PAY_GETVIPINFO);
    	actionSet.add(JS_ACTION_PAY_RESULT);
    	actionSet.add(JS_ACTION_PAY_FINISHED);
    	actionSet.add(JS_ACTION_PAY_START_LOAD_DIALOG);
    	actionSet.add(JS_ACTION_PAY_CANCEL_LOAD_DIALOG);
    	actionSet.add(JS_ACTION_IS_COMPATIBLE_CLIENT_PAY);
    	actionSet.add(JS_ACTION_CLOSERCMWINDOW);
    	actionSet.add(JS_ACTION_CLOSE_CUR_WEBFRAGMENT);
    	actionSet.add(JS_ACTION_CONTROL_PLAY_PRE);
    	actionSet.add(JS_ACTION_CONTROL_PLAY_NEXT);
    	actionSet.add(JS_ACTION_CONTROL_PLAY_OR_PAUSE);
    	actionSet.add(JS_ACTION_CONTROL_TOAST);
    	actionSet.add(JS_ACTION_GET_TEMPORARY_USERINFO);
    	actionSet.add(JS_ACTION_CONTROL_GET_APPCONFIG);
		  // A constant declared above is a set member only if it is added in this block, so a new
		  // action needs both a declaration and an add here.
		  actionSet.add(JS_ACTION_SET_TITLE);
		  actionSet.add(JS_ACTION_ENTER_PAYMENT);
		  actionSet.add(JS_ACTION_SET_RIGHT_BUTTON);
    }
    
}
