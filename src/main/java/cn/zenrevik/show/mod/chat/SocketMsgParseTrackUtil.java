/*
 * Writes parse and track debug text to two optional static output streams, each of which does
 * nothing while its stream is null. A write failure closes that stream and sets it to null, so
 * every later write to it is skipped until the field is set again.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.base.util.IOUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * socket消息解析，跟踪调试日志
 * 
 */
public class SocketMsgParseTrackUtil {
    static FileOutputStream trackLog;
    static FileOutputStream parseLog;

    /**
     * Sets parseLog to null even when close fails, so a broken stream is never reused.
     */
    public static void closeParseLog() {
        if (parseLog == null) {
            return;
        }
        try {
            parseLog.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        parseLog = null;
    }

    public static void writeParseLog(String log) {
        if (parseLog == null) {
            return;
        }
        try {
            IOUtils.writeString(parseLog, log);
        } catch (IOException e) {
            closeParseLog();
            e.printStackTrace();
        }
    }

    public static void writeTrackLog(String log) {
        if (trackLog == null) {
            return;
        }
        try {
            IOUtils.writeString(trackLog, log);
        } catch (IOException e) {
            // Close errors are ignored here because the stream is being dropped anyway.
            try {
                trackLog.close();
            } catch (IOException ignore) {
            }
            trackLog = null;
            e.printStackTrace();
        }
    }
}
