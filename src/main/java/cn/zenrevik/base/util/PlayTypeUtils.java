/*
 * Chooses between a VIP dialog and a toast prompt. The choice depends on whether the main activity
 * is showing and on the play type last passed to setPlayNextType, which is kept in a static field
 * shared by all callers.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.kwmusiccar.App;

public class PlayTypeUtils {

    private static PlayType mPlayType;

    public static PlayMode isShowPayDialog(SongType songType) {
        return null;
    }

    /**
     * Gives the dialog only when the main activity is showing and the stored type is ACTIVE; a
     * null or PASSIVE type gives the toast.
     */
    private static PlayMode isShowSongListDialog() {

        if (App.isMainActivityShowing()) {
            if (mPlayType == PlayType.ACTIVE) {
                return  PlayMode.SHOWVIPDIALOG;

            } else {
                return PlayMode.SHOWTOASTTHREE;
            }

        } else {
            return PlayMode.SHOWTOASTTHREE;
        }

    }

    private static PlayMode isShowSongListDialog2() {

        if (App.isMainActivityShowing()) {
            return  PlayMode.SHOWVIPDIALOG;
        } else {
            return PlayMode.SHOWTOASTTHREE;
        }

    }

    public static void setPlayNextType(PlayType type) {
        mPlayType = type;
    }

    /**
     * 提示方式
     */
    public enum PlayMode {
        SHOWVIPDIALOG, SHOWTOASTTHREE
    }

    /**
     * 播放方式
     */
    public enum  PlayType {
        ACTIVE, PASSIVE
    }

    /**
     * 列表类型
     */
    public enum SongType {
        SongList, Radio, VIPSongList, VIPBoutique, PAYAlbum
    }
}
