package cn.zenrevik.show.ui.chat.gift.glgift;

import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.util.StringUtils;

/**
 * OK of the count editor: hands the typed count to the listener and closes the editor. An empty
 * count only closes it.
 */
class CountOkListener implements View.OnClickListener {
    private final GLGiftEditCountPopupMenu menu;
    private final TextView editText;

    CountOkListener(GLGiftEditCountPopupMenu menu, TextView editText) {
        this.menu = menu;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        CharSequence text = editText.getText();
        if (text != null && StringUtils.isNotEmpty(text.toString()) && menu.selectListener != null) {
            menu.selectListener.onSelectNum(text.toString());
        }
        menu.dismiss();
    }
}
