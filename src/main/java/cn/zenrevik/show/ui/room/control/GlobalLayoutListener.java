/*
 * Measures the soft keyboard on every global layout of the edit text's view tree: the keyboard
 * height is the root view's height minus the visible window frame. Each change is pushed into the
 * host as frame padding, the shown flag, the saved height and a listener callback. Nothing runs
 * while the host is not resumed.
 */
package cn.zenrevik.show.ui.room.control;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RoomInputControl host;

    GlobalLayoutListener(RoomInputControl inputControl) {
        host = inputControl;
    }

    @Override
    public void onGlobalLayout() {
        if (!host.resumed) {
            return;
        }
        Rect r = new Rect();
        host.editText.getWindowVisibleDisplayFrame(r);

        // In landscape, when the status bar height is known, a frame whose top equals that height
        // is skipped without measuring.
        if (!DeviceUtils.isVertical() && host.statusBarHeight != -1) {
            if (r.top == host.statusBarHeight) {
                return;
            }
        }
        int screenHeight = host.rootView.getHeight();
        // With a 1920 px root and a visible frame from 0 to 1200, the height is 1920 - 1200 = 720.
        // A fully visible frame gives 0.
        int newKeyboardHeight = screenHeight - (r.bottom - r.top);
        LogMgr.d("RoomInputControl", "onGlobalLayout: screenHeight = " + screenHeight + " thisKeyboardHeight = " + newKeyboardHeight + " keyBoardHeight = " + host.keyboardHeight + " r.bottom = " + r.bottom + " r.top = " + r.top + " mStatusBarHeight = " + host.statusBarHeight);
        // Layouts that repeat the same height do no work, so callbacks fire only on a change.
        if (host.keyboardHeight == newKeyboardHeight) {
            return;
        } else {
            host.keyboardHeight = newKeyboardHeight;
            host.adjustFrame(host.keyboardHeight);
            if (host.keyboardHeight > 0) {
                host.keyboardShown = true;
                // Only positive heights are saved, so showInputView can pre-pad the bar with the
                // last open height.
                host.saveKeyboardHeight(host.keyboardHeight);
                if (host.keyboardListener == null) {
                    return;
                } else {
                    host.keyboardListener.onSoftKeyBoardChange(true);
                }
            } else {
                host.keyboardShown = false;
                if (host.keyboardListener == null) {
                    return;
                } else {
                    host.keyboardListener.onSoftKeyBoardChange(false);
                }
            }
        }

    }
}
