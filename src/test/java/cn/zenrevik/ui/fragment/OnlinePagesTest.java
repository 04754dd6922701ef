package cn.zenrevik.ui.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online library and search pages (J6, J7) from MainActivity against the music stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlinePagesTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    private interface Check {
        boolean ok();
    }

    /** Runs the main looper until the condition holds; background threads get time to work. */
    private static void waitFor(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> cls) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** Names of the items a page's list holds. */
    private static List<String> names(Fragment page) {
        List<String> names = new ArrayList<String>();
        if (page == null || page.getView() == null) {
            return names;
        }
        RecyclerView.Adapter adapter = ((RecyclerView) page.getView().findViewById(R.id.rv_content)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            Object item = adapter instanceof BaseQuickAdapter ? ((BaseQuickAdapter) adapter).getItem(i)
                    : ((BaseKuwoAdapter) adapter).getItem(i);
            names.add(item instanceof Music ? ((Music) item).name : ((BaseQukuItem) item).getName());
        }
        return names;
    }

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void recommendTileOpensItsSongList() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.tv_item_music_recomment).performClick();
        final MainFragment home = (MainFragment) KwFragmentController.getInstance().getRootTopFragment();
        final OnlineRecommendFragment recommend = child(home, OnlineRecommendFragment.class);
        waitFor("recommend tiles", () -> names(recommend).contains("雨天"));

        final RecyclerView grid = recommend.getView().findViewById(R.id.rv_content);
        final int position = names(recommend).indexOf("雨天");
        grid.scrollToPosition(position);
        waitFor("tile view", () -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();

        waitFor("song list page", () -> KwFragmentController.getInstance().getTopFragment() instanceof OnlineMusicFragment);
        final Fragment songs = KwFragmentController.getInstance().getTopFragment();
        waitFor("songs of the list", () -> !names(songs).isEmpty());
        assertEquals(Arrays.asList("雨季", "小河", "山谷"), names(songs));
    }

    @Test
    public void searchShowsSongsAndArtists() throws Exception {
        MainActivity main = start();
        ModMgr.getSearchMgr().clearHistory();
        main.findViewById(R.id.iv_search).performClick();
        waitFor("search page", () -> KwFragmentController.getInstance().getTopFragment() instanceof SearchFragment);
        final View page = KwFragmentController.getInstance().getTopFragment().getView();
        final RecyclerView hot = page.findViewById(R.id.rv_hot_words);
        waitFor("hot words", () -> hot.getAdapter().getItemCount() > 0);

        ((EditText) page.findViewById(R.id.et_search)).setText("雨");
        final RecyclerView tips = page.findViewById(R.id.rv_tips);
        waitFor("tips", () -> tips.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_tips).getVisibility());

        page.findViewById(R.id.tv_search_btn).performClick();
        waitFor("result page", () -> KwFragmentController.getInstance().getTopFragment() instanceof SearchResultFragment);
        final SearchResultFragment result = (SearchResultFragment) KwFragmentController.getInstance().getTopFragment();
        waitFor("songs", () -> names(child(result, OnlineMusicFragment.class)).contains("雨季"));
        result.viewPager.setCurrentItem(1);
        waitFor("artists", () -> names(child(result, OnlineArtistFragment.class)).contains("周小雨"));
        assertEquals(Arrays.asList("雨"), ModMgr.getSearchMgr().getHistoryList());
    }
}
