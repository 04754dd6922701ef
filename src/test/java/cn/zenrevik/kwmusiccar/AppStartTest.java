package cn.zenrevik.kwmusiccar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import cn.zenrevik.StandIns;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.fragment.MainFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host, with the stand-ins running: the launcher opens MainActivity, whose
 * screen is written to target/screen.png; it shows MainFragment's five tabs and the play bar, and
 * KwFragmentController opens pages above it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.start();
	}

	@Test
	public void launcherReachesMainActivity() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		assertSame(main, MainActivity.getInstance());
		assertSame(App.getInstance(), main.getApplication());

		View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1280, 720);
		Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screen.png");
		try (FileOutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}

		// MainFragment with its five tabs, one selected, and the play bar below it
		KwFragmentController pages = KwFragmentController.getInstance();
		assertTrue(pages.getTopFragment() instanceof MainFragment);
		int selected = 0;
		for (int id : new int[]{R.id.tv_item_music_recomment, R.id.tv_item_radio, R.id.tv_item_music_paylib,
				R.id.tv_item_music_lib, R.id.tv_item_mine}) {
			TextView tab = main.findViewById(id);
			assertTrue(tab.isShown() && tab.getText().length() > 0);
			selected += tab.isSelected() ? 1 : 0;
		}
		assertEquals(1, selected);
		assertTrue(main.findViewById(R.id.play_control_linear).isShown());
		assertTrue(main.findViewById(R.id.iv_play_pause).isShown());

		// a tab click selects it; the top bar opens a page above MainFragment and back returns
		main.findViewById(R.id.tv_item_mine).performClick();
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-click guard
		assertTrue(main.findViewById(R.id.tv_item_mine).isSelected());
		main.findViewById(R.id.iv_top_history).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(pages.getTopFragment() instanceof MainFragment);
		assertTrue(pages.back());
		ShadowLooper.idleMainLooper();
		assertTrue(pages.getTopFragment() instanceof MainFragment);
	}
}
