/*
 * Received-gift record: the gift, its money value, quantity, send time and sender, all strings
 * filled through setters. Money and quantity stay strings, and nothing here converts them to
 * numbers.
 */
package cn.zenrevik.show.base.bean;

/**
 * 收礼记录
 */
public class PressentInfo {
	private String pressent;
	private String pressentMoney;
	private String pressentNum;
	private String sendTime;
	private String sender;

	public void setPressent(String pressent) {
		this.pressent = pressent;
	}

	public void setPressentMoney(String pressentMoney) {
		this.pressentMoney = pressentMoney;
	}

	public void setPressentNum(String pressentNum) {
		this.pressentNum = pressentNum;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}
}
