/*
 * Builds a three-tab page in which the first two tabs swap content with screen orientation. In
 * vertical mode, tab 1 shows a four-column online list and tab 2 a list of live rooms; otherwise
 * tab 1 shows the live rooms and tab 2 the list. The overrides supply each tab's entity, layout,
 * adapter and load request. Data loads through mTabPreenter: indices 1 and 2 on first visibility,
 * and index 0 each time showPage runs. Title clicks open either a live gather page or a
 * second-level library page, then log the click path. Tab 3's skin drawables are set when its view
 * is created and set again in onUpdateSkinOther.
 */
package cn.zenrevik.ui.fragment.tap;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.KSingRadioLive;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.OnlineOrder;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.show.base.utils.FrescoUtils;
import cn.zenrevik.show.core.navigatemgr.NaviMgr;
import cn.zenrevik.show.core.navigatemgr.NavigableItems;
import cn.zenrevik.show.ui.utils.LiveRoomJump;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.CommonQuickAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class RadioFragment extends BaseTabFragment {

    @Override
    protected void addTabView(LinearLayout tabContainer, View tabView, int index) {
        // A null container is ignored; every other index except 3 uses the base layout behaviour.
        if (tabContainer == null) {
            return;
        }
        if (index != 3) {
            super.addTabView(tabContainer, tabView, index);
        } else {
            // Clearing first means a repeated call replaces the tab view instead of stacking a
            // second copy, and the background is removed for this slot only.
            tabContainer.removeAllViews();
            tabContainer.setBackgroundResource(0);
            if (tabView != null) {
                tabContainer.setVisibility(View.VISIBLE);
                tabContainer.addView(tabView);
            } else {
                // With no view to show, the slot is hidden so it takes up no space.
                tabContainer.setVisibility(View.GONE);
            }
        }
    }

    protected void createLive(TabEntity tabEntity) {
        // Installs a live-room adapter on the given entity; tab 1 calls this in non-vertical mode
        // and tab 2 in vertical mode, replacing any adapter the entity held.
        tabEntity.adapter = new CommonQuickAdapter<KSingRadioLive>(R.layout.item_ksradiolive, 2) {
            @Override
            protected void convert(BaseViewHolder helper, KSingRadioLive item) {
                if (item == null) {
                    return;
                }
                SimpleDraweeView default_icon = (SimpleDraweeView) helper.getView(R.id.ivpic_radio_live);
                FrescoUtils.loadUrl(default_icon, item.logo);
                // Colours are read from the current skin on every bind, so rows rebound after a
                // skin change pick up the new colours.
                int titleColor = SkinMgr.getInstance().getColor2(R.color.text_color);
                int descColor = SkinMgr.getInstance().getColor2(R.color.text_color_down);
                TextView tv_title = (TextView) helper.getView(R.id.tv_title_radiolive);
                tv_title.setText(item.audioTopic);
                tv_title.setTextColor(titleColor);

                TextView tv_describe = (TextView) helper.getView(R.id.tv_singer_radiolive);
                tv_describe.setText(item.name);
                tv_describe.setTextColor(descColor);

            }
        };
        tabEntity.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position indexes the adapter's data list; a null entry is ignored
                // and no jump happens.
                KSingRadioLive item = (KSingRadioLive) adapter.getData().get(position);
                if (item == null) {
                    return;
                }
                LiveRoomJump.jumpToLiveRoom(cn.zenrevik.show.live.activities.MainActivity.toSinger(item));
            }
        });
    }

    @Override
    protected TabEntity getTab1() {
        // Returns the personal-zone entity in vertical mode and the radio-live entity otherwise,
        // the mirror of getTab2, so tab content follows orientation.
        if (DeviceUtils.isVertical()) {
            return new TabEntity<>(SourceType.PERSONAL_ZONE.getName(), 161L, "", OnlineType.PERSONAL_ZONE_LIST, 71L, "", OnlineType.PERSONAL_ZONE_LIST);
        } else {
            return new TabEntity<>(SourceType.RADIO_LIVE.getName(), 0L, "", OnlineType.RADIO_LIVE);
        }
    }

    @Override
    protected TabEntity getTab2() {
        if (DeviceUtils.isVertical()) {
            return new TabEntity<>(SourceType.RADIO_LIVE.getName(), 0L, "", OnlineType.RADIO_LIVE);
        } else {
            return new TabEntity<>(SourceType.PERSONAL_ZONE.getName(), 161L, "", OnlineType.PERSONAL_ZONE_LIST, 71L, "", OnlineType.PERSONAL_ZONE_LIST);
        }
    }

    @Override
    protected TabEntity getTab3() {
        // Tab 3 is the radio-station list in either orientation.
        return new TabEntity<>(SourceType.RADIO_STATION.getName(), 160L, "", OnlineType.PERSONAL_ZONE_LIST, 72L, "", OnlineType.PERSONAL_ZONE_LIST);
    }

    @Override
    public View getTabView1() {
        // Inflated without a parent, so the root view gets its layout params from the container it
        // is later added to.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_tab_recycler_view, null);
        return view;
    }

    @Override
    public View getTabView2() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_tab_recycler_view, null);
        return view;
    }

    @Override
    public View getTabView3() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_radio_tab_view, null);
        return view;
    }

    @Override
    protected void initTabView(View fragmentView) {
        super.initTabView(fragmentView);
        // Runs after super.initTabView, so this cleared background is the one that remains even if
        // the base class set another.
        fragmentView.findViewById(R.id.tab_container3).setBackgroundResource(0);
    }

    @Override
    protected void load(int tabIndex, boolean showLoading) {
        // Tabs 0 and 2 pass 2 and tab 1 passes 4 to reload. Any other index loads nothing,
        // and so does a missing presenter.
        if (mTabPreenter == null) {
            return;
        }
        switch (tabIndex) {
            case 0:
            case 2:
                mTabPreenter.reload(tabIndex, 2, showLoading);
                break;
            case 1:
                mTabPreenter.reload(tabIndex, 4, showLoading);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        // Index 0 is not loaded here because showPage loads it, with a loading indicator, each
        // time the page is shown.
        load(1);
        load(2);
    }

    @Override
    protected void onTab1TitleClick(View view) {
        String source = null;
        // This branch handles the case where tab 1 holds live rooms: non-vertical mode, and either
        // no main activity instance or one that is not in multi-window mode. Otherwise, including
        // non-vertical multi-window mode, tab 1 opens a common second-level page built from its
        // title keys.
        if (!DeviceUtils.isVertical() && (MainActivity.getInstance() == null || !MainActivity.getInstance().isInMultiMode())) {
            ArrayList<KSingRadioLive> radioLives = new ArrayList<>();
            if (tab1.adapter != null) {
                for (int i = 0; i < tab1.adapter.getItemCount(); i++) {
                    try {
                        // Each cast sits in its own try block, so an item of another type is
                        // skipped with a stack trace while the remaining items are still
                        // collected.
                        KSingRadioLive object = (KSingRadioLive) tab1.adapter.getItem(i);
                        if (object != null) {
                            radioLives.add(object);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // An empty list means nothing has loaded yet, so the user gets a please-wait toast and
            // there is no navigation and no log entry.
            if (radioLives.size() == 0) {
                ToastUtil.show("数据正在加载，请稍后");
                return;
            }
            // The source type is a copy renamed to the tab title, so the fragment's own source
            // type stays unchanged; its path becomes the logged source.
            SourceType s = new SourceType(getSourceType());
            s.setName(tab1.title);
            NaviMgr.create(cn.zenrevik.show.live.activities.MainActivity.class)
                    .putExtra("key_source", s)
                    .putExtra("key_bean", radioLives)
                    .setTarget(NavigableItems.NAVI_MAIN_CATEGORY_GATHER_FRAGMENT)
                    .navigate(cn.zenrevik.kwmusiccar.MainActivity.getInstance());
            source = s.getPath(true);
        } else {
            // In this branch, a null tab1 returns before logging, so only completed jumps are
            // recorded.
            if (tab1 == null) {
                return;
            }
            SourceType s = new SourceType(getSourceType());
            s.setName(tab1.title);
            JumpUtils.jumpCommonSecondLibPage(tab1.title, tab1.titleKeyId, tab1.titleDigest, tab1.titleKeyType, s);
            source = s.getPath(true);
        }
        // Both branches that reach this point have set source to the path of the renamed copy.
        ServiceLogUtils.logClick(source, "OPEN_PAGE");
    }

    @Override
    protected void onTab2TitleClick(View view) {
        // Mirrors tab 1's live-room branch: in vertical mode tab 2 holds the live rooms, so it
        // opens the gather page with them; otherwise the base class handles the click.
        if (DeviceUtils.isVertical()) {
            ArrayList<KSingRadioLive> radioLives = new ArrayList<>();
            if (tab2.adapter != null) {
                for (int i = 0; i < tab2.adapter.getItemCount(); i++) {
                    try {
                        KSingRadioLive object = (KSingRadioLive) tab2.adapter.getItem(i);
                        if (object != null) {
                            radioLives.add(object);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (radioLives.size() == 0) {
                ToastUtil.show("数据正在加载，请稍后");
                return;
            }
            SourceType s = new SourceType(getSourceType());
            s.setName(tab2.title);
            NaviMgr.create(cn.zenrevik.show.live.activities.MainActivity.class)
                    .putExtra("key_source", s)
                    .putExtra("key_bean", radioLives)
                    .setTarget(NavigableItems.NAVI_MAIN_CATEGORY_GATHER_FRAGMENT)
                    .navigate(cn.zenrevik.kwmusiccar.MainActivity.getInstance());
            ServiceLogUtils.logClick(s.getPath(true), "OPEN_PAGE");
        } else {
            super.onTab2TitleClick(view);

        }
    }

    @Override
    protected void onTab3TitleClick(View view) {
        if (tab3 == null) {
            return;
        }
        SourceType s = new SourceType(getSourceType());
        // Tab 3 jumps with the default online order set on its copied source type, which the tab 1
        // and tab 2 jumps do not set.
        s.setOnlineOrder(OnlineOrder.DEFAULT);
        s.setName(tab3.title);
        JumpUtils.jumpCommonSecondLibPage(tab3.title, tab3.titleKeyId, tab3.titleDigest, tab3.titleKeyType, s);
        ServiceLogUtils.logClick(s.getPath(true), "OPEN_PAGE");
    }

    @Override
    public void onTabView1Create(View view) {
        // With no tab 1 entity, no adapter or grid is set up for this view.
        if (tab1 == null) {
            return;
        }
        CommonQuickAdapter adapter = null;
        int gridViewColom = 1;
        // Vertical mode uses a common four-column grid; otherwise the live-room adapter from
        // createLive is shown in a single column.
        if (DeviceUtils.isVertical()) {
            adapter = getCommonAdpter(tab1, 4);
            gridViewColom = 4;
        } else {
            createLive(tab1);
            adapter = tab1.adapter;
        }
        onCommonViewCreate(view, adapter, gridViewColom);
    }

    @Override
    public void onTabView2Create(View view) {
        CommonQuickAdapter adapter = null;
        int gridViewColom = 1;
        // This method has no null check on tab2, unlike onTabView1Create; in vertical mode
        // createLive writes to it directly.
        if (DeviceUtils.isVertical()) {
            createLive(tab2);
            adapter = tab2.adapter;
        } else {
            adapter = getCommonAdpter(tab2, 4);
            gridViewColom = 2;
        }
        onCommonViewCreate(view, adapter, gridViewColom);
    }

    @Override
    public void onTabView3Create(View view) {
        // Tab 3 is a two-column common grid, plus a separate FM entry area and a back icon set up
        // below.
        onCommonViewCreate(view, getCommonAdpter(tab3, 2), 2);
        View fmLayout = view.findViewById(R.id.tab_container3_fm_ll);
        fmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击FM直播，打开FM直播页面
                MainActivity activity = MainActivity.getInstance();
                // If the main activity instance is absent, the tap does nothing.
                if (activity != null) {
                    activity.toActivity(MainActivity.NirPage.NIR_FMLIVE, false, null, true);
                }

            }
        });
        // These three drawables must match those in onUpdateSkinOther; otherwise a skin change
        // would leave tab 3 showing a mix of old and new images.
        ImageView radioIcon = (ImageView) view.findViewById(R.id.tab_container3_radio_iv);
        Drawable iconDrawable = SkinMgr.getInstance().getDrawable2(R.drawable.little_board_audio);
        Drawable fmDrawable = SkinMgr.getInstance().getDrawable2(R.drawable.little_board_fm);
        radioIcon.setImageDrawable(iconDrawable);
        fmLayout.setBackground(fmDrawable);
        Drawable backDrawable = SkinMgr.getInstance().getDrawable2(R.drawable.btn_back);
        view.findViewById(R.id.iv_tab_back3).setBackground(backDrawable);
    }

    @Override
    protected void onUpdateSkinOther(View view) {
        // Reapplies the same icon, FM background and back drawables as onTabView3Create, so the
        // passed view must contain those three ids.
        Drawable iconDrawable = SkinMgr.getInstance().getDrawable2(R.drawable.little_board_audio);
        Drawable fmDrawable = SkinMgr.getInstance().getDrawable2(R.drawable.little_board_fm);
        ((ImageView) view.findViewById(R.id.tab_container3_radio_iv)).setImageDrawable(iconDrawable);
        view.findViewById(R.id.tab_container3_fm_ll).setBackground(fmDrawable);

        Drawable backDrawable = SkinMgr.getInstance().getDrawable2(R.drawable.btn_back);
        view.findViewById(R.id.iv_tab_back3).setBackground(backDrawable);
    }

    @Override
    protected void showPage() {
        // Index 0 is reloaded with a loading indicator on every show, while tabs 2 and 3 only have
        // their existing rows rebound before the base class shows the page.
        load(0, true);
        if (tab2 != null && tab2.adapter != null) {
            tab2.adapter.notifyDataSetChanged();
        }
        if (tab3 != null && tab3.adapter != null) {
            tab3.adapter.notifyDataSetChanged();
        }
        super.showPage();
    }

}
