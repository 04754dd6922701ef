/*
 * Serializable record of a singer or live host: names, ids, images, live state, counters and
 * listing metadata, all filled through setters by parsers such as FollowSingerList. Equality and
 * hashing use uid alone, so two Singer objects with the same uid count as one in sets and maps,
 * whatever their other fields hold. uid must therefore be set before a Singer is compared or
 * hashed.
 */
package cn.zenrevik.show.base.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class Singer implements Serializable {
	
	private String name;
	private String uid;
	private String rid;
	private String logo;
	private int liveFlag;
	private String artPic;
	private String mobileCover;
	private int followCount;
	private int songCount;
	private String songName;
	private String category;
	private String tag;
	private boolean verified;
	private String summary = null;
	private String coverUrl;
	/**
	 * Boxed Long that defaults to -1. Because setId takes a Long, getId can also return null if
	 * null was stored.
	 */
	private Long singerId = -1L;
	private String startTime;
	private String singerLvl;
	private String audioTopic;
	/**
	 * Defaults to "" rather than null.
	 */
	private String audioTag = "";
	private int status;
	private String liveMethod;
	private String level;
	private String alias;
	private String onlineCnt;
	/**
	 * rank, singerType and sourceType all start at -1 until they are assigned; FollowSingerList
	 * sets singerType to 9101.
	 */
	private int rank = -1;
	public int sortIndex;
	public int singerType = -1;
	/** 小时礼物榜排名 */
	public int hourGiftRank;
	public int sourceType = -1;


	/**
	 * 优先级 artpic > logo > mobilecover
	 */
	public static String getAvatarUrl(Singer singer) {

		if (singer == null) {
			return "";
		}

		String url = "";
		url = singer.getArtPic();
		if (TextUtils.isEmpty(url)) {
			url = singer.getLogo();
			if (TextUtils.isEmpty(url)) {
				url = singer.getMobileCover();
				// If all three sources are null or empty, the result is "", never null.
				if (TextUtils.isEmpty(url)) {
					url = "";
				}
			}
		} else {
			// Only an artPic URL is rewritten, and every ".jpg" in it becomes "xxl.jpg", so
			// "a/b.jpg" gives "a/bxxl.jpg". Logo and mobileCover URLs are returned unchanged.
			url = url.replace(".jpg", "xxl.jpg");
		}

		return url;
	}

	public int getRank() {
		return rank;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public String getAlias() {
		return this.alias;
	}

	public void setLiveFlag(int liveFlag) {
		this.liveFlag = liveFlag;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getCategory() {
		return category;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getRid() {
		return rid;
	}

	public void setSongCount(int songCount) {
		this.songCount = songCount;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLogo() {
		return logo;
	}

	public void setSingerLvl(String singerLvl) {
		this.singerLvl = singerLvl;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	@Override
	public boolean equals(Object o) {
		// 返回true
		if (o == this) {
			return true;
		}
		// 如果不是Singer类型返回false
		if (!(o instanceof Singer)) {
			return false;
		}
		// null
		if (o == null) {
			return false;
		}
		// 判断uid是否相同
		Singer singer = (Singer) o;
		// Equality depends on uid alone, which matches hashCode below.
		return singer.uid.equals(this.uid);
	}

	public String getOnlineCnt() {
		return onlineCnt;
	}

	public Long getId() {
		return singerId;
	}

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getSongName() {
		return songName;
	}

	public void setOnlineCnt(String onlineCnt) {
		this.onlineCnt = onlineCnt;
	}

	@Override
	public int hashCode() {
		// Must stay consistent with equals, since both read uid. Changing uid after a Singer is
		// placed in a HashSet or used as a HashMap key means it can no longer be found there.
		return this.uid.hashCode();
	}

	public String getLiveMethod() {
		return liveMethod;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getMobileCover() {
		return mobileCover;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getArtPic() {
		return artPic;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public void setLiveMethod(String liveMethod) {
		this.liveMethod = liveMethod;
	}

	/**
	 * Only liveFlag 1 counts as live; 0, 2 or any other value gives false.
	 */
	public boolean isLive() {
		return (1 == this.liveFlag ? true : false);
	}

	public String getAudioTopic() {
		return audioTopic;
	}

	public void setMobileCover(String mobileCover) {
		this.mobileCover = mobileCover;
	}

	public String getAudioTag() {
		return audioTag;
	}

	public void setArtPic(String artPic) {
		this.artPic = artPic;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setAudioTopic(String audioTopic) {
		this.audioTopic = audioTopic;
	}

	public void setAudioTag(String audioTag) {
		this.audioTag = audioTag;
	}

	public void setId(Long id) {
		this.singerId = id;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Shows only the id and name, for example Singer{id=12, name='x'}.
		return "Singer{id=" + singerId + ", name='" + name + '\'' + '}';
	}
}
