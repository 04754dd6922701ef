package cn.zenrevik.base.log.sevicelevel;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.sevicelevel.bean.OfflineLog;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.HostNameResolver;
import cn.zenrevik.kwmusiccar.App;

import static org.junit.Assert.assertTrue;
import static cn.zenrevik.StandIns.waitFor;

/**
 * Usage logs (base/log): a log that cannot be sent is kept as a file under the log folder and is
 * sent, and its file removed, when the network comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceLogTest {

	private static final String LOG_HOST = "log.zenrevik.cn";

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.start();
	}

	@Test
	public void unsentLogSurvivesAsFileAndIsSentWhenNetworkReturns() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DirUtils.deleteFiles(12);
		waitFor("log thread", () -> ServiceLogMgr.logThread.handler != null);
		String standIn = HostNameResolver.resovleURL("http://" + LOG_HOST + "/").split("/")[2];

		// the log server is out of reach: the log stays behind as a file
		HostNameResolver.addNameMap(LOG_HOST, "127.0.0.1:9");
		try {
			assertTrue(ServiceLevelLogger.sendLog("PLAY", "K:v", 0));
			waitFor("offline file", OffLineLogMgr::hasOfflineLogs);
		} finally {
			HostNameResolver.addNameMap(LOG_HOST, standIn);
		}
		boolean kept = false;
		for (OfflineLog log : OffLineLogMgr.loadOfflineLogs()) {
			kept |= log.getContent().startsWith("ACT:PLAY|ERR:0|");
		}
		assertTrue(kept);

		// the network comes back: the kept log is sent to the stand-in and its file removed
		App.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("resend", () -> !OffLineLogMgr.hasOfflineLogs());
	}
}
