/*
 * Forwards a click on the back button to the control's registered back-pressed listener, and does
 * nothing when none is set.
 */
package cn.zenrevik.show.ui.home.control;

import android.view.View;

class AudioLiveMainUiControl$1 implements View.OnClickListener {
    final AudioLiveMainUiControl control;

    AudioLiveMainUiControl$1(AudioLiveMainUiControl control) {
        this.control = control;
    }

    @Override
    public void onClick(View v) {
        if (control.backPressedListener != null) {
            control.backPressedListener.onBackPressedListener();
        }
    }
}
