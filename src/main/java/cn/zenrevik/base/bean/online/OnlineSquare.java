package cn.zenrevik.base.bean.online;

/**
 * 在线页的方块区块
 */
public class OnlineSquare extends BaseOnlineSection {
}
