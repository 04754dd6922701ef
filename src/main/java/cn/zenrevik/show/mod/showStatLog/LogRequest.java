/*
 * Builds statistics and log-upload URLs and queues each one as an HttpRequestThread on the NORMAL
 * thread-pool queue. Both methods return right after queueing, without waiting for the request.
 */
package cn.zenrevik.show.mod.showStatLog;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;

public class LogRequest {
	public static void sendStatLog(String statid) {

		String url;
		// Logged-in users send "2" with their uid, and guests send "1" with uid "0"; both also
		// send the app uid and version name.
		if (ModMgr.getUserInfoXCMgr().isLogin()) {
			url = XcUrlManagerUtils.statLogUrl(statid, App
					.getAppUid(), "2", String.valueOf(ModMgr.getUserInfoXCMgr().getUid()),
					App.VERSION_NAME);
		} else {
			url = XcUrlManagerUtils.statLogUrl(statid, App
					.getAppUid(), "1", "0", App.VERSION_NAME);
		}
		HttpRequestThread t = new HttpRequestThread(url);
		KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, t);
	}
	
	public static void sendLogUrl(String url,String actionType,long logRoomid,String errData,String showLevel){
		String urlData =XcUrlManagerUtils.uploadLogUrl(url,actionType,logRoomid,errData, showLevel);
		// The full upload URL is logged at error level before it is sent.
		LogMgr.e("LogRequest", "url:"+urlData);
		HttpRequestThread t = new HttpRequestThread(urlData);
		KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, t);
	}
	
}
