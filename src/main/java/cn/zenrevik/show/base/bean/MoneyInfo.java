/*
 * Recharge record whose amount, description, status, time and type are all strings set one by one,
 * with no parsing or checking here.
 */
package cn.zenrevik.show.base.bean;

/**
 * 充值记录
 */
public class MoneyInfo {
	private String amount;
	private String description;
	private String status;
	private String time;
	private String type;

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}
}
