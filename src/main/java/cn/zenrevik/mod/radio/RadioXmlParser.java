/*
 * Static holders for the current radio's name, id and list index, where -1 means none.
 */
package cn.zenrevik.mod.radio;

/**
 * 当前电台：名字、id、在列表中的位置，由开始播放电台的页面写入
 */
public class RadioXmlParser {
    public static String currentRadioName = "";
    public static long currentRadioId = 0;
    public static int currentRadioIndex = -1;
}
