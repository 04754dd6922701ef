/*
 * Receives membership details from login through setters only. vipType starts at -1, the other
 * numbers at 0 and nextAvailDate at null, and the class is Serializable with a fixed
 * serialVersionUID.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * 登录返回的会员信息。vipType 为 -1 表示不是会员。
 */
public class VipInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int vipLevel;
	/**
	 * Starts at -1 so that an object whose type was never set reads as no membership.
	 */
	private int vipType = -1;
	private int vipExpire;
	private String nextAvailDate;
	private int mp3;
	private int mkv;
	private int ape;

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setVipType(int vipType) {
		this.vipType = vipType;
	}

	public void setVipExpire(int vipExpire) {
		this.vipExpire = vipExpire;
	}

	public void setNextAvailDate(String nextAvailDate) {
		this.nextAvailDate = nextAvailDate;
	}

	public void setMp3(int mp3) {
		this.mp3 = mp3;
	}

	public void setMkv(int mkv) {
		this.mkv = mkv;
	}

	public void setApe(int ape) {
		this.ape = ape;
	}
}
