package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.bean.Music;

/**
 * 在线歌曲条目，getMusic 转为可播放的 Music。
 */
public class MusicInfo extends BaseQukuItem {

	private static final long serialVersionUID = 1L;

	private long rid;
	private String artist = "";
	private String album = "";
	private String disable = "";
	/**
	 * Copied as is to Music.duration.
	 */
	private int duration;
	private String format = "";
	private String hot = "";
	private String res = "";
	private String mvFlag = "";
	private String mvQuality = "";
	private String minfo = "";
	private String kmark = "";
	private String trend = "";
	private String audioId = "";
	private String floatAdId = "";
	private String copyright = "";
	private boolean fpay;
	private int payFlag;

	public void setRid(long rid) {
		this.rid = rid;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setDisable(String disable) {
		this.disable = disable;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public void setMvFlag(String mvFlag) {
		this.mvFlag = mvFlag;
	}

	public void setMvQuality(String mvQuality) {
		this.mvQuality = mvQuality;
	}

	/** 音质集合串，如 "level:h,bitrate:128,format:mp3,size:3.2Mb;..." **/
	public void setMinfo(String minfo) {
		this.minfo = minfo;
	}

	public void setKmark(String kmark) {
		this.kmark = kmark;
	}

	public void setTrend(String trend) {
		this.trend = trend;
	}

	public void setAudioId(String audioId) {
		this.audioId = audioId;
	}

	public void setFloatAdId(String floatAdId) {
		this.floatAdId = floatAdId;
	}

	/** "true" / "false" **/
	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public void setFpay(boolean fpay) {
		this.fpay = fpay;
	}

	public void setPayFlag(int payFlag) {
		this.payFlag = payFlag;
	}

	/**
	 * 每次返回新的 Music。disable 为 "1" 或无版权（copyright "false"）时不可在线播放。
	 */
	public Music getMusic() {
		Music music = new Music();
		music.musicId = rid;
		// Null strings become "", so the Music never gets a null name, artist, album, picture url
		// or mvQuality from here.
		music.name = getName() == null ? "" : getName();
		music.artist = artist == null ? "" : artist;
		music.album = album == null ? "" : album;
		music.duration = duration;
		music.picUrl = getImageUrl() == null ? "" : getImageUrl();
		// "1" gives true, while "0", "" or null give false through toInt.
		music.hasMv = toInt(mvFlag) > 0;
		music.mvQuality = mvQuality == null ? "" : mvQuality;
		music.kalaOk = toInt(kmark);
		music.hot = toInt(hot);
		// payFlag is copied as is, and fpay becomes extraFlag.
		music.payFlag = payFlag;
		music.extraFlag = fpay;
		music.playable = !"1".equals(disable) && !"false".equals(copyright);
		// Passes the raw minfo string on to the Music.
		music.addResourcesFromSet(minfo);
		return music;
	}

	private static int toInt(String s) {
		try {
			// Catches every exception, so null, blank or "12a" all yield 0, while " 7 " yields 7.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
