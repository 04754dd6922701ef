/*
 * Callback through which both players ask PlayControlImpl to switch the active content.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.service.PlayDelegate;

public interface IPlayRemoteListener$OnPlayContentChangedListener {
    void onPlayContentChanged(PlayDelegate.PlayContent playContent);

    void onRecyle();
}
