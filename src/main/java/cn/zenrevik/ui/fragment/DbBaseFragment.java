/*
 * Base for fragments that list rows read through a DbPresenter. The presenter is made in the
 * constructor, bound to the fragment in onCreate and released in onDestroy. onCreate also reads
 * the operation type and source type from the fragment's bundle. Subclasses call query with a
 * page, receive results through success or fail, and can turn on load-more scrolling, which fires
 * only when hasMore allows it.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import cn.zenrevik.base.bean.PageData;
import cn.zenrevik.mod.quku.DbOperateType;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mvp.iview.IDbView;
import cn.zenrevik.mvp.presenter.DbPresenter;
import cn.zenrevik.ui.StateUtils;
import cn.zenrevik.ui.listener.OnRecyclerViewScrollListener;

public class DbBaseFragment<E> extends BaseKuwoFragment implements IDbView<E>, StateUtils.OnScreenClickListener {

    /**
     * Tells the presenter what to query; while it is null, query sends nothing to the presenter.
     */
    protected DbOperateType dbOperateType;

    protected DbPresenter<E> presenter;

    protected int page;

    /**
     * Number of rows requested per query.
     */
    protected int pageCount = 100;

    /**
     * Set by query; the bottom-of-list listener reads it so that it does not start a second query.
     */
    protected volatile boolean isLoading = false;

    protected StateUtils stateUtils;

    protected SourceType sourceType = SourceType.DB_DEFAULT;
    public static final String KEY_SOURCE = "key_source";
    public static final String DB_OP_TYPE = "db_type";

    public DbBaseFragment() {
        presenter = new DbPresenter<E>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.setViewRef(this);

        // When a bundle exists, both fields are overwritten from it, so a missing key leaves them
        // null instead of DB_DEFAULT.
        Bundle bundle = getKuwoBundle();
        if (bundle != null) {
            dbOperateType = (DbOperateType) bundle.get(DB_OP_TYPE);
            sourceType = (SourceType) bundle.get(KEY_SOURCE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.releaseView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view; loading and success check it, so callbacks that come without a
        // view leave the screen alone.
        stateUtils = null;
    }

    @Override
    public void loading() {
        if (stateUtils != null) {
            stateUtils.showLoading();
        }
    }

    @Override
    public void fail() {

    }


    @Override
    public void success(PageData<E> data) {
        if (stateUtils != null) {
            stateUtils.hideLoadingMore();
            stateUtils.hideStateView();
        }
    }

    /**
     * Records the page and marks a load in flight, even when no operation type is set.
     */
    protected void query(int page) {
        this.page = page;
        isLoading = true;
        if (dbOperateType != null) {
            presenter.query(dbOperateType, page, pageCount);
        }
    }

    /**
     * Always false here, so load-more never queries unless a subclass overrides it.
     */
    protected boolean hasMore() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateUtils = new StateUtils(view, this);
    }

    @Override
    public void onScreenClick() {

    }

    protected void setLoadingMoreEnable(RecyclerView rvContent) {
        rvContent.setOnScrollListener(new OnRecyclerViewScrollListener((SeekBar) null) {
            @Override
            protected void onBottom() {
                // Queries only when there is more to load and no load is in flight.
                if (hasMore() && !isLoading) {
                    query(page);
                }
            }
        });
    }
}
