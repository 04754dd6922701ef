package cn.zenrevik.show.ui.chat.gift.glgift;

import android.widget.PopupWindow;

/**
 * Close of the count editor. The window and the typed count are kept for the next opening, so
 * there is nothing to undo here.
 */
class DismissListener implements PopupWindow.OnDismissListener {
    private final GLGiftEditCountPopupMenu menu;

    DismissListener(GLGiftEditCountPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onDismiss() {
        // kept as is, see above
    }
}
