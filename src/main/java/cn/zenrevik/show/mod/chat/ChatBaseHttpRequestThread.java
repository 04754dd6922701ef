/*
 * Runnable that performs one HTTP GET on a pool thread, through an HttpSession built with 10000L
 * and carrying a Referer header from XcUrlManagerUtils.jxHost, then hands the HttpResult to the
 * supplied BaseResultHandler whatever its outcome.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;

public class ChatBaseHttpRequestThread implements Runnable {

    private boolean cancelled=false;
    
    // 请求地址
    private String url = null;
    // 返回消息处理函数
    private BaseResultHandler handler = null;

    
    public ChatBaseHttpRequestThread(String url, BaseResultHandler handler) {
        super();
        this.url = url; 
        this.handler = handler;
    }

    @Override
    public void run() {
        HttpSession session=new HttpSession(10000L);
        session.addHeader("Referer", XcUrlManagerUtils.jxHost);
        HttpResult ret = session.get(url);
        
        if (cancelled) {
            return;
        }

        // A null handler makes the request fire-and-forget.
        if (handler != null) {
            handler.handleResult(ret);
        }
    }

}
