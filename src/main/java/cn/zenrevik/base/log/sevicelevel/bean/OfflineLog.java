/*
 * Holds one log entry read back from an offline file: toLogString returns the stored text
 * unchanged, and getFileName names the file in the offline folder to delete once the entry has
 * been sent.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * 从离线日志文件读回的一条日志，fileName 是它在离线目录中的文件名，发送成功后据此删除。
 */
public class OfflineLog extends KwBaseLog {
    private final String fileName;
    private final String content;

    public OfflineLog(String fileName, String content) {
        this.fileName = fileName;
        this.content = content;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toLogString() {
        return content;
    }
}
