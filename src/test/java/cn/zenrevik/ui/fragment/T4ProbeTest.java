package cn.zenrevik.ui.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class T4ProbeTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    static void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void dump(String indent, View v, StringBuilder sb) {
        if (v instanceof RecyclerView) {
            RecyclerView.Adapter a = ((RecyclerView) v).getAdapter();
            sb.append(indent).append("RV ").append(v.getResources().getResourceEntryName(v.getId() == -1 ? android.R.id.empty : v.getId()))
                    .append(" adapter=").append(a == null ? null : a.getClass().getSimpleName()).append(" n=")
                    .append(a == null ? 0 : a.getItemCount()).append(" vis=").append(v.isShown()).append(" [");
            for (int i = 0; a != null && i < a.getItemCount() && i < 12; i++) {
                Object item = null;
                try {
                    item = a instanceof BaseQuickAdapter ? ((BaseQuickAdapter) a).getItem(i)
                            : a instanceof BaseKuwoAdapter ? ((BaseKuwoAdapter) a).getItem(i) : null;
                } catch (Exception e) {
                    item = e.toString();
                }
                sb.append(item instanceof Music ? ((Music) item).name : item instanceof BaseQukuItem
                        ? ((BaseQukuItem) item).getClass().getSimpleName() + ":" + ((BaseQukuItem) item).getName() : String.valueOf(item)).append(", ");
            }
            sb.append("]\n");
            return;
        }
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            sb.append(indent).append("T '").append(((TextView) v).getText()).append("'\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(indent + " ", ((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    static void print(String title, Fragment f) {
        StringBuilder sb = new StringBuilder("==== " + title + " : " + (f == null ? null : f.getClass().getSimpleName()) + "\n");
        if (f != null && f.getView() != null) {
            dump("", f.getView(), sb);
        }
        System.out.println(sb);
    }

    static void adv() {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
    }

    static void clickItem(Fragment f, int pos) throws Exception {
        RecyclerView rv = f.getView().findViewById(R.id.rv_content);
        rv.scrollToPosition(pos);
        idle(300);
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(pos);
        System.out.println("click " + pos + " vh " + vh);
        adv();
        vh.itemView.performClick();
        idle(2500);
    }

    static Fragment top() {
        return KwFragmentController.getInstance().getTopFragment();
    }

    @Test
    public void probe2() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        adv();
        cn.zenrevik.ui.JumpUtils.jumpAritst(0, new cn.zenrevik.mod.quku.SourceType("x"));
        idle(2500);
        print("artists", top());
        RecyclerView rv = top().getView().findViewById(R.id.rv_content);
        for (int i = 0; i < rv.getChildCount(); i++) System.out.println(" child " + i + " " + rv.getChildAt(i) + " clickable=" + rv.getChildAt(i).isClickable());
        clickItem(top(), 1);
        print("artist result", top());
        for (Fragment c : top().getChildFragmentManager().getFragments()) print(" page", c);
        KwFragmentController.getInstance().back();
        KwFragmentController.getInstance().back();
        idle(300);
        adv();
        cn.zenrevik.ui.JumpUtils.jumpToSearchResult("雨", null);
        idle(3000);
        Fragment sr = top();
        ((SearchResultFragment) sr).viewPager.setCurrentItem(1);
        idle(2500);
        Fragment artists = null, albums = null, lists = null;
        for (Fragment c : sr.getChildFragmentManager().getFragments()) if (c instanceof OnlineArtistFragment) artists = c;
        print("search artists", artists);
        clickItem(artists, 0);
        print("artist detail", top());
        for (Fragment c : top().getChildFragmentManager().getFragments()) print(" page", c);
        KwFragmentController.getInstance().back();
        idle(300);
        ((SearchResultFragment) sr).viewPager.setCurrentItem(2);
        idle(2500);
        for (Fragment c : sr.getChildFragmentManager().getFragments()) if (c instanceof OnlineAlbumFragment) albums = c;
        print("search albums", albums);
        clickItem(albums, 0);
        print("album detail", top());
        KwFragmentController.getInstance().back();
        idle(300);
        ((SearchResultFragment) sr).viewPager.setCurrentItem(3);
        idle(2500);
        for (Fragment c : sr.getChildFragmentManager().getFragments()) if (c instanceof OnlineSonglistFragment) lists = c;
        print("search lists", lists);
        clickItem(lists, 0);
        print("songlist from search", top());
        Fragment sl = top();
        clickItem(sl, 0);
        idle(2000);
        System.out.println("playing " + cn.zenrevik.core.modulemgr.ModMgr.getPlayControl().getNowPlayingMusic());
        KwFragmentController.getInstance().back();
        KwFragmentController.getInstance().back();
        idle(300);
        adv();
        main.findViewById(R.id.iv_top_history).performClick();
        idle(2500);
        print("recent", top());
        for (Fragment c : top().getChildFragmentManager().getFragments()) print(" page", c);
    }

    @Test
    public void probeSongList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        cn.zenrevik.ui.JumpUtils.jump(15, new cn.zenrevik.mod.quku.SourceType("x"));
        idle(3000);
        SongListFragment f = (SongListFragment) KwFragmentController.getInstance().getTopFragment();
        System.out.println("sections " + f.baseOnlineSections);
        android.support.v4.view.ViewPager vp = f.getView().findViewById(R.id.songlist_pager);
        System.out.println("vp children " + vp.getChildCount() + " count " + vp.getAdapter().getCount() + " w " + vp.getWidth() + " h " + vp.getHeight());
        print("songlist", f);
    }

    @Test
    public void probe() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        MainFragment home = (MainFragment) KwFragmentController.getInstance().getRootTopFragment();
        int[] tabs = {R.id.tv_item_radio, R.id.tv_item_music_paylib, R.id.tv_item_music_lib};
        for (int t : tabs) {
            main.findViewById(t).performClick();
            idle(2500);
            Fragment cur = null;
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f.getUserVisibleHint()) cur = f;
            }
            print("tab " + main.getResources().getResourceEntryName(t), cur);
            int[] titles = {R.id.title_fl1, R.id.title_fl2, R.id.title_fl3};
            for (int ti : titles) {
                View title = cur.getView().findViewById(ti);
                if (title == null) continue;
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
                title.performClick();
                idle(2500);
                print("  title " + main.getResources().getResourceEntryName(ti), KwFragmentController.getInstance().getTopFragment());
                if (KwFragmentController.getInstance().getTopFragment() != home) {
                    KwFragmentController.getInstance().back();
                    idle(300);
                }
            }
            int[] panels = {R.id.tab_container1, R.id.tab_container2, R.id.tab_container3};
            for (int pi : panels) {
                ViewGroup panel = cur.getView().findViewById(pi);
                RecyclerView rv = find(panel);
                if (rv == null || rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0) continue;
                RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(0);
                if (vh == null) {
                    System.out.println("no view holder in " + pi);
                    continue;
                }
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
                vh.itemView.performClick();
                idle(2500);
                print("  item0 of " + main.getResources().getResourceEntryName(pi), KwFragmentController.getInstance().getTopFragment());
                if (KwFragmentController.getInstance().getTopFragment() != home) {
                    KwFragmentController.getInstance().back();
                    idle(300);
                }
            }
        }
    }

    static RecyclerView find(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = find(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
