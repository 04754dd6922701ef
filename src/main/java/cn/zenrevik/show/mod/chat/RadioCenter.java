/*
 * Process-wide singleton that holds the offset between the server and device clocks, set from a
 * server time given in seconds.
 */
package cn.zenrevik.show.mod.chat;

/**
 * 直播服务器时间：心跳返回的服务器时间(秒)与本机时间的差
 */
public class RadioCenter {
	private static final RadioCenter instance = new RadioCenter();

	/** 服务器时间减本机时间，毫秒 */
	private volatile long serverTimeOffset = 0;

	public static RadioCenter getInstance() {
		return instance;
	}

	/**
	 * @param serverTime 服务器时间，秒
	 */
	public void SetServerTime(long serverTime) {
		// Seconds become milliseconds before the subtraction. For example, a server time of 1000 s
		// against a device clock of 998000 ms gives an offset of 2000 ms.
		serverTimeOffset = serverTime * 1000 - System.currentTimeMillis();
	}
}
