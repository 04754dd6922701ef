/*
 * Presenter contract that holds a view reference between setViewRef and releaseView.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.mvp.iview.IView;

/**
 * 页面的 presenter：页面创建时 setViewRef，销毁时 releaseView
 */
public interface IPresenter<I extends IView> {
    void setViewRef(I view);

    void releaseView();
}
