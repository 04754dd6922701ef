package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * <pre>
 * 用户操作类日志（点击、搜索、歌曲操作）
 * </pre>
 */
public abstract class OperationLog extends OnlineLog {
}
