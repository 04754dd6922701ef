package cn.zenrevik.base.bean.online;

/**
 * 在线页的MV区块
 */
public class OnlineMv extends BaseOnlineSection {
}
