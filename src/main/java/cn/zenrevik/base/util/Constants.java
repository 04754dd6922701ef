/*
 * Holds constants and shared in-memory state for the live-streaming module; the blacklist is a
 * static ArrayList that every caller reads and changes directly.
 */
package cn.zenrevik.base.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播模块共用的常量与状态
 */
public final class Constants {

	/** 进入直播页时是否单独显示大厅页的参数名 */
	public static final String IsShowAloneHallFragment = "IsShowAloneHallFragment";

	/** 黑名单用户 id（内存中） */
	public static final List<String> mBackList = new ArrayList<String>();

	private Constants() {
	}
}
