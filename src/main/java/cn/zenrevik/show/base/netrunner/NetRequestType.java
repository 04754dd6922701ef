/*
 * HTTP method of a request, either GET or POST.
 */
package cn.zenrevik.show.base.netrunner;

/**
 * 请求方式
 */
public enum NetRequestType {
	GET, POST
}
