/*
 * Live stream data parsed from a response body: the stream url, its signature fields and log tag,
 * plus the live status and method. parseBody reads the stream fields from a nested "live" object
 * when there is one, and from the body itself otherwise. livestatus and livemethod always come
 * from the top level. isLiving compares the status with "2".
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.show.base.netrunner.NetRequestBaseResult;

import org.json.JSONObject;

/**
 * 直播流信息：地址与签名参数，也是取直播签名(getlivesig)的结果
 */
public class LiveInfo extends NetRequestBaseResult {
	/**
	 * parseBody never fills id; only setId does.
	 */
	private String id;
	private String url;
	private String sig;
	private String md5;
	private String op;
	private String tm;
	private String logTag;
	private String liveMethod;
	/** 直播状态，"2" 为在播 */
	private String liveStatus;

	@Override
	protected void parseBody(Object body) {
		JSONObject json = (JSONObject) body;
		JSONObject live = json.optJSONObject("live");
		// Falling back to the body lets both response shapes, with or without a "live" wrapper,
		// fill the same fields.
		if (live == null) {
			live = json;
		}
		url = getString(live, "url");
		sig = getString(live, "sig");
		md5 = getString(live, "md5");
		op = getString(live, "op");
		tm = getString(live, "tm");
		logTag = getString(live, "logtag");
		// Read from json, not live, so a nested "live" object does not hide the top-level status
		// and method.
		liveStatus = getString(json, "livestatus");
		liveMethod = getString(json, "livemethod");
	}

	public boolean isLiving() {
		return "2".equals(liveStatus);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSig() {
		return sig;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	public String getLogTag() {
		return logTag;
	}

	public void setLiveMethod(String liveMethod) {
		this.liveMethod = liveMethod;
	}
}
