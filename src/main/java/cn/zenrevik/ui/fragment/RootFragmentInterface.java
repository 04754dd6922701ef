package cn.zenrevik.ui.fragment;

/**
 * 根页面标记：KwFragmentController切换时隐藏而不移除，打开时清空其上的页面
 */
public interface RootFragmentInterface {
}
