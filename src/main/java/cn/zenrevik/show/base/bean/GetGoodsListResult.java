/*
 * Collects the goods ids the user owns from the body's "goodslist" array into goodsList.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.show.base.netrunner.NetRequestBaseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户已有的礼包(商品 id 列表)
 */
public class GetGoodsListResult extends NetRequestBaseResult {
	public List<String> goodsList;

	@Override
	protected void parseBody(Object body) {
		// The list is rebuilt on every parse and stays empty, not null, when the array is missing.
		goodsList = new ArrayList<String>();
		JSONArray array = ((JSONObject) body).optJSONArray("goodslist");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				goodsList.add(array.optString(i));
			}
		}
	}
}
