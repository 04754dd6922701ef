/*
 * Inflates the entry row once in createView, keeping the context and both child views. bindData
 * writes the arrival line and hands the car view to CarAnimation.showCar with the message and list
 * position. A body that is not an EnterRoomMsg shows the message's command text and hides the car.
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
import cn.zenrevik.jx.chat.widget.animation.CarAnimation;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Row for a user who drives into the room ("notifyentercar"): the line of text and the car, played
 * once as frames and then shown still.
 */
public class ChatEntryViewHolder extends ChatRowViewHolder {
    private Context context;
    private TextView contentView;
    private SimpleDraweeView carView;

    @Override
    public View createView(Context context, MyMessage message, int position, BaseAdapter adapter) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.chat_list_item_entry, null);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        carView = (SimpleDraweeView) view.findViewById(R.id.iv_car);
        return view;
    }

    @Override
    public void bindData(MyMessage message, int position,
                         ChatListView.MessageListItemClickListener listener) {
        if (!(message.getBody() instanceof EnterRoomMsg)) {
            contentView.setText(message.getCommand());
            carView.setVisibility(View.GONE);
            return;
        }
        EnterRoomMsg msg = (EnterRoomMsg) message.getBody();
        // An onlinestatus of "0" replaces the nickname with the anonymous name, and a missing car
        // name falls back to a generic word.
        String name = "0".equals(msg.idType) ? "神秘人" : msg.userName;
        String car = msg.carName == null || msg.carName.length() == 0 ? "座驾" : msg.carName;
        contentView.setText(name + " 开着" + car + "进入房间");
        // The car view is made visible again here because a reused row may have hidden it for a
        // non-entry message.
        carView.setVisibility(View.VISIBLE);
        CarAnimation.showCar(context, msg.carId, msg, carView, position);
    }
}
