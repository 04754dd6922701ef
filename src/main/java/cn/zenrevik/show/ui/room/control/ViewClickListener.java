/*
 * Routes clicks from the emoticon button, the bullet-screen toggle and the send button to the
 * shared RoomInputControl.
 */
package cn.zenrevik.show.ui.room.control;

import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.kwmusiccarsnp.R;

class ViewClickListener implements View.OnClickListener {
    final RoomInputControl host;

    ViewClickListener(RoomInputControl inputControl) {
        host = inputControl;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liveroom_emoticon_btn: {

                if (host.isEmoticonShown()) {
                    host.hideEmoticonPanel();
                    host.showInputDefault();
                } else {

                    // Set before hideKeyboard, so any hideInputRoot reached while the keyboard
                    // closes leaves the bar up for the emoticon panel.
                    host.panelHidePending = true;
                    host.hideKeyboard();
                    host.showEmoticonPanelDelayed();
                }
            }
            break;

            case R.id.switch_bullet_screen:

                host.toggleBulletScreen();
                break;
            case R.id.send_btn: {
                String message = host.editText.getText().toString().trim();

                // Only the trimmed text is tested for emptiness; the untrimmed text is what gets
                // length-checked and sent.
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.show("请输入内容");
                } else {
                    message = host.editText.getText().toString();
                    // When the check fails, the text stays in place and the input stays open.
                    if (host.checkMessageLength(message)) {
                        host.sendMessage(message);
                        host.editText.setText("");
                        host.onKeyboardHidden();
                    }
                }
            }
            break;
        }
    }
}
