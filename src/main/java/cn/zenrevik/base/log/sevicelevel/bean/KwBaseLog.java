/*
 * Base for sent or stored logs; getContent returns toLogString unless overridden.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * 所有服务端日志的基类，getContent 是发送（或离线保存）的文本。
 */
public abstract class KwBaseLog {

    /**
     * 日志文本
     */
    public abstract String toLogString();

    public String getContent() {
        return toLogString();
    }
}
