/*
 * Request parameters for FM channel lists: a query id, a free param string, user and session
 * fields, an operation type and paging. Strings default to "" and numbers to 0.
 */
package cn.zenrevik.base.bean.quku;

import cn.zenrevik.mod.quku.OnlineExtra;
import cn.zenrevik.mod.quku.OnlineType;

/**
 * FM 频道列表请求参数：按地区/分类时 queryId 为地区或分类 key；收藏列表时带上用户、操作类型和分页。
 */
public class FmContentOnlineExtral extends OnlineExtra {

	private int queryId;
	private String param = "";
	private int uid;
	private String sid = "";
	private String opType = "";
	/**
	 * Page and page size both start at 0, so callers set both for paged requests.
	 */
	private int page;
	private int pageSize;

	public FmContentOnlineExtral(long id, String sourceName, OnlineType type) {
		super(id, sourceName, type);
	}

	public int getQueryId() {
		return queryId;
	}

	/**
	 * Stores queryId, which is separate from the id handed to the constructor and is read back
	 * through getQueryId.
	 */
	public void setId(int queryId) {
		this.queryId = queryId;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getOpType() {
		return opType;
	}

	/**
	 * Stores opType, which is read back through getOpType.
	 */
	public void setType(String opType) {
		this.opType = opType;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
