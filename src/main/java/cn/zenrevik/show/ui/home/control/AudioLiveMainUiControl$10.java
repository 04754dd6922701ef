/*
 * Routes clicks on the toolbar buttons by view id to the matching navigation action. Before any
 * action, it clears the room manager's current singer.
 */
package cn.zenrevik.show.ui.home.control;

import android.view.View;

import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.JumpUtils;

class AudioLiveMainUiControl$10 implements View.OnClickListener {
    final AudioLiveMainUiControl control;

    AudioLiveMainUiControl$10(AudioLiveMainUiControl control) {
        this.control = control;
    }

    @Override
    public void onClick(View v) {
        // This runs on every click, even for an id that matches no case, so the current singer is
        // cleared even when nothing else happens.
        ModMgr.getRoomMgr().setCurrentSinger((Singer) null);
        switch (v.getId()) {
            case R.id.user_center:
                JumpUtils.openPersonCenter();
                break;
            case R.id.recent_listen:
                JumpUtils.openRecentListen();
                break;
            case R.id.tv_icon_search:
                JumpUtils.openShowSearch();
                break;
            case R.id.tv_skin:
                // The skin button notifies the back-pressed listener first, if one exists, and
                // then calls the UI jump helper with 12 and a null argument.
                if (control.backPressedListener != null) {
                    control.backPressedListener.onBackPressedListener();
                }
                cn.zenrevik.ui.JumpUtils.jump(12, null);
                break;
            case R.id.tv_home:
                cn.zenrevik.ui.JumpUtils.onClickTopHomeIcon(MainActivity.getInstance());
                break;
        }
    }
}
