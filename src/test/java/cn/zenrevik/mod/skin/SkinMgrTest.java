package cn.zenrevik.mod.skin;

import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.online.SkinSection;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ISkinManagerObserver;
import cn.zenrevik.kwmusiccarsnp.R;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J14 skins: the list from the music stand-in, a package downloaded and applied by SkinMgr, kept
 * over a restart; a package that cannot be fetched leaves the skin as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinMgrTest {

    private final List<Boolean> changes = new ArrayList<>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_SKINMANAGER, new ISkinManagerObserver() {
            @Override
            public void ISkinManagerOb_ChangeSkin(boolean success) {
                changes.add(success);
            }
        });
    }

    private void waitForChange() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (changes.isEmpty()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the skin change");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A pack built from a list entry as the skin pages build it. */
    private static SkinPack pack(SkinSection s) {
        SkinPack pack = new SkinPack();
        pack.setType(s.getMaxVersion());
        pack.setDownloadUrl(s.getPackageUrl());
        pack.setFlags(s.getMinVersion());
        pack.setId(s.getId());
        pack.setSkinName(s.getPreviewUrl());
        pack.setFileName(s.getPreviewUrl() + ".skin");
        pack.setDirName(s.getPreviewUrl());
        return pack;
    }

    @Test
    public void skinDownloadsAppliesAndStaysAfterRestart() throws Exception {
        HttpResult list = new HttpSession(10000L).get(UrlManagerUtils.getSkinUrl());
        OnlineRootInfo info = SkinParser.parseSkinList(list.dataToString());
        assertEquals(2, info.getSections().size());
        SkinPack blue = pack((SkinSection) info.getSections().get(0));

        SkinMgr mgr = SkinMgr.getInstance();
        int appColor = RuntimeEnvironment.getApplication().getResources().getColor(R.color.text_color);
        mgr.init(RuntimeEnvironment.getApplication());
        assertEquals(appColor, mgr.getColor2(R.color.text_color));
        changes.clear();
        mgr.setSkin(blue);
        waitForChange();
        assertEquals(Boolean.TRUE, changes.get(0));
        assertEquals(0xffdde8f5, mgr.getColor2(R.color.text_color));
        // entries the package lacks fall back to the app's own
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.white),
                mgr.getColor2(R.color.white));

        // the next start applies the saved skin from its file, without a download
        mgr.init(RuntimeEnvironment.getApplication());
        assertEquals(blue.getDirName(), mgr.getCurrentPack().getDirName());
        assertEquals(0xffdde8f5, mgr.getColor2(R.color.text_color));

        // a package that cannot be fetched reports failure and keeps the skin
        SkinPack missing = pack((SkinSection) info.getSections().get(1));
        missing.setDownloadUrl(missing.getDownloadUrl().replace("/2.skin", "/9.skin"));
        changes.clear();
        mgr.setSkin(missing);
        waitForChange();
        assertFalse(changes.get(0));
        assertEquals(0xffdde8f5, mgr.getColor2(R.color.text_color));

        // the built-in skin goes back to the app's colours
        SkinPack builtIn = new SkinPack();
        builtIn.setType(1);
        mgr.setSkin(builtIn);
        assertEquals(appColor, mgr.getColor2(R.color.text_color));
        mgr.init(RuntimeEnvironment.getApplication());
        assertTrue(mgr.getCurrentPack().getType() == 1);
    }
}
