package cn.zenrevik.jx.chat.widget.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import cn.zenrevik.jx.chat.entity.MyMessage;
import cn.zenrevik.jx.chat.widget.ChatListView;

/**
 * Holder of one chat list row: creates the row once for a message type and binds each message
 * shown in it.
 */
public abstract class ChatRowViewHolder {

    public abstract View createView(Context context, MyMessage message, int position, BaseAdapter adapter);

    public abstract void bindData(MyMessage message, int position,
                                  ChatListView.MessageListItemClickListener listener);
}
