/*
 * Item click handler that opens the clicked singer's room. It ignores clicks while the singer list
 * is empty and shows a no-network alert instead when the network is down. Otherwise it pauses
 * playback, clears the current singer, disables the adapter and enters the room.
 */
package cn.zenrevik.show.ui.home.control;

import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

class AudioLiveMainUiControl$5 implements BaseKuwoAdapter.OnItemClickListener {
    AudioLiveMainUiControl control;

    @Override
    public void onItemClick(BaseKuwoAdapter adapter, int position) {
        if (control.singers.size() > 0) {
            if (!NetworkStateUtil.isAvaliable()) {
                AudioLiveMainUiControl.showAlertDialog(R.string.alert_no_network);
                return;
            }
            Singer singer = control.singers.get(position);
            control.onPause();
            ModMgr.getRoomMgr().setCurrentSinger((Singer) null);
            // setAdapterEnabled(false) passes false on to mainControl.setLoadingMore.
            control.setAdapterEnabled(false);
            MainActivity.getInstance().enterRoom(singer);
        }
    }
}
