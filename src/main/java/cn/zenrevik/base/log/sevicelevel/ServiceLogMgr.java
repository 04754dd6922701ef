/*
 * Hands log beans to a background ServiceLogThread by posting messages to its handler: what=1
 * carries one KwBaseLog, what=2 carries a list of stored OfflineLog entries. init must start the
 * thread first. While logThread.handler is null, sendLog returns false and the log is dropped, not
 * queued. Every network state change makes the app observer resend the stored logs.
 */
package cn.zenrevik.base.log.sevicelevel;

import android.os.Message;

import cn.zenrevik.base.log.sevicelevel.bean.KwBaseLog;
import cn.zenrevik.base.log.sevicelevel.bean.OfflineLog;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.AppObserver;

import java.util.List;

public class ServiceLogMgr {
    /**
     * Synchronized so that concurrent calls can't both replace or start the thread. Starting a
     * thread twice would throw, hence the state checks.
     */
    public static synchronized void init() {
        // App 每次创建都会调用：线程只启动一次，已结束时换一个新的
        if (logThread.getState() == Thread.State.TERMINATED) {
            logThread = new ServiceLogThread();
        }
        if (logThread.getState() == Thread.State.NEW) {
            logThread.start();
        }
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_APP, appObserver);
    }

    /**
     * Replaced by init once it has terminated, so readers must go through this field, not a cached
     * copy.
     */
    static ServiceLogThread     logThread   = new ServiceLogThread();

    private static final int    MSG_LOG     = 1;               // 发送日志
    private static final int    MSG_OFFLINE = 2; // 发送离线日志

    private static AppObserver  appObserver = new AppObserver() {
        // Runs on every network change, whether the network became available or not.
        @Override public void IAppObserver_NetworkStateChanged(boolean networkAvailable, boolean isWifiConnected) {
            sendOfflineLogs();
        }
    };

    public static boolean sendLog(KwBaseLog log) {
        if (logThread.handler != null) {
            Message msg = logThread.handler.obtainMessage();
            msg.what = MSG_LOG;
            msg.obj = log;
            logThread.handler.sendMessage(msg);
            return true;
        }

        return false;
    }

    /**
     * Files are read on the calling thread, and only the loaded list goes to the worker. Nothing
     * is deleted here, so a second call before the worker deletes files posts the same logs again.
     */
    static void sendOfflineLogs() {
        if (OffLineLogMgr.hasOfflineLogs() && logThread.handler != null) {
            List<OfflineLog> logs = OffLineLogMgr.loadOfflineLogs();
            if (logs != null) {
                Message msg = logThread.handler.obtainMessage();
                msg.what = MSG_OFFLINE;
                msg.obj = logs;
                logThread.handler.sendMessage(msg);
            }
        }
    }
}
