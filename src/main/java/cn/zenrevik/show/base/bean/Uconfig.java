/*
 * Room user switches for stock opening and package-gift sending, held as ints.
 */
package cn.zenrevik.show.base.bean;

/**
 * 房间用户配置：是否开库存、是否允许送背包礼物
 */
public class Uconfig {
	public int openstock;
	public int allowpackagegift;
}
