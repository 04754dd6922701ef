/*
 * Drives the live room's chat input bar. It shows and hides the soft keyboard and the emoticon
 * panel, keeps the bar above the keyboard, and sends chat or bullet-screen messages after a length
 * check. It also feeds incoming bullets to a danmaku view through a backlog queue. Listener
 * classes in the same package share its package-private fields, chiefly keyboardHeight,
 * keyboardShown, panelHidePending and emoticonSpans. The layout listener measures the keyboard
 * only after onResume sets resumed, calls adjustFrame and saveKeyboardHeight, and is detached by
 * release.
 */
package cn.zenrevik.show.ui.room.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.jx.base.utils.EmoticonParser;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.chat.command.BulletCmd;
import cn.zenrevik.show.ui.chat.gift.SimpleUserInfo;
import cn.zenrevik.show.ui.common.KwDialog;
import cn.zenrevik.show.ui.livebase.danmaku.LiveDanmakuItem;
import cn.zenrevik.show.ui.livebase.danmaku.LiveDanmakuView;
import cn.zenrevik.show.ui.room.adapter.EmoticonViewPageAdapter;
import cn.zenrevik.show.ui.utils.UIUtils;
import cn.zenrevik.show.ui.view.ToggleImageView;
import cn.zenrevik.show.ui.view.pageindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class RoomInputControl {
    /** Keyboard and send events of the input bar. */
    public interface SoftKeyboardListener {
        /**
         * Called with true as showInputView opens the input, and with false at the start of
         * onKeyboardHidden.
         */
        void onSoftKeyBoardChangePrepare(boolean show);

        void onSoftKeyBoardChange(boolean show);

        /**
         * Called after a successful chat send, with whether bullet mode was on at that moment.
         */
        void onSendMsg(boolean mute, String text);
    }

    Context context;
    EditText editText;
    View rootView;
    View emoticonPanel;
    View inputRoot;
    private LiveDanmakuView danmakuView;
    private ArrayList<View> hideViews;
    private ArrayList<View> marginViews;
    SoftKeyboardListener keyboardListener;
    /**
     * Last height in pixels measured by the layout listener; 0 while the keyboard is closed.
     */
    int keyboardHeight;
    boolean keyboardShown;
    /**
     * Emoticons inserted since the last pause or resume. The delete item acts only while this list
     * is non-empty.
     */
    List<SpannableString> emoticonSpans = new ArrayList<SpannableString>();
    private ToggleImageView bulletToggle;
    /**
     * Holds bullets that arrived while the danmaku view had more than two items waiting.
     */
    private Queue<BulletCmd> pendingBullets = new LinkedList<BulletCmd>();
    /**
     * Stays -1 when the system dimension is not found, which turns off the landscape check in the
     * layout listener.
     */
    int statusBarHeight = -1;
    /**
     * Bottom padding of the bar as laid out, read before any keyboard padding is added.
     * adjustFrame adds the keyboard height to it.
     */
    private int basePaddingBottom;
    boolean resumed;
    /**
     * While true, hideInputRoot does nothing, so switching from the keyboard to the emoticon panel
     * does not hide the bar in between. hideEmoticonPanel clears it.
     */
    boolean panelHidePending;
    private View.OnClickListener clickListener = new ViewClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new EmoticonItemClickListener(this);
    private GlobalLayoutListener layoutListener;

    public RoomInputControl(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        hideViews = new ArrayList<View>();
        marginViews = new ArrayList<View>();
        initInputViews();
        initEmoticonPanel();
        statusBarHeight = getStatusBarHeight();
    }


    /**
     * Pads the bar's bottom by the keyboard height, so a base of 16 and a height of 720 give 736.
     * The bar is shown when the height is positive and hidden when it is zero. This acts only when
     * the window's soft input mode has the ADJUST_PAN bit, and an opening keyboard is ignored
     * while the edit text lacks focus.
     */
    void adjustFrame(int keyBoardHeight) {
        final int softMode = MainActivity.getInstance().getWindow().getAttributes().softInputMode;
        if ((softMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) == 0) {
            return;
        }
        if (keyBoardHeight > 0 && !editText.isFocused()) {
            return;
        }

        int paddingLeft = inputRoot.getPaddingLeft();
        int paddingTop = inputRoot.getPaddingTop();
        int paddingRight = inputRoot.getPaddingRight();
        int paddingBottom = basePaddingBottom + keyBoardHeight;
        int curPaddingBottom = inputRoot.getPaddingBottom();
        LogMgr.d("RoomInputControl", "adjustFrame: keyBoardHeight = " + keyBoardHeight + " paddingBottom = " + paddingBottom + " curPaddingBottom = " + curPaddingBottom);
        // Visibility changes only when the padding actually changes, but the margins below are
        // applied on every call that gets this far.
        if (curPaddingBottom != paddingBottom) {
            inputRoot.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            if (keyBoardHeight > 0) {
                inputRoot.setVisibility(View.VISIBLE);
            } else {
                hideInputRoot();
            }
        }

        applyMarginBottom(keyBoardHeight + 0);
    }

    /**
     * Each listed view must carry RelativeLayout.LayoutParams, or the cast throws. Only the bottom
     * margin is replaced, and views already at that margin are not laid out again.
     */
    private void applyMarginBottom(int margin) {
        if (marginViews == null || marginViews.size() == 0) {
            return;
        }
        for (View v : marginViews) {
            if (v == null) {
                continue;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
            int left = params.leftMargin;
            int top = params.topMargin;
            int right = params.rightMargin;
            int bottom = margin;
            if (params.bottomMargin != bottom) {
                params.setMargins(left, top, right, bottom);
                v.setLayoutParams(params);
            }
        }
    }

    /**
     * Bullets without a user are dropped. The item is sized from the danmaku view's current width.
     */
    private void showBullet(BulletCmd bulletCmd) {
        if (danmakuView == null || bulletCmd == null) {
            return;
        }
        SimpleUserInfo sui = bulletCmd.getUser();
        if (sui == null) {
            return;
        }
        String nickName = sui.getNickname();
        String content = bulletCmd.getWord();
        LiveDanmakuItem item = new LiveDanmakuItem(context,
                content, nickName, sui.getPicUrl(), danmakuView.getWidth());
        danmakuView.addItem(item);
    }

    /**
     * Writes to the private keyboard preferences with apply, which saves asynchronously;
     * getSavedKeyboardHeight reads it back later.
     */
    void saveKeyboardHeight(int keyBoardHeight) {
        SharedPreferences keyboardPref = getPreferences();
        if (keyboardPref == null) {
            return;
        }

        keyboardPref.edit().putInt("keyboardheight", keyBoardHeight).apply();
    }

    /**
     * In bullet mode the text goes out as a fly-screen message only when the coin balance is at
     * least 500. A balance of 480, or one that does not parse and so counts as 0, opens a
     * non-cancelable dialog instead. Missing room or user info sends nothing, and without bullet
     * mode the text goes through sendMessageDirect.
     */
    final void sendMessage(String text) {
        if (isBulletEnabled()) {
            RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
            if (roomInfo == null) {
                return;
            }
            UserPageInfo userInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
            if (userInfo == null) {
                return;
            }
            int money = 0;
            try {
                money = Integer.valueOf(userInfo.getCoin());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (500 > money) {
                KwDialog lowMyMoneyDialog = new KwDialog(context, -1);
                lowMyMoneyDialog.setTitle(R.string.videoview_error_title);
                lowMyMoneyDialog.setMessage(R.string.alert_no_showb);
                lowMyMoneyDialog.setOkButton(R.string.alert_confirm,
                        new DialogConfirmListener(this));
                lowMyMoneyDialog.setCancelButton(R.string.alert_cancel, (android.view.View.OnClickListener) null);
                lowMyMoneyDialog.setCancelable(false);
                lowMyMoneyDialog.show(!DeviceUtils.isVertical() ? 3 : 1);
            } else {
                ModMgr.getChatMgr().sendFlyScreen(roomInfo.getRoomId(), text);
            }
        } else {
            sendMessageDirect(text);
        }


    }

    /**
     * Records basePaddingBottom before the layout listener is registered, so no keyboard padding
     * can be included in the base. It also registers the listener that release removes.
     */
    private void initInputViews() {
        View emoticonBtn = rootView.findViewById(R.id.liveroom_emoticon_btn);
        ImageView sendBtn = (ImageView) rootView.findViewById(R.id.send_btn);
        emoticonBtn.setOnClickListener(clickListener);
        sendBtn.setOnClickListener(clickListener);

        bulletToggle = (ToggleImageView) rootView.findViewById(R.id.switch_bullet_screen);
        bulletToggle.setChecked(false, R.drawable.kwjx_btn_fly_screen_off);
        bulletToggle.setOnClickListener(clickListener);
        danmakuView = (LiveDanmakuView) rootView.findViewById(R.id.bullet_view);
        danmakuView.setOnDanmakuItemEndListener(new DanmakuEndListener(this));
        danmakuView.show();

        inputRoot = rootView.findViewById(R.id.liveroom_input_root);
        basePaddingBottom = inputRoot.getPaddingBottom();
        editText = (EditText) rootView.findViewById(R.id.liveroom_chat_edittext);
        editText.setOnClickListener(new InputClickListener(this));
        layoutListener = new GlobalLayoutListener(this);
        editText.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        inputRoot.setOnClickListener(new RootClickListener(this));
    }

    private void initEmoticonPanel() {
        ViewPager emoticonViewPager = (ViewPager) rootView.findViewById(R.id.emoticon_viewpager);
        // All grid pages share one item listener, so every insert and delete goes through
        // EmoticonItemClickListener.
        EmoticonViewPageAdapter adapter = new EmoticonViewPageAdapter(context, itemClickListener);
        emoticonViewPager.setAdapter(adapter);

        CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.emoticon_indicator);
        indicator.setViewPager(emoticonViewPager);
        emoticonPanel = rootView.findViewById(R.id.emoticon_input_normal);
    }

    /**
     * Drains the backlog in order until it is empty or the danmaku view again has more than two
     * items waiting. Once danmakuView is null, the remaining bullets are polled and dropped by
     * showBullet.
     */
    final void flushPendingBullets() {
        if (pendingBullets == null) {
            return;
        }
        while (!pendingBullets.isEmpty()) {
            if (danmakuView != null && danmakuView.getWaitSize() > 2) {
                break;
            }
            BulletCmd cmd = pendingBullets.poll();
            showBullet(cmd);
        }
    }


    /**
     * Tries hideSoftInput first and toggles the keyboard when that reports failure. Outside
     * ADJUST_PAN mode adjustFrame returns at once, so the bar is hidden here directly.
     */
    final void hideKeyboard() {
        if (editText != null && keyboardShown) {
            if (!UIUtils.hideSoftInput(editText)) {
                UIUtils.toggleKeyboard(context);
            }
        }
        final int softMode = MainActivity.getInstance().getWindow().getAttributes().softInputMode;
        if ((softMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) == 0) {
            hideInputRoot();
        }
    }

    /**
     * Prepares the bar before the keyboard opens. When a height was saved earlier, it focuses the
     * edit text and pads the bar right away. On the very first open the saved height is 0, so
     * padding waits for the layout listener's measurement.
     */
    private void showInputView() {
        if (isEmoticonShown()) {
            hideEmoticonPanel();
        }
        if (bulletToggle != null && !bulletToggle.isShown()) {
            bulletToggle.setVisibility(View.VISIBLE);
        }
        if (inputRoot == null) {
            return;
        }
        int tempKeyboardHeight = getSavedKeyboardHeight();
        LogMgr.d("RoomInputControl", "beforeShowInputView: tempkeyboardHeight = " + tempKeyboardHeight + " isShown = " + inputRoot.isShown());
        if (tempKeyboardHeight > 0) {
            editText.requestFocus();
            adjustFrame(tempKeyboardHeight);
            if (inputRoot != null && !inputRoot.isShown()) {
                // If the bar is still not visible, ShowInputRunnable is posted to run 100 ms later
                // with the same height.
                inputRoot.postDelayed(new ShowInputRunnable(this, tempKeyboardHeight), 100);
            }
        }
        hideOtherViews();
        if (keyboardListener != null) {
            keyboardListener.onSoftKeyBoardChangePrepare(true);
        }
    }

    final boolean isEmoticonShown() {
        return emoticonPanel != null && emoticonPanel.isShown();
    }

    /**
     * Clears panelHidePending even when the panel is already hidden, so the hideInputRoot that
     * follows can run. Returns true only when a visible panel was actually hidden.
     */
    final boolean hideEmoticonPanel() {
        if (emoticonPanel == null) {
            return false;
        }
        panelHidePending = false;
        if (!emoticonPanel.isShown()) {
            return false;
        }
        emoticonPanel.setVisibility(View.GONE);
        hideInputRoot();
        return true;
    }


    /**
     * Besides hiding the bar, makes every listed view that hideOtherViews hid visible again.
     */
    private void hideInputRoot() {
        if (panelHidePending) {
            return;
        }
        if (inputRoot != null && inputRoot.isShown()) {
            inputRoot.setVisibility(View.GONE);
        }
        showHideViews();
    }

    private void showHideViews() {
        if (hideViews == null || hideViews.size() <= 0) {
            return;
        }
        for (View v : hideViews) {
            if (v == null || v.isShown()) {
                continue;
            }
            v.setVisibility(View.VISIBLE);
        }
    }

    private void hideOtherViews() {
        if (hideViews == null || hideViews.size() <= 0) {
            return;
        }
        for (View v : hideViews) {
            // isShown also checks ancestors, so a view inside a hidden parent is skipped and keeps
            // its own visibility.
            if (v == null || !v.isShown()) {
                continue;
            }
            v.setVisibility(View.INVISIBLE);
        }
    }

    private SharedPreferences getPreferences() {
        return MainActivity.getInstance().getSharedPreferences("keyboard", Context.MODE_PRIVATE);
    }


    /**
     * Sets panelHidePending so the bar survives the keyboard closing. If the panel is not yet
     * visible, HideInputRunnable is posted to run after 200 ms.
     */
    final void showEmoticonPanelDelayed() {
        if (emoticonPanel == null) {
            return;
        }
        panelHidePending = true;
        if (!emoticonPanel.isShown()) {
            emoticonPanel.postDelayed(new HideInputRunnable(this), 200);
        }
    }

    private boolean isBulletEnabled() {
        return bulletToggle != null && bulletToggle.isChecked();
    }

    final void toggleBulletScreen() {
        if (editText == null) {
            return;
        }
        if (isBulletEnabled()) {
            editText.setHint(context.getString(R.string.chat_msg_hint));
            bulletToggle.setChecked(false, R.drawable.kwjx_btn_fly_screen_off);
        } else {
            bulletToggle.setChecked(true, R.drawable.kwjx_btn_fly_screen_on);
            editText.setHint(context.getString(R.string.live_room_send_msg_hint));
        }
    }


    /**
     * Returns -1 when the platform's status_bar_height dimension is not found by name.
     */
    private int getStatusBarHeight() {
        int result = -1;
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            result = context.getResources().getDimensionPixelSize(id);
        }
        return result;
    }


    public void showInput(long idxMsg) {
        showInputView();
        UIUtils.showSoftInput2(editText);
    }

    public void addBullet(BulletCmd bulletCmd) {
        if (danmakuView == null) {
            return;
        }
        // Queue the bullet while the danmaku view still has items waiting
        if (danmakuView.getWaitSize() > 2) {
            pendingBullets.add(bulletCmd);
        } else {
            showBullet(bulletCmd);
        }
    }

    public void setKeyboardListener(SoftKeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public void setHint(String hint) {
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    public boolean isInputVisible() {
        return isInputShowing() || isEmoticonShown();
    }

    public boolean isInputShowing() {
        return keyboardShown || (inputRoot != null && inputRoot.isShown());
    }

    /**
     * Picks a limit and compares it with EmoticonParser's text length. The limit is 200 when the
     * identity value has its lowest bit set or the room type is 11 or 12. Otherwise it is 200 for
     * a rich level of 3 or more, 100 for 1 or 2, and 50 below that. For example, identity 2, room
     * type 0 and rich level 2 give 100, so a length of 120 shows a toast and returns false.
     */
    public boolean checkMessageLength(String message) {
        int identity;
        int roomtype;
        int rankidentity;
        int maxLength = 200;
        int sended = 0;
        UserPageInfo userInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
        RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo == null) {
            return false;
        }
        // A null user info, or any value that is not an integer, lands in this catch and blocks
        // sending without a toast.
        try {
            identity = Integer.parseInt(userInfo.getIdentity());
            roomtype = Integer.parseInt(roomInfo.getCoverUrl());
            rankidentity = Integer.parseInt(userInfo.getRichLevel());
        } catch (Throwable e) {
            return false;
        }
        EmoticonParser parser = EmoticonParser.getInstance();
        if ((identity & 1) == 1 || roomtype == 11 || roomtype == 12) {
            sended = parser.getTextLength(message);
            maxLength = 200;
            if (sended > maxLength) {
                Toast.makeText(context.getApplicationContext(), "每次发言不能超过" + maxLength + "个字~", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (rankidentity >= 3) {
            sended = parser.getTextLength(message);
            maxLength = 200;
            if (sended > maxLength) {
                Toast.makeText(context.getApplicationContext(), "提示：每次发言不能超过" + maxLength + "个字~", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (rankidentity >= 1) {
            sended = parser.getTextLength(message);
            maxLength = 100;
            if (sended > maxLength) {
                Toast.makeText(context.getApplicationContext(), "提示：一富到三富每次发言不能超过" + maxLength + "个字~", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            sended = parser.getTextLength(message);
            maxLength = 50;
            if (sended > maxLength) {
                Toast.makeText(context.getApplicationContext(), "提示：新人每次发言不能超过" + maxLength + "个字~", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;

    }


    /**
     * Drops the danmaku view, span list, listener and view lists, then detaches the layout
     * listener. The API check picks the removal method available below or from level 16.
     */
    public void release() {
        if (danmakuView != null) {
            danmakuView.setVisibility(View.GONE);
            danmakuView.clear();
            danmakuView = null;
            System.gc();
        }
        if (emoticonSpans != null) {
            emoticonSpans.clear();
            emoticonSpans = null;
        }
        if (keyboardListener != null) {
            keyboardListener = null;
        }
        if (hideViews != null) {
            hideViews.clear();
            hideViews = null;
        }
        if (marginViews != null) {
            marginViews.clear();
            marginViews = null;
        }
        if (layoutListener != null && editText != null) {
            if (Build.VERSION.SDK_INT < 16) {
                editText.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            } else {
                editText.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        }
    }

    /**
     * Sends with no bullet-mode or coin check. On success the listener is told, the online count
     * rises by one, and the audience count rises too when the text encodes to more than 10 bytes;
     * for example, four Chinese characters in UTF-8 are 12 bytes.
     */
    public void sendMessageDirect(String message) {

        RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
        boolean sucess = ModMgr.getChatMgr().sendChatMessage(roomInfo.getChatInfo(), "", message);
        if (sucess) {
            if (keyboardListener != null) {
                keyboardListener.onSendMsg(isBulletEnabled(), message);
            }
            roomInfo.setOnlineCount(roomInfo.getOnlineCount() + 1);
            if (message.getBytes().length > 10) {
                roomInfo.setAudienceCount(roomInfo.getAudienceCount() + 1);
            }
        }

    }

    public void showInputDefault() {
        showInput(0);
    }

    /**
     * Same as sendMessageDirect, except that nothing is sent when there is no current room.
     */
    public void sendMessageIfRoom(String message) {
        RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo == null) {
            return;
        }
        boolean sucess = ModMgr.getChatMgr().sendChatMessage(
                roomInfo.getChatInfo(), "", message);
        if (sucess) {
            if (keyboardListener != null) {
                keyboardListener.onSendMsg(isBulletEnabled(), message);
            }
            roomInfo.setOnlineCount(roomInfo.getOnlineCount() + 1);
            if (message.getBytes().length > 10) {
                roomInfo.setAudienceCount(roomInfo.getAudienceCount() + 1);
            }
        }
    }

    /**
     * Warns the listener first, then hides the bar, the panel and the keyboard. Because
     * hideEmoticonPanel clears panelHidePending, the bar is hidden even if the first hideInputRoot
     * was skipped.
     */
    public void onKeyboardHidden() {
        if (keyboardListener != null) {
            keyboardListener.onSoftKeyBoardChangePrepare(false);
        }
        hideInputRoot();
        hideEmoticonPanel();
        hideKeyboard();
    }

    public int getSavedKeyboardHeight() {
        SharedPreferences keyboardPref = getPreferences();
        if (keyboardPref == null) {
            return 0;
        }
        return keyboardPref.getInt("keyboardheight", 0);
    }

    /**
     * Clearing resumed stops the layout listener from measuring until the next onResume.
     */
    public void onPause() {
        resumed = false;
        if (emoticonSpans != null) {
            emoticonSpans.clear();
        }
    }

    /**
     * Any open input is closed on resume. The span list is cleared, so emoticon delete does
     * nothing until a new emoticon is inserted.
     */
    public void onResume() {
        resumed = true;
        if (emoticonSpans != null) {
            emoticonSpans.clear();
        }
        if (isInputVisible()) {
            onKeyboardHidden();
        }
    }
}
