/*
 * Immutable set of inputs for one charge check, filled once by a constructor and read through
 * getters; subclasses such as DownloadChargeData add their own fields.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.MusicChargeEntrance;
import cn.zenrevik.service.DownloadProxy.Quality;

import java.util.List;

/**
 * 一次计费检查的参数：任务类型（"play"/"download"）、入口、音质、要检查的歌曲和所在播放列表。
 */
public class MusicChargeData {

	private final String taskType;
	private final MusicChargeEntrance entrance;
	private final Quality quality;
	private final List<Music> musics;
	private final List<Music> playList;

	/**
	 * Leaves the play list null, so anything that reads getPlayList() must allow for that.
	 */
	public MusicChargeData(String taskType, MusicChargeEntrance entrance, Quality quality, List<Music> musics) {
		this(taskType, entrance, quality, musics, null);
	}

	public MusicChargeData(String taskType, MusicChargeEntrance entrance, Quality quality, List<Music> musics,
			List<Music> playList) {
		this.taskType = taskType;
		this.entrance = entrance;
		this.quality = quality;
		// The lists are stored as the references passed in, so later changes the caller makes to
		// them are visible through the getters.
		this.musics = musics;
		this.playList = playList;
	}

	public String getTaskType() {
		return taskType;
	}

	public MusicChargeEntrance getEntrance() {
		return entrance;
	}

	public Quality getQuality() {
		return quality;
	}

	public List<Music> getMusics() {
		return musics;
	}

	public List<Music> getPlayList() {
		return playList;
	}
}
