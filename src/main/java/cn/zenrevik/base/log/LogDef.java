package cn.zenrevik.base.log;

/**
 * 服务级日志的定义
 */
public class LogDef {

    /**
     * 服务级日志类型，发送时用 name() 作为 ACT
     */
    public enum LogType {
        LOGIN, PLAY, PLAY_MUSIC
    }
}
