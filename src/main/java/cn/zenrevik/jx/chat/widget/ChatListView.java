/*
 * A ListView for chat records, backed by a ChatRecordAdapter that init creates from the given
 * message list. Every adapter-related method forwards to that adapter and does nothing until init
 * has run. Appending messages trims the oldest 200 rows once more than 500 are held. Touch events
 * are first shown to an optional observer, after which an optional listener may claim a gesture at
 * its start.
 */
package cn.zenrevik.jx.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import cn.zenrevik.jx.chat.adapter.ChatRecordAdapter;
import cn.zenrevik.jx.chat.entity.ChatInitInfo;
import cn.zenrevik.jx.chat.entity.MyMessage;
import cn.zenrevik.jx.chat.widget.span.NameSpan;
import cn.zenrevik.jx.chat.widget.span.ShareSpan;

import java.util.List;

public class ChatListView extends ListView {
  /** Taps inside chat rows. */
  public interface MessageListItemClickListener {
    boolean onItemClick(MyMessage item);

    void onUserNameClick(NameSpan span);

    void onUserAvatarClick(MyMessage msg);

    void onShareClick(ShareSpan span);
  }

  /** Asked on ACTION_DOWN whether the list should take the whole gesture. */
  public interface TouchEventListener {
    boolean onTouchIntercept();
  }

  /** Sees every event the list is asked to intercept. */
  public interface OnInterceptTouchEventListener {
    void onInterceptTouch(MotionEvent ev);
  }

  /**
   * Null until init; each forwarding method checks it before use.
   */
  protected ChatRecordAdapter messageAdapter;
  private Context context;
  private TouchEventListener touchListener;
  private OnInterceptTouchEventListener interceptTouchEventListener;

  public ChatListView(Context context) {
    super(context);
    this.context = context;
  }

  public ChatListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public ChatListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }

  /**
   * Trimming goes through the list returned by getMessages: at 501 messages the first 200 are
   * cleared, leaving 301. Unlike the batch overload, this one does not request a scroll to the
   * last row.
   */
  public void addChatItem(MyMessage entity) {
    if (messageAdapter != null) {
      messageAdapter.addMessage(entity);
      List<MyMessage> messages = messageAdapter.getMessages();
      if (messages.size() > 500) {
        messages.subList(0, 200).clear();
        notifyDataSetChanged();
      }
    }
  }

  /**
   * A batch can push the count far past 500, but only 200 rows are removed per call. For example,
   * 450 plus 300 gives 750, which is cut to 550.
   */
  public void addChatItem(List<MyMessage> entities) {
    if (messageAdapter != null) {
      messageAdapter.addMessages(entities);
      List<MyMessage> messages = messageAdapter.getMessages();
      if (messages.size() > 500) {
        messages.subList(0, 200).clear();
        notifyDataSetChanged();
      }
      refreshSelectLast();
    }
  }

  public void clearList() {
    if (messageAdapter != null) {
      messageAdapter.clearMessages();
    }
  }

  /**
   * Must run before the other methods take effect. The adapter is attached to the list before the
   * init info is set and the scroll is requested.
   */
  public void init(ChatInitInfo chatInitInfo, List<MyMessage> messages) {
    messageAdapter = new ChatRecordAdapter(context, messages, this);
    setAdapter(messageAdapter);
    messageAdapter.setInitInfo(chatInitInfo);
    refreshSelectLast();
  }

  public void notifyDataSetChanged() {
    if (messageAdapter != null) {
      messageAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // The observer sees each event offered for interception, before any decision, and cannot
    // change the result.
    if (interceptTouchEventListener != null) {
      interceptTouchEventListener.onInterceptTouch(ev);
    }
    // Only ACTION_DOWN consults touchListener. Returning true there makes this list take the rest
    // of the gesture instead of its child rows.
    if (ev.getAction() == MotionEvent.ACTION_DOWN && touchListener != null && touchListener.onTouchIntercept()) {
      return true;
    }
    return super.onInterceptTouchEvent(ev);
  }

  public void refreshChatInitInfo(ChatInitInfo chatInitInfo) {
    if (messageAdapter != null) {
      messageAdapter.setInitInfo(chatInitInfo);
    }
  }

  public void refreshSelectLast() {
    if (messageAdapter != null) {
      messageAdapter.scheduleRefresh();
    }
  }

  /**
   * Has no effect before init, because the listener is passed to the adapter rather than stored
   * here.
   */
  public void setItemClickListener(MessageListItemClickListener itemClickListener) {
    if (messageAdapter != null) {
      messageAdapter.setItemClickListener(itemClickListener);
    }
  }

  public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener interceptTouchEventListener) {
    this.interceptTouchEventListener = interceptTouchEventListener;
  }

  public void setTouchInterceptListener(TouchEventListener listener) {
    this.touchListener = listener;
  }
}
