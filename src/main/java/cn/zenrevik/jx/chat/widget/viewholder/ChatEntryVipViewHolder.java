/*
 * Reuses the system-message layout and only sets its text: a VIP welcome line for an EnterRoomMsg
 * body, otherwise the message's command text. bindData depends on createView having found the
 * content view.
 */
package cn.zenrevik.jx.chat.widget.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.jx.R;
import cn.zenrevik.jx.chat.entity.MyMessage;
import cn.zenrevik.jx.chat.msg.EnterRoomMsg;
import cn.zenrevik.jx.chat.widget.ChatListView;

/**
 * Row greeting a VIP user who enters the room ("notifyentervip").
 */
public class ChatEntryVipViewHolder extends ChatRowViewHolder {
    private TextView contentView;

    @Override
    public View createView(Context context, MyMessage message, int position, BaseAdapter adapter) {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_list_item_system, null);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        return view;
    }

    @Override
    public void bindData(MyMessage message, int position,
                         ChatListView.MessageListItemClickListener listener) {
        if (message.getBody() instanceof EnterRoomMsg) {
            EnterRoomMsg msg = (EnterRoomMsg) message.getBody();
            // As in the car entry row, an onlinestatus of "0" hides the user's name behind the
            // anonymous label, so a hidden VIP is still greeted but not named.
            String name = "0".equals(msg.idType) ? "神秘人" : msg.userName;
            contentView.setText("欢迎VIP " + name + " 进入房间");
        } else {
            contentView.setText(message.getCommand());
        }
    }
}
