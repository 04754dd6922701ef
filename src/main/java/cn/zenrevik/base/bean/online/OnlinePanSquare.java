package cn.zenrevik.base.bean.online;

/**
 * 在线页的专区方块区块
 */
public class OnlinePanSquare extends BaseOnlineSection {
}
