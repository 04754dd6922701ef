/*
 * Plain serializable record of one quality's authorization result, with public fields set directly
 * and separate price, bitrate and product id for the single song and for its album.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.mod.vipnew.MusicChargeConstant.MusicChargeType;

import java.io.Serializable;

/**
 * 一个音质的鉴权结果：计费类型，单曲价格/码率/商品 id，所属专辑的价格/码率/商品 id。
 */
public class MusicAuthResult implements Serializable {

	private static final long serialVersionUID = 1L;

	public MusicChargeType chargeType;
	public double price;
	public int bitrate;
	public String pid;
	public long albumId;
	public double albumPrice;
	public int albumBitrate;
	public String albumPid;
}
