/*
 * Holds the current room's state in one shared instance: room info, users, seat users, gift groups
 * and badges. Most accessors synchronize on that instance. setRoomInfo fixes the local-to-server
 * clock offset the first time it runs, then rebuilds the filtered gift groups. getGifGroups builds
 * them lazily if that has not happened yet. setUserList, applyUserListChange and updateUserChatIds
 * keep userList and userMap in step, but userMap may hold users that userList does not.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.util.CollectionUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.jx.chat.entity.BadgeInfo;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.PkSwitchConfig;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomData {
	private HashMap<String, BadgeInfo> badgeMap;
	private long timestamp;
	private ArrayList<GifInfo> gifBuffer = new ArrayList<GifInfo>();

	RoomInfo roomInfo;

	ArrayList<UserInfo> userList;
	/**
	 * Keyed by user id; type-1 changes add offline users here without adding them to userList.
	 */
	HashMap<String, UserInfo> userMap;
	ArrayList<UserInfo> seatUserList;
	HashMap<Integer, ArrayList<GifInfo>> gifGroups;
	/**
	 * Filtered copy of gifGroups built by refreshGifs; it stays null until the first refresh.
	 */
	HashMap<Integer, ArrayList<GifInfo>> validGifGroups;
	/**
	 * Gifts whose getGif is "1", rebuilt on each refresh before the show and time filters run.
	 */
	HashMap<Integer, GifInfo> gifById;
	ArrayList<GifInfo> gifList;
	ArrayList<GifInfo> otherGifList;
	static RoomData instance = new RoomData();

	/**
	 * Local seconds minus server seconds; 0 means not yet measured.
	 */
	long timeDelta = 0L;
	long startTime = 0L;

	public static RoomData getInstance() {
		return instance;
	}

	/**
	 * Searches the unfiltered gifGroups, so hidden or expired gifts are still found, and the first
	 * match wins. Ids 60 and 91 fall back to name-only placeholders; any other miss returns null.
	 */
	public synchronized GifInfo findGif(int gifId) {
		if (this.gifGroups == null) {
			return null;
		}

		for (Map.Entry<Integer, ArrayList<GifInfo>> entry : this.gifGroups.entrySet()){
			ArrayList<GifInfo> value = entry.getValue();
			if (value == null) {
				continue;
			}
			for (GifInfo gif : value) {
				if (gifId != gif.getId()) {
					continue;
				}
				return gif;
			}
		}
		if (gifId == 60) {
			GifInfo info = new GifInfo();
			info.setName("\u7fbd\u6bdb"); //羽毛
			info.setId(60);
			return info;
		}
		if (gifId == 91) {
			GifInfo info = new GifInfo();
			info.setName("\u91d1\u7fbd\u6bdb");//金羽毛
			info.setId(91);
			return info;
		}

		return null;
	}

	public synchronized UserInfo findUser(String userId) {
		// A null or empty id returns null without touching the map.
		if ((this.userMap == null) || (!(StringUtils.isNotEmpty(userId)))) {
			return null;
		}
		return this.userMap.get(userId);
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public synchronized void setRoomInfo(RoomInfo roomInfo) {
		this.roomInfo = roomInfo;
		// Measured only while timeDelta is 0. For example, a server time of 1000 with a local
		// clock of 1030 gives 30, and getServerTime then subtracts 30.
		if (this.timeDelta == 0L && roomInfo != null) {
			this.startTime = roomInfo.getSystemTime();
			this.timeDelta = ((System.currentTimeMillis() / 1000L) - this.startTime);
		}

		if (this.roomInfo != null) {
			refreshGifs();
		}
	}

	public synchronized void setUserList(ArrayList<UserInfo> userList) {
		this.userList = userList;
		// A null list clears userList but leaves the previous userMap in place.
		if (this.userList == null) {
			return;
		}
		if (this.userMap != null) {
			this.userMap.clear();
		}
		this.userMap = new HashMap<String, UserInfo>();

		// Placeholder so equals() can run when there is no room user; info is only used after a
		// match, where it copies the list entry's chat id onto the room's own UserInfo.
		String userId = "@@@";
		UserInfo info = null;
		if (this.roomInfo != null) {
			info = this.roomInfo.getUserInfo();
			if (info != null) {
				userId = info.getId();
			}
		}
		for (UserInfo id : userList) {
			if (userId.equals(id.getId())) {
				info.setChatId(id.getChatId());
			}
			// When ids repeat, the later entry replaces the earlier one in the map.
			this.userMap.put(id.getId(), id);
		}
	}

	public void setBadgeMap(HashMap<String, BadgeInfo> map) {
		this.badgeMap = map;
	}

	public synchronized void setGifGroups(
			HashMap<Integer, ArrayList<GifInfo>> gifGroups,
			ArrayList<String> GroupOrder) {
		// GroupOrder is not stored, and validGifGroups keeps its old contents until refreshGifs
		// runs again.
		this.gifGroups = gifGroups;
	}

	public synchronized void applyUserListChange(JSONObject change) {
		if (change == null) {
			return;
		}
		if (this.userList == null) {
			return;
		}
		try {
			// Expects userlist entries with a type and a user array; a missing userlist throws,
			// and changes already applied by then remain.
			JSONArray entries = change
					.getJSONArray("userlist");
			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				if ((!(entry.has("user")))
						|| (!(entry.has("type")))) {
					continue;
				}
				String type = entry.getString("type");
				JSONArray users = entry
						.getJSONArray("user");
				for (int j = 0; j < users.length(); j++) {
					JSONObject userJson = users
							.getJSONObject(j);
					UserInfo user = UserInfo
							.fromJson(userJson);
					// Type 2 always removes the map entry, but removes the list entry only when
					// the incoming record's online status is "1". The break right after the
					// removal keeps the iterator from touching the modified list.
					if (type.equalsIgnoreCase("2")) {
						this.userList.size();
						Iterator<UserInfo> iterator;
						for (iterator = this.userList.iterator();iterator.hasNext();) {
							UserInfo existing = iterator.next();
							if (existing.getId().equals(user.getId())) {
								if (StringUtils.equalsIgnoreCase("1", user.getOnlineStatus())) {
									this.userList.remove(existing);
								}
								this.userMap.remove(existing.getId());
								break;
							}
						}
					} else if ((type.equalsIgnoreCase("1"))
							&& (!(this.userMap.containsKey(user.getId())))) {

						// Type 1 applies only to ids not yet in the map; the user goes into the
						// map in any case and into the list only when online.
						if (StringUtils.equalsIgnoreCase("1", user
								.getOnlineStatus())) {
							this.userList.add(user);
						}
						this.userMap.put(user.getId(), user);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public synchronized RoomInfo getRoomInfo() {
		return this.roomInfo;
	}

	public synchronized void setSeatUserList(ArrayList<UserInfo> seatUserList) {
		this.seatUserList = seatUserList;
	}

	/**
	 * Updates the chat ids of the listed users.
	 */
	public synchronized void updateUserChatIds(JSONObject update) {
		if (update == null) {
			return;
		}
		if (this.userList == null) {
			return;
		}
		try {
			JSONArray users = update.optJSONArray("user");
			if (users == null) {
				return;
			}
			for (int i = 0; i < users.length(); ++i) {
				JSONObject item = users.getJSONObject(i);
				String userId = item.optString("id");
				String chatId = item.optString("chatid");
				// Entries without both an id and a chat id are skipped; the first matching list
				// entry and the map entry are each updated.
				if ((!(StringUtils.isNotEmpty(userId))) || (!(StringUtils.isNotEmpty(chatId))))
					continue;
				for (UserInfo user : this.userList) {
					if (!(userId.equals(user.getId()))) {
						continue;
					}
					user.setChatId(chatId);
					break;
				}

				UserInfo mapped = this.userMap.get(userId);
				if (mapped != null)
					mapped.setChatId(chatId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public long getServerTime() {
		// Before the offset is known, this falls back to local epoch seconds.
		if (this.timeDelta == 0L) {
			return (System.currentTimeMillis() / 1000L);
		}
		return (System.currentTimeMillis() / 1000L) - this.timeDelta;
	}

	public synchronized void setGifList(ArrayList<GifInfo> gifList) {
		this.gifList = gifList;
	}

	/**
	 * Callers in this class run it only once roomInfo is set, which the birthday branch
	 * dereferences.
	 */
	public synchronized void refreshGifs() {
		if (this.gifGroups == null) {
			return;
		}

		// A new map on each call, so a map returned earlier is not changed by a later refresh.
		this.validGifGroups = new HashMap<Integer, ArrayList<GifInfo>>();
		if (this.gifById == null) {
			this.gifById = new HashMap<Integer, GifInfo>();
		} else {
			this.gifById.clear();
		}
		// A gift is kept when startTime <= now <= endTime; with a start of 100 and an end of 200,
		// now = 150 keeps it and now = 201 drops it.
		long now = getServerTime();

		for (Map.Entry<Integer, ArrayList<GifInfo>> entry : this.gifGroups
				.entrySet()) {
			ArrayList<GifInfo> gifs = entry.getValue();
			if (gifs == null) {
				continue;
			}

			ArrayList<GifInfo> validGifs = new ArrayList<GifInfo>();
			Iterator<GifInfo> iterator;
			GifInfo gif;
			for (iterator = gifs.iterator(); iterator.hasNext();) {
				gif = iterator.next();
				if ((gif != null)
						&& ("1".equals(gif.getGif()))) {
					this.gifById.put(gif.getId(), gif);
				}

				// Ids 384 and 350 of type "-2" skip the show and time checks. They are kept only
				// when the room user's birthday distance is 0, and are then renumbered to 350 inside
				// the shared gifGroups entry.
				if ((gif != null) && ((gif.getId() == 384) || (gif.getId() == 350))
						&& (gif.getType().equals("-2"))){
					if(this.roomInfo.getUserInfo() == null) {
						continue;
					}
					if ((this.roomInfo.getUserInfo().birthday == null) || (this.roomInfo
							.getUserInfo().birthday.distance != 0)) {
						continue;
					}
					// Because the shared object is changed, findGif(384) no longer finds this gift
					// afterwards.
					gif.setId(350);
				} else if ((gif != null) && ("0".equals(gif.getShow()))) {
					continue;
				} else if (gif == null) {
					continue;
				} else if ((gif.getStartTime() > now)
						|| (gif.getEndTime() < now)) {
					continue;
				}
				validGifs.add(gif);
			}

			// Groups with no valid gifts are left out of the map instead of being mapped to empty
			// lists.
			if (CollectionUtil.isEmpty(validGifs)) {
				continue;
			}
			this.validGifGroups.put(entry.getKey(), validGifs);
		}
	}

	public synchronized void setOtherGifList(ArrayList<GifInfo> otherGifList) {
		this.otherGifList = otherGifList;
	}

	/**
	 * Returns a new list of online users plus role "11" users whatever their status; it is null
	 * only when there is no user list.
	 */
	public synchronized ArrayList<UserInfo> getFilteredUsers() {
		ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		if (this.userList != null) {
			Iterator<UserInfo> iterator = this.userList.iterator();
			while (iterator.hasNext()) {
				UserInfo user = iterator.next();
				boolean notOnline = !("1".equals(user.getOnlineStatus()));
				if ((notOnline) && !("11".equals(user.getRole()))) {
					continue;
				}
				list.add(user);
			}
			return list;
		}
		return null;
	}

	public synchronized HashMap<Integer, ArrayList<GifInfo>> getGifGroups() {
		// Builds the groups only if they were never built and roomInfo is set; otherwise it
		// returns the current value, which may be null.
		if ((this.validGifGroups == null) && (this.gifGroups != null)) {
			if (this.roomInfo != null) {
				refreshGifs();
			}
			return this.validGifGroups;
		}
		return this.validGifGroups;
	}

	public synchronized ArrayList<GifInfo> getGifList() {
		if (this.gifList != null) {
			// Removes entries with a rank of 0 or less from the stored list itself. The i-- makes
			// up for the shift: with ranks [0, 2], index 0 is removed and the next check reads
			// rank 2 at index 0.
			for (int i = 0; i < this.gifList.size(); ++i) {
				if (this.gifList.get(i).getRank() > 0)
					continue;
				this.gifList.remove(i--);
			}
		}
		return this.gifList;
	}

	public synchronized ArrayList<GifInfo> getOtherGifList() {
		if (this.otherGifList != null) {
			// Prunes the stored list in place the same way, keeping only entries with a positive
			// rank.
			for (int i = 0; i < this.otherGifList.size(); ++i) {
				if (this.otherGifList.get(i).getRank() > 0)
					continue;
				this.otherGifList.remove(i--);
			}
		}
		return this.otherGifList;
	}

	public HashMap<String, BadgeInfo> getBadgeMap() {
		return this.badgeMap;
	}

	/** PK 开关配置，进入聊天频道时由聊天签名结果设置 */
	PkSwitchConfig pkSwitchConfig;

	public synchronized void setPkSwitchConfig(PkSwitchConfig pkSwitchConfig) {
		this.pkSwitchConfig = pkSwitchConfig;
	}
}
