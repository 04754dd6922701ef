/*
 * Holds the attached view only through a WeakReference, so the presenter never keeps a view alive;
 * getViewRef returns null before setViewRef, after releaseView, or once the view has been
 * collected.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.mvp.iview.IView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class BasePresenter<I extends IView> implements IPresenter<I> {
    protected Reference<I> viewRef;

    public void releaseView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public void setViewRef(I i) {
        viewRef = new WeakReference<I>(i);
    }

    public I getViewRef() {
        return viewRef != null ? viewRef.get() : null;
    }
}
