/*
 * Lets chat code ask whether the chat view is showing and fade it in.
 */
package cn.zenrevik.show.mod.chat;

/**
 * 聊天界面：进入频道成功后渐显
 */
public interface IChatView {
	boolean isShowing();

	void fadeIn();
}
