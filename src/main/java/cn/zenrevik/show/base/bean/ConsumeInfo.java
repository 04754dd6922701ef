/*
 * Consumption record whose count, gift name, nickname, time and total coin values are all kept as
 * strings and written only through setters.
 */
package cn.zenrevik.show.base.bean;

/**
 * 消费记录
 */
public class ConsumeInfo {
	private String count;
	private String giftName;
	private String nickname;
	private String time;
	private String totalCoin;

	public void setCount(String count) {
		this.count = count;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTotalCoin(String totalCoin) {
		this.totalCoin = totalCoin;
	}
}
