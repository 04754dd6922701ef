/*
 * Builds a three-tab library screen on top of BaseTabFragment. Each tab gets a TabEntity
 * descriptor, a shared recycler layout, and an adapter with click listeners wired in its
 * onTabViewNCreate method, which then passes it to onCommonViewCreate. Remote loading goes through
 * mTabPreenter.reload for indices 0 and 2 only; the second tab shows a fixed list built locally.
 * Title clicks append the tab's title to the fragment's SourceType, open a page with that path and
 * log the click under the same path. onFragmentFirstVisible starts the two remote loads.
 */
package cn.zenrevik.ui.fragment.tap;

import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.JumpUtils;

import java.util.ArrayList;

public class LibRootFragment extends BaseTabFragment {

    private final String TAG = "LibRootFragment2";

    @Override
    protected TabEntity getTab1() {
        return new TabEntity(SourceType.LIB_FIRST_TAB.getName(), 162L, "5", OnlineType.PERSONAL_ZONE_LIST);
    }

    @Override
    protected TabEntity getTab2() {
        return new TabEntity(App.getInstance().getString(R.string.text_item_lib_artist), 72L, "5", OnlineType.LIBRARY_TEMPLATE_AREA);
    }

    @Override
    protected TabEntity getTab3() {
        return new TabEntity(App.getInstance().getString(R.string.text_item_lib_songlist), 163L, "", OnlineType.PERSONAL_ZONE_LIST);
    }

    @Override
    public View getTabView1() {
        // Inflating with a null parent means the root's layout_ attributes in the XML are ignored
        // until the view is attached; all three tabs share this layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_tab_recycler_view, null);
        return view;
    }

    @Override
    public View getTabView2() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_tab_recycler_view, null);
        return view;
    }

    @Override
    public View getTabView3() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_tab_recycler_view, null);
        return view;
    }

    @Override
    protected void load(int index, boolean isRefresh) {
        // Without a presenter nothing can be loaded, so the request is dropped rather than
        // failing.
        if (mTabPreenter == null) return;
        // Only indices 0 and 2 are routed to the presenter; index 1 or any other value falls
        // through and does nothing, because the second tab's list is built in onTabView2Create.
        if (index == 0) {
            mTabPreenter.reload(index, 2, isRefresh);
        } else if (index == 2) {
            mTabPreenter.reload(index, 0, isRefresh);
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        // Requests only the two presenter-backed tabs; the second tab already has its local data
        // when its view is created.
        load(0);
        load(2);
    }

    @Override
    protected void onTab1TitleClick(View view) {

        // The path used for the jump and for the log is the fragment's source type plus this tab's
        // title, so the opened page and the click log carry the same path.
        SourceType sourceType = new SourceType(getSourceType()).append(tab1.title);

        JumpUtils.jump(14, sourceType);

        ServiceLogUtils.logClick(sourceType.getPath(true), "OPEN_PAGE");

    }

    @Override
    public void onTab2TitleClick(View view) {

        SourceType sourceType = new SourceType(getSourceType()).append(tab2.title);

        // The second tab opens through the artist-specific jump instead of a numeric page code
        // like the other two tabs.
        JumpUtils.jumpAritst(0, sourceType);

        ServiceLogUtils.logClick(sourceType.getPath(true), "OPEN_PAGE");

    }

    @Override
    public void onTab3TitleClick(View view) {

        SourceType sourceType = new SourceType(getSourceType()).append(tab3.title);
        JumpUtils.jump(15, sourceType);
        ServiceLogUtils.logClick(sourceType.getPath(true), "OPEN_PAGE");

    }

    /**
     * Kept across view recreation so the six fixed entries are built once and reused on later
     * onTabView2Create calls.
     */
    private ArrayList<BaseQukuItem> tab2Data;

    @Override
    public void onTabView1Create(View view) {
        // A missing tab descriptor means there is nowhere to store the adapter, so the view is
        // left unconfigured.
        if (tab1 == null) return;

        tab1.adapter = new Tab1Adapter(this, R.layout.item_audio_big_common, 4);
        tab1.adapter.setOnItemChildClickListener(new Tab1ChildClickListener(this));
        tab1.adapter.setOnItemClickListener(new Tab1ItemClickListener(this));
        // Four columns in portrait, two in landscape; the adapter itself is still constructed with
        // 4 either way.
        int column = 4;
        if (!DeviceUtils.isVertical()) {
            column = 2;
        }
        onCommonViewCreate(view, tab1.adapter, column);

    }

    @Override
    public void onTabView2Create(View view) {
        if (tab2 == null) return;
        // Each entry carries only a display name and a category number, and list order is display
        // order: categories 1, 2, 7, 8, 4, 5.
        if (tab2Data == null) {
            tab2Data = new ArrayList<>();
            BaseQukuItem item1 = new BaseQukuItem();
            item1.setName("华语男");
            item1.setCategory(1);
            tab2Data.add(item1);
            BaseQukuItem item2 = new BaseQukuItem();
            item2.setName("华语女");
            item2.setCategory(2);
            tab2Data.add(item2);
            BaseQukuItem item7 = new BaseQukuItem();
            item7.setName("欧美男");
            item7.setCategory(7);
            tab2Data.add(item7);
            BaseQukuItem item8 = new BaseQukuItem();
            item8.setName("欧美女");
            item8.setCategory(8);
            tab2Data.add(item8);
            BaseQukuItem item4 = new BaseQukuItem();
            item4.setName("日韩男");
            item4.setCategory(4);
            tab2Data.add(item4);
            BaseQukuItem item5 = new BaseQukuItem();
            item5.setName("日韩女");
            item5.setCategory(5);
            tab2Data.add(item5);
        }
        // The adapter is built with 6 but the grid is laid out in 2 columns.
        tab2.adapter = new Tab2Adapter(this, R.layout.item_tab_songlist, 6);
        tab2.adapter.setNewData(tab2Data);
        tab2.adapter.setOnItemClickListener(new Tab2ItemClickListener(this));
        onCommonViewCreate(view, tab2.adapter, 2);
    }

    @Override
    public void onTabView3Create(View view) {
        if (tab3 == null) return;
        tab3.adapter = new Tab3Adapter(this, R.layout.item_tab_songlist, 6);
        tab3.adapter.setOnItemClickListener(new Tab3ItemClickListener(this));
        onCommonViewCreate(view, tab3.adapter, 2);
    }

    @Override
    protected void showPage() {

        // The first tab's adapter may not exist yet if its view was never created, hence the
        // double null check before refreshing it ahead of the base class's showPage.
        if (tab1 != null && tab1.adapter != null) {
            tab1.adapter.notifyDataSetChanged();
        }

        super.showPage();
    }
}
