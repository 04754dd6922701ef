/*
 * Module interface for room chat: joinChat connects with a ChatInfo and a token, and leaveChat
 * leaves. The two send methods each return a boolean.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.core.modulemgr.IModuleBase;
import cn.zenrevik.show.base.bean.ChatInfo;

/**
 * 房间聊天：连聊天服务器、收发消息、付费弹幕
 */
public interface IChatMgr extends IModuleBase {
	/** 连接聊天服务器并进入房间频道 */
	void joinChat(ChatInfo chatInfo, String token);

	void leaveChat();

	/** 发聊天消息；userid 为空时发到公共频道 */
	boolean sendChatMessage(ChatInfo chatInfo, String userid, String message);

	/** 发付费弹幕(飞屏) */
	boolean sendFlyScreen(String rid, String content);
}
