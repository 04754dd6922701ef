/*
 * Serializable pay information for a song or album, held in public fields. The nested Rec and Rule
 * types hold the recommended purchase items and price rules listed in recs and rules.
 */
package cn.zenrevik.base.bean.vipnew;

import java.io.Serializable;
import java.util.List;

/**
 * 歌曲或专辑的付费信息：付费标志、替代版本（rp*）、推荐购买项和价格规则。
 */
public class MusicPayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;
	public long pay;
	public int isShowType;
	public boolean fpay;
	public long rpId;
	public String rpName;
	public String rpAlbum;
	public String rpArtist;
	/**
	 * Both lists stay null until something assigns them, because the class never creates them.
	 */
	public List<Rec> recs;
	public List<Rule> rules;

	/** 推荐的购买项 **/
	public static class Rec implements Serializable {

		private static final long serialVersionUID = 1L;

		public String action;
		public String pid;
		public double price;
		public long rtime;
	}

	/** 价格规则 **/
	public static class Rule implements Serializable {

		private static final long serialVersionUID = 1L;

		public double price;
		public String pid;
	}
}
