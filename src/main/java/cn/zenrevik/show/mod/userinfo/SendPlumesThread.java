/*
 * Fetches one URL on its own thread, sending a Referer header of XcUrlManagerUtils.jxHost, and
 * passes the HttpResult to the handle given at construction.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;

public class SendPlumesThread extends Thread {

	private boolean cancelled = false;
	private String url = null;
	private BaseUserMgrHandle handle = null;
	
	public SendPlumesThread(String url,BaseUserMgrHandle handle) {
		this.url = url;
		this.handle = handle;
		
	}
	
	@Override
	public void run() {
		HttpSession session = new HttpSession(5000L);
		session.addHeader("Referer", XcUrlManagerUtils.jxHost);
		HttpResult result = session.get(url);
		// The flag is checked only after the request returns, so a set flag drops the result
		// rather than stopping the request.
		if (cancelled) {
	        return;
	    }
		handle.onResult(result);
		
	}

}
