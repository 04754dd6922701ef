/*
 * Opens the live show room for a singer after checking the network, and records the singer's list
 * position, tab category and id in the statistics log parameters. The overloads fill in the
 * default channel, fromType 0, isAloneHall 0 and categoryType -1.
 */
package cn.zenrevik.show.ui.utils;

import android.text.TextUtils;

import cn.zenrevik.base.util.Constants;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.core.navigatemgr.NaviMgr;
import cn.zenrevik.show.core.navigatemgr.NavigableItems;
import cn.zenrevik.show.ui.common.KwDialog;

import java.util.HashMap;

public class LiveRoomJump {
    // 显示弹框
    private static void showAlertDialog(int stringID) {
        // Shows a one-button alert that touching outside does not close; the value passed to show
        // depends on DeviceUtils.isVertical().
        MainActivity mainActivity = MainActivity.getInstance();
        KwDialog dialog = new KwDialog(mainActivity, -1);
        dialog.setMessage(stringID);
        dialog.setOkButton(R.string.alert_confirm, (android.view.View.OnClickListener) null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(!DeviceUtils.isVertical() ? 3 : 1);
    }

    /**
     * 跳转到直播间页面
     */
    public static void jumpToLiveRoom(Singer singer) {
        jumpToLiveRoom(singer, App.SHOW_CHANNEL, 0);
    }

    public static void jumpToLiveRoom(Singer singer, String channel, int fromType) {
        jumpToLiveRoomWithParams(singer, channel, fromType, 0, -1);
    }

    public static void jumpToLiveRoomWithParams(Singer singer, String channel, int fromType, int isAloneHall,
                                                int categoryType) {
        // Without a network only the no-network alert appears; a null singer does nothing at all.
        if (!NetworkStateUtil.isAvaliable()) {
            showAlertDialog(R.string.alert_no_network);
            return;
        }
        if (singer != null) {
            // The entries go into the map that getLogParams returns; nothing here sends them.
            HashMap<String, String> map = ModMgr.getStatisticsMgr().getLogParams();
            map.put("positionInList", String.valueOf(singer.getRank()));// 在首页列表中的序号
            map.put("homeTabCategoryType", String.valueOf(singer.sortIndex));// 首页tab分类

            map.put("id", String.valueOf(singer.getId()));
            navigateToRoom(singer, channel, fromType, isAloneHall, categoryType);
        }
    }

    protected static void navigateToRoom(Singer singer, String channel, int fromType, int isAloneHall,
                                         int categoryType) {
        // An empty or null channel falls back to App.SHOW_CHANNEL, so callers may pass null.
        if (TextUtils.isEmpty(channel)) {
            channel = App.SHOW_CHANNEL;
        }

        // Targets the show MainActivity class, written out in full because the imported
        // MainActivity is a different class, and its instance starts the navigation.
        NaviMgr.create(cn.zenrevik.show.live.activities.MainActivity.class)
                .putExtra("singer", singer)
                .putExtra("channel", channel)
                .putExtra("categoryType", Integer.valueOf(categoryType))
                .putExtra(Constants.IsShowAloneHallFragment, Integer.valueOf(isAloneHall))
                .setTarget(NavigableItems.NAVI_SHOW_ROOM)
                .navigate(MainActivity.getInstance());
    }

}
