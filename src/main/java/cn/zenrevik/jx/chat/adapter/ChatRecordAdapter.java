/*
 * A ListView adapter over a message list that the caller passes in. Each row gets a view holder
 * chosen by the message's Type; the holder is made when no recycled view is given, and otherwise
 * it is read back from the view's tag. The add and clear methods change that shared list in place
 * and refresh at once. scheduleRefresh merges bursts of refresh requests into one delayed
 * notifyDataSetChanged. The init info and item click listener are held here for holders to use.
 */
package cn.zenrevik.jx.chat.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.zenrevik.jx.chat.entity.ChatInitInfo;
import cn.zenrevik.jx.chat.entity.MyMessage;
import cn.zenrevik.jx.chat.widget.ChatListView;
import cn.zenrevik.jx.chat.widget.viewholder.ChatButtonViewHolder;
import cn.zenrevik.jx.chat.widget.viewholder.ChatCommonViewHolder;
import cn.zenrevik.jx.chat.widget.viewholder.ChatEntryViewHolder;
import cn.zenrevik.jx.chat.widget.viewholder.ChatEntryVipViewHolder;
import cn.zenrevik.jx.chat.widget.viewholder.ChatGuideViewHolder;
import cn.zenrevik.jx.chat.widget.viewholder.ChatRowViewHolder;
import cn.zenrevik.jx.chat.widget.viewholder.ChatSystemViewHolder;

import java.util.List;

import org.json.JSONObject;

public class ChatRecordAdapter extends BaseAdapter {
	private Context context;
	ListView listView;
	/**
	 * Kept by reference, so changes the caller makes to the list show up here; when it is null,
	 * count is 0 and add and clear do nothing.
	 */
	List<MyMessage> messages = null;
	private ChatListView.MessageListItemClickListener itemClickListener;
	private ChatInitInfo initInfo;
	public ChatRecordAdapter(Context context, List<MyMessage> messages,
			ListView listView) {
		this.context = context;
		this.listView = listView;
		this.messages = messages;
	}
	/**
	 * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
	 * created the adapter.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			notifyDataSetChanged();
		}
	};

	public ChatInitInfo getInitInfo() {
		return initInfo;
	}

	/**
	 * Returns null for an index past the end; a negative index still goes to List.get, which
	 * throws.
	 */
	public MyMessage getMessage(int position) {
		return messages == null || messages.size() <= position ? null : messages
				.get(position);
	}

	/**
	 * The default branch returns null, and getView would then fail on createView.
	 */
	protected ChatRowViewHolder createViewHolder(MyMessage message, int position) {
		ChatRowViewHolder holder = null;
		switch (message.getType()) {
		case COMMON:
			holder = new ChatCommonViewHolder();
			break;
		case SYSTEM:
			holder = new ChatSystemViewHolder();
			break;
		case ENTRY:
			holder = new ChatEntryViewHolder();
			break;
		case ENTRYVIP:
			holder = new ChatEntryVipViewHolder();
			break;
		case BUTTON:
			holder = new ChatButtonViewHolder();
			break;
		case GUIDE:
			holder = new ChatGuideViewHolder();
			break;
		default:
			break;
		}
		return holder;
	}

	public void setInitInfo(ChatInitInfo initInfo) {
		this.initInfo = initInfo;
	}

	public void addMessage(MyMessage msg) {
		if (messages != null) {
			messages.add(msg);
			notifyDataSetChanged();
		}
	}

	public void setItemClickListener(
			ChatListView.MessageListItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void addMessages(List<MyMessage> messages) {
		if (this.messages != null) {
			this.messages.addAll(messages);
			notifyDataSetChanged();
		}
	}

	/**
	 * Dropping the pending message first means only the last call in a burst counts: calls at 0,
	 * 40 and 80 ms give a single refresh at about 180 ms.
	 */
	public void scheduleRefresh() {
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 100);
	}

	public void clearMessages() {
		if (this.messages != null) {
			messages.clear();
			notifyDataSetChanged();
		}
	}

	public List<MyMessage> getMessages() {
		return messages;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 类型 -1:无类型
	 * 
	 */
	@Override
	public int getItemViewType(int position) {
		// The numbers follow the order of the Type enum, 0 to 5, and stay below getViewTypeCount;
		// -1 is the framework's ignore value, so those rows are not recycled by type.
		MyMessage message = getMessage(position);
		if (message == null)
			return -1;
		if (message.getType() == MyMessage.Type.COMMON)
			return 0;
		else if (message.getType() == MyMessage.Type.SYSTEM)
			return 1;
		else if (message.getType() == MyMessage.Type.ENTRY)
			return 2;
		else if (message.getType() == MyMessage.Type.ENTRYVIP)
			return 3;
		else if (message.getType() == MyMessage.Type.BUTTON)
			return 4;
		else if (message.getType() == MyMessage.Type.GUIDE)
			return 5;
		else
			return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatRowViewHolder viewHolder = null;
		MyMessage message = getMessage(position);
		// An empty JSON object yields command "" and type COMMON, so a holder can still be built
		// for a missing row.
		if (message == null) {
			message = new MyMessage();
			message.setJson(new JSONObject());
		}
		// A recycled view comes from a row of the same view type, so the holder in its tag fits
		// this message's type.
		if (convertView == null) {
			// 根据消息来设置holder
			viewHolder = createViewHolder(message, position);
			convertView = viewHolder.createView(context, message, position, this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChatRowViewHolder) convertView.getTag();
		}
		// Runs for both new and recycled views, so a recycled row shows the current message.
		viewHolder.bindData(message, position, itemClickListener);
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Six, one per Type value; adding a Type means adding its number in getItemViewType and
		// its holder in createViewHolder.
		return MyMessage.Type.values().length;
	}

}
