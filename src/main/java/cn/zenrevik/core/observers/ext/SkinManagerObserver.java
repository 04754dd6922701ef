/*
 * Skin-change results arrive here and are dropped unless a subclass overrides the callback.
 */
package cn.zenrevik.core.observers.ext;


import cn.zenrevik.core.observers.ISkinManagerObserver;

/**
 * ISkinManagerObserver 的空实现，子类只覆盖关心的回调
 */
public class SkinManagerObserver implements ISkinManagerObserver {

	@Override
	public void ISkinManagerOb_ChangeSkin(boolean success) {
	}
}
