/*
 * Base request addresses as enum constants, each returning its fixed address through getUrl.
 */
package cn.zenrevik.base.config;

/**
 * 服务地址常量
 */
public final class KuwoUrl {

	private KuwoUrl() {
	}

	public enum UrlDef {
		HOST_URL_WEB("http://mobi.zenrevik.cn/mobi.s?"),
		HOST_URL_SEARCH("http://search.zenrevik.cn/r.s?");

		private final String url;

		UrlDef(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}
}
