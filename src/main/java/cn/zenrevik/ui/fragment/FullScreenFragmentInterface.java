package cn.zenrevik.ui.fragment;

/**
 * 全屏页面标记：KwFragmentController把它放进全屏容器
 */
public interface FullScreenFragmentInterface {
}
