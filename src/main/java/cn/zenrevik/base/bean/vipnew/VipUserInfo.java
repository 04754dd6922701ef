/*
 * One membership entitlement record in public fields, with a validity check against the server
 * clock.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.base.bean.quku.AppInfo;

import java.io.Serializable;

/**
 * 一条会员权益：类型（"vip"）、类别、有效期（毫秒）、播放/下载次数与上限。
 */
public class VipUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String pid;
	public String type;
	public int id;
	public String category;
	public boolean notNewUser;
	public String finalValue;
	public long beginTime;
	public long endTime;
	public long time;
	public int playCnt;
	public int playUpper;
	public int downCnt;
	public int downUpper;
	public int order;

	/**
	 * 未过期：结束时间晚于当前时间（有服务器时间时用服务器时间）。
	 */
	public boolean isValid() {
		// serverTime is used only when it is positive, and the device clock otherwise. Because the
		// comparison is strict, an entry whose endTime equals now is already invalid.
		long now = AppInfo.serverTime > 0 ? AppInfo.serverTime : System.currentTimeMillis();
		return endTime > now;
	}
}
