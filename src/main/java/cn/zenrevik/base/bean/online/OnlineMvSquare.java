package cn.zenrevik.base.bean.online;

/**
 * 在线页的MV方块区块
 */
public class OnlineMvSquare extends BaseOnlineSection {
}
