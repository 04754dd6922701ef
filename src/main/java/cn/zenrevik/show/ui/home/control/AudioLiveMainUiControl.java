/*
 * Builds a screen with a six-tab category strip. On vertical devices it hosts one
 * SongContentFragment per tab in a view pager; otherwise it hands list loading to an
 * AudioLiveMainControl. Tab clicks, page changes, toolbar clicks and observer callbacks are
 * numbered inner classes that read and write this control's package-private fields, chiefly
 * currentTab, roomLoaded and cachedSingers. The constructor attaches the room and user-info
 * observers, and release() detaches them and unregisters mainControl's observers.
 */
package cn.zenrevik.show.ui.home.control;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.util.AudioIconFontTextView;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.FrescoUtils;
import cn.zenrevik.show.core.observers.ext.RoomMgrObserver;
import cn.zenrevik.show.core.observers.ext.UserInfoXCObserver;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.common.KwDialog;
import cn.zenrevik.show.ui.home.adapter.AudioLiveListAdapter;
import cn.zenrevik.show.ui.home.fragment.SongContentFragment;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

public class AudioLiveMainUiControl {
    /**
     * Index 1 is type 85 in tabTypes. It is the tab shown bold and selected at start, and the one
     * back navigation returns to.
     */
    private int defaultTab = 1;
    /**
     * Holds an index into tabTypes and the tab strip, not a type. Index 0 is the follow tab, whose
     * data comes from loadFollowSingers instead of loadSingers.
     */
    int currentTab = defaultTab;
    /**
     * Set by the room observer after a successful update, and cleared by the horizontal tab
     * handler when it reloads the follow tab.
     */
    public boolean roomLoaded;

    private View rootView;
    private Fragment fragment;
    Context context;
    /**
     * Created only in horizontal mode and null in vertical mode, which is why release, onPause and
     * onBackPressed check it first.
     */
    AudioLiveMainControl mainControl;
    AudioLiveMainUiControl$OnBackPressedListener backPressedListener;
    /**
     * 0=关注，85=热门，100=音乐，101=情感，102=娱乐，103=有声
     */
    int[] tabTypes = new int[]{0, 85, 100, 101, 102, 103};
    /**
     * Icon-font string ids shown on horizontal tabs, indexed the same way as tabTypes.
     */
    private int[] tabTitleResIds = new int[]{R.string.kwjx_follow, R.string.kwjx_audio_phone, R.string.kwjx_audio_music,
            R.string.kwjx_audio_feel, R.string.kwjx_audio_fun, R.string.kwjx_audio_voice};
    LinearLayout tabLayout;
    int tabCount;
    Fragment[] fragments;
    ViewPager viewPager;
    /**
     * Created empty only in horizontal mode. The item click handler looks singers up in it by list
     * position.
     */
    ArrayList<Singer> singers;
    SwipeRefreshLayout refreshLayout;
    private AudioLiveListAdapter listAdapter;
    private SimpleDraweeView userCenterAvatar;
    /**
     * Keyed by tab type value, not by tab index. The horizontal tab handler reads it to skip a
     * request when a non-empty list is stored.
     */
    HashMap<Integer, ArrayList<Singer>> cachedSingers = new HashMap<>();

    public AudioLiveMainUiControl(Fragment fragment, View rootView) {
        // Field initializers, including roomObserver and userInfoObserver, run before this
        // constructor body, so both observers exist when they are attached.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_ROOM, roomObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFOSHOW, userInfoObserver);
        this.fragment = fragment;
        // initViews reads context to inflate views and load dimensions, so context must be set
        // before initViews is called.
        this.context = fragment.getContext();
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        rootView.findViewById(R.id.iv_back).setOnClickListener(new AudioLiveMainUiControl$1(this));
        ((TextView) rootView.findViewById(R.id.tv_title_name)).setText("语音直播");
        View viewSearch = rootView.findViewById(R.id.tv_icon_search);
        viewSearch.setVisibility(View.VISIBLE);
        viewSearch.setOnClickListener(toolbarClickListener);
        tabLayout = (LinearLayout) rootView.findViewById(R.id.tab_ll);
        // tabCount comes from this array's length, 6. tabTypes, tabTitleResIds and fragments are
        // indexed by the same i, so all of them need at least this many entries.
        String[] tabTitles = new String[]{"关注", "热门", "音乐", "情感", "娱乐", "有声"};
        tabCount = tabTitles.length;
        int tabWidth = (DeviceUtils.WIDTH - 60) / tabCount;
        if (DeviceUtils.isVertical()) {
            rootView.findViewById(R.id.tv_skin).setOnClickListener(toolbarClickListener);
            rootView.findViewById(R.id.tv_home).setOnClickListener(toolbarClickListener);
            // A vertical tab's title width is HEIGHT minus both margins, divided by the tab count
            // and truncated. For example, (1080 − 40 − 40) / 6 gives 166.
            tabWidth = (int) ((DeviceUtils.HEIGHT - context.getResources().getDimension(R.dimen.margin_right) - context.getResources().getDimension(R.dimen.margin_left))
                    / tabCount);
        }
        for (int i = 0; i < tabCount; i++) {
            String title = tabTitles[i];
            // This local view shadows the field, and the field is reached through this.tabLayout
            // when the view is added.
            View tabLayout = View.inflate(context, R.layout.kwjx_audio_tab_item_text_title, null);
            TextView titleTv = (TextView) tabLayout.findViewById(R.id.tv_title);
            titleTv.setText(title);
            titleTv.setTypeface(i == defaultTab ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            if (DeviceUtils.isVertical()) {
                tabLayout.setOnClickListener(verticalTabListener);
                ViewGroup.LayoutParams params = titleTv.getLayoutParams();
                params.width = tabWidth;
                titleTv.setLayoutParams(params);
            } else {
                tabLayout.setOnClickListener(horizontalTabListener);
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        i == defaultTab ? context.getResources().getDimension(R.dimen.kwjx_text_size_20) : context.getResources().getDimension(R.dimen.kwjx_text_size_16));
                AudioIconFontTextView iconTv = (AudioIconFontTextView) tabLayout.findViewById(R.id.iv_title);
                iconTv.setText(tabTitleResIds[i]);
                iconTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        i == defaultTab ? context.getResources().getDimension(R.dimen.x38) : context.getResources().getDimension(R.dimen.x32));
            }
            tabLayout.setSelected(i == defaultTab);
            // The tab listeners read this Integer tag back as the tab index.
            tabLayout.setTag(i);
            this.tabLayout.addView(tabLayout);
        }
        // Vertical mode lets each pager fragment load its own type. Horizontal mode immediately
        // requests the followed singers and the type 85 list, which matches the default tab.
        if (DeviceUtils.isVertical()) {
            initViewPager();
            userCenterAvatar = (SimpleDraweeView) rootView.findViewById(R.id.user_center);
        } else {
            singers = new ArrayList<>();
            mainControl = new AudioLiveMainControl(context, rootView);
            ModMgr.getAudioLiveMgr().loadFollowSingers(context);
            ModMgr.getAudioLiveMgr().setType(85);
            ModMgr.getAudioLiveMgr().loadSingers();
        }
        rootView.findViewById(R.id.recent_listen).setOnClickListener(toolbarClickListener);
        rootView.findViewById(R.id.user_center).setOnClickListener(toolbarClickListener);
        rootView.findViewById(R.id.tv_icon_search).setOnClickListener(toolbarClickListener);
        // In horizontal mode this returns at once, because userCenterAvatar is assigned only in
        // the vertical branch.
        updateUserCenter();
    }

    final void updateUserCenter() {
        if (!DeviceUtils.isVertical() || userCenterAvatar == null) {
            return;
        }
        // Logged-in users get the online background and the picture from their user page info.
        // Logged-out users get only the plain background.
        if (ModMgr.getUserInfoXCMgr().isLogin()) {
            userCenterAvatar.setBackgroundResource(R.drawable.kwjx_user_center_online);
            FrescoUtils.loadUrlWithWidth(userCenterAvatar, ModMgr.getUserInfoXCMgr().getUserPageInfo().getPic(), R.drawable.def_user_icon);
        } else {
            userCenterAvatar.setBackgroundResource(R.drawable.kwjx_user_center);
        }
    }

    private void initViewPager() {
        viewPager = (ViewPager) rootView.findViewById(R.id.song_viewpager);
        View selectedLineLayout = rootView.findViewById(R.id.seleted_line_scroll);
        // The fragments must be built before the adapter is set, because the adapter's getItem
        // returns entries from this array.
        fragments = new Fragment[tabCount];
        for (int i = 0; i < tabCount; i++) {
            fragments[i] = SongContentFragment.newInstance(tabTypes[i]);
        }
        // The child fragment manager is used because the pager's fragments are nested inside the
        // host fragment.
        viewPager.setAdapter(new AudioLiveMainUiControl$ViewPagerAdapter(this, fragment.getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new AudioLiveMainUiControl$7(this, selectedLineLayout));
        viewPager.setCurrentItem(defaultTab);
    }

    /**
     * These three listeners are field initializers, which run before the constructor calls
     * initViews, so they are non-null when attached to views.
     */
    private View.OnClickListener verticalTabListener = new AudioLiveMainUiControl$8(this);

    private View.OnClickListener horizontalTabListener = new AudioLiveMainUiControl$9(this);

    View.OnClickListener toolbarClickListener = new AudioLiveMainUiControl$10(this);

    /**
     * Static, so the anonymous handlers can call it without an instance. The dialog has one
     * confirm button with no click listener and ignores touches outside it.
     */
    static void showAlertDialog(int messageResId) {
        KwDialog kwDialog = new KwDialog(MainActivity.getInstance(), -1);
        kwDialog.setMessage(messageResId);
        kwDialog.setOkButton(R.string.alert_confirm, (View.OnClickListener) null);
        kwDialog.setCanceledOnTouchOutside(false);
        kwDialog.show(!DeviceUtils.isVertical() ? 3 : 1);
    }

    public void setOnBackPressedListener(AudioLiveMainUiControl$OnBackPressedListener listener) {
        this.backPressedListener = listener;
    }

    /**
     * Must be called when the host goes away so that the observers attached in the constructor are
     * detached.
     */
    public void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_ROOM, roomObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFOSHOW, userInfoObserver);
        if (mainControl != null) {
            mainControl.unregisterObservers();
        }
    }

    private RoomMgrObserver roomObserver = new AudioLiveMainUiControl$12(this);

    /**
     * Forwards the flag to mainControl.setLoadingMore, so it relies on the horizontal-mode
     * mainControl.
     */
    public void setAdapterEnabled(boolean isClicked) {
        mainControl.setLoadingMore(isClicked);
    }

    /**
     * Only the follow tab reloads; other tabs keep the data they already show.
     */
    public void refreshCurrentTab() {
        if (currentTab == 0) {
            setTabsClickable(false);
            ModMgr.getAudioLiveMgr().loadFollowSingers(context);
        }
    }

    /**
     * Takes effect only in horizontal mode, so vertical tabs are never made unclickable here.
     */
    public void setTabsClickable(boolean clickable) {
        if (!DeviceUtils.isVertical() && tabLayout != null) {
            int childCount = tabLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = tabLayout.getChildAt(i);
                child.setClickable(clickable);
            }
        }
    }

    public void onPause() {
        if (mainControl != null) {
            mainControl.stopPlay();
        }
    }

    public void onBackPressed() {
        // In vertical mode with nothing playing, a back press on the default tab refreshes that
        // tab's fragment, and on any other tab it returns the pager to the default tab. In every
        // other case, only horizontal mode acts, resetting mainControl to the default tab.
        if (DeviceUtils.isVertical() && !ModMgr.getLivePlayMgr().isPlaying() && viewPager != null) {
            if (viewPager.getCurrentItem() == defaultTab) {
                // Every entry in fragments comes from SongContentFragment.newInstance in
                // initViewPager.
                final SongContentFragment songContentFragment = (SongContentFragment) fragments[defaultTab];
                songContentFragment.refreshLiveControl();
            } else {
                viewPager.setCurrentItem(defaultTab);
                currentTab = defaultTab;
            }
        } else {
            if (mainControl != null) {
                currentTab = defaultTab;
                mainControl.switchToDefaultTab();
            }
        }
    }

    UserInfoXCObserver userInfoObserver = new AudioLiveMainUiControl$11(this);
}
