/*
 * Linear layout manager whose vertical-scroll check returns the base class answer unchanged.
 */
package cn.zenrevik.show.ui.home.control;

import android.support.v7.widget.LinearLayoutManager;

class AudioLiveMainUiControl$2 extends LinearLayoutManager {
    protected AudioLiveMainUiControl$2() {
        super(null);
    }

    @Override
    public boolean canScrollVertically() {
        return super.canScrollVertically();
    }
}
