/*
 * Holds chat-server data filled through setters: host, port, channel, the login id, signature and
 * token, and the join signature. Several getters expose fields under other names. getChannel and
 * getChannelId both return chatId, getUserId returns id, and getLoginToken returns chatName.
 * getSig returns joinSig rather than sig, while the login signature comes from getLoginSig.
 */
package cn.zenrevik.show.base.bean;

/**
 * 聊天服务器信息：地址、频道，以及登录包和进频道包的签名
 */
public class ChatInfo {
	private String chatId;
	private String domain;
	private String ip;
	private String port;
	private String tm;
	/** 登录用户id与登录签名 */
	private String id;
	private String sig;
	/** 登录用的名字(已编码)，作为登录令牌 */
	private String chatName;
	/** 进频道包 */
	private String joinId;
	private String joinSig;

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	/** 频道 = 聊天室id */
	public String getChannel() {
		return chatId;
	}

	public String getChannelId() {
		return chatId;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * Returns the tm value stored by setTm.
	 */
	public String getT() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	public String getUserId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginSig() {
		return sig;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}

	public String getLoginToken() {
		return chatName;
	}

	public void setChatName(String chatName) {
		this.chatName = chatName;
	}

	public void setJoinId(String joinId) {
		this.joinId = joinId;
	}

	/** 进频道签名 */
	public String getSig() {
		return joinSig;
	}

	public void setJoinSig(String joinSig) {
		this.joinSig = joinSig;
	}
}
