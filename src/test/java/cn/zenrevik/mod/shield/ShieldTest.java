package cn.zenrevik.mod.shield;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.modulemgr.ModMgr;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ad switches (mod/shield): the server config fetched at start fills the switches and keeps the
 * known ones in the settings; the reader's rules for names, values and sections.
 */
@RunWith(RobolectricTestRunner.class)
public class ShieldTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.start();
	}

	@Test
	public void switchesComeFromTheServerConfigAtStart() throws Exception {
		IShieldMgr shield = ModMgr.getShieldMgr();
		// as on a fresh start, whatever earlier tests in this JVM loaded
		shield.release();
		ModMgr.init();
		long end = System.currentTimeMillis() + 10000;
		while (shield.getShieldValueOrDefault("CarPlaylistNum", -1) == -1 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(5, shield.getShieldValueOrDefault("CarPlaylistNum", -1));
		assertEquals(0, shield.getShieldValueOrDefault("CarAudioAd", -1));
		assertEquals(1, shield.getShieldValue("CarActionHTML"));
		assertEquals(5, ConfMgr.getIntValue("ad", "CarPlaylistNum", -1));
		// a switch the server does not name: 1, or the caller's default
		assertEquals(1, shield.getShieldValue("NoSuchAd"));
		assertEquals(7, shield.getShieldValueOrDefault("NoSuchAd", 7));
	}

	@Test
	public void readerTakesShowAdOfEachElementInsideRoot() throws Exception {
		ShieldParamHandler handler = new ShieldParamHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new ByteArrayInputStream(("<root showAd=\"9\"><carAUDIOad showAd=\"1\"/>"
				+ "<Other showAd=\"3\"/><NoValue/><Bad showAd=\"x\"/></root>").getBytes()), handler);
		assertEquals(Integer.valueOf(1), handler.paramMap.get("carAUDIOad"));
		assertEquals(Integer.valueOf(3), handler.paramMap.get("Other"));
		assertNull(handler.paramMap.get("root"));
		assertNull(handler.paramMap.get("NoValue"));
		assertNull(handler.paramMap.get("Bad"));
		// known names are kept in the settings under their own spelling
		assertEquals(1, ConfMgr.getIntValue("ad", "CarAudioAd", -1));
		assertEquals(-1, ConfMgr.getIntValue("ad", "Other", -1));
	}
}
