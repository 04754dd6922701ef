/*
 * Extends the base item with creator and tag text and a favourite count, and turns its source
 * string into the inherited item-type tag.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 歌单
 */
public class SongListInfo extends BaseQukuItem {

	private static final long serialVersionUID = 1L;

	private String info = "";
	private String uid = "";
	private String userName = "";
	private String tag = "";
	private int favoriteCount;

	/**
	 * 歌单的来源，如推荐歌单 "recom_songlist"，作为条目类别。
	 */
	public void setSource(String source) {
		// Overwrites the type, so the last call wins.
		setQukuItemType(source);
	}

	/** 副标题：创建者 **/
	public String getSubName() {
		// Returns "" until setUserName is called.
		return userName;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}
}
