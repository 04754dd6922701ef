package cn.zenrevik.base.bean.online;

/**
 * 在线页的轮播图区块
 */
public class OnlineBanner extends BaseOnlineSection {
}
