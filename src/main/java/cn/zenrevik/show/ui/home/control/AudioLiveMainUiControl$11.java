/*
 * Listens to user info events and keeps the user-center avatar and the follow tab in step with
 * login state. Every login result refreshes the avatar, whether or not it succeeded.
 */
package cn.zenrevik.show.ui.home.control;

import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.core.observers.ext.UserInfoXCObserver;

class AudioLiveMainUiControl$11 extends UserInfoXCObserver {
    final AudioLiveMainUiControl control;

    AudioLiveMainUiControl$11(AudioLiveMainUiControl control) {
        this.control = control;
    }

    @Override
    public void onLoginInfo(boolean isSuccess, LoginInfo loginInfo) {
        super.onLoginInfo(isSuccess, loginInfo);
        control.updateUserCenter();
    }

    @Override
    public void onUserPageResult(boolean isSuccess, UserPageInfo userPageInfo) {
        super.onUserPageResult(isSuccess, userPageInfo);
        // A user page result refreshes only on success. refreshCurrentTab reloads data only while
        // tab index 0 is current.
        if (isSuccess) {
            control.refreshCurrentTab();
            control.updateUserCenter();
        }
    }
}
