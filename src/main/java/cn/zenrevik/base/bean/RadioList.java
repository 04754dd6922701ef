/*
 * Plain holder for a radio list, with getters and setters for its name, count, url, server id and
 * enabled flag.
 */
package cn.zenrevik.base.bean;

import java.util.ArrayList;

public class RadioList {
	private int index = 0;
    /**
     * The name starts as an empty string, so getName returns "" rather than null until setName is
     * called.
     */
    private String name = "";// 歌单名
    private int count = 0;
    private String url;
    private boolean loaded = false;
    private boolean hasMore = false;
    private boolean enabled = false;
    /**
     * serverId and count default to 0 and enabled defaults to false until their setters run.
     */
    private int serverId = 0;
	private ArrayList<Music> musics = new ArrayList<Music>();
	private ArrayList<MusicList> lists = new ArrayList<MusicList>();   
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setEnabled(boolean enable) {
		enabled = enable;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public int getCount()
	{
		return count;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getName() {
		return name;
	}
	
	public int getServerId() {
		return serverId;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setServerId(int serverId) {
		this.serverId = serverId;
	}
}
