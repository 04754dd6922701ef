/*
 * Int constants 0 to 3 that name the play modes; the private constructor keeps the class from
 * being instantiated.
 */
package cn.zenrevik.mod.playcontrol;

/**
 * 播放模式，PlayMusicImpl.playMode 的取值
 */
public final class PlayMode {
    /** 单曲循环 **/
    public static final int REPEAT_ONE = 0;
    /** 顺序播放 **/
    public static final int IN_ORDER = 1;
    /** 列表循环 **/
    public static final int LOOP = 2;
    /** 随机播放 **/
    public static final int SHUFFLE = 3;

    private PlayMode() {
    }
}
