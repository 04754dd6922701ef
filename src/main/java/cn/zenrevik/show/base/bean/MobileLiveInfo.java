/*
 * Mobile live data with height, screen, width and wish values kept as strings and written only
 * through setters.
 */
package cn.zenrevik.show.base.bean;

/**
 * 手机直播信息
 */
public class MobileLiveInfo {
	private String high;
	private String screen;
	private String wide;
	private String wish;

	public void setHigh(String high) {
		this.high = high;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public void setWide(String wide) {
		this.wide = wide;
	}

	public void setWish(String wish) {
		this.wish = wish;
	}
}
