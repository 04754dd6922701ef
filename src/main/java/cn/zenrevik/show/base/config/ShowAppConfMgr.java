package cn.zenrevik.show.base.config;

import cn.zenrevik.base.util.KwThreadPool;

/**
 * 根据服务端配置生成的各个开关
 */
public final class ShowAppConfMgr {

    /**
     * 配置项 filter 为 "1" 时开启
     */
    public static boolean filterEnabled = true;

    /**
     * 配置项 box 为 "1" 时开启
     */
    public static boolean boxEnabled = false;

    /**
     * 配置项 jdpay 为 "1" 时开启
     */
    public static boolean jdPayEnabled = false;

    /**
     * 配置项 jdpayred 的值
     */
    public static String jdPayRed = "";

    /**
     * 配置项 jdpaydes 的值
     */
    public static String jdPayDes = "";

    /**
     * 配置项 flowredpkg 的值
     */
    public static String flowRedPkg = "0";

    /**
     * 配置项 h5gift 的值
     */
    public static String h5Gift = "";

    /**
     * 配置项 giftsp 的值
     */
    public static String giftSp = "";

    public static boolean extraEnabled = false;

    /**
     * Set from config key Alevel. It defaults to 1 once loaded and is 0 before that.
     */
    public static int aLevel;

    /**
     * Set from config key voiceshowlvl, defaulting to 0.
     */
    public static int voiceShowLevel = 0;

    /**
     * True only when config key datatjshow is "1".
     */
    public static boolean dataTjShowEnabled = false;

    private static boolean configLoaded = false;

    /**
     * Starts loading the remote config once; the switches keep their defaults until it arrives.
     */
    public static synchronized void load() {
        if (configLoaded) {
            return;
        }
        configLoaded = true;
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new ShowAppConfLoader());
    }
}
