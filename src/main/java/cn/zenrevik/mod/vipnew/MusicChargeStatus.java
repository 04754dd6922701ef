package cn.zenrevik.mod.vipnew;

/**
 * 播放前计费检查的结论
 */
public enum MusicChargeStatus {
	/** 可以播放 **/
	Free,
	/** 需要开通会员 **/
	VIP,
	/** 需要车载会员 **/
	CarVip,
	/** 需要购买单曲 **/
	Song,
	/** 需要购买专辑 **/
	Album,
	/** 检查失败（无网络或请求失败） **/
	Fail
}
