/*
 * Hosts the top-level screen: a five-page ViewPager of child fragments (recommend, radio, paid
 * library, music library, personal), switched by a row of text tabs, plus top-bar buttons for
 * search, history, skin and home. onViewCreated builds the fragment list first, then one Tab per
 * page whose position equals that page's index in the list, then applies skin colors and opens a
 * page chosen from the weekday. Tab clicks and swipes both end in selectTab, which restyles every
 * tab and records currentTab; onUpdateSkin and isAudioAdIconsVisible both read currentTab. The
 * skin presenter is bound when the view is created and released when it is destroyed.
 */
package cn.zenrevik.ui.fragment;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.MultiOperationUtil;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mvp.iview.ISkinChangeView;
import cn.zenrevik.mvp.presenter.SkinChangePresenter;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.FragmentPageAdapter;
import cn.zenrevik.ui.fragment.tap.LibRootFragment;
import cn.zenrevik.ui.fragment.tap.MusicLibPayFragment;
import cn.zenrevik.ui.fragment.tap.RadioFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

public class MainFragment extends BaseKuwoFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, ISkinChangeView, RootFragmentInterface {

    private ViewPager vpContent;
    private TextView tvMusicRecomment;
    private TextView tvRadio;
    private TextView tvPay;
    private TextView tvMusicLib;
    private TextView tvMine;
    private TextView tvSearch;
    private TextView tvIconSearch;
    private TextView tvHistory;
    private TextView tvSkin;
    private TextView tvHome;
    private ArrayList<Tab> tabs;
    private FragmentPageAdapter fragmentPageAdapter;
    private List<BaseKuwoFragment> kuwoFragments;
    private SkinChangePresenter skinChangePresenter;
    /**
     * The unselected tab look, captured from the mine tab in onViewCreated before any skin or
     * selection styling is applied; unSelectTab restores these three values on every tab that is
     * not chosen.
     */
    private ColorStateList defTabTxtColor;
    private float defTabTxtSize;
    private Typeface defTabTypeface;
    /**
     * The tab last styled as selected; null until the first selectTab, and compared in
     * onPageSelected to skip re-selecting the page that is already current.
     */
    private Tab currentTab;
    //首位
    public static final int PAGE_MUSIC_RECOMMENT = 0;
    /**
     * Page indices; they must match the order in which initViewPaper adds fragments and
     * onViewCreated adds tabs, because both lists are read by these values.
     */
    public static final int PAGE_RADIO = 1;
    public static final int PAGE_MUSIC_PAYLIB = 2;
    public static final int PAGE_MUSIC_LIB = 3;
    public static final int PAGE_MINE = 4;

    /**
     * Chooses the top-bar and content layouts before any view exists; the vertical top layout also
     * passes a height dimension, and the views inside are looked up later in onViewCreated.
     */
    public MainFragment() {
        tabs = new ArrayList<>();
        kuwoFragments = new ArrayList<>();
        if (DeviceUtils.isVertical()) {//设置竖版
            setLayoutTopId(R.layout.layout_root_top_vertical, R.dimen.y190);
        } else {
            setLayoutTopId(R.layout.layout_root_top);
        }
        setLayoutContentId(R.layout.fragment_main);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter keeps a reference to this fragment as its view until onDestroyView
        // releases it.
        skinChangePresenter = new SkinChangePresenter();
        skinChangePresenter.setViewRef(this);
        vpContent = view.findViewById(R.id.vp_content);
        // Must run before the tabs are built: each Tab reads its fragment tag from kuwoFragments
        // by page index, so an empty list would throw IndexOutOfBoundsException.
        initViewPaper();

        tvMusicRecomment = view.findViewById(R.id.tv_item_music_recomment);
        tvMusicRecomment.setOnClickListener(this);
        // Recommend, radio and music-library tabs pass true for the audio-ad flag; the pay and
        // mine tabs use the three-argument constructor, which sets it to false.
        tabs.add(new Tab(PAGE_MUSIC_RECOMMENT, tvMusicRecomment, kuwoFragments.get(PAGE_MUSIC_RECOMMENT).getFragmentTag(), true));


        tvRadio = view.findViewById(R.id.tv_item_radio);
        tvRadio.setOnClickListener(this);
        tabs.add(new Tab(PAGE_RADIO, tvRadio, kuwoFragments.get(PAGE_RADIO).getFragmentTag(), true));

        tvPay = view.findViewById(R.id.tv_item_music_paylib);
        tvPay.setOnClickListener(this);
        tabs.add(new Tab(PAGE_MUSIC_PAYLIB, tvPay, kuwoFragments.get(PAGE_MUSIC_PAYLIB).getFragmentTag()));

        tvMusicLib = view.findViewById(R.id.tv_item_music_lib);
        tvMusicLib.setOnClickListener(this);
        tabs.add(new Tab(PAGE_MUSIC_LIB, tvMusicLib, kuwoFragments.get(PAGE_MUSIC_LIB).getFragmentTag(), true));

        tvMine = view.findViewById(R.id.tv_item_mine);
        tvMine.setOnClickListener(this);
        // Read while the mine tab is still unstyled; these values become the unselected look for
        // all five tabs.
        defTabTypeface = tvMine.getTypeface();
        defTabTxtSize = tvMine.getTextSize();
        defTabTxtColor = tvMine.getTextColors();
        tabs.add(new Tab(PAGE_MINE, tvMine, kuwoFragments.get(PAGE_MINE).getFragmentTag()));

        view.findViewById(R.id.iv_search).setOnClickListener(this);
        // Only the horizontal layout's search text is looked up; in vertical mode tvSearch stays
        // null and onUpdateSkin skips it.
        if (!DeviceUtils.isVertical()) {
            tvSearch = view.findViewById(R.id.tv_search);
        }
        tvIconSearch = view.findViewById(R.id.tv_icon_search);
        // Null-checked, so a layout without the history view still works; the skin, home and
        // icon-search views are used without such a check.
        tvHistory = (TextView) view.findViewById(R.id.iv_top_history);
        if (tvHistory != null) {
            tvHistory.setOnClickListener(this);
        }
        tvSkin = view.findViewById(R.id.iv_top_skin);
        tvSkin.setOnClickListener(this);
        tvHome = view.findViewById(R.id.iv_top_home);
        tvHome.setOnClickListener(this);
        // Runs before any tab is selected, so while currentTab is null the highlight step in
        // onUpdateSkin does nothing; selectTab below then styles the chosen tab.
        onUpdateSkin();
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // 0 = Sunday ... 6 = Saturday
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        dayOfWeek = dayOfWeek < 0 ? 0 : dayOfWeek;
        int postion;
        // Example: a Wednesday gives DAY_OF_WEEK 4, so dayOfWeek 3 and the pay library page;
        // Tuesday (2) and Friday (5) open radio; Monday (1) and Thursday (4) fall to the default
        // and open recommend.
        switch (dayOfWeek) {
            case 0:
            case 3:
            case 6:
                postion = PAGE_MUSIC_PAYLIB;
                break;
            case 2:
            case 5:
                postion = PAGE_RADIO;
                break;
            default:
                postion = PAGE_MUSIC_RECOMMENT;
                break;
        }
        // scroll is true so the pager moves as well; the onPageSelected callback this triggers
        // finds currentTab already set and returns.
        selectTab(postion, true);
    }

    /**
     * Builds the five child fragments in page-index order, each with a bundle holding its
     * SourceType and tag name; the path from getPath(true) also becomes the fragment tag, which
     * the tabs later log as psrc.
     */
    private void initViewPaper() {
        //首页
        Bundle args = new Bundle();
        OnlineType onlineType = OnlineType.LIBRARY_TEMPLATE_AREA;
        SourceType recommentSource = new SourceType(SourceType.MAIN)
            .append(SourceType.RECOMMEND);

        OnlineType personal = OnlineType.PERSONAL_ZONE_LIST;
        // Only the recommend page gets digest, channel, id and type entries; the other pages carry
        // source, tag name and, for radio and music library, the audio-ad flag.
        args.putSerializable("key_digest", "");
        args.putSerializable("key_channel", DeviceUtils.UMENG_CHANNEL);
        args.putSerializable("key_source", recommentSource);
        args.putLong("key_id", 219);
        args.putSerializable("key_type", personal);
        args.putBoolean("key_audioad_icon", true);
        args.putString("key_tag_name", SourceType.RECOMMEND.getName());
        OnlineRecommendFragment recommendFragment = new OnlineRecommendFragment();
        recommendFragment.setKuwoBundle(args);
        recommendFragment.setFragmentTag(recommentSource.getPath(true));
        kuwoFragments.add(recommendFragment);


        //电台
        args = new Bundle();
        SourceType radioSource = new SourceType(SourceType.MAIN)
            .append(SourceType.RADIO);
        args.putSerializable("key_source", radioSource);
        args.putBoolean("key_audioad_icon", true);
        args.putString("key_tag_name", SourceType.RADIO.getName());
        RadioFragment radioFragment = new RadioFragment();
        radioFragment.setKuwoBundle(args);
        radioFragment.setFragmentTag(radioSource.getPath(true));
        kuwoFragments.add(radioFragment);

        //付费
        args = new Bundle();
        SourceType paySource = new SourceType(SourceType.MAIN)
            .append(SourceType.PAY_LIB);
        args.putSerializable("key_source", paySource);
        args.putString("key_tag_name", SourceType.PAY_LIB.getName());
        MusicLibPayFragment musicLibPayFragment = new MusicLibPayFragment();
        musicLibPayFragment.setKuwoBundle(args);
        musicLibPayFragment.setFragmentTag(paySource.getPath(true));
        kuwoFragments.add(musicLibPayFragment);


        //曲库
        args = new Bundle();
        SourceType libSource = new SourceType(SourceType.MAIN)
            .append(SourceType.MUSIC_LIB);
        args.putSerializable("key_source", libSource);
        args.putBoolean("key_audioad_icon", true);
        args.putString("key_tag_name", SourceType.MUSIC_LIB.getName());
        LibRootFragment musicLibFragment = new LibRootFragment();
        musicLibFragment.setKuwoBundle(args);
        musicLibFragment.setFragmentTag(libSource.getPath(true));
        kuwoFragments.add(musicLibFragment);


        //个人界面
        args = new Bundle();
        SourceType mineSource = new SourceType(SourceType.MAIN)
            .append(SourceType.MINE);
        args.putSerializable("key_source", mineSource);
        args.putString("key_tag_name", SourceType.MINE.getName());
        MineFragment mineFragment = new MineFragment();
        mineFragment.setKuwoBundle(args);
        mineFragment.setFragmentTag(mineSource.getPath(true));
        kuwoFragments.add(mineFragment);

        fragmentPageAdapter = new FragmentPageAdapter(getChildFragmentManager(), kuwoFragments) {
        };
        // With five pages, a limit of four keeps every other page alive whichever page is current,
        // so no page is torn down when switching tabs.
        vpContent.setOffscreenPageLimit(4);
        vpContent.setAdapter(fragmentPageAdapter);
        // Swipes reach onPageSelected through this listener, which is how tab styling follows a
        // drag.
        vpContent.addOnPageChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        // Calls are dropped when MultiOperationUtil.CanExcute refuses the "MainFragment" key, so
        // every button handled here shares that one gate.
        if (!MultiOperationUtil.CanExcute("MainFragment")) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_item_music_recomment:
                selectTab(PAGE_MUSIC_RECOMMENT, true);
                break;
            case R.id.tv_item_radio:
                selectTab(PAGE_RADIO, true);
                break;
            case R.id.tv_item_music_paylib:
                selectTab(PAGE_MUSIC_PAYLIB, true);
                break;
            case R.id.tv_item_music_lib:
                selectTab(PAGE_MUSIC_LIB, true);
                break;
            case R.id.tv_item_mine:
                selectTab(PAGE_MINE, true);
                break;
            case R.id.iv_search:
                JumpUtils.jumpToSearch(SourceType.MAIN);
                break;
            case R.id.iv_top_history:
                JumpUtils.jumpToRecentlyMusic(SourceType.MAIN);
                break;
            case R.id.iv_top_skin:
                JumpUtils.jump(12, SourceType.MAIN);
                break;
            case R.id.iv_top_home:
                // Sends the whole task to the background rather than finishing the activity.
                getActivity().moveTaskToBack(true);
                break;
            case R.id.iv_back:
                App.getInstance().exitApp();
                break;
            default:
                break;
        }
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Returns early when the page already matches currentTab, as happens after
        // selectTab(index, true) has moved the pager itself; otherwise it restyles the tabs
        // without calling setCurrentItem again.
        if (i < tabs.size() && tabs.get(i) == currentTab) {
            return;
        }
        selectTab(i, false);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (skinChangePresenter != null) {
            skinChangePresenter.releaseView();
        }
    }

    /**
     * 选中滑动
     */
    private void selectTab(int index, boolean scoll) {
        // Out-of-range indices are ignored, leaving both the tab styling and the page unchanged.
        if (index < 0 || index >= tabs.size()) {
            return;
        }

        // Every tab is restyled, not only the old and new one, so exactly one tab ends up
        // selected.
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            if (i == index) {
                selectTab(tab);
            } else {
                unSelectTab(tab);
            }
        }
        // Clicks and the start-up pick move the pager; swipe callbacks pass false because the
        // pager is already on that page.
        if (vpContent != null&&scoll) {
            vpContent.setCurrentItem(index);
        }
    }

    /**
     * 选中点击状态
     */
    private void selectTab(Tab tab) {
        // Also stores the tab in currentTab and logs an OPEN_PAGE click with its psrc, so each
        // selection by click, swipe or start-up pick is logged.
        if (tab != null && tab.tabView != null) {
            currentTab = tab;
            tab.tabView.setSelected(true);
            tab.tabView.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
            // Uses pixel units, the same units getTextSize returned for defTabTxtSize, so
            // unSelectTab restores the exact original size.
            tab.tabView.setTextSize(COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_7x));
            tab.tabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            Utils.setDrawableRes(tab.tabView, R.drawable.top_navi_line);
            ServiceLogUtils.logClick(tab.psrc, "OPEN_PAGE");
        }
    }

    /**
     * 恢复未点击状态
     */
    private void unSelectTab(Tab tab) {
        if (tab != null && tab.tabView != null) {
            tab.tabView.setSelected(false);
            tab.tabView.setTextColor(defTabTxtColor);
            tab.tabView.setTextSize(COMPLEX_UNIT_PX, defTabTxtSize);
            tab.tabView.setTypeface(defTabTypeface);
            // -1 is passed in place of the top_navi_line resource that selectTab set.
            Utils.setDrawableRes(tab.tabView, -1);
        }
    }

    @Override
    public void onUpdateSkin() {
        // Repaints all tabs with the skin's plain text color, then re-highlights currentTab so a
        // skin change keeps the selected tab marked; size and typeface are left as they are.
        if (tvSearch != null) {
            tvSearch.setTextColor(SkinMgr.getInstance().getColor2(R.color.module_search_text));
        }
        // One icon color shared by the search icon and the history, skin and home buttons.
        int iconColor = SkinMgr.getInstance().getColor2(R.color.icon_top_color);
        tvIconSearch.setTextColor(iconColor);
        int color2 = SkinMgr.getInstance().getColor2(R.color.text_color);
        tvMusicRecomment.setTextColor(color2);
        tvRadio.setTextColor(color2);
        tvMusicLib.setTextColor(color2);
        tvPay.setTextColor(color2);
        tvMine.setTextColor(color2);
        if (tvHistory != null) {
            tvHistory.setTextColor(iconColor);
        }
        if (tvSkin != null) {
            tvSkin.setTextColor(iconColor);
        }
        if (tvHome != null) {
            tvHome.setTextColor(iconColor);
        }

        if (currentTab!=null && currentTab.tabView!=null){
            currentTab.tabView.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
            Utils.setDrawableRes(currentTab.tabView, R.drawable.top_navi_line);
        }
    }

    @Override
    public boolean isAudioAdIconsVisible() {
        // True only while the recommend, radio or music-library tab is current; false before any
        // tab has been selected.
        if (currentTab!=null){
            return currentTab.isAudioAdIconsVisible;
        }
        return false;
    }
}
