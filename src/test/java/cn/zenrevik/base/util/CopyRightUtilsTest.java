package cn.zenrevik.base.util;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.http.HttpResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The copyright-region check that App starts: the stand-in's answer places the car in the
 * region; another location id leaves it, an unreadable answer keeps the last one.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyRightUtilsTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.start();
	}

	/**
	 * Builds a 200 reply whose data is the body's bytes in the platform default charset, the form
	 * IHttpNotifyFinish reads.
	 */
	private static HttpResult reply(String body) {
		HttpResult result = new HttpResult();
		result.code = 200;
		result.data = body.getBytes();
		return result;
	}

	@Test
	public void regionCheckFollowsTheServiceAnswer() throws Exception {
		CopyRightUtils copyRight = CopyRightUtils.getInstance();
		// Polls for up to 10 s and drains the main looper on each pass, because the region request
		// made at start answers later.
		long end = System.currentTimeMillis() + 10000;
		while (!"127.0.0.1".equals(copyRight.getIp()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("127.0.0.1", copyRight.getIp());
		assertTrue(copyRight.inCopyRightLocation());

		copyRight.IHttpNotifyFinish(null, reply("{\"DOMAIN\":\"x\",\"IP\":\"10.0.0.2\",\"locationid\":3}"));
		assertFalse(copyRight.inCopyRightLocation());
		copyRight.IHttpNotifyFinish(null, reply("not json"));
		assertEquals(3, copyRight.getLocationid());
		assertEquals("10.0.0.2", copyRight.getIp());
		copyRight.IHttpNotifyFinish(null, reply("{\"IP\":\"127.0.0.1\",\"locationid\":1}"));
		assertTrue(copyRight.inCopyRightLocation());
	}
}
