/*
 * Runs one HTTP GET for a gift request on its own thread and hands the result to the given
 * BaseUserMgrHandle. The handler's onResult therefore runs on this worker thread.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;

/**
 * 线程-送礼
 * 
 * 
 */
public class SendGiftThread extends Thread {

    /**
     * Checked only after the request returns; when true the response is dropped and the handler is
     * not called.
     */
    private boolean cancelled = false;
    private String url = null; // URL
    private BaseUserMgrHandle handler = null;

    public SendGiftThread(String url, BaseUserMgrHandle handler) {
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {

        HttpSession httpSession = new HttpSession(5000L);
        // Every request carries XcUrlManagerUtils.jxHost as its Referer header.
        httpSession.addHeader("Referer", XcUrlManagerUtils.jxHost);
        HttpResult response = httpSession.get(url);

        if (cancelled) {
            return;
        }

        // The response may be null or failed; each handler checks that itself.
        handler.onResult(response);
    }

}
