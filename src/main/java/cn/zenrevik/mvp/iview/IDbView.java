package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.PageData;

/**
 * Generic view that receives a page of results, a loading signal or a failure.
 */
public interface IDbView<E> extends IView {
    void success(PageData<E> bean);

    void loading();

    void fail();
}
