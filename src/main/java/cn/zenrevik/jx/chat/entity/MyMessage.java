/*
 * A chat message read from a JSON packet. setJson takes "cmd" as the command and picks the row
 * Type from it; getBody later builds the matching MessageBody subclass from the same JSON and
 * caches it. setJson must come before getBody unless a body was set directly with setBody. The
 * command lists in the two methods are kept separately, and they must stay in step.
 */
package cn.zenrevik.jx.chat.entity;

import cn.zenrevik.jx.chat.msg.ChatMsg;
import cn.zenrevik.jx.chat.msg.EnterRoomMsg;
import cn.zenrevik.jx.chat.msg.GiftSendMsg;
import cn.zenrevik.jx.chat.msg.InteractiveGuideMsg;
import cn.zenrevik.jx.chat.msg.KickMsg;
import cn.zenrevik.jx.chat.msg.LuckyGiftMsg;
import cn.zenrevik.jx.chat.msg.MessageBody;
import cn.zenrevik.jx.chat.msg.RobPacketMsg;
import cn.zenrevik.jx.chat.msg.RoleMsg;
import cn.zenrevik.jx.chat.msg.SelectSongMsg;
import cn.zenrevik.jx.chat.msg.ShareMsg;
import cn.zenrevik.jx.chat.msg.SystemMsg;
import cn.zenrevik.jx.chat.msg.TrueLoveMsg;

import org.json.JSONObject;

public class MyMessage {
	private Type type;
	private MessageBody body;
	/**
	 * The raw packet, kept so that getBody can build the body on demand.
	 */
	private JSONObject json;
	private String command;
	private String extra;

	/** Row kind of a message; ChatRecordAdapter keeps one view type per value. */
	public enum Type {
		COMMON, SYSTEM, ENTRY, ENTRYVIP, BUTTON, GUIDE
	}

	public MyMessage() {
	}

	/**
	 * Type stays null until setType or setJson is called.
	 */
	public MyMessage(String command) {
		this.command = command;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public void setBody(MessageBody body) {
		this.body = body;
	}



	public String getCommand() {
		return command;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * A null argument clears json but leaves the earlier command and type. A missing "cmd" reads
	 * as "", and it falls through to COMMON, as does any unknown command: "notifyentercar" gives
	 * ENTRY, while a command such as "foo" gives COMMON.
	 */
	public void setJson(JSONObject json) {
		this.json = json;
		if (json != null) {

			command = json.optString("cmd");
			Type type = Type.COMMON;
			if ("channel".equals(command) || "notifygift".equals(command)
					|| "notifyenter".equals(command)
					|| "notifyselectedsong".equals(command)
					|| "notifyredpacketrob".equals(command)) {
				type = Type.COMMON;
			} else if ("notifyentercar".equals(command)) {
				type = Type.ENTRY;
			} else if ("notifyaffiche".equals(command)
					|| "notifyluckygift".equals(command)
					|| "notifyfanstop".equals(command)
					|| "notifyfansrankfall".equals(command)
					|| "notifyguardian".equals(command)
					|| "notifyrole".equals(command)
					|| "notifykick".equals(command)
					|| "notifyrobredpackgamefeecoin".equals(command)
					|| "notifymicconnect".equals(command)) {
				type = Type.SYSTEM;
			} else if ("notifyentervip".equals(command)) {
				type = Type.ENTRYVIP;
			} else if ("notifytruelovemsg".equals(command)) {
				type = Type.BUTTON;
			} else if ("notifyappshare".equals(command)) {
				type = Type.COMMON;
			} else if ("notifyinteractiveguidemsg".equals(command)) {
				type = Type.GUIDE;
			} else {
				type = Type.COMMON;
			}
			setType(type);
		}
	}

	public String getExtra() {
		return extra;
	}

	public Type getType() {
		return type;
	}

	/**
	 * The first body built is cached. The result is null when json is null or the command has no
	 * branch, for example "" or an unknown command. Several SYSTEM-type commands map to SystemMsg,
	 * but "notifyluckygift", "notifyrole" and "notifykick" have their own classes. The three enter
	 * commands share EnterRoomMsg even though their row types differ.
	 */
	public MessageBody getBody() {
		// A body given through setBody wins over anything in json.
		if (body != null) {
			return body;
		} else if (json == null) {
			return body;
		}
		if ("channel".equals(command)) {
			body = new ChatMsg(json);
		} else if ("notifygift".equals(command)) {
			body = new GiftSendMsg(json);
		} else if ("notifyenter".equals(command)
				|| "notifyentercar".equals(command)
				|| "notifyentervip".equals(command)) {
			body = new EnterRoomMsg(json);
		} else if ("notifyaffiche".equals(command)) {
			body = new SystemMsg(json);
		} else if ("notifyfanstop".equals(command)) {
			body = new SystemMsg(json);
		} else if ("notifyfansrankfall".equals(command)) {
			body = new SystemMsg(json);
		} else if ("notifyguardian".equals(command)) {
			body = new SystemMsg(json);
		} else if ("notifyrobredpackgamefeecoin".equals(command)) {
			body = new SystemMsg(json);
		} else if ("notifymicconnect".equals(command)) {
			body = new SystemMsg(json);
		} else if ("notifyluckygift".equals(command)) {
			body = new LuckyGiftMsg(json);
		} else if ("notifyselectedsong".equals(command)) {
			body = new SelectSongMsg(json);
		} else if ("notifyrole".equals(command)) {
			body = new RoleMsg(json);
		} else if ("notifyredpacketrob".equals(command)) {
			body = new RobPacketMsg(json);
		} else if ("notifykick".equals(command)) {
			body = new KickMsg(json);
		} else if ("notifytruelovemsg".equals(command)) {
			body = new TrueLoveMsg(json);
		} else if ("notifyappshare".equals(command)) {
			body = new ShareMsg(json);
		} else if ("notifyinteractiveguidemsg".equals(command)) {
			body = new InteractiveGuideMsg(json);
		}
		
		return body;
	}
}
