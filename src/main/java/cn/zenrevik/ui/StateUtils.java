/*
 * Per-screen helper that switches one layout between a modal loading dialog, a state panel (empty,
 * network error, server error) and a load-more footer. The constructor resolves the views once
 * from the root and wires the state panel's click to OnScreenClickListener for retry. The show and
 * hide methods then only toggle those views and the lazily created progress dialog. Every show
 * method that reveals the panel first dismisses the dialog, so loading and an error or empty state
 * are not both visible.
 */
package cn.zenrevik.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.uilib.KwProgressDialog;
import cn.zenrevik.base.util.MultiOperationUtil;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;

public class StateUtils {

    private Context context;
    /**
     * 网络错误、没有数据显示的View
     */
    private View stateView;
    /**
     * 网络错误、没有数据的ImageView
     */
    private ImageView ivState;
    /**
     * 网络错误、没有数据的标题
     */
    private TextView tvStateName;
    /**
     * 网络错误、没有数据的详情
     */
    private TextView tvStateDetail;
    /**
     * 加载更多的View
     */
    private View loadingMoreView;
    /**
     * 加载更多的ImageView
     */
    private ImageView ivLoadingMore;
    /**
     * 加载更多的动画
     */
    private AnimationDrawable animationDrawableLoadingMore;

    private KwProgressDialog mProgressDialog;

    /**
     * root must contain tv_name and tv_detail, which are styled without checks. The show and hide
     * methods also use stateView and ivState without null checks; an absent layout_state only
     * skips the retry wiring.
     */
    public StateUtils(View root, final OnScreenClickListener listener) {
        context = root.getContext();
        stateView = root.findViewById(R.id.layout_state);
        ivState = (ImageView) root.findViewById(R.id.iv_state);
        tvStateName = (TextView) root.findViewById(R.id.tv_name);
        tvStateName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        tvStateDetail = (TextView) root.findViewById(R.id.tv_detail);
        tvStateDetail.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));

        loadingMoreView = root.findViewById(R.id.layout_load_more);
        ivLoadingMore = (ImageView) root.findViewById(R.id.iv_pull_loading);

        if (stateView != null) {
            stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Throttled under the same key as the top bar listener, so repeated taps
                    // trigger a single retry.
                    if (!MultiOperationUtil.CanExcute("CommonClickListener")) {
                        return;
                    }
                    if (listener != null) {
                        listener.onScreenClick();
                    }
                }
            });
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The dialog is created once and reused; a showing dialog is dismissed before show so the
     * message is reset. Without a context nothing is shown.
     */
    private void showProgressDialog() {
        if (context == null) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new KwProgressDialog(context);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.setMessage(context.getString(R.string.alert_loading));
        mProgressDialog.show();
    }

    /**
     * 隐藏加载更多
     */
    public void hideLoadingMore() {
        if (loadingMoreView != null) {
            loadingMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Also closes the loading dialog, so calling it after showLoading ends the loading state.
     */
    public void hideStateView() {
        stateView.setVisibility(View.GONE);
        dismissProgressDialog();
    }

    public void showEmpty() {
        dismissProgressDialog();
        // Unlike the error states, the empty state also hides the load-more footer.
        hideLoadingMore();
        stateView.setClickable(true);
        stateView.setVisibility(View.VISIBLE);
        ivState.setVisibility(View.VISIBLE);
        ivState.setImageResource(R.drawable.default_nodata_errortip_nor);
        tvStateName.setText("没有数据");
        tvStateDetail.setVisibility(View.GONE);
    }

    /**
     * Loading is shown only as the modal dialog; the state panel is hidden and made unclickable so
     * a retry cannot start while loading.
     */
    public void showLoading() {
        showProgressDialog();
        stateView.setClickable(false);
        stateView.setVisibility(View.GONE);
    }

    /**
     * 显示正在加载更多
     */
    public void showLoadingMore() {
        // The animation is read from iv_pull_loading once and cached; later calls restart the same
        // drawable.
        if (animationDrawableLoadingMore == null) {
            animationDrawableLoadingMore = (AnimationDrawable) ivLoadingMore.getDrawable();
        }
        animationDrawableLoadingMore.start();
        // Hiding the state view also dismisses any progress dialog, so only the footer shows
        // loading.
        hideStateView();
        loadingMoreView.setVisibility(View.VISIBLE);
    }

    public void showNetError() {
        dismissProgressDialog();
        stateView.setClickable(true);
        stateView.setVisibility(View.VISIBLE);
        ivState.setVisibility(View.VISIBLE);
        ivState.setImageResource(R.drawable.default_network_errortip_nor);
        tvStateName.setText("网络错误");
        tvStateDetail.setVisibility(View.VISIBLE);
        tvStateDetail.setText("请检查网络设置后点击屏幕重试");
    }

    public void showServerError() {
        dismissProgressDialog();
        stateView.setClickable(true);
        stateView.setVisibility(View.VISIBLE);
        ivState.setVisibility(View.VISIBLE);
        ivState.setImageResource(R.drawable.default_network_errortip_nor);
        tvStateName.setText("服务器错误");
        tvStateDetail.setVisibility(View.VISIBLE);
        tvStateDetail.setText("请点击屏幕重试");
    }

    /**
     * 点击状态页（重试）
     */
    public interface OnScreenClickListener {
        void onScreenClick();
    }
}
