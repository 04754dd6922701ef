/*
 * Renders one system chat row. onInflateView picks a layout by roomType, onFindViewById styles the
 * tv_content view, and onSetUpView sends the message body, chosen by its command, to one of four
 * refresh methods. Each refresh method rebuilds the inherited builder sb, splices in clickable
 * names from the inherited senderSpan and receiveSpan, and sets the result on contentView. Because
 * sb and the spans are reused across refreshes, each method clears sb and re-sets the span fields
 * before appending.
 */
package cn.zenrevik.jx.chat.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.jx.base.utils.StringUtils;
import cn.zenrevik.jx.chat.entity.MyMessage;
import cn.zenrevik.jx.chat.msg.GiftSendMsg;
import cn.zenrevik.jx.chat.msg.KickMsg;
import cn.zenrevik.jx.chat.msg.LuckyGiftMsg;
import cn.zenrevik.jx.chat.msg.RoleMsg;
import cn.zenrevik.jx.chat.msg.SystemMsg;

/**
 * 聊天系统消息
 */
public class ChatRowSystem extends ChatRow {
	private TextView contentView;

	public ChatRowSystem(Context context, MyMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		// The system layout is the fallback, and roomType 2 and 3 switch to other layouts. Every
		// layout variant must contain a TextView with id tv_content, or onFindViewById fails on a
		// null view.
		int id_layout = cn.zenrevik.jx.R.layout.chat_list_item_system;
		if(roomType == 2){
			id_layout = cn.zenrevik.jx.R.layout.chat_list_item_audio_common;
		} else if(roomType == 3){
			id_layout =  cn.zenrevik.jx.R.layout.chat_list_item_phone_common;
		}
		inflater.inflate(id_layout, this);
	}

	@Override
	protected void onFindViewById() {
		contentView = (TextView) findViewById(cn.zenrevik.jx.R.id.tv_content);
		contentView.setTextColor(getResources().getColor(cn.zenrevik.jx.R.color.rgbfcff24));
		// A textSize of zero or less keeps the size from the layout.
		if(textSize>0)
			contentView.setTextSize(textUnit,textSize );
	}

	@Override
	public void onSetUpView() {
		// The command decides the body's class, so each cast must match what was put in the body
		// or a ClassCastException is thrown. Any command not listed is treated as a SystemMsg.
		if (message.getCommand().equals("notifyluckygift")) {
			LuckyGiftMsg lgiftMsg = (LuckyGiftMsg) message.getBody();
			refreshLuckyGiftMsg(lgiftMsg);
		} else if (message.getCommand().equals("notifyrole")) {
			RoleMsg roleMsg = (RoleMsg) message.getBody();
			refreshRoleView(roleMsg);
		} else if (message.getCommand().equals("notifykick")) {
			KickMsg kickMsg = (KickMsg) message.getBody();
			refreshKickView(kickMsg);
		} else {
			SystemMsg systemMsg = (SystemMsg) message.getBody();
			refreshSystemView(systemMsg);
		}
	}
	
	
	public void refreshSystemView(SystemMsg sysMsg) {
		if (sysMsg == null) {
			return;
		}
		sb.clear();
		sb.append(sysMsg.text);
		// The name is spliced in only when both id and nickname are present; otherwise the raw
		// text is shown, including any "|". The id goes through NameSpan.set(String, ...), so it
		// has to parse as a long.
		if (StringUtils.isNotEmpty(sysMsg.id) && StringUtils.isNotEmpty(sysMsg.nickname)) {
			senderSpan.setTextColor(Color.parseColor("#fcff24"));
			senderSpan.set(sysMsg.id, sysMsg.nickname, sysMsg.onlineStatus);
			// The first "|" in the text marks where the sender name goes. For "abc|def" the index
			// is 3, so chars 3..4 become the clickable name. A "|" at index 0 is replaced too.
			int index = sysMsg.text.indexOf("|");
			if (index >= 0) {
				sb.replace(index, index + 1, senderSpan.toSpannable());
			}
		}
		contentView.setText(sb.append(" "));
	}

	private void refreshLuckyGiftMsg(LuckyGiftMsg msg) {
		if (msg == null
				|| TextUtils.isEmpty(msg.fromNickname)
				|| TextUtils.isEmpty(msg.toNickname)) {
			return;
		}
		sb.clear();
		sb.append("系统消息: ");
		// With no gifts the method returns after clearing sb and before anything is set on
		// contentView.
		if (msg.gifts == null || msg.gifts.size() <= 0) {
			return;
		}
		senderSpan.setTextColor(Color.parseColor("#fcff24"));
		senderSpan.set(msg.fromId, msg.fromNickname,msg.fromOnlineStatus);
		receiveSpan.set(msg.toId, msg.toNickname,msg.toOnlineStatus);
		// The receiver's name comes first and the sender's second. Only senderSpan is given the
		// yellow color here; no color is set on receiveSpan.
		sb.append(receiveSpan.toSpannable()).append(" 从 ");
		sb.append(senderSpan.toSpannable());
		sb.append(" 送给的" + msg.giftName + "中得到");
		// Each non-null entry adds its count, name and the image from matcherGiftImg. A comma is
		// written after every entry whose index is below size - 1.
		for (int i = 0; i < msg.gifts.size(); i++) {
			GiftSendMsg gsg = msg.gifts.get(i);
			if (gsg == null) {
				continue;
			}
			sb.append(gsg.count + "个" + gsg.giftName);
			sb.append(matcherGiftImg(gsg.giftId, contentView));
			if (i < msg.gifts.size() - 1) {
				sb.append(",");
			}
		}
		contentView.setText(sb.append(" "));
	}

	private void refreshRoleView(RoleMsg roleMsg) {
		if (roleMsg == null) {
			return;
		}
		String nick = roleMsg.nickname;
		sb.clear();
		sb.append("系统消息: ");
		// Role 21 uses oldRole to tell which appointment was revoked. Any other combination leaves
		// only the "系统消息: " prefix.
		if (roleMsg.role == 12) {
			// 赋予房间管理员权限
			senderSpan.set(roleMsg.userId, nick, "1");
			sb.append(senderSpan.toSpannable()).append(" ");
			sb.append("被任命为房间管理");
		} else if (roleMsg.role == 13) {
			// 赋予场控权限
			senderSpan.set(roleMsg.userId, nick, "1");
			sb.append(senderSpan.toSpannable()).append(" ");
			sb.append("被任命为房间场控");
		} else if (roleMsg.role == 21) {
			if (roleMsg.oldRole == 12) {
				// 取消房间管理员
				senderSpan.set(roleMsg.userId, nick, "1");
				sb.append(senderSpan.toSpannable()).append(" ");
				sb.append("被取消房间管理员任命");
			} else if (roleMsg.oldRole == 13) {
				// 取消场控权限
				senderSpan.set(roleMsg.userId, nick, "1");
				sb.append(senderSpan.toSpannable()).append(" ");
				sb.append("被取消房间场控任命");
			}
		}
		contentView.setText(sb.append(" "));
	}

	private void refreshKickView(KickMsg kickMsg) {
		// Only a null toName aborts the row. A null fromName makes NameSpan fall back to the
		// numeric fromId, or to a blank if that is zero.
		if (kickMsg == null || kickMsg.toName == null) {
			return;
		}
		sb.clear();
		sb.append("系统消息: ");
		// Types 1 and 2 show toName as plain text, while types 4, 5 and 6 wrap it in receiveSpan
		// so it can be clicked. An unlisted type shows only the prefix.
		if (kickMsg.type == 1) {
			// 踢出房间
			sb.append(kickMsg.toName).append(" ");
			sb.append("被").append(" ");
			senderSpan.set(kickMsg.fromId, kickMsg.fromName,"1");
			sb.append(senderSpan.toSpannable()).append(" ");
			sb.append("踢出房间");
		} else if (kickMsg.type == 2) {
			// 禁言
			sb.append(kickMsg.toName).append(" ");
			sb.append("被").append(" ");
			senderSpan.set(kickMsg.fromId, kickMsg.fromName,"1");
			sb.append(senderSpan.toSpannable()).append(" ");
			sb.append("禁言5分钟");
		} else if (kickMsg.type == 4) {
			// 解除禁言
			receiveSpan.set(kickMsg.toId, kickMsg.toName,"1");
			sb.append(receiveSpan.toSpannable()).append(" ");
			sb.append("被").append(" ");
			senderSpan.set(kickMsg.fromId, kickMsg.fromName,"1");
			sb.append(senderSpan.toSpannable()).append(" ");
			sb.append("解除禁言");
		} else if (kickMsg.type == 5) {
			// 用户享有会员特权，无法被踢出房间
			receiveSpan.set(kickMsg.toId, kickMsg.toName,"1");
			sb.append(receiveSpan.toSpannable()).append(" ");
			sb.append("享有会员特权，无法被").append(" ");
			senderSpan.set(kickMsg.fromId, kickMsg.fromName,"1");
			sb.append(senderSpan.toSpannable()).append(" ");
			sb.append("踢出房间");
		} else if (kickMsg.type == 6) {
			// 用户享有会员特权，无法被禁言
			receiveSpan.set(kickMsg.toId, kickMsg.toName,"1");
			sb.append(receiveSpan.toSpannable()).append(" ");
			sb.append("享有会员特权，无法被").append(" ");
			senderSpan.set(kickMsg.fromId, kickMsg.fromName,"1");
			sb.append(senderSpan.toSpannable()).append(" ");
			sb.append("禁言");
		}
		contentView.setText(sb.append(" "));
	}
}
