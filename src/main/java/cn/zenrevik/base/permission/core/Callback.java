/*
 * Receives the result of a runtime permission request, either granted or denied with the name of
 * the denied permission.
 */
package cn.zenrevik.base.permission.core;

/**
 * 运行时权限申请的结果
 */
public interface Callback {

	void onGranted();

	void onDenied(String permission);
}
