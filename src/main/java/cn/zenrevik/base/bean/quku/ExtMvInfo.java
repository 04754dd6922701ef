/*
 * Extends MvInfo with a nested holder for a direct address and its size, set through setExtMvUrl.
 */
package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

/**
 * 外部 MV（digest "74"），地址直接给出。
 */
public class ExtMvInfo extends MvInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set.
	 */
	private ExtMvUrl extMvUrl;

	public void setExtMvUrl(ExtMvUrl extMvUrl) {
		this.extMvUrl = extMvUrl;
	}

	public static class ExtMvUrl implements Serializable {

		private static final long serialVersionUID = 1L;

		private String url;
		/**
		 * A long, so sizes beyond the int range still fit.
		 */
		private long size;

		public void setUrl(String url) {
			this.url = url;
		}

		public void setSize(long size) {
			this.size = size;
		}
	}
}
