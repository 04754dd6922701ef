package cn.zenrevik.show;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.show.base.config.ShowAppConfMgr;

/**
 * 直播模块入口：App 启动时调用 start 一次
 */
public class KuwoLive {

    private static KuwoLive instance = null;

    /**
     * The constructor is private, so no other class can create an instance.
     */
    private KuwoLive() {
        // singleton
    }

    public static synchronized KuwoLive getInstance() {
        if (instance == null) {
            instance = new KuwoLive();
        }
        return instance;
    }

    private boolean started = false;

    /**
     * Initialises Fresco once, starts loading the live app config and registers the managers
     * whose observers must listen from the start. Later calls do nothing.
     */
    public synchronized void start(Context context) {
        if (started) {
            return;
        }
        started = true;
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context.getApplicationContext());
        }
        ShowAppConfMgr.load();
        ModMgr.getUserInfoXCMgr();
        ModMgr.getRoomMgr();
    }
}
