/*
 * Holds a user's page profile, including id, names, picture, levels, counters, body details and
 * flags, and can be serialized or cloned. fromJson fills it from a JSON object and never returns
 * null. Several getters fall back when a field is empty: the id and sid use their fallback fields,
 * the picture uses sourceName, and coin becomes "0". The type field tags the object as ADD, NONE
 * or REMOVE.
 */
package cn.zenrevik.show.base.bean;

import android.text.TextUtils;

import cn.zenrevik.base.log.LogMgr;

import java.io.Serializable;
import java.net.URLDecoder;

import org.json.JSONObject;

public class UserPageInfo implements Serializable, Cloneable {

	TYPE type;

	String uid;
	String sid;
	String name;
	String nickname;
	String pic;
	String height;
	String logo;
	String relation;
	String fav;
	String fans;
	String singerUpLeft;
	String richUpLeft;
	String point;
	/**
	 * Starts at "0", and getCoin restores "0" whenever the value is null or empty.
	 */
	String coin = "0";
	String shell;

	String richLevel;
	String singerLevel;
	String pointLevel;

	String identity;
	String onlineStatus;
	String fallbackId;
	String fallbackSid;
	String sourceName;
	String status;
	String rid;
	String startTime;
	String flowerCount;
	String goldFlowerCount;
	String vipAwardStatus;
	String hasFav;
	String liveStatus;
	String car;
	String rankScore = "0";
	String weight;
	String bwh;
	String gender;
	
	String profileTag;
	long regTime;
	long onlineTime;
	long endTime;
	int constellation;
	boolean marked;
	int payFlag;
	int newLoginFlag;
	int singerFlag;
	SignInfo signInfo;

	public void setType(TYPE type) {
		this.type = type;
	}

	public TYPE getType() {
		return type;
	}

	/**
	 * Returns the same field as getType.
	 */
	public TYPE getUserType() {
		return type;
	}

	public int getPayFlag() {
		return payFlag;
	}

	public void setPayFlag(int payFlag) {
		this.payFlag = payFlag;
	}

	public String getProfileTag() {
		return profileTag;
	}

	public void setProfileTag(String profileTag) {
		this.profileTag = profileTag;
	}

	public boolean isMarked() {
        return marked;
	}

	public void setMarked(boolean marked) {
        this.marked = marked;
    }

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}

	public String getRankScore() {
		return rankScore;
	}

	public void setRankScore(String rankScore) {
		this.rankScore = rankScore;
	}

	public String getHasFav() {
		return hasFav;
	}

	public void setHasFav(String hasFav) {
		this.hasFav = hasFav;
	}

	/** 登录方式；getmyinfo 以序号上报 */
	public enum TYPE {
		ANONY, ACCOUNT, MOBILE, CODE, THIRD_QQ, THIRD_SINA, THIRD_WX
	}

	public void setVipAwardStatus(String status) {
		this.vipAwardStatus = status;
	}

	/** 取信息时服务器返回的时间(秒)，字符串 */
	String serverTime;

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public UserPageInfo() {

	}

	public UserPageInfo(TYPE type) {
		this.type = type;

	}

	/**
	 * Returns the raw fallback value without the empty check that getSid applies.
	 */
	public CharSequence getFallbackSid() {
		return fallbackSid;
	}

	public CharSequence getFallbackId() {
		return fallbackId;
	}

	public void setFallbackSid(String fallbackSid) {
		this.fallbackSid = fallbackSid;
	}

	public void setFallbackId(String fallbackId) {
		this.fallbackId = fallbackId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * An empty or null uid falls back to fallbackId, so the result can still be null when both are
	 * unset.
	 */
	public String getId() {
		if (TextUtils.isEmpty(this.uid))
			return fallbackId;
		else
			return uid;
	}

	/**
	 * Delegates to getId, so it also applies the fallbackId substitution instead of returning the
	 * raw uid.
	 */
	public String getUid() {
		return getId();
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSid() {
		if (TextUtils.isEmpty(this.sid))
			return fallbackSid;
		else
			return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * An empty or null picture returns sourceName instead.
	 */
	public String getPic() {
		if (pic == null || pic.isEmpty())
			return sourceName;
		else
			return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * Writes "0" back into the field when it is empty, so later reads of coin see the normalized
	 * value.
	 */
	public String getCoin() {
		
		if (TextUtils.isEmpty(coin)) {
			coin = "0";
		}
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public void setShell(String shell) {
		this.shell = shell;
	}

	public String getShell() {
		return shell;
	}

	public String getFav() {
		return fav;
	}

	public void setFav(String fav) {
		this.fav = fav;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setPointLevel(String pointLevel) {
		this.pointLevel = pointLevel;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getFlowerCount() {
		return flowerCount;
	}

	public void setFlowerCount(String flowerCount) {
		this.flowerCount = flowerCount;
	}

	public String getGoldFlowerCount() {
		return goldFlowerCount;
	}

	public void setGoldFlowerCount(String goldFlowerCount) {
		this.goldFlowerCount = goldFlowerCount;
	}

	public String getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(String onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public void setSingerUpLeft(String singerUpLeft) {
		this.singerUpLeft = singerUpLeft;
	}

	public String getRichLevel() {
		return richLevel;
	}

	public void setRichUpLeft(String richUpLeft) {
		this.richUpLeft = richUpLeft;
	}

	public void setSingerLevel(String singerLevel) {
		this.singerLevel = singerLevel;
	}

	public void setRichLevel(String richLevel) {
		this.richLevel = richLevel;
	}

	public String getRid() {
		return rid;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getHeight() {
		return height;
	}

	public void setWeight(String weight) {
        this.weight = weight;
    }

	public String getWeight() {
        return weight;
    }

	public void setBwh(String bwh) {
        this.bwh = bwh;
    }

	public String getBwh() {
        return bwh;
    }

	public void setSingerFlag(int flag) {
		this.singerFlag = flag;

    }

	public void setGender(String gender) {
        this.gender = gender;
    }

	public String getGender() {
        return gender;
    }

	/**
	 * A null item logs and returns a fresh instance holding only its defaults: coin "0" and
	 * rankScore "0". Missing string keys become "". Nickname, height, weight and bwh are
	 * URL-decoded, and the other strings are stored raw.
	 */
	public static UserPageInfo fromJson(JSONObject item) {

		UserPageInfo info = new UserPageInfo();

		if (item == null) {
			LogMgr.log("UserPageInfo", "fromJS item is null");
			return info;

		}

		info.setUid(item.optString("id", ""));
		info.setName(item.optString("name", ""));
		info.setOnlineTime(item.optLong("onlinetm"));
		info.setNickname(URLDecoder.decode(item.optString("nickname", "")));
		info.setPic(item.optString("pic", ""));
		// A missing coin is stored as "" here. getCoin later turns it into "0".
		info.setCoin(item.optString("coin", ""));
		info.setShell(item.optString("shell", ""));
		info.setSingerLevel(item.optString("singerlvl", ""));
		info.setSingerUpLeft(item.optString("singerupleft", ""));
		info.setRichLevel(item.optString("richlvl", ""));
		info.setRichUpLeft(item.optString("richupleft", ""));
		info.setIdentity(item.optString("identity", ""));
		info.setPoint(item.optString("point", ""));
		info.setFans(item.optString("fans", ""));
		info.setFav(item.optString("fav", ""));
		info.setRid(item.optString("rid", ""));
		info.setStartTime(item.optString("starttm", ""));
		info.setStatus(item.optString("status", ""));
		info.setPointLevel(item.optString("pointlvl", ""));
		info.setFlowerCount(item.optString("flowercnt", ""));
		info.setGoldFlowerCount(item.optString("goldflowercnt", ""));
		info.setOnlineStatus(item.optString("onlinestatus", ""));
		// These defaults are nonzero. VIP award status becomes "1" and newlogin becomes 1 when the
		// keys are absent.
		info.setVipAwardStatus(item.optString("getvipawardstatus", "1"));
		info.setHasFav(item.optString("hasfav", ""));
		info.setLiveStatus(item.optString("livestatus", ""));
		info.setCar(item.optString("car", ""));
		info.setNewLoginFlag(item.optInt("newlogin", 1));
		info.setPayFlag(item.optInt("upay", 0));
		info.setRegTime(item.optLong("regtm", 0));
		info.setGender(item.optString("gender", ""));
		info.setConstellation(item.optInt("constellation", 0));
		info.setHeight(URLDecoder.decode(item.optString("height", "")));
		info.setWeight(URLDecoder.decode(item.optString("weight", "")));
        info.setBwh(URLDecoder.decode(item.optString("bwh", "")));
		info.setSingerFlag(item.optInt("singerflag"));
		
		return info;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public void setNewLoginFlag(int newLoginFlag) {
		this.newLoginFlag = newLoginFlag;
	}

	public void setLiveStatus(String liveStatus) {
		this.liveStatus = liveStatus;
	}

	public int getConstellation() {
		return constellation;
	}

	public void setConstellation(int constellation) {
		this.constellation = constellation;
	}

	/**
	 * Object.clone copies fields by reference, so the copy shares the same signInfo object as the
	 * original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void setRegTime(long regTime) {
        this.regTime = regTime;
    }

	public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

	public void setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
    }

}
