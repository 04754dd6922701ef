package cn.zenrevik.base.bean.online;

/**
 * 在线页的专区标签方块区块
 */
public class OnlinePanTagSquare extends BaseOnlineSection {
}
