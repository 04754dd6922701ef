/*
 * Constant factory defaults for settings, returned by static methods without reading the config.
 */
package cn.zenrevik.mod.settings;

/**
 * 设置项的出厂默认值
 */
public class SettingsDefualtValueUtls {

    /** 试听音质：0 为自动 **/
    public static int getDefaultPlayQuality() {
        return 0;
    }

    /** 下载音质：2 为高品质（下载音质框里的 QUALITY_H，对应 MusicQuality.HIGHQUALITY） **/
    public static int getDefaultDownloadQuality() {
        return 2;
    }

    /** 音效类型（key_sound_effect）：0 为不用音效 **/
    public static int getDefaultSoundEffect() {
        return 0;
    }

    /** 边听边存默认关闭 **/
    public static boolean getDownloadWhenPlayDefault() {
        return false;
    }

    /** 竖屏时网格的列数 **/
    public static int getVerticalSpanCount() {
        return 3;
    }
}
