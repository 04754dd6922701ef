/*
 * Fills the personal-center page from the logged-in user's page info and wires up its buttons. The
 * constructor finds the views once and keeps them in fields. updateUserInfo then swaps the login
 * button for the name, coin and, in vertical layout only, the fan count. A click on login opens
 * the login dialog. A click on top-up opens recharge when a user is logged in, and the login
 * dialog otherwise.
 */
package cn.zenrevik.show.ui.home.control;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.utils.FrescoUtils;
import cn.zenrevik.show.base.utils.JumpUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.ui.dialog.DialogUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class PersonCenterControl {

    private View loginView;
    private SimpleDraweeView headPic;
    private TextView userName;
    private TextView coinValue;
    /**
     * Only looked up when DeviceUtils.isVertical() is true, so it stays null in the other layout
     * and updateUserInfo must test it before use.
     */
    private TextView fansCount;

    /**
     * Set in initView and read later by onClickListener when it shows the login dialog.
     */
    Context context;

    public PersonCenterControl(Context context, View contentView) {
        initView(context, contentView);
    }

    private void initView(Context context, View dialog) {

        this.context = context;

        View iconBack = dialog.findViewById(R.id.iv_back);
        iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().onBackPressed();
            }
        });

        TextView tvtitle = (TextView) dialog.findViewById(R.id.tv_title_name);
        tvtitle.setText("个人中心");

        loginView = dialog.findViewById(R.id.login);
        headPic = (SimpleDraweeView) dialog.findViewById(R.id.img_head_pic);

        // onClickListener is an instance field initializer, which runs before the constructor
        // body, so it is already non-null here.
        loginView.setOnClickListener(onClickListener);
        dialog.findViewById(R.id.tv_top_up_coin).setOnClickListener(onClickListener);

        userName = (TextView) dialog.findViewById(R.id.user_name);
        coinValue = (TextView) dialog.findViewById(R.id.tv_my_coin_value);

        if (DeviceUtils.isVertical()) {
            fansCount = (TextView) dialog.findViewById(R.id.user_fans);
        }

        //如果登录了，则更换UI
        if (ModMgr.getUserInfoXCMgr().isLogin()) {
            UserPageInfo ui = ModMgr.getUserInfoXCMgr().getUserPageInfo();
            updateUserInfo(ui);
        }else {
            // With no user, updateUserInfo returns at once, leaving the layout's default state
            // with the login view shown.
            updateUserInfo(null);
        }

    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login:
                    //登录

                    DialogUtils.showLoginDialog(context);

                    break;

                case R.id.tv_top_up_coin:

                    // Login state is checked at click time rather than cached, so a login finished
                    // after the page was built still leads to recharge.
                    if (ModMgr.getUserInfoXCMgr().isLogin()) {//已经登陆
                        JumpUtils.openRecharge();
                        return;
                    }

                    DialogUtils.showLoginDialog(context);

                    break;

            }

        }
    };


    /**
     * Does nothing for null. Otherwise it hides the login view, loads the avatar with
     * def_user_icon as placeholder, and shows nickname and coin. No path here brings the
     * logged-out state back.
     */
    public void updateUserInfo(UserPageInfo ui) {

        if (ui == null) {
            return;
        }

        FrescoUtils.loadUrlWithWidth(headPic, ui.getPic(), R.drawable.def_user_icon);

        loginView.setVisibility(View.GONE);

        userName.setText(ui.getNickname());
        userName.setVisibility(View.VISIBLE);

        coinValue.setText(ui.getCoin());

        if (fansCount != null) {

            fansCount.setVisibility(View.VISIBLE);

            // A fans value that StringUtils.isNotEmpty rejects is shown as 粉丝: 0.
            String fans = StringUtils.isNotEmpty(ui.getFans()) ? ui.getFans() : "0";
            fansCount.setText("粉丝: " + fans);
        }


    }

}
