package cn.zenrevik.base.bean.online;

/**
 * 在线页的专区轮播图区块
 */
public class OnlinePanBanner extends BaseOnlineSection {
}
