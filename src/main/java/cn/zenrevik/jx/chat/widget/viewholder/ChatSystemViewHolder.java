/*
 * createView builds one ChatRowSystem and holds it in row; bindData then passes each message,
 * position and click listener to that row's setUpView.
 */
package cn.zenrevik.jx.chat.widget.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import cn.zenrevik.jx.chat.entity.MyMessage;
import cn.zenrevik.jx.chat.widget.ChatListView;
import cn.zenrevik.jx.chat.widget.chatrow.ChatRowSystem;

public class ChatSystemViewHolder extends ChatRowViewHolder {
    private ChatRowSystem row;

    @Override
    public View createView(Context context, MyMessage message, int position, BaseAdapter adapter) {
        row = new ChatRowSystem(context, message, position, adapter);
        return row;
    }

    @Override
    public void bindData(MyMessage message, int position,
                         ChatListView.MessageListItemClickListener listener) {
        // Depends on createView having run first, since row starts null and only createView sets
        // it.
        row.setUpView(message, position, listener);
    }
}
