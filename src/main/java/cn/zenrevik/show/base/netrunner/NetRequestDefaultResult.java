/*
 * parseBody ignores the body, for requests whose result needs no fields of its own.
 */
package cn.zenrevik.show.base.netrunner;

/**
 * 只有状态的请求结果
 */
public class NetRequestDefaultResult extends NetRequestBaseResult {
	@Override
	protected void parseBody(Object body) {
	}
}
