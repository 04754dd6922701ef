/*
 * Radio variant of the now-playing page that reuses NowPlayingFrg with the main content layout. In
 * landscape it moves the bottom button row right by the x300 dimension. It overrides initRecycler
 * with an empty body.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ResourceUtils;
import cn.zenrevik.kwmusiccarsnp.R;

public class NowPlayingRadioFrg extends NowPlayingFrg implements FullScreenFragmentInterface {


    public NowPlayingRadioFrg() {
        this.setLayoutContentId(R.layout.layout_now_playing_content_main);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View bottomBtnLin = view.findViewById(R.id.playing_bottom_btn_ll);
        // The margin is changed only when the params support margins and the device is not
        // vertical; portrait keeps the layout's margin.
        if (bottomBtnLin.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            if (!DeviceUtils.isVertical()) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bottomBtnLin.getLayoutParams();
                marginLayoutParams.leftMargin = ResourceUtils.getDimensionPixelOffset(getContext(), R.dimen.x300);
                bottomBtnLin.setLayoutParams(marginLayoutParams);
            }
        }

    }

    @Override
    protected void initRecycler(View view) {

    }

}
