/*
 * Extends the base item with counts kept as text, a radio id and a local flag; the counts default
 * to "" and local to false.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 歌手；本地歌手（由本地歌曲归类而来）isLocal 为 true。
 */
public class ArtistInfo extends BaseQukuItem {

	private static final long serialVersionUID = 1L;

	private String albumCount = "";
	private String mvCount = "";
	private String musicCount = "";
	private String radioId = "";
	/**
	 * False unless set, so a newly built artist reads as not local.
	 */
	private boolean local;

	public void setAlbumCount(String albumCount) {
		this.albumCount = albumCount;
	}

	public void setMvCount(String mvCount) {
		this.mvCount = mvCount;
	}

	public void setMusicCount(String musicCount) {
		this.musicCount = musicCount;
	}

	public void setRadioId(String radioId) {
		this.radioId = radioId;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}
}
