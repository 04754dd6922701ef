/*
 * Sign-in data: current and last map values and the day count, all strings written through
 * setters.
 */
package cn.zenrevik.show.base.bean;

/**
 * 签到信息
 */
public class SignInfo {
	private String curMap;
	private String days;
	private String lastMap;

	public void setCurMap(String curMap) {
		this.curMap = curMap;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public void setLastMap(String lastMap) {
		this.lastMap = lastMap;
	}
}
