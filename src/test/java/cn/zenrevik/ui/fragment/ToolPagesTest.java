/*
 * Drives MainActivity under Robolectric through the download manager, its MV download list, the
 * skin picker and detail pages, and the sound effect and car effect pages. Before each test,
 * external storage is mounted; start then builds the activity and waits until the list manager has
 * finished loading. Pages are reached by clicks or JumpUtils.jump, found through
 * KwFragmentController's top fragment and child lookups, and checked against ModMgr, SkinMgr and
 * CarSoundEffectManager. downloadedMv serves the two MV tests by leaving a finished download of MV
 * 7001 in the manager's MV list.
 */
package cn.zenrevik.ui.fragment;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.bean.DownloadMusicBean;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.CarSoundEffectManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.MusicAdapter;
import cn.zenrevik.ui.adapter.MusicDownloadingAdapter;
import cn.zenrevik.ui.adapter.MvDownloadingAdapter;
import cn.zenrevik.ui.adapter.SoundEffectAdapter;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.zenrevik.StandIns.waitFor;

/**
 * The download manager (J9), MV (J10), skin (J14) and sound effect (J15) pages from MainActivity
 * against the music stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolPagesTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void mountStorage() {
        // Runs before each test body and therefore before start, so the activity and the download
        // code see mounted storage from the beginning.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Looks only at direct children and returns the first match, or null when none matches.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> cls) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    private static Fragment top() {
        return KwFragmentController.getInstance().getTopFragment();
    }

    private static MainActivity start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tests that read lists or downloads would otherwise race the list manager's loading; both
        // ready and not-loading are required.
        waitFor("lists", () -> ModMgr.getListMgr().isReady() && !ModMgr.getListMgr().isLoading());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the play bar's click guard
        return main;
    }

    /** Clicks a row of a page's list once it is laid out. */
    private static void clickRow(final RecyclerView list, final int position) throws Exception {
        // Scrolling first lets the RecyclerView bind the row; a position of -1 never gets a
        // holder, so the wait cannot pass.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Position of the finished download of this song or MV in a download page's list. */
    private static int finishedRow(BaseKuwoAdapter adapter, long rid) {
        // Every item is cast to DownloadMusicBean; rows still downloading are skipped, so only a
        // finished row with this id matches, and -1 means none.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            DownloadMusicBean row = (DownloadMusicBean) adapter.getItem(i);
            if (!row.isDownloading() && row.getMusic().musicId == rid) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void downloadFinishesAndShowsInTheDownloadManager() throws Exception {
        MainActivity main = start();
        // a song list from the recommend tab; its first song's download button
        main.findViewById(R.id.tv_item_music_recomment).performClick();
        final OnlineRecommendFragment recommend = child(KwFragmentController.getInstance().getRootTopFragment(),
                OnlineRecommendFragment.class);
        final RecyclerView tiles = recommend.getView().findViewById(R.id.rv_content);
        waitFor("recommend tiles", () -> tiles.getAdapter().getItemCount() > 0);
        clickRow(tiles, 0);
        waitFor("song list", () -> top() instanceof OnlineMusicFragment);
        final RecyclerView songList = top().getView().findViewById(R.id.rv_content);
        waitFor("songs", () -> songList.getAdapter().getItemCount() > 0);
        // The song is captured before downloading so that its id and name can be matched in the
        // manager later.
        final Music music = ((MusicAdapter) songList.getAdapter()).getItem(0);
        waitFor("song row", () -> songList.findViewHolderForAdapterPosition(0) != null);
        songList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_download_state).performClick();
        // Done only once the download manager reports this song as downloaded in FLUENT quality.
        waitFor("download", () -> ModMgr.getDownloadMgr().isDownloaded(music, "FLUENT"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the page-jump guard
        JumpUtils.jump(JumpUtils.PAGE_DOWNLOAD_MANAGE);
        waitFor("download manager", () -> top() instanceof DownloadManageFragment);
        MusicDownloadingFragment songs = child(top(), MusicDownloadingFragment.class);
        final RecyclerView list = songs.getView().findViewById(R.id.rv_content);
        final MusicDownloadingAdapter adapter = (MusicDownloadingAdapter) list.getAdapter();
        // The song may first appear as a downloading row, so the wait is for its finished row
        // specifically.
        waitFor("finished row", () -> finishedRow(adapter, music.musicId) >= 0);

        // Computed again after the wait, because the position may change as rows move between
        // states.
        final int row = finishedRow(adapter, music.musicId);
        list.scrollToPosition(row);
        waitFor("row view", () -> list.findViewHolderForAdapterPosition(row) != null);
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        assertEquals(music.name, ((TextView) item.findViewById(R.id.tv_song_name)).getText().toString());
        // A finished row hides its progress bar.
        assertEquals(View.GONE, item.findViewById(R.id.pb_downloading).getVisibility());
    }

    /** Downloads the MV 7001 and returns the download manager's MV list once it shows it. */
    private static RecyclerView downloadedMv() throws Exception {
        start();
        Music mv = new Music();
        // The id 7001 is what finishedRow later matches, both here and in the tests that call this
        // helper.
        mv.musicId = 7001;
        mv.name = "晨光 MV";
        mv.artist = "林间乐队";
        ModMgr.getMVDownloadMgr().addTask(mv, "MP4L", -1, null);
        JumpUtils.jump(JumpUtils.PAGE_DOWNLOAD_MANAGE);
        waitFor("download manager", () -> top() instanceof DownloadManageFragment);
        ((TabsFragment) top()).viewPager.setCurrentItem(1);
        waitFor("mv tab", () -> child(top(), MvDownloadingFragment.class) != null
                && child(top(), MvDownloadingFragment.class).getView() != null);
        final RecyclerView list = child(top(), MvDownloadingFragment.class).getView().findViewById(R.id.rv_content);
        final MvDownloadingAdapter adapter = (MvDownloadingAdapter) list.getAdapter();
        waitFor("finished mv", () -> finishedRow(adapter, 7001) >= 0);
        return list;
    }

    @Test
    public void downloadedMvShowsAndOpensTheMvPage() throws Exception {
        RecyclerView list = downloadedMv();
        // Clicking the finished MV row opens the MV page.
        clickRow(list, finishedRow((BaseKuwoAdapter) list.getAdapter(), 7001));
        waitFor("mv page", () -> top() instanceof MvFragment);
        MvFragment page = (MvFragment) top();
        assertEquals(7001, page.currentMusic.musicId);
        // The song-name view joins the MV's name and artist with a hyphen.
        assertEquals("晨光 MV-林间乐队", ((TextView) page.getView().findViewById(R.id.tv_song_name)).getText().toString());
    }

    @Test
    public void deletedMvLeavesTheList() throws Exception {
        final RecyclerView list = downloadedMv();
        final BaseKuwoAdapter adapter = (BaseKuwoAdapter) list.getAdapter();
        final int row = finishedRow(adapter, 7001);
        waitFor("row view", () -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_delete).performClick();
        // The same adapter is scanned on each poll, so the row's removal from it ends the wait.
        waitFor("row gone", () -> finishedRow(adapter, 7001) < 0);
    }

    @Test
    public void skinAppliesFromItsPages() throws Exception {
        MainActivity main = start();
        // The app's own text_color is read before any skin applies, so that restoring the built-in
        // skin can be compared against it.
        int appColor = main.getResources().getColor(R.color.text_color);
        main.findViewById(R.id.iv_top_skin).performClick();
        waitFor("skin picker", () -> top() instanceof SkinPickerFragment);
        final RecyclerView packs = top().getView().findViewById(R.id.rv_content);
        // The picker lists exactly three packs.
        waitFor("skin list", () -> packs.getAdapter().getItemCount() == 3);

        // Pack 1 is expected to be the one that applies as skin_1 below.
        clickRow(packs, 1);
        waitFor("skin detail", () -> top() instanceof SkinDetailFragment);
        final View detail = top().getView();
        waitFor("skin previews", () -> ((ViewPager) detail.findViewById(R.id.rv_content)).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the repeated-tap guard
        detail.findViewById(R.id.tv_use_skin).performClick();
        // the package downloads, applies, and the detail page closes
        waitFor("skin applied", () -> top() instanceof SkinPickerFragment);
        // Applying pack 1 sets its directory skin_1 and changes text_color to 0xffdde8f5.
        assertEquals("skin_1", SkinMgr.getInstance().getCurrentPack().getDirName());
        assertEquals(0xffdde8f5, SkinMgr.getInstance().getColor2(R.color.text_color));

        // the built-in skin opens its preview page too, and applies from there
        clickRow(packs, 0);
        waitFor("default skin detail", () -> top() instanceof SkinDetailFragment);
        final View builtIn = top().getView();
        // The built-in skin's preview pager holds two pages.
        assertEquals(2, ((ViewPager) builtIn.findViewById(R.id.rv_content)).getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the repeated-tap guard
        builtIn.findViewById(R.id.tv_use_skin).performClick();
        waitFor("default skin applied", () -> top() instanceof SkinPickerFragment);
        assertEquals("已设置皮肤<默认皮肤>", ShadowToast.getTextOfLatestToast());
        // The pack now current has type 1, and text_color is back to the app's own value.
        assertEquals(1, SkinMgr.getInstance().getCurrentPack().getType());
        assertEquals(appColor, SkinMgr.getInstance().getColor2(R.color.text_color));
    }

    @Test
    public void soundEffectAppliesFromItsPage() throws Exception {
        MainActivity main = start();
        // Effect 0 is set first, so the toggling below starts from no effect.
        ModMgr.getAudioEffectMgr().setAudioEffect(0);
        main.findViewById(R.id.control_effect_relative).performClick();
        waitFor("sound effect page", () -> top() instanceof SoundEffectSettingHomeFragment);
        SoundEffectSettingFragment effects = child(top(), SoundEffectSettingFragment.class);
        final RecyclerView grid = effects.getView().findViewById(R.id.rv_content);
        final SoundEffectAdapter adapter = (SoundEffectAdapter) grid.getAdapter();
        assertEquals(3, adapter.getItemCount());

        clickRow(grid, 1);
        // Row 1 maps to effect type 2, and the change is in place as soon as clickRow returns.
        assertEquals(2, ModMgr.getAudioEffectMgr().getEffectType());
        // The adapter item's checked flag updates afterwards, so it is waited for, while the
        // effect type above is read at once.
        waitFor("check mark", () -> adapter.getItem(1).isChecked());
        assertTrue(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_effect_check).isSelected());
        assertFalse(adapter.getItem(0).isChecked());

        // a second tap on the chosen effect turns it off
        clickRow(grid, 1);
        // The second click on the chosen row returns the effect type to 0.
        assertEquals(0, ModMgr.getAudioEffectMgr().getEffectType());

        // the car tab lists the brands; a model's effect needs VIP, so unpaid it asks to pay
        ((TabsFragment) top()).viewPager.setCurrentItem(1);
        waitFor("car tab", () -> child(top(), CarEffectSettingFragment.class).getView() != null);
        View carPage = child(top(), CarEffectSettingFragment.class).getView();
        final RecyclerView groups = carPage.findViewById(R.id.logListView);
        waitFor("brand groups", () -> groups.getAdapter().getItemCount() == 4); // hot brands first
        // Taps btn_effect_set before the brand rows are used.
        carPage.findViewById(R.id.btn_effect_set).performClick();
        // a hot brand's tile lists its models too
        waitFor("hot row", () -> groups.findViewHolderForAdapterPosition(0) != null);
        clickRow((RecyclerView) groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.brandListView), 0);
        // The hot brand's first tile opens a dialog whose addList shows two models.
        assertEquals(2, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.addList)).getAdapter().getItemCount());
        // Dismissed so that the next getLatestDialog call returns the dialog opened by the
        // following click.
        ShadowDialog.getLatestDialog().dismiss();
        groups.scrollToPosition(1);
        waitFor("group row", () -> groups.findViewHolderForAdapterPosition(1) != null);
        clickRow((RecyclerView) groups.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.brandListView), 0);
        Dialog models = ShadowDialog.getLatestDialog();
        RecyclerView modelList = models.findViewById(R.id.addList);
        assertEquals(2, modelList.getAdapter().getItemCount());
        clickRow(modelList, 0);
        // Add closes the model dialog and another dialog opens in its place, while the effect type
        // stays 0.
        models.findViewById(R.id.btn_add).performClick();
        assertFalse(models.isShowing());
        assertNotSame(models, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ModMgr.getAudioEffectMgr().getEffectType());
    }

    @Test
    public void carEffectSwitchReachesThePlayerAndTheBarShowsTheBrand() throws Exception {
        MainActivity main = start();
        // a car model's effect set: the play bar reads the brand's 音效
        assertTrue(CarSoundEffectManager.getInstance().openCarSoundEffect(main, "星辰", "xingchen", "SUV", "SUV.json"));
        // 300 ms of idling lets the play bar update its effect label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The play bar shows the brand name followed by 音效.
        assertEquals("星辰音效", ((TextView) main.findViewById(R.id.tv_effect)).getText().toString());

        main.findViewById(R.id.control_effect_relative).performClick();
        waitFor("sound effect page", () -> top() instanceof SoundEffectSettingHomeFragment);
        ((TabsFragment) top()).viewPager.setCurrentItem(1);
        waitFor("car tab", () -> child(top(), CarEffectSettingFragment.class).getView() != null);
        final View onOff = child(top(), CarEffectSettingFragment.class).getView().findViewById(R.id.switch_car_effect);
        // The switch starts selected because a car effect was set above.
        waitFor("switch on", onOff::isSelected);
        // off: the player leaves the car effect
        onOff.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(onOff.isSelected());
        assertEquals(0, ModMgr.getAudioEffectMgr().getEffectType());
        // on again as a non-member: the offer to open membership, the effect stays off
        onOff.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("立即开通", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive)).getText().toString());
        assertFalse(onOff.isSelected());
        ShadowDialog.getLatestDialog().dismiss();
        // a new start keeps it off
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ModMgr.getAudioEffectMgr().getEffectType());
        assertFalse(onOff.isSelected());
    }
}
