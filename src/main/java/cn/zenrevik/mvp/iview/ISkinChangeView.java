/*
 * View contract with a single callback that redraws the page after the skin changes.
 */
package cn.zenrevik.mvp.iview;

/**
 * 换肤后刷新的页面
 */
public interface ISkinChangeView extends IView {
    void onUpdateSkin();
}
