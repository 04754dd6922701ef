/*
 * Generic presenter that starts a paged DbTask with itself as the result listener and maps each
 * reported state onto the attached view: LOADING to loading, SUCCESS to success with the page
 * data, FAILURE to fail.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.PageData;
import cn.zenrevik.mod.quku.DbOperateType;
import cn.zenrevik.mod.quku.DbParamaters;
import cn.zenrevik.mod.quku.DbTask;
import cn.zenrevik.mod.quku.OnDbResultListener;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mvp.iview.IDbView;

public class DbPresenter<E> extends BasePresenter<IDbView> implements OnDbResultListener<E> {

    public void query(DbOperateType type, int page, int size) {
        // A fresh DbParamaters per call carries the type, page and size; the task reports back
        // through onDbResult.
        DbParamaters params = new DbParamaters();
        params.listener = this;
        params.type = type;
        params.page = page;
        params.pageSize = size;
        new DbTask<E>().start(params);
    }

    @Override
    public void onDbResult(QukuRequestState state, DbParamaters req, PageData<E> res) {
        // Each branch checks the view again because it may have been released or collected while
        // the task ran.
        switch (state) {
            case LOADING:
                if (getViewRef() != null) {
                    getViewRef().loading();
                }
                break;
            case SUCCESS:
                if (getViewRef() != null) {
                    getViewRef().success(res);
                }
                break;
            case FAILURE:
                if (getViewRef() != null) {
                    getViewRef().fail();
                }
                break;
        }
    }
}
