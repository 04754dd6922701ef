package cn.zenrevik.base.bean.online;

/**
 * 在线页的歌曲列表区块
 */
public class OnlineMusic extends BaseOnlineSection {
}
