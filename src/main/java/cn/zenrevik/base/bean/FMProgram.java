/*
 * Stores one schedule entry's times as text and answers whether it is on air. toMinutes turns
 * "HH:mm" into minutes, getEndTime moves an end past midnight into the next day, and isPlaying
 * compares the current minute from getPlayTime against that range.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

import java.util.Calendar;

/**
 * 节目单中的一个节目。programTime/endTime 为 "HH:mm"；curTime 为取节目单时的服务器时间。
 * 时间比较都换算成当天的分钟数。
 */
public class FMProgram extends BaseQukuItem {

	private static final long serialVersionUID = 1L;

	private String programName = "";
	private String programTime = "";
	private String endTime = "";
	private long curTime;

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getProgramTime() {
		return programTime;
	}

	public void setProgramTime(String programTime) {
		this.programTime = programTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/** 服务器时间，秒或毫秒均可 **/
	public void setCurTime(long curTime) {
		this.curTime = curTime;
	}

	/** 显示用，如 "08:00-09:00"；没有结束时间时只有开始时间 **/
	public String getTime() {
		if (endTime == null || endTime.length() == 0) {
			return programTime;
		}
		return programTime + "-" + endTime;
	}

	/** 当前时间，当天分钟数 **/
	public int getPlayTime() {
		long ms = curTime;
		// A zero or negative curTime falls back to the device clock, and values below the
		// threshold are read as seconds and scaled to milliseconds.
		if (ms <= 0) {
			ms = System.currentTimeMillis();
		} else if (ms < 100000000000L) {
			ms *= 1000; // 秒
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/** 结束时间，当天分钟数；未知时为 -1。跨零点的结束时间按 24:00 之后计算 **/
	public int getEndTime() {
		int end = toMinutes(endTime);
		int start = toMinutes(programTime);
		// For example, 23:30 to 00:30 gives start 1410 and end 30, so end becomes 1470.
		if (end >= 0 && start >= 0 && end < start) {
			end += 24 * 60;
		}
		return end;
	}

	/** 当前时间落在 [开始, 结束) 之内；没有结束时间的最后一个节目只看开始时间 **/
	public boolean isPlaying() {
		int start = toMinutes(programTime);
		if (start < 0) {
			return false;
		}
		int now = getPlayTime();
		int end = getEndTime();
		if (end < 0) {
			return now >= start;
		}
		// At 00:10 now is 10, which is below start 1410, so it becomes 1450 and falls inside
		// [1410, 1470).
		if (end >= 24 * 60 && now < start) {
			now += 24 * 60; // 已过零点
		}
		return now >= start && now < end;
	}

	private static int toMinutes(String hhmm) {
		if (hhmm == null) {
			return -1;
		}
		// "8:5" gives 485, and a third part such as seconds is ignored; a missing colon or
		// non-numeric parts give -1.
		String[] parts = hhmm.trim().split(":");
		if (parts.length < 2) {
			return -1;
		}
		try {
			return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
