/*
 * Singleton that remembers whether the device clock is too far from the server's.
 * notifySysTimeBeyond shows a toast only when that state turns on.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.base.util.ToastUtil;

/**
 * 聊天连接状态：记录本机时间是否与服务器相差过大，首次超差时提示用户
 */
public class SocketServer {
	private static final SocketServer instance = new SocketServer();

	private boolean sysTimeBeyond = false;

	public static SocketServer getInstance() {
		return instance;
	}

	public void notifySysTimeBeyond(boolean beyond) {
		// The toast fires only on a false-to-true change; repeated true reports stay silent until
		// a false report resets the flag.
		if (beyond && !sysTimeBeyond) {
			ToastUtil.show("手机时间与网络时间相差过大，请校准时间");
		}
		sysTimeBeyond = beyond;
	}
}
