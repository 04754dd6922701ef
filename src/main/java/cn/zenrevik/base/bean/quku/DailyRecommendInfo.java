/*
 * Tags itself "DailyRecommend" on construction and keeps one time value, stored by setCurTime and
 * read by getTime.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 每日推荐入口
 */
public class DailyRecommendInfo extends BaseQukuItem {

	private static final long serialVersionUID = 1L;

	private long time;

	public DailyRecommendInfo() {
		super("DailyRecommend");
	}

	/** 毫秒 **/
	public long getTime() {
		return time;
	}

	public void setCurTime(long time) {
		this.time = time;
	}
}
