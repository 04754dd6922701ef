/*
 * Live-room item whose public fields hide the inherited id and name, which getId and getName still
 * read.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 直播电台条目：logo 为封面，audioTopic 为房间话题，name 为主播名。
 */
public class KSingRadioLive extends BaseQukuItem {

	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
	public String logo;
	public String audioTopic;
	public int onlineCount;
	public KSinger singer;
}
