/*
 * Singleton that hands a play action to the main thread and runs it there only if the play service
 * proxy exists; otherwise the action is dropped.
 */
package cn.zenrevik.player;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.service.MainService;

/**
 * 恢复播放前的准备：确保播放服务已建立，再在主线程执行播放
 */
public final class BodyPlayControlHelper {

    private static final BodyPlayControlHelper instance = new BodyPlayControlHelper();

    private BodyPlayControlHelper() {
    }

    public static BodyPlayControlHelper getInstance() {
        return instance;
    }

    public void preStart(final Runnable play) {
        MessageManager.getInstance().postNow(new MessageManager.Runner() {
            @Override
            public void call() {
                // Checked on the main thread when the runner executes, not when it is posted.
                if (MainService.getPlayProxy() != null) {
                    play.run();
                }
            }
        });
    }
}
