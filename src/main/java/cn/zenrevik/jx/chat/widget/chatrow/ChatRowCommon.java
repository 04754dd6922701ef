/*
 * Renders one chat list row whose text is built from a message's command and body: onInflateView
 * picks a layout by roomType, onFindViewById finds the single text view and applies any configured
 * text size, and onSetUpView picks a text color and a refresh method for the command. Each refresh
 * method clears the shared builder sb, appends sender and receiver spans, label and emoticon
 * images and fixed wording, then sets sb on contentView. Room type 2 drops sender prefixes and
 * uses shorter first-person wording. onSetUpView depends on contentView already having been found.
 */
package cn.zenrevik.jx.chat.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.jx.R;
import cn.zenrevik.jx.base.utils.EmoticonParser;
import cn.zenrevik.jx.base.utils.StringUtils;
import cn.zenrevik.jx.chat.entity.MyMessage;
import cn.zenrevik.jx.chat.msg.ChatMsg;
import cn.zenrevik.jx.chat.msg.EnterRoomMsg;
import cn.zenrevik.jx.chat.msg.GiftSendMsg;
import cn.zenrevik.jx.chat.msg.RobPacketMsg;
import cn.zenrevik.jx.chat.msg.SelectSongMsg;
import cn.zenrevik.jx.chat.msg.ShareMsg;
import cn.zenrevik.jx.chat.widget.span.ShareSpan;

import java.net.URLDecoder;

public class ChatRowCommon extends ChatRow {
	private TextView contentView;

	/**
	 * Pixel height of one CJK glyph in the content view's paint, measured on first setup and
	 * passed to the emoticon parser; 0 means not yet measured.
	 */
	int textHight = 0;

	public ChatRowCommon(Context context,
                         MyMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
        int resLayout;
        // Room types 2 and 3 each get their own layout; any other value, including 0, falls back
        // to the common layout.
        if (roomType == 2) {
            resLayout = R.layout.chat_list_item_audio_common;
        } else if (roomType == 3) {
            resLayout = R.layout.chat_list_item_phone_common;
        } else {
            resLayout = R.layout.chat_list_item_common;
        }
        inflater.inflate(resLayout, this);
	}

	@Override
	protected void onFindViewById() {
		contentView = (TextView) findViewById(R.id.tv_content);

        // A non-positive textSize keeps whatever size the layout defines.
        if (textSize > 0) {
            contentView.setTextSize(textUnit, textSize);
        }
	}

	@Override
	public void onSetUpView() {
		if (textHight == 0) {
			// Measures the bounds of a single glyph once per row instance to get a line height for
			// the emoticon parser; it reads contentView's paint, so it only works after
			// onFindViewById.
			String txt = "我";
			Rect rect = new Rect();
			contentView.getPaint().getTextBounds(txt, 0, txt.length(), rect);
			textHight = rect.height();
		}

		// Each known command casts the body to its own message type and sets a base color first;
		// refreshPubChatView may override that color afterwards. Unknown commands show the raw
		// command string.
		if (message.getCommand().equals("channel")) {
			contentView.setTextColor(context.getResources().getColor(R.color.white));
			refreshPubChatView((ChatMsg) message.getBody());
		} else if (message.getCommand().equals("notifyenter")) {
			contentView.setTextColor(context.getResources().getColor(R.color.white));
			refreshEnterView((EnterRoomMsg) message.getBody());
		} else if (message.getCommand().equals("notifygift")) {
			contentView.setTextColor(context.getResources().getColor(R.color.rgbfcff24));
			refreshGiftSendView((GiftSendMsg) message.getBody());
		} else if (message.getCommand().equals("notifyselectedsong")) {
			contentView.setTextColor(context.getResources().getColor(R.color.white));
			refreshSelectSongView((SelectSongMsg) message.getBody());
		} else if (message.getCommand().equals("notifyredpacketrob")) {
			contentView.setTextColor(context.getResources().getColor(R.color.white));
			refreshRobPacketView((RobPacketMsg) message.getBody());
		} else if (message.getCommand().equals("notifyappshare")) {
			contentView.setTextColor(context.getResources().getColor(R.color.white));
			refreshShareInfoView((ShareMsg) message.getBody());
		} else {
			// 未知的消息
			contentView.setTextColor(context.getResources().getColor(R.color.white));
			contentView.setText(message.getCommand());
		}
	}

	private void refreshPubChatView(ChatMsg chatMsg) {

		// With a null message or content the method returns before setText, so the view keeps its
		// previous text while already carrying the color set by onSetUpView.
		if (chatMsg == null || chatMsg.content == null) {
			return;
		}

		// sb is shared by every refresh method, so it must be cleared before each build.
		sb.clear();

        if (roomType != 2) {
			senderSpan.set(chatMsg.senderId, chatMsg.senderName, "1");
			SpannableString labelSpan = matcherLabelImg(chatMsg.labelInfo, contentView, allLabelImg);

			if (labelSpan != null) {
				sb.append(labelSpan);
			}
			sb.append(senderSpan.toSpannable());

			// A number of "0" adds nothing. Any other number goes to matcherStartNum, but only one
			// of 1 to 9 characters is also shown in brackets: "12345" gives " (12345) ", while
			// "1234567890" gets no bracket text.
			if (!"0".equals(chatMsg.senderNum)) {
				if (chatMsg.senderNum.length() < 10 && chatMsg.senderNum.length() > 0) {
					sb.append(" (");
					sb.append(chatMsg.senderNum);
					sb.append(") ");
				}
				matcherStartNum(chatMsg.senderNum, sb);
			}

			sb.append(": ");
		}

		// A receiver name turns the line into a directed message; when the receiver id matches the
		// singer id from chatInitInfo, a fixed label replaces the receiver's name.
		if (!TextUtils.isEmpty(chatMsg.receiverName)) {
			String singerId = chatInitInfo.getSingerId();
			boolean isSinger = (StringUtils.isNotEmpty(singerId) && singerId.equals(chatMsg.receiverId));
			if (!isSinger) {
				receiveSpan.set(chatMsg.receiverId, chatMsg.receiverName, "1");
			} else {
				receiveSpan.set(chatMsg.receiverId, "主播", "1");
			}
			sb.append("@ ");
			sb.append(receiveSpan.toSpannable());
			if (!"0".equals(chatMsg.receiverNum)) {
				if (chatMsg.receiverNum.length() < 10 && chatMsg.receiverNum.length() > 0) {
					sb.append(" (");
					sb.append(chatMsg.receiverNum);
					sb.append(") ");
				}
				matcherStartNum(chatMsg.receiverNum, sb);
			}
			sb.append(": ");
		}

		// The content plus one trailing space is parsed for emoticons, using the measured glyph
		// height.
		CharSequence msg = EmoticonParser.getInstance().parse(chatMsg.content + " ", context, textHight, contentView);

		sb.append(msg);

		String myId = chatInitInfo.getUserId();
		
		// Messages the current user sent or received get the highlight color, overriding the white
		// set in onSetUpView; without a known user id every chat line stays white.
		if (StringUtils.isNotEmpty(myId) && (myId.equals(chatMsg.senderId) || myId.equals(chatMsg.receiverId))) {
			contentView.setTextColor(context.getResources().getColor(R.color.rgbd87fff));
		} else {
			contentView.setTextColor(context.getResources().getColor(R.color.white));
		}
		contentView.setText(sb);

	}

	private void refreshEnterView(EnterRoomMsg enterMsg) {
		if (enterMsg == null || enterMsg.userName == null) {
			return;
		}
		sb.clear();
        // In room type 2 the cleared builder is not used; the row shows a fixed arrival text
        // instead.
        if (roomType == 2) {
            contentView.setText("我来了");
        } else {
        	// id 过长显示为"游客id"，idType 为"0"显示"神秘人"
			String userName = enterMsg.userName;
			String userId = enterMsg.userId;
			String idType = enterMsg.idType;

			// The length check runs first, so an id of 10 or more characters is shown as a guest
			// name even when idType is not "0"; both branches force idType "0" for the sender
			// span.
			if (userId.length() >= 10) {
				userName = "游客".concat(userId);
				idType = "0";
			} else if ("0".equals(enterMsg.idType)) {
				userName = "神秘人";
				idType = "0";
			}

			senderSpan.set(userId, userName, idType);
			// The sender name in enter notices is always drawn in this fixed orange.
			senderSpan.setTextColor(Color.parseColor("#ce7400"));
			sb.append(senderSpan.toSpannable());

        	sb.append(" 进入房间");

			contentView.setText(sb);
        }
	}

	private void refreshSelectSongView(SelectSongMsg selectMsg) {
		if(selectMsg == null || selectMsg.userName == null) {
			return;
		}
		sb.clear();
		String userName = selectMsg.userName;

		// An idType of "0" hides the real name in all three states.
		if ("0".equals(selectMsg.idType)) {
			userName = "神秘人";
		}
		// State "1" is a song request, "2" an accepted one and "3" a rejected one; any other state
		// leaves only the trailing space.
		if("1".equals(selectMsg.state)) {
			if(roomType != 2) {
				SpannableString labelSpan = matcherLabelImg(selectMsg.labelInfo, contentView, allLabelImg);

				if (labelSpan != null) {
					sb.append(labelSpan);
				}
				senderSpan.set(selectMsg.userId, userName, selectMsg.idType);
				sb.append(senderSpan.toSpannable());
				sb.append(": ");
			}
			sb.append("我点了一首歌《").append(selectMsg.songName).append("》，主播能唱么?");
		} else if("2".equals(selectMsg.state)) {
			sb.append("主播同意了").append(userName).append("的点歌");
		} else if("3".equals(selectMsg.state)) {
			sb.append("主播拒绝了").append(userName).append("点的歌《").append(selectMsg.songName).append("》");
		}
		sb.append(" ");
		contentView.setText(sb);
	}

	private void refreshGiftSendView(GiftSendMsg giftSendMsg) {
		if(giftSendMsg == null || giftSendMsg.giftName == null) {
			return;
		}
		this.sb.clear();
		// Outside room type 2 the sender prefix is built. In pk rooms it also gets the sender
		// number from labelInfo and a colon, while plain rooms go straight to the gift text.
		if (roomType != 2) {
			senderSpan.set(giftSendMsg.senderId, giftSendMsg.senderName, giftSendMsg.senderIdType);
			
			SpannableString labelSpan = matcherLabelImg(giftSendMsg.labelInfo, contentView, allLabelImg);

			if (labelSpan != null) {
				sb.append(labelSpan);
			}
			this.sb.append(senderSpan.toSpannable());

            if (giftSendMsg.pkType != 0) {
            	
            	if (giftSendMsg.labelInfo != null && StringUtils.isNotEmpty(giftSendMsg.labelInfo.getSenderNum())) {
					// The number is skipped when it is "0" or the sender's idType is "0";
					// otherwise the same 1 to 9 character bracket rule as chat lines applies.
					if (!"0".equals(giftSendMsg.labelInfo.getSenderNum()) && !"0".equals(giftSendMsg.senderIdType)) {
						if (giftSendMsg.labelInfo.getSenderNum().length() < 10 && giftSendMsg.labelInfo.getSenderNum().length() > 0) {
							sb.append(" (");
							sb.append(giftSendMsg.labelInfo.getSenderNum());
							sb.append(") ");
						}
						matcherStartNum(giftSendMsg.labelInfo.getSenderNum(), sb);
					}
				}

                this.sb.append(":");
            }

            this.sb.append(" ");
        }
		this.sb.append("送");
		String singerId = chatInitInfo.getSingerId();//主播id
		// String.valueOf lets the receiver id be compared with the singer id and the pk rival id
		// as strings.
		String receiverId = String.valueOf(giftSendMsg.receiverId);//接收礼物的人id
		receiveSpan.set(giftSendMsg.receiverId, giftSendMsg.receiverName, giftSendMsg.receiverIdType);

        // There are three receiver formats: room type 2 uses a short form, pk rooms name the side
        // that receives, and other rooms append "出" for the singer, or else the receiver span with
        // its number.
        if (roomType == 2) {
            if(receiverId.equals(singerId)) {
                this.sb.append("给主播");
            } else {
                this.sb.append("给").append(receiveSpan.toSpannable());
            }
            
        } else if (giftSendMsg.pkType != 0) {//pk房的赠送消息，格式有点不同
        	// When the current user is the singer and receives the gift, the target is shown as "
        	// 你 "; otherwise the singer is the red side and the pk rival the blue side.
        	if(receiverId.equals(singerId) && receiverId.equals(chatInitInfo.getUserId())) {
        		SpannableString rpSpan = new SpannableString(" 你 ");
        		this.sb.append(rpSpan);
        	} else {
        		if(receiverId.equals(singerId)) {
            		SpannableString rpSpan = new SpannableString(" 红方 ");
            		ForegroundColorSpan urlSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.rgbce7400));
    				// The color span runs from 1 to length minus 1 so the padding spaces stay
    				// uncolored: " 红方 " has length 4, so the span covers indices 1 to 3, the two
    				// label characters.
    				rpSpan.setSpan(urlSpan, 1, rpSpan.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            		this.sb.append(rpSpan);
            	} else if(receiverId.equals(chatInitInfo.getPkRivalId())) {
					SpannableString rpSpan = new SpannableString(" 蓝方 ");
					ForegroundColorSpan urlSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.rgbce7400));
					rpSpan.setSpan(urlSpan, 1, rpSpan.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					this.sb.append(rpSpan);
				} else {
        			this.sb.append(" ").append(receiveSpan.toSpannable()).append(" ");
        		}	
        	}
        } else {
        	if(receiverId.equals(singerId)) {
        		this.sb.append("出");
        	} else {
        		this.sb.append(" ").append(receiveSpan.toSpannable());
        		
        		if (giftSendMsg.labelInfo != null && StringUtils.isNotEmpty(giftSendMsg.labelInfo.getReceiverNum())) {
					if (!"0".equals(giftSendMsg.labelInfo.getReceiverNum()) && !"0".equals(giftSendMsg.receiverIdType)) {
						if (giftSendMsg.labelInfo.getReceiverNum().length() < 10 && giftSendMsg.labelInfo.getReceiverNum().length() > 0) {
							sb.append(" (");
							sb.append(giftSendMsg.labelInfo.getReceiverNum());
							sb.append(") ");
						}
						matcherStartNum(giftSendMsg.labelInfo.getReceiverNum(), sb);
					}
				}
        		
        		this.sb.append(" ");
        	}
        }

		CharSequence giftNumSpan = null;

		// For count 3 and gift name "X" this gives "3个X ".
		String numStr = giftSendMsg.count + "个".concat(giftSendMsg.giftName).concat(" ");

		if(giftSendMsg.pkType != 0) {
			// In pk rooms the count and gift name are colored up to but not including the trailing
			// space, so for "3个X " that is indices 0 to 3.
			giftNumSpan = new SpannableString(numStr);
			ForegroundColorSpan numColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.rgbfcff24));
			((SpannableString) giftNumSpan).setSpan(numColorSpan, 0, giftNumSpan.length()
					- 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			this.sb.append(giftNumSpan);

		} else {
			this.sb.append(numStr);
		}

		// The gift image from matcherGiftImg follows the gift name as the last part of the line.
		CharSequence msg = matcherGiftImg(giftSendMsg.giftId, contentView);
		
		this.sb.append(msg);

		contentView.setText(this.sb);

	}

	private void refreshShareInfoView(ShareMsg shareMsg) {
		if (shareMsg == null || shareMsg.senderName == null) {
			return;
		}

		sb.clear();
		// start and end bound the yellow part. start stays 0 in room type 2, so there the coloring
		// begins with the first character.
		int start = 0;
		int end = 0;

		if (roomType != 2) {
			senderSpan.set(shareMsg.senderId, shareMsg.senderName, "1");
			sb.append(senderSpan.toSpannable());
			// Taking start after the sender span keeps the sender's own styling and starts the
			// color at the colon.
			start = sb.length();
			sb.append(":");
		} else {
			sb.append("我");
		}

		sb.append("分享了" + shareMsg.singerName + "的直播间");

		String myId = chatInitInfo.getUserId();

		// The decoded share text is added only on the sender's own device and only when
		// showTextFlag is 1. Text with malformed percent escapes is shown as received.
		if (StringUtils.isNotEmpty(myId) && myId.equals(shareMsg.senderId)
				&& shareMsg.showTextFlag == 1) {
			String str;
			try {
				// The single-argument URLDecoder.decode uses the platform default charset.
				str = URLDecoder.decode(shareMsg.shareText);
			} catch (IllegalArgumentException e) {
				str = shareMsg.shareText;
			}
			
			sb.append("，" + str);
		}

		// end is fixed before the trailing action text so that text gets its own color.
		end = sb.length();

		sb.append(" 我也分享");
		sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				R.color.rgbfcff24)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		UnderlineSpan onclickButton = new UnderlineSpan();
		// sb.length() - 4 skips the leading space of " 我也分享" (5 characters), so the underline,
		// share span and color cover only the four action characters.
		start = sb.length() - 4;
		end = sb.length();
		sb.setSpan(onclickButton, start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Reading the underline's flags gives the share span the same SPAN_EXCLUSIVE_EXCLUSIVE
		// flags; the new ShareSpan is kept in the shareSpan field rather than a local.
		int flag = sb.getSpanFlags(onclickButton);

		shareSpan = new ShareSpan();
		sb.setSpan(shareSpan, start, end, flag);

		ForegroundColorSpan sahreColorSpan = new ForegroundColorSpan(context
				.getResources().getColor(R.color.kwjx_common_share_btn));
		sb.setSpan(sahreColorSpan, start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		contentView.setHighlightColor(getResources().getColor(
				android.R.color.transparent)); // 在点击ClickSpan时，设置ClickSpan的背景颜色
		contentView.setText(sb);
	}

	private void refreshRobPacketView(RobPacketMsg msg) {
		if (msg == null) {
			return;
		}

		sb.clear();
		if (roomType != 2) {
			senderSpan.set(msg.senderId, msg.senderName, msg.senderIdType);
			SpannableString labelSpan = matcherLabelImg(msg.labelInfo, contentView, allLabelImg);

			if (labelSpan != null) {
				sb.append(labelSpan);
			}
			sb.append(senderSpan.toSpannable());
			sb.append(": ");
		}

		// The text is greeting, a fixed phrase, then coinCount and "星币！"; greeting G with 20 coins
		// gives "G，我抢到20星币！". The three-argument parse overload is used, without the content view.
		String contentStr = msg.greeting.concat("，我抢到").concat(msg.coinCount + "星币！");
		CharSequence content = EmoticonParser.getInstance().parse(contentStr, context, textHight);

		sb.append(content);
		
		// Like the other builders, the row ends with a space.
		sb.append(" ");

		contentView.setText(sb);
	}

}
