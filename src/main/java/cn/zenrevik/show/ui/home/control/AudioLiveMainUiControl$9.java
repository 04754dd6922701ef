/*
 * Click handler for horizontal-mode tabs. It records the clicked index on both this control and
 * mainControl, then restyles every tab, then supplies singers for the tab. The follow tab reloads
 * when the room has loaded. Otherwise a stored list for the tab's type goes straight to
 * mainControl, and a request is sent only when no such list exists. Every request path makes the
 * tabs unclickable first.
 */
package cn.zenrevik.show.ui.home.control;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.util.AudioIconFontTextView;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.Singer;

import java.util.ArrayList;

class AudioLiveMainUiControl$9 implements View.OnClickListener {
    final AudioLiveMainUiControl control;

    AudioLiveMainUiControl$9(AudioLiveMainUiControl control) {
        this.control = control;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer index set in initViews, and the cast unboxes it. A repeat click
        // on the selected tab returns before any work is done.
        int position = (int) v.getTag();
        if (control.currentTab == position) {
            return;
        }
        control.currentTab = position;
        control.mainControl.currentTab = position;
        // The type comes from tabTypes by index, so index 2 gives 100; cachedSingers is keyed by
        // this type.
        final int type = control.tabTypes[control.currentTab];
        int childCount = control.tabLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            boolean isSelect = i == position;
            View child = control.tabLayout.getChildAt(i);
            child.setSelected(isSelect);
            // Only horizontal mode changes sizes here: icon x38 against x32, title text 20 against
            // 16, and bold against normal. Vertical tabs only toggle their selected state.
            if (!DeviceUtils.isVertical()) {
                AudioIconFontTextView iconTv = (AudioIconFontTextView) child.findViewById(R.id.iv_title);
                iconTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, isSelect
                        ? control.context.getResources().getDimension(R.dimen.x38) : control.context.getResources().getDimension(R.dimen.x32));
                TextView titleTv = (TextView) child.findViewById(R.id.tv_title);
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, isSelect
                        ? control.context.getResources().getDimension(R.dimen.kwjx_text_size_20) : control.context.getResources().getDimension(R.dimen.kwjx_text_size_16));
                titleTv.setTypeface(isSelect ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
        if (control.currentTab == 0 && control.roomLoaded) {
            // Clearing the flag means a later return to tab 0 first tries cachedSingers.get(0). It
            // reloads only when that list is missing or empty, until a successful room update sets
            // the flag again.
            control.roomLoaded = false;
            control.setTabsClickable(false);
            ModMgr.getAudioLiveMgr().loadFollowSingers(control.context);
        } else {
            ArrayList<Singer> cached = control.cachedSingers.get(type);
            // An empty stored list counts as missing and leads to a request.
            if (cached != null && cached.size() > 0) {
                control.mainControl.onSingersLoaded(type, cached);
            } else {
                if (control.currentTab != 0) {
                    // The type is set before loadSingers(), which uses the stored type. Tabs stay
                    // disabled until the response re-enables them.
                    ModMgr.getAudioLiveMgr().setType(type);
                    control.setTabsClickable(false);
                    ModMgr.getAudioLiveMgr().loadSingers();
                } else {
                    // This branch is reached for tab 0 only when roomLoaded is false and nothing
                    // is stored for type 0.
                    control.setTabsClickable(false);
                    ModMgr.getAudioLiveMgr().loadFollowSingers(control.context);
                }
            }
        }
    }
}
