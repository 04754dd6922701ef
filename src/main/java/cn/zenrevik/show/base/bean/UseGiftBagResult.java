/*
 * parseBody ignores the body, so this result keeps only what its base class holds.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.show.base.netrunner.NetRequestBaseResult;

/**
 * 使用礼包的结果，只看状态
 */
public class UseGiftBagResult extends NetRequestBaseResult {
	@Override
	protected void parseBody(Object body) {
	}
}
