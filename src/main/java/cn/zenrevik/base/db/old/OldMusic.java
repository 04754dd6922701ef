/*
 * Public-field record for a song read from the old database; downStatus takes one of the STATUS_
 * constants, and resource holds its file details.
 */
package cn.zenrevik.base.db.old;

/**
 * 旧数据库 musictable 中的一首歌。musicId 是本地行号，serverId 是服务器端歌曲 id。
 */
public class OldMusic {

	public static final int STATUS_NONE = 0;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_PAUSED = 2;

	public int musicId;
	public int serverId;
	public String title;
	public String artist;
	public int artistId;
	public String album;
	public int duration;
	public int parentId;
	public int downStatus;
	public AudioResourceNode resource;
}
