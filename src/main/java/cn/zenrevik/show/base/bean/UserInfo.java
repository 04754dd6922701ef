/*
 * Holds one user's profile fields as parsed from JSON and ranks users against each other. getRank
 * turns role, identity bits, rich level and star level into a single float and caches it. The two
 * static comparators order users, highest first, using role, rich level, identity, star level and
 * rank score, each in its own order. fromJson supplies empty-string defaults so the numeric
 * parsing in these methods sees "" rather than null for missing keys.
 */
package cn.zenrevik.show.base.bean;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * 用户基本信息
 */

public class UserInfo {
	int mode;
	long joinTime;
	int wishingGid;
	int wishingRecvCount;
	int wishingCount;
	int consumeLevel;
	int flowerGiftCount;
	int goldFlowerGiftCount;
	/**
	 * A value of -1 means the rank has not been computed yet. getRank stores its result here, and
	 * any value of 0 or more is returned as is on later calls.
	 */
	float rank = -1;

	String id;
	String nickname;
	String pic;
	String singerLevel;
	String richLevel;
	String starLevel;
	String onlineStatus;
	String rid;
	String singerStatus;

	String badge;
	String userBadge;
	String liveSpan;
	String identity;
	String role;
	String chatId;
	String consume;
	String hasFav;
	String car;
	public Birthday birthday;
	String remaking;
	String fid;
	String frole;
	String rankScore;
	String name;
	String uid;
	
	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}
	
	public void setConsume(String consume) {
		this.consume = consume;
	}

	public String getNickname() {
		return nickname;
	}

	public void setWishingGid(int wishingGid) {
		this.wishingGid = wishingGid;
	}

	
	public void setJoinTime(long joinTime) {
		this.joinTime = joinTime;
	}
	
	public void setRemaking(String remaking) {
		this.remaking = remaking;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public void setUserBadge(String userBadge) {
		this.userBadge = userBadge;
	}

	public void setLiveSpan(String liveSpan) {
		this.liveSpan = liveSpan;
	}

	public void setOnlineStatus(String onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setSingerLevel(String singerLevel) {
		this.singerLevel = singerLevel;
	}

	public void setRichLevel(String richLevel) {
		this.richLevel = richLevel;
	}

	public void setStarLevel(String starLevel) {
		this.starLevel = starLevel;
	}

	public void setSingerStatus(String singerStatus) {
		this.singerStatus = singerStatus;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getOnlineStatus() {
		return onlineStatus;
	}

	public String getRole() {
		return role;
	}

	public String getChatId() {
		return chatId;
	}

	public String getHasFav() {
		return hasFav;
	}

	public void setWishingRecvCount(int wishingRecvCount) {
		this.wishingRecvCount = wishingRecvCount;
	}

	public void setConsumeLevel(int consumeLevel) {
		this.consumeLevel = consumeLevel;
	}

	public int getConsumeLevel() {
		return consumeLevel;
	}

	public void setHasFav(String hasFav) {
		this.hasFav = hasFav;
	}
	
	public String getRankScore() {
		return rankScore;
	}

	public void setRankScore(String rankScore) {
		this.rankScore = rankScore;
	}

	public void setWishingCount(int wishingCount) {
		this.wishingCount = wishingCount;
	}

	/**
	 * The result is cached, so changes to identity, richLevel or starLevel after the first call
	 * are not reflected. Role must be non-null, and the three level strings must be empty or
	 * numeric, or parseInt throws. For example, identity "6", rich "3" and star "2": bit 4 is the
	 * first match, giving 3 + 2.2 = 5.2, and then 5.2 + 2 + 0.01 = 7.21.
	 */
	public float getRank() {
		
		if(rank >= 0) {
			return rank;
		}
		// Role "11" outranks everyone by taking Float.MAX_VALUE, and it skips the level arithmetic
		// entirely.
		if (role.equalsIgnoreCase("11")) {
			rank = Float.MAX_VALUE;
			return rank;
		}

		float rank_ = 0.0f;

		int uer_idt = TextUtils.isEmpty(identity) ? 0 : Integer
				.parseInt(identity);
		int uer_r = TextUtils.isEmpty(richLevel) ? 0 : Integer
				.parseInt(richLevel);
		int uer_s = TextUtils.isEmpty(starLevel) ? 0 : Integer
				.parseInt(starLevel);

		// The identity bits are tested from 16 down to 2, and only the highest set bit counts. For
		// example, identity 18 (16+2) takes the 2.4 offset.
		if ((uer_idt & 16) == 16) {
			rank_ = uer_r + 2.4f;
		} else if ((uer_idt & 8) == 8) {
			rank_ = uer_r + 2.3f;
		} else if ((uer_idt & 4) == 4) {
			rank_ = uer_r + 2.2f;
		} else if ((uer_idt & 2) == 2) {
			
			// With only bit 2 set, rich levels 0 to 5 map to 5.1 through 5.6. Higher levels add
			// 0.10, so rich 7 gives 7.1.
			switch (uer_r) {
			case 0:
				rank_ = 5.1f;
				break;
			case 1:
				rank_ = 5.2f;
				break;
			case 2:
				rank_ = 5.3f;
				break;
			case 3:
				rank_ = 5.4f;
				break;
			case 4:
				rank_ = 5.5f;
				break;
			case 5:
				rank_ = 5.6f;
				break;

			default:
				rank_ = uer_r + 0.10f;
				break;
			}
		} else {
			rank_ = uer_r;
		}

		rank = rank_;
		// Stars add on top of the identity rank, with an extra 0.01 whenever any star is present.
		if (uer_s > 0) {
			rank = rank + uer_s + 0.01f;
		}

		return rank;
	}

	public String getRid() {
		return rid;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic() {
		return pic;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getFlowerGiftCount() {
		return flowerGiftCount;
	}

	/**
	 * An empty string leaves the current count, 0 by default. A non-numeric string makes
	 * Integer.valueOf throw.
	 */
	public void setFlowerGiftCount(String flowerGiftCount) {
		if("".equals(flowerGiftCount)) {
			return;
		}
		this.flowerGiftCount = Integer.valueOf(flowerGiftCount);
	}

	public int getGoldFlowerGiftCount() {
		return goldFlowerGiftCount;
	}

	public void setGoldFlowerGiftCount(String goldFlowerGiftCount) {
		if("".equals(goldFlowerGiftCount)) {
			return;
		}
		this.goldFlowerGiftCount = Integer.valueOf(goldFlowerGiftCount);
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setFrole(String frole) {
		this.frole = frole;
	}

	/**
	 * Sorts in descending importance: role "11" first, then higher rich level, then the highest
	 * identity bit, then any identity over none. When identities are equal, higher star level
	 * comes next, then higher rank score, and finally hash code as the last tie-breaker.
	 */
	public static Comparator<UserInfo> firstComparator = new Comparator<UserInfo>() {

		@Override
		public int compare(UserInfo one, UserInfo two) {

			if (one.role.equalsIgnoreCase("11") && !two.role.equalsIgnoreCase("11")) {
				return -1;
			} else if (two.role.equalsIgnoreCase("11") && !one.role.equalsIgnoreCase("11")) {
				return 1;
			}

			int oneValue = TextUtils.isEmpty(one.richLevel) ? 0 : Integer
					.parseInt(one.richLevel);
			int twoValue = TextUtils.isEmpty(two.richLevel) ? 0 : Integer
					.parseInt(two.richLevel);

			if(oneValue > twoValue) {
				return -1;
			} else if(oneValue < twoValue) {
				return 1;
			}

			int uer_idt = TextUtils.isEmpty(one.identity) ? 0 : Integer.parseInt(one.identity);
			int author_idt = TextUtils.isEmpty(two.identity) ? 0 : Integer.parseInt(two.identity);

			// Only the highest of bits 16, 8, 4 and 2 counts. Whoever holds the higher one wins,
			// regardless of their other bits.
			int oneTop = Integer.highestOneBit(uer_idt & 30);
			int twoTop = Integer.highestOneBit(author_idt & 30);
			if (oneTop != twoTop) {
				return oneTop > twoTop ? -1 : 1;
			}

			if (uer_idt != 0 && author_idt == 0) {
				return -1;
			} else if (uer_idt == 0 && author_idt != 0) {
				return 1;
			}

			// Reached only when both users have the same highest of bits 16, 8, 4 and 2. Star and score then compare
			// only for identical identity values, and users with different values fall through to
			// the hash tie-breaker.
			if (uer_idt == author_idt) {

				int oneStar =TextUtils.isEmpty(one.starLevel) ? 0 : Integer.parseInt(one.starLevel);
				int twoStar = TextUtils.isEmpty(two.starLevel) ? 0 : Integer.parseInt(two.starLevel);

				int startCompare = Integer.compare(oneStar, twoStar);
				if (startCompare != 0) {
					return -startCompare;
				}

			}	
			
			if (uer_idt == author_idt) {
				
				int onePiont = TextUtils.isEmpty(one.rankScore) ? 0 : Integer.parseInt(one.rankScore);
				int twoPiont = TextUtils.isEmpty(two.rankScore) ? 0 : Integer.parseInt(two.rankScore);

				int scroeCompare = Integer.compare(onePiont, twoPiont);
				if (scroeCompare != 0) {
					return -scroeCompare;
				}
			}

			// Reversed hash codes split users that are equal on every field. Only an identical
			// hash gives 0.
			int innerCompare = Integer.compare(one.hashCode(), two.hashCode());
			if (innerCompare != 0) {
				return -innerCompare;
			}

			return 0;
		}
	};

	/**
	 * Like firstComparator, but it compares whole identity numbers rather than single bits, and it
	 * checks rank score before star level. For example, identity 8 ranks below identity 10 here,
	 * yet the two tie on bit 8 in firstComparator.
	 */
	public static Comparator<UserInfo> secondComparator = new Comparator<UserInfo>() {

		@Override
		public int compare(UserInfo one, UserInfo two) {

			if (one.role.equalsIgnoreCase("11") && !two.role.equalsIgnoreCase("11")) {
				return -1;
			} else if (two.role.equalsIgnoreCase("11") && !one.role.equalsIgnoreCase("11")) {
				return 1;
			}

			int oneValue = TextUtils.isEmpty(one.richLevel) ? 0 : Integer
					.parseInt(one.richLevel);
			int twoValue = TextUtils.isEmpty(two.richLevel) ? 0 : Integer
					.parseInt(two.richLevel);

			int richLevelCompare = Integer.compare(oneValue, twoValue);
			if (richLevelCompare != 0) {
				return -richLevelCompare;
			}

			int oneIdt = TextUtils.isEmpty(one.identity) ? 0 : Integer.parseInt(one.identity);
			int twoIdt = TextUtils.isEmpty(two.identity) ? 0 : Integer.parseInt(two.identity);

			int idtCompare = Integer.compare(oneIdt, twoIdt);
			if (idtCompare != 0) {
				return -idtCompare;
			}
			
			int oneScore = TextUtils.isEmpty(one.rankScore) ? 0 : Integer.parseInt(one.rankScore);
			int twoScore = TextUtils.isEmpty(two.rankScore) ? 0 : Integer.parseInt(two.rankScore);

			int scoreCompare = Integer.compare(oneScore, twoScore);
			if (scoreCompare != 0) {
				return -scoreCompare;
			}

			int oneStar =TextUtils.isEmpty(one.starLevel) ? 0 : Integer.parseInt(one.starLevel);
			int twoStar = TextUtils.isEmpty(two.starLevel) ? 0 : Integer.parseInt(two.starLevel);

			int startCompare = Integer.compare(oneStar, twoStar);
			if (startCompare != 0) {
				return -startCompare;
			}

			int innerCompare = Integer.compare(one.hashCode(), two.hashCode());
			if (innerCompare != 0) {
				return -innerCompare;
			}


			return 0;
		}
	};

	/**
	 * Missing string keys become "", except onlinestatus, which becomes "1", and rankscore, which
	 * becomes "0". Nickname and pic are URL-decoded. Returns null for null input.
	 */
	public static UserInfo fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		UserInfo info = new UserInfo();
		info.setBadge(json.optString("badge", ""));
		info.setId(json.optString("id", ""));
		info.setNickname(URLDecoder.decode(json.optString("nickname", "")));
		info.setPic(URLDecoder.decode(json.optString("pic", "")));
		info.setSingerLevel(json.optString("singerlvl", ""));
		info.setRichLevel(json.optString("richlvl", ""));
		info.setStarLevel(json.optString("starlvl", ""));
		info.setRid(json.optString("rid", ""));
		info.setFid(json.optString("fid", ""));
		info.setFrole(json.optString("frole", ""));
		info.setSingerStatus(json.optString("singerstatus", ""));
		info.setUserBadge(json.optString("userbadge", ""));
		info.setLiveSpan(json.optString("livespan", ""));
		info.setOnlineStatus(json.optString("onlinestatus", "1"));
		info.setIdentity(json.optString("identity", ""));
		info.setRole(json.optString("role", ""));
		info.setChatId(json.optString("chatid", ""));
		info.setConsume(json.optString("consume", ""));
		info.setHasFav(json.optString("hasfav", ""));
		// The "" defaults reach setters that skip empty strings, so absent gift counts stay 0.
		info.setFlowerGiftCount(json.optString("flowergiftcnt", ""));
		info.setGoldFlowerGiftCount(json.optString("goldflowergiftcnt", ""));
		info.setRankScore(json.optString("rankscore", "0"));
		info.setCar(json.optString("car", ""));
		info.setRemaking(json.optString("remaking", ""));
		info.birthday = Birthday.fromJson(json.optJSONObject("birthday"));
		info.setWishingGid(json.optInt("wishinggid", 0));
		info.setWishingRecvCount(json.optInt("wishingrecvcnt", 0));
		info.setWishingCount(json.optInt("wishingcnt", 0));
		return info;
	}
	
}
