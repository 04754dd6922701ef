/*
 * Checks the audio effect manager and the car sound effect path against the values ConfMgr stores.
 * The first test sets effect 2, reads the bassreset flag, releases the managers with
 * ModMgr.releaseAll and expects the new manager to report the saved type. The second test opens a
 * car model effect through CarSoundEffectManager and checks the effect type, key_sound_effect and
 * the stored car parameters. It then starts MainActivity, expects one OBSERVER_CAR_EFFECT
 * brand-change message, and closes the effect.
 */
package cn.zenrevik.mod.audioeffect;

import android.os.Environment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.CarSoundEffectManager;
import cn.zenrevik.base.util.CarSoundEffectUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ICarEffectObserver;
import cn.zenrevik.core.observers.ObserverMessage;
import cn.zenrevik.kwmusiccar.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J15 sound effects through ModMgr's audio effect manager: a chosen effect reaches the player and
 * is read back after a restart; a car model's effect opens from the assets, opens again on the
 * next start and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioEffectMgrTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void mountStorage() {
        // Robolectric resets the environment between tests, so storage is marked mounted again
        // before each one.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void chosenEffectIsSavedAndReadBackAfterRestart() {
        IAudioEffectMgr mgr = ModMgr.getAudioEffectMgr();
        // Setting 0 first means the switch to 2 starts from no effect, whatever an earlier test
        // left stored.
        mgr.setAudioEffect(0);
        mgr.setAudioEffect(2);
        // the player takes the bass effect: the bass volume is no longer reset
        assertFalse(ConfMgr.getBooleanValue("audioeffect", "bassreset", true));

        // releaseAll drops the managers, so the next getAudioEffectMgr builds a new one that can
        // only know type 2 from what was saved.
        ModMgr.releaseAll();
        IAudioEffectMgr restarted = ModMgr.getAudioEffectMgr();
        assertEquals(2, restarted.getEffectType());

        // leaving the bass effect resets the bass volume again
        restarted.setAudioEffect(3);
        assertTrue(ConfMgr.getBooleanValue("audioeffect", "bassreset", false));
        assertEquals(3, ModMgr.getAudioEffectMgr().getEffectType());
    }

    @Test
    public void carModelEffectOpensFromAssetsAndCloses() {
        CarSoundEffectManager car = CarSoundEffectManager.getInstance();
        // Opening the Bus model fails and leaves key_sound_effect unwritten, so it reads back as
        // its default of 0.
        assertFalse(car.openCarSoundEffect(RuntimeEnvironment.getApplication(), "星辰", "xingchen", "Bus", "Bus.json"));
        assertEquals(0, ConfMgr.getIntValue("appconfig", "key_sound_effect", 0));

        assertTrue(car.openCarSoundEffect(RuntimeEnvironment.getApplication(), "星辰", "xingchen", "SUV", "SUV.json"));
        assertEquals(CarSoundEffectManager.EFFECT_CAR, ModMgr.getAudioEffectMgr().getEffectType());
        assertEquals(CarSoundEffectManager.EFFECT_CAR, ConfMgr.getIntValue("appconfig", "key_sound_effect", 0));
        // Only the opened SUV model is stored; a model that was never opened reads back null.
        assertEquals("星辰", CarSoundEffectUtil.loadCarEffectParamsFromDatabase("SUV").getBrandName());
        assertNull(CarSoundEffectUtil.loadCarEffectParamsFromDatabase("Sedan"));

        // the next start opens the remembered model's effect again
        ShadowLooper.idleMainLooper();
        // A one-element array lets the anonymous observer count. Only brand-change messages are
        // counted, and exactly one is expected after MainActivity starts.
        final int[] reopened = {0};
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_CAR_EFFECT, new ICarEffectObserver() {
            @Override
            public void Event(int event, int msg, int arg2, Object obj, String from) {
                reopened[0] += msg == ObserverMessage.MESSAGE_CAR_BRAND_MARK_BRAND_CHANGE ? 1 : 0;
            }
        });
        // Setting up MainActivity acts as the next start; idling the looper lets its posted work
        // send the message.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(1, reopened[0]);

        car.closeSoundCarEffect();
        assertEquals(0, ModMgr.getAudioEffectMgr().getEffectType());
        // The default here is -1, so reading 0 shows that closing wrote the value rather than
        // leaving it absent.
        assertEquals(0, ConfMgr.getIntValue("appconfig", "key_sound_effect", -1));
        // the chosen model is still remembered
        assertEquals("xingchen", CarSoundEffectUtil.loadCarEffectParamsFromDatabase("SUV").getImage());
    }
}
