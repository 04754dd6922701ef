/*
 * Parameters carried into a live room; showParams has only a getter here, and its extra text is
 * read through getExtra.
 */
package cn.zenrevik.show.base.bean;

/**
 * 进入直播间时带的参数
 */
public class ShowTransferParams {
	private ShowParmas showParams;

	public ShowParmas getShowParams() {
		return showParams;
	}

	/** 直播参数：附加信息随进房请求发出 */
	public static class ShowParmas {
		private String extra;

		public String getExtra() {
			return extra;
		}
	}
}
