/*
 * Pairs an image resource id with the text that stands for it.
 */
package cn.zenrevik.show.base.bean;

/**
 * 表情：图片资源与对应文字
 */
public class Emoticon {
	public int resId;
	public String text;

	public Emoticon(int resId, String text) {
		this.resId = resId;
		this.text = text;
	}
}
