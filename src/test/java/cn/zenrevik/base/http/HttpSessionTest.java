package cn.zenrevik.base.http;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.util.HostNameResolver;
import cn.zenrevik.base.util.UrlManagerUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * HttpSession reaches the local stand-in through the host mapping that App reads at start.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpSessionTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.start();
	}

	@Test
	public void reachesLocalServerThroughHostMapping() {
		String url = UrlManagerUtils.getUpdateServerConfigRequest();
		assertTrue(HostNameResolver.resovleURL(url).startsWith("http://127.0.0.1:"));
		HttpResult result = new HttpSession().get(url);
		assertTrue(result.isOk());
		assertTrue(result.dataToString().contains("<CarAudioAd"));

		// https hosts are served over http; hosts without a mapping stay as they are
		assertTrue(HostNameResolver.resovleURL(UrlManagerUtils.HOST_API + "/x").startsWith("http://127.0.0.1:"));
		assertEquals("http://unmapped.example/x", HostNameResolver.resovleURL("http://unmapped.example/x"));
		assertTrue(new HttpSession(2000).get("http://127.0.0.1:9/x").code <= 0);
	}
}
