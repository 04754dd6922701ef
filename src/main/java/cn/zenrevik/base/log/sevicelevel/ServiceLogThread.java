/*
 * Background HandlerThread that sends service logs as HTTP POSTs. MSG_LOG carries one KwBaseLog,
 * which is saved through OffLineLogMgr if its post fails. MSG_OFFLINE carries a list of saved
 * logs, which are resent in order and each deleted after its own success. Both run on this
 * thread's looper, so posts never overlap.
 */
package cn.zenrevik.base.log.sevicelevel;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.KwBaseLog;
import cn.zenrevik.base.log.sevicelevel.bean.OfflineLog;

import java.util.List;

/**
 * 发送日志的后台线程。一条日志发送失败就存成离线文件，网络恢复后由 ServiceLogMgr 读出重发，发送成功的离线文件被删除。
 */
class ServiceLogThread extends HandlerThread {

    /** 与 ServiceLogMgr 的消息号一致 **/
    static final int MSG_LOG = 1;
    static final int MSG_OFFLINE = 2;

    /** 日志接收地址 **/
    static final String LOG_URL = "http://log.zenrevik.cn/music.yl";

    /** 在线程启动（onLooperPrepared）之前为 null **/
    volatile Handler handler;

    ServiceLogThread() {
        super("ServiceLogThread");
    }

    @Override
    protected void onLooperPrepared() {
        // Created here because the looper only exists once the thread runs; anything posting
        // earlier finds handler null.
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_LOG:
                        handleLog((KwBaseLog) msg.obj);
                        break;
                    case MSG_OFFLINE:
                        @SuppressWarnings("unchecked")
                        List<OfflineLog> logs = (List<OfflineLog>) msg.obj;
                        handleOfflineLogs(logs);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void handleLog(KwBaseLog log) {
        if (log == null) {
            return;
        }
        // getContent rebuilds the text from toLogString; a failed post stores the log for a later
        // MSG_OFFLINE pass instead of dropping it.
        if (!post(log.getContent())) {
            OffLineLogMgr.saveLog(log);
        }
    }

    /**
     * Stops at the first failure; the rest stay on disk for the next attempt. Expired files are
     * removed first.
     */
    private void handleOfflineLogs(List<OfflineLog> logs) {
        OffLineLogMgr.deleteExpiredLogs();
        if (logs == null) {
            return;
        }
        for (OfflineLog log : logs) {
            if (!post(log.getContent())) {
                return;
            }
            // Deleting only after a successful post means a log interrupted between the two steps
            // is sent again on the next pass.
            OffLineLogMgr.deleteLog(log);
        }
    }

    /**
     * Sends one log as UTF-8 in the request body; true when the server answered with success.
     */
    static boolean post(String content) {
        // Null content counts as sent, so offline entries without content get deleted instead of
        // blocking the queue.
        if (content == null) {
            return true;
        }
        try {
            HttpSession session = new HttpSession(10000L);
            HttpResult result = session.post(LOG_URL, content.getBytes("UTF-8"));
            // A null result or a non-OK result is a failure; exceptions, such as encoding or
            // connection errors, also return false.
            return result != null && result.isOk();
        } catch (Exception e) {
            LogMgr.error("ServiceLogThread", "post:" + e.getMessage());
            return false;
        }
    }
}
