/*
 * Smallest contract for playable content, which only exposes a display name.
 */
package cn.zenrevik.base.bean;

/**
 * 可播放内容
 */
public interface IContent {
	String getName();
}
