/*
 * Builds a fixed-size login dialog with three swipeable pages (a web-based scan login, an
 * account/password login and a phone/SMS-code login) and acts as the view side of LoginPresenter.
 * Each constructor creates the shared click listener and the login observer before setView.
 * setView then sizes the window, inflates the pages and wires every control to that listener. User
 * actions go to the presenter, which reads input back through the ILoginView getters and drives
 * the progress dialog and toasts. The final result arrives through the observer registered in
 * onCreate and removed in onDetachedFromWindow. currIndex records the visible page and is shared
 * by the page-change listener and the observer.
 */
package cn.zenrevik.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.StateUtils;
import cn.zenrevik.ui.StateUtils.OnScreenClickListener;
import cn.zenrevik.ui.presenter.LoginPresenter;
import cn.zenrevik.ui.view.ClearEditText;
import cn.zenrevik.ui.view.ILoginView;
import cn.zenrevik.ui.view.VerificationCodeView;
import cn.zenrevik.ui.web.JsInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MobieLoginDialog extends Dialog implements StateUtils.OnScreenClickListener, ILoginView {
    private ClearEditText edtLoginName, edtLoginPsw;
    private ClearEditText edtPhoneNum, edtMsgCode;
    private View loginView, registView, sacnView;
    private TextView btnLogin;
    /**
     * Package-private so the click listener and login observer classes can call it; it is assigned
     * in initView, which runs during construction.
     */
    LoginPresenter loginPresenter;
    /**
     * Pages in ViewPager order: index 0 is scan, 1 is account login and 2 is SMS login. The same
     * indices are passed to the tab click listeners and stored in currIndex.
     */
    private List<View> views;
    private List<View> listViews;
    TextView firstTab;
    TextView secondTab;
    TextView sacnTab;
    private TextView btnRegist;
    private VerificationCodeView btnGetMsgCode;

    int bmpWidth;// 动画图片宽度

    /**
     * Created lazily by showProgress and reused for every later message; the login observer also
     * dismisses it directly.
     */
    ProgressDialog progressDialog = null;

    private View.OnClickListener onClickListener;
    private UserInfoMgrObserver userInfoMgrObserver;
    ImageView chkRemberPsw;
    ImageView chkAccept;
    ImageView chkAcceptLogin;
    private TextView tvRemberPsw;
    private TextView tvForgetPsw;
    private TextView usetSecret1;
    private TextView usetSecret2;
    WebView webview;

    /**
     * Base of the scan-login page URL. It already ends with the query separator, so creatScanUrl
     * appends parameters directly, and isLoginPageUrl compares only its scheme and host.
     */
    private final String loginUrl = "https://h5app.music.example/2000002/code2.html?";


    /**
     * Every constructor must assign onClickListener and userInfoMgrObserver before setView,
     * because initView attaches onClickListener to the page controls while setView runs.
     */
    public MobieLoginDialog(Context context) {
        super(context);
        onClickListener = new MobieLoginDialog$5(this);
        userInfoMgrObserver = new MobieLoginDialog$7(this);
        setView();
    }

    public MobieLoginDialog(Context context, int themeResId) {
        super(context, themeResId);
        onClickListener = new MobieLoginDialog$5(this);
        userInfoMgrObserver = new MobieLoginDialog$7(this);
        setView();
    }

    protected MobieLoginDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        onClickListener = new MobieLoginDialog$5(this);
        userInfoMgrObserver = new MobieLoginDialog$7(this);
        setView();
    }


    /**
     * Concatenates device and install details onto loginUrl as query parameters, without encoding
     * them. Spaces are stripped from the model name, so a model "AB 12 X" is sent as "AB12X". An
     * empty app uid is sent as dev_id=0.
     */
    private String creatScanUrl() {

        String devType = Build.MODEL;
        if (devType.contains(" ")) {
            devType = devType.replaceAll(" ", "");
        }
        String devId = App.getAppUid();
        if (TextUtils.isEmpty(devId)) {
            devId = "0";
        }
        String devName = DeviceUtils.VERSION_NAME;
        String src = DeviceUtils.INSTALL_SOURCE;
        String packageName = DeviceUtils.PACKAGE_NAME;
        String sign = DeviceUtils.SIGN;
        // Resolution is sent as width*height, for example 1280*720.
        String devSize = "&devResolution=" + DeviceUtils.WIDTH + "*" + DeviceUtils.HEIGHT;
        String f = "android_car";
        String sx = DeviceUtils.getKsingSecretKey();
        String version = "&version=" + DeviceUtils.VERSION_CODE;
        String temp = loginUrl + "dev_id=" + devId + "&dev_name=" + devName + "&urlencode=0" + "&src=" +
                src + "&packageName=" + packageName + "&packageSign=" + sign + devSize + "&from=" + f
                + "&devType=" + devType + "&sx=" + sx + version;
        return temp;
    }


    /**
     * Must run after initViewPager, because it looks up controls inside the inflated scan, login
     * and SMS page views. It wires buttons and check rows to the shared onClickListener and then
     * starts loading the scan page.
     */
    private void initView() {

        loginPresenter = new LoginPresenter(this, getContext());

        edtLoginName = loginView.findViewById(R.id.loginName);
        edtLoginPsw = loginView.findViewById(R.id.loginPsw);
        btnLogin = loginView.findViewById(R.id.btnLogin);
        SkinHighColorUtil.getInstance().applyHighlightToView(btnLogin);
        btnLogin.setOnClickListener(onClickListener);

        chkRemberPsw = loginView.findViewById(R.id.checkRemberPsw);
        chkRemberPsw.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.select_batch_operation_selector));
        // Remember-password starts selected; remberPsw reports this selected state to the
        // presenter.
        chkRemberPsw.setSelected(true);
        chkRemberPsw.setOnClickListener(onClickListener);

        tvRemberPsw = loginView.findViewById(R.id.tvRemberPsw);
        tvRemberPsw.setOnClickListener(onClickListener);

        usetSecret1 = loginView.findViewById(R.id.tv_user_protocol);

        tvForgetPsw = loginView.findViewById(R.id.forgetPsw);
        tvForgetPsw.setOnClickListener(onClickListener);

        edtPhoneNum = registView.findViewById(R.id.phoneNum);
        edtMsgCode = registView.findViewById(R.id.msgCode);
        usetSecret2 = registView.findViewById(R.id.tv_user_protocol);

        setTextUser(usetSecret1);
        setTextUser(usetSecret2);

        btnRegist = registView.findViewById(R.id.btnRegist);
        SkinHighColorUtil.getInstance().applyHighlightToView(btnRegist);
        btnRegist.setOnClickListener(onClickListener);
        btnGetMsgCode = registView.findViewById(R.id.btnGetCode);
        btnGetMsgCode.setOnClickListener(onClickListener);

        // Clicks on check_re and check_re_login toggle the selected state of chkAccept and
        // chkAcceptLogin; accept and acceptLogin read that state back.
        registView.findViewById(R.id.check_re).setOnClickListener(onClickListener);
        loginView.findViewById(R.id.check_re_login).setOnClickListener(onClickListener);

        chkAccept = registView.findViewById(R.id.checkAccept);
        chkAcceptLogin = loginView.findViewById(R.id.checkAccept);

        chkAccept.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.select_batch_operation_selector));
        chkAcceptLogin.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.select_batch_operation_selector));

        // Pre-fills the account field with the presenter's last saved login name; an empty or null
        // value leaves the field blank.
        String lastLoginName = loginPresenter.loadLastLoginName();
        if (!TextUtils.isEmpty(lastLoginName)) {
            edtLoginName.setText(lastLoginName);
        }


        webview = sacnView.findViewById(R.id.webview);

        //支持javascript
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        String ua = webSettings.getUserAgentString();
        webview.getSettings().setUserAgentString(ua + "/ kuwopage");

        // Exposes a JsInterface bound to the MainActivity instance to page scripts under the name
        // KuwoInterface. Scripts can reach it only because JavaScript was enabled above.
        webview.addJavascriptInterface(new JsInterface(MainActivity.getInstance()), "KuwoInterface");

        // The URL is rebuilt on every load, so a retry through onScreenClick sends current device
        // values.
        webview.loadUrl(creatScanUrl());


        //设置Web视图
        webview.setWebViewClient(new MobieLoginDialog$1(this));

        webview.setWebChromeClient(new MobieLoginDialog$2(this));
    }

    ViewPager mPager;

    /**
     * Inflates the three pages once and keeps them in views, so the adapter reuses the same
     * instances and typed input survives paging. StateUtils wraps the scan page and calls back
     * onScreenClick on this dialog.
     */
    private void initViewPager(View root) {
        mPager = root.findViewById(R.id.viewPager);
        views = new ArrayList<View>();
        sacnView = View.inflate(getContext(), R.layout.fragment_login_scan, null);
        stateUtils = new StateUtils(sacnView, this);
        loginView = View.inflate(getContext(), R.layout.fragment_login, null);
        registView = View.inflate(getContext(), R.layout.fragment_mobie_regist, null);
        views.add(sacnView);
        views.add(loginView);
        views.add(registView);
        MobieLoginDialog$LoginPageAdapter pagerAdapter = new MobieLoginDialog$LoginPageAdapter(this, views, getContext());
        mPager.setAdapter(pagerAdapter);
        // Starts on the scan page, which matches the initial currIndex of 0 and the scan tab
        // highlighted in setView.
        mPager.setCurrentItem(0);
        // The listener is built here, after setView has computed offset and bmpWidth, because its
        // constructor copies both.
        mPager.addOnPageChangeListener(new MobieLoginDialog$LoginOnPageChangeListener(this));
    }

    /**
     * Fills tv from a format resource that contains both policy titles and makes each title
     * clickable. Spans are placed at the first occurrence of each title, so the formatted text
     * must contain both. If a title is missing, indexOf returns -1 and setSpan rejects the
     * negative range.
     */
    private void setTextUser(TextView tv) {
        String tittle1 = App.getInstance().getString(R.string.app_privacy_policy_kw_policy);
        MobieLoginDialog$PolicyBean item1 = new MobieLoginDialog$PolicyBean();
        item1.title = tittle1;
        item1.link = "http://m.music.example/static/page/newuser/server.html";
        MobieLoginDialog$3 clickSpan1 = new MobieLoginDialog$3(this, item1);

        String tittle2 = App.getInstance().getString(R.string.app_privacy_policy_user_privacy);
        MobieLoginDialog$PolicyBean item2 = new MobieLoginDialog$PolicyBean();
        item2.title = tittle2;
        item2.link = getUserSecretAgreement();
        MobieLoginDialog$4 clickSpan2 = new MobieLoginDialog$4(this, item2);

        String init_content = App.getInstance().getString(R.string.app_privacy_policy_init_content, tittle1, tittle2);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(init_content);
        int index1 = init_content.indexOf(tittle1);
        int index2 = init_content.indexOf(tittle2);

        spannableStringBuilder.setSpan(clickSpan1, index1, index1 + tittle1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(clickSpan2, index2, index2 + tittle2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableStringBuilder);
        // LinkMovementMethod is what delivers touches to the clickable spans; without it the
        // titles would not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Returns true when url has the same scheme and host as loginUrl, compared case-insensitively.
     * Path and query are ignored, so any page on that host passes, and a null url returns false.
     */
    boolean isLoginPageUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri login = Uri.parse(loginUrl);
        return login.getScheme() != null && login.getScheme().equalsIgnoreCase(target.getScheme())
                && login.getHost() != null && login.getHost().equalsIgnoreCase(target.getHost());
    }

    private String getUserSecretAgreement() {
        // nextInt(Integer.MAX_VALUE) yields a value from 0 to 2147483646, giving a different query
        // string on each call.
        return "http://m.music.example/static/page/newuser/secret.html?random=" + new Random().nextInt(Integer.MAX_VALUE);
    }

    /**
     * Sizes the window from orientation-specific dimension resources, then sets up the tabs and
     * the cursor before building the pages and their controls.
     */
    private void setView() {
        Context context = getContext();
        View root = View.inflate(context, R.layout.dialog_mobie_login, null);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int width;
        int height;
        if (DeviceUtils.isVertical()) {// 竖屏
            width = context.getResources().getDimensionPixelSize(R.dimen.x700);
            height = context.getResources().getDimensionPixelSize(R.dimen.y620);
        } else {
            width = context.getResources().getDimensionPixelSize(R.dimen.x720);
            height = context.getResources().getDimensionPixelSize(R.dimen.y570);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        // requestFeature must come before setContentView, because Android throws if a window
        // feature is requested after content is added.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(root, params);
        int themeColor = SkinMgr.getInstance().getColor2(R.color.text_color_highlight);
        sacnTab = root.findViewById(R.id.scan_tab);
        firstTab = root.findViewById(R.id.first_tab);
        secondTab = root.findViewById(R.id.second_tab);
        // Tab indices 0, 1 and 2 match the page order in views.
        firstTab.setOnClickListener(new MobieLoginDialog$TabClickListener(this, 1));
        secondTab.setOnClickListener(new MobieLoginDialog$TabClickListener(this, 2));
        sacnTab.setOnClickListener(new MobieLoginDialog$TabClickListener(this, 0));
        sacnTab.setTextColor(themeColor);
        cursor = findViewById(R.id.cursor);
        Drawable drawable = cursor.getBackground();
        if (drawable != null) {
            SkinHighColorUtil.getInstance().applyColorFilter(drawable, themeColor);
        }
        bmpWidth = context.getResources().getDimensionPixelSize(R.dimen.x120);
        // Centers the cursor within the first third of the dialog width. For example, a width of
        // 720 px and a bmpWidth of 120 px give (240 - 120) / 2 = 60 px of left margin.
        offset = (width / 3 - bmpWidth) / 2;
        LinearLayout lineContainer = findViewById(R.id.lineContainer);
        LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) cursor.getLayoutParams();
        lineParams.setMargins(offset, 0, 0, 0);
        // The pages must exist before initView looks up their controls.
        initViewPager(root);
        initView();
    }

    int offset = 0;// 动画图片偏移量
    View cursor;

    /**
     * Position of the visible page. The page-change listener writes it, and the login observer
     * passes it to sendLoginSuccLog.
     */
    int currIndex = 0;


    @Override
    public void startTimeCountDown() {
        // Called by the presenter after a code request; the countdown is cancelled in
        // onDetachedFromWindow.
        btnGetMsgCode.start();
    }

    @Override
    public boolean accept() {
        return chkAccept.isSelected();
    }

    @Override
    public boolean acceptLogin() {
        return chkAcceptLogin.isSelected();
    }

    @Override
    public String getLoginName() {
        return edtLoginName.getText().toString().trim();
    }

    @Override
    public String getLoginPsw() {
        // Unlike the other getters, the password is not trimmed, so leading or trailing spaces are
        // kept.
        return edtLoginPsw.getText().toString();
    }

    @Override
    public void showForgetPswDialog() {
        DialogUtils.showSimpleWhiteDialog(getContext(), "乐听提示", "请登录手机版乐听进行密码重置", "确定", new MobieLoginDialog$6(this));
    }

    @Override
    public String getMsgCode() {
        return edtMsgCode.getText().toString().trim();
    }

    @Override
    public String getPhoneNum() {
        return edtPhoneNum.getText().toString().trim();
    }

    @Override
    public void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext(), 1);
        }
        progressDialog.setMessage(msg);
        // Each call updates the message of the same dialog and shows it again.
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        // Does nothing when no progress dialog was ever shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showDefault(msg);
    }

    @Override
    public boolean remberPsw() {
        return chkRemberPsw.isSelected();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDetachedFromWindow.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching also stops the SMS countdown and tears down the web view, and the field is set
        // to null afterwards.
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);

        if (btnGetMsgCode != null) {
            btnGetMsgCode.cancel();
        }
        if (webview != null) {
            try {
                // A failure while resetting the layer type is ignored so that destruction still
                // proceeds.
                webview.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable ignored) {
            }

            webview.removeAllViews();
            webview.destroy();
            webview = null;
        }
    }

    /**
     * Protected so the web view client can switch between the loading, content and error states.
     */
    protected StateUtils stateUtils = null;

    @Override
    public void onScreenClick() {
        // Retry after a network error. onReceivedError made the web view invisible, so it is shown
        // again before a freshly built URL is loaded.
        webview.setVisibility(View.VISIBLE);
        webview.loadUrl(creatScanUrl());
    }
}
