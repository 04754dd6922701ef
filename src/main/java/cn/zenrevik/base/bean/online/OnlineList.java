package cn.zenrevik.base.bean.online;

/**
 * 在线页的列表区块
 */
public class OnlineList extends BaseOnlineSection {
}
