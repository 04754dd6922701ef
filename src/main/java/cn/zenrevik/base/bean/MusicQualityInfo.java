/*
 * Groups one song id with its list of per-quality resources, which starts empty.
 */
package cn.zenrevik.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 从网络取得的一首歌的各音质资源。
 */
public class MusicQualityInfo {

	public long musicId;
	public final List<NetResource> resources = new ArrayList<NetResource>();
}
