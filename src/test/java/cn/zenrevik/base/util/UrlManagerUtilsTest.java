/*
 * Checks UrlManagerUtils request URLs by decoding them back into query parameters. decodeQ strips
 * the Host prefix, Base64-decodes the rest, decrypts it with KuwoDES and parses the UTF-8 text as
 * a query, so the feedback and server-config URLs can be compared field by field. The
 * daily-recommend URL is plain and is parsed directly.
 */
package cn.zenrevik.base.util;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.crypt.KuwoDES;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A UrlManagerUtils request URL decodes back to the parameters it was built from, both the
 * encrypted q= form and the plain query form.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlManagerUtilsTest {

	/**
	 * Expects the encrypted part to follow Host directly; the leading "?" lets Uri.parse read the
	 * decrypted text as a query string.
	 */
	private static Uri decodeQ(String url) throws Exception {
		assertTrue(url.startsWith(UrlManagerUtils.Host));
		byte[] data = Base64Coder.decode(url.substring(UrlManagerUtils.Host.length()));
		byte[] plain = KuwoDES.decrypt(data, data.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);
		return Uri.parse("?" + new String(plain, "UTF-8"));
	}

	@Test
	public void urlDecodesBackToItsParameters() throws Exception {
		Uri feedback = decodeQ(UrlManagerUtils.getFeedBackUrl("好听 1"));
		assertEquals("feedback", feedback.getQueryParameter("type"));
		// The phone number is compared in its raw encoded form because it is expected GBK-encoded,
		// and getQueryParameter decodes as UTF-8. The regex drops everything up to phonenum=, so
		// phonenum must be the last parameter.
		assertEquals(URLEncoder.encode("好听 1", "gbk"),
				feedback.getEncodedQuery().replaceAll(".*phonenum=", ""));
		assertEquals("kuwo", feedback.getQueryParameter("corp"));
		assertEquals(DeviceUtils.INSTALL_SOURCE, feedback.getQueryParameter("source"));

		Uri config = decodeQ(UrlManagerUtils.getUpdateServerConfigRequest());
		assertEquals("getconfig", config.getQueryParameter("type"));
		assertEquals(DeviceUtils.INSTALL_SOURCE_CAR, config.getQueryParameter("source"));

		Uri daily = Uri.parse(UrlManagerUtils.getDailyRecommendUrl());
		assertEquals("rcm_discover", daily.getQueryParameter("type"));
		assertEquals(DeviceUtils.INSTALL_SOURCE, daily.getQueryParameter("source"));
		assertEquals("40", daily.getQueryParameter("num"));
	}
}
