/*
 * Row with one text line: it shows a fixed prompt for true love messages and the command string
 * for any other command.
 */
package cn.zenrevik.jx.chat.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.jx.R;
import cn.zenrevik.jx.chat.entity.MyMessage;
import cn.zenrevik.jx.chat.msg.TrueLoveMsg;

public class ChatRowButton extends ChatRow {

    private TextView detail_text;

    public ChatRowButton(Context context, MyMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // roomType is already set here because the super constructor assigns it before calling
        // this hook; room type 2 gets the audio layout.
        inflater.inflate(roomType == 2 ? R.layout.chat_list_item_audio_button : R.layout.chat_list_item_button,
                this);
    }

    @Override
    protected void onFindViewById() {
        detail_text = ((TextView) findViewById(R.id.detail_text));

        if (textSize > 0)
            detail_text.setTextSize(textUnit, textSize);

    }

    @Override
    public void onSetUpView() {

        if (message.getCommand().equals("notifytruelovemsg")) {

            // The body must be a TrueLoveMsg whenever the command is "notifytruelovemsg", or the
            // cast fails.
            TrueLoveMsg entity = (TrueLoveMsg) message.getBody();

            refreshTrueloveView(entity);

        } else {
            // For any other command the raw command string is shown as the text.
            detail_text.setText(message.getCommand());
        }

    }


    /**
     * 真爱团提示文案
     */
    private void refreshTrueloveView(TrueLoveMsg msg) {

        // joined picks between two fixed prompt texts.
        if (msg.joined) {
            detail_text.setText("\u4eca\u5929\u5f00\u59cb\u771f\u7231\u56e2\u4efb\u52a1");
        } else {
            detail_text.setText("\u559c\u6b22\u4e3b\u64ad\u5c31\u52a0\u5165TA\u7684\u771f\u7231\u56e2");
        }
    }

}
