/*
 * Result of a music pay query, delivered on the network thread: onSuccess once the pay data is set
 * on the songs and albums, or onFail.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;

import java.util.List;

/**
 * MusicPayAccessorImpl 的查询结果，在网络线程上回调
 */
public interface AccessMusicPayListener {

	/** 付费信息已写到歌曲和专辑上；vipUsers 为服务器返回的会员信息 **/
	void onSuccess(List<VipUserInfo> vipUsers, List<Music> musics, List<AlbumInfo> albumInfos);

	void onFail();
}
