/*
 * Three constants with no fields or behavior of their own.
 */
package cn.zenrevik.mod.quku;

/**
 * 在线列表的排序：默认、正序、倒序
 */
public enum OnlineOrder {
    DEFAULT,
    POSITIVE,
    INVERTED
}
