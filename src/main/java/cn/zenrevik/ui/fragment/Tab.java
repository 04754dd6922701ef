/*
 * Holds one top tab's page index, its view, the log source string reported when it is selected,
 * and whether audio-ad icons show while it is current.
 */
package cn.zenrevik.ui.fragment;

import android.widget.TextView;

class Tab {
    public int postion;
    public TextView tabView;
    public String psrc;
    public boolean isAudioAdIconsVisible;

    public Tab(int postion, TextView tabView, String psrc) {
        this(postion, tabView, psrc, false);
    }

    public Tab(int postion, TextView tabView, String psrc, boolean isAudioAdIconsVisible) {
        this.postion = postion;
        this.tabView = tabView;
        this.psrc = psrc;
        this.isAudioAdIconsVisible = isAudioAdIconsVisible;
    }
}
