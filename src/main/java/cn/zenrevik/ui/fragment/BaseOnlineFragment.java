/*
 * Base for pages that load online lists page by page through an OnlinePresenter. onViewCreated
 * reads the list parameters (id, type, source, digest, key, channel and others) from the argument
 * bundle. The presenter then calls back loading, success or fail, and these map to the StateUtils
 * loading, empty and error views. page counts the pages loaded so far: load sets it, each
 * non-empty success advances it, and hasMore and the scroll listener use it to fetch the next page
 * near the end of the list. The presenter is bound to this view in onViewCreated and released in
 * onDestroyView.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.mod.quku.OnlineExtra;
import cn.zenrevik.mod.quku.OnlineOrder;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mvp.iview.IOnlineView;
import cn.zenrevik.mvp.presenter.OnlinePresenter;
import cn.zenrevik.ui.StateUtils;
import cn.zenrevik.ui.StateUtils.OnScreenClickListener;

public class BaseOnlineFragment extends BaseKuwoFragment implements IOnlineView, StateUtils.OnScreenClickListener{

    private static final String DEFUALT_DIGEST = "5";
    private static final OnlineType DEFUALT_ONLINE_TYPE = OnlineType.LIBRARY_SUBLIST;
    /**
     * Page size, passed to the presenter with every request and to hasMoreData.
     */
    private int count = 100;
    private long id;
    private String key;
    private String classify;
    private String onlineName;
    private OnlineType onlineType = DEFUALT_ONLINE_TYPE;
    private SourceType sourceType = SourceType.DEFAULT;
    private String digest = DEFUALT_DIGEST;
    /**
     * Zero means the first page; onLoading and onFail use it to choose full-screen states over the
     * footer indicator.
     */
    protected int page;
    private int playlistCount = 0;
    private int position;
    private int songCount = 0;
    private String channel = "";

    /**
     * Set by load and cleared by onSuccess and onFail; the scroll listener checks it so that no
     * second page request is sent while one is pending.
     */
    protected volatile boolean isLoading = false;
    protected StateUtils stateUtils = null;
    protected OnlineOrder onlineOrder;

    private OnlinePresenter onlinePresenter = new OnlinePresenter();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onlinePresenter.setViewRef(this);
        Bundle bundle = getKuwoBundle();
        stateUtils = new StateUtils(view, this);

        if(bundle != null){
            // These locals shadow the fields of the same name; they are copied in through the
            // setters below once defaults have been applied.
            long id = bundle.getLong("key_id");
            // When key_index is absent, the position defaults to -1.
            int position = bundle.getInt("key_index", -1);
            String digest = bundle.getString("key_digest");
            OnlineType type = (OnlineType) bundle.get("key_type");
            SourceType source = (SourceType) bundle.get("key_source");
            String key = bundle.getString("key_key");
            String classify = bundle.getString("classify");
            String channel = bundle.getString("key_channel");
            songCount = bundle.getInt("key_song_count");
            onlineName = bundle.getString("key_name");
            setOnlineKey(key);
            setClassify(classify);
            if(type == null){
                type = DEFUALT_ONLINE_TYPE;
            }
            // A missing source falls back to SourceType.DEFAULT and leaves onlineOrder null, which
            // makes switchOnlineOrder return without reloading.
            if(source == null){
                source = SourceType.DEFAULT;
            } else {
                onlineOrder = source.getOnlineOrder();
            }
            // A null or empty digest falls back to "5".
            if(TextUtils.isEmpty(digest)){
                digest = DEFUALT_DIGEST;
            }

            setOnlineId(id);
            setPosition(position);
            setDigest(digest);
            setOnlineType(type);
            setSourceType(source);
            setChannel(channel);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onlinePresenter.releaseView();
    }

    @Override
    public void loading() {
        onLoading();
    }

    @Override
    public void success(OnlineRootInfo onlineRootInfo) {
        onSuccess(onlineRootInfo);
    }

    @Override
    public void fail(int reason) {
        onFail(reason);
    }

    /**
     * On the first page the whole view shows loading; later pages show only the load-more
     * indicator, so the rows already loaded stay visible.
     */
    protected void onLoading(){
        if(page == 0){
            stateUtils.showLoading();
        }else{
            stateUtils.showLoadingMore();
        }
    }

    protected void onSuccess(OnlineRootInfo onlineRootInfo) {
        // A null or empty section list counts as failure reason 3, which on page 0 shows the empty
        // view.
        if(onlineRootInfo.getSections() != null && !onlineRootInfo.getSections().isEmpty()){
            stateUtils.hideLoadingMore();
            stateUtils.hideStateView();
            // Only a non-empty result advances page. After the first success, for example, page
            // goes from 0 to 1, so the next load(false) asks for page 1.
            page++;
            LogMgr.e("OnlineLoad", "load page: "+page);
        }else{
            onFail(3);
        }
        isLoading = false;
    }

    @Override
    public void onScreenClick() {
        load(true);
    }

    /**
     * On later pages an error only removes the footer indicator. On page 0, reason 3 shows the
     * empty view, 4 shows a server error and any other reason shows a network error.
     */
    protected void onFail(int reason) {
        stateUtils.hideLoadingMore();
        isLoading = false;
        if(page == 0){
            if(3 == reason){
                stateUtils.showEmpty();
            }else if(4 == reason){
                stateUtils.showServerError();
            }else{
                stateUtils.showNetError();
            }
        }
    }

    protected long getOnlineId() {
        return id;
    }

    protected void setOnlineId(long id) {
        this.id = id;
    }

    protected void setOnlineKey(String key) {
        this.key = key;
    }

    protected void setClassify(String classify) {
        this.classify = classify;
    }

    protected void setCount(int count) {
        this.count = count;
    }

    protected void setDigest(String digest) {
        this.digest = digest;
    }

    protected void setOnlineType(OnlineType onlineType){
        this.onlineType = onlineType;
    }

    protected void setLoadingMoreEnable(RecyclerView recyclerView){
        setLoadingMoreEnable(recyclerView, null);
    }


    protected void setLoadingMoreEnable(RecyclerView recyclerView, final SeekBar seekBar){
        // The listener caches the layout manager and the last-visible and total counts in
        // onScrolled, and onScrollStateChanged reads them when scrolling changes state.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private RecyclerView.LayoutManager manager;
            private int position;
            private int lastItem;
            private int totalItem;

            // Loads the next page when scrolling settles within five items of the end, provided
            // the presenter reports more data and no load is pending. With 100 items, for example,
            // the last visible position must be at least 95, since 95+5 >= 100.
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                if(manager == null){
                    manager = recyclerView.getLayoutManager();
                }
                if(manager instanceof LinearLayoutManager){
                    position = ((LinearLayoutManager)manager).findFirstVisibleItemPosition();
                }

                //滚动停止且接近末尾时加载下一页
                if (lastItem+5 >= totalItem && state == RecyclerView.SCROLL_STATE_IDLE && hasMore() && !isLoading) {
                    // Requests the current page value, which success has already moved past the
                    // last page loaded.
                    load(false);
                }
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                super.onScrolled(recyclerView, dx, dy);

                if(manager == null){
                    manager = recyclerView.getLayoutManager();
                }
                if(manager instanceof LinearLayoutManager){
                    lastItem = ((LinearLayoutManager)manager).findLastVisibleItemPosition();
                    totalItem = manager.getItemCount();
                }

                if(seekBar != null){
                    // The SeekBar is shown only when it was gone and the last visible position is
                    // before the last item.
                    if(lastItem + 1 < totalItem && seekBar.getVisibility() == View.GONE){
                        seekBar.setVisibility(View.VISIBLE);
                    }else if(lastItem + 1 == totalItem){
                        seekBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    protected void load(int page){
        load(page, false);
    }

    /**
     * Reuses the current page value, so a retry after a failed first load asks for page 0 again.
     */
    protected void load(boolean reload){
        load(page, reload);
    }

    protected void load(int page, boolean reload){
        // Sets page to the requested page before the request is sent, so onLoading and onFail see
        // the page being fetched.
        this.page = page;
        isLoading = true;
        // Every request carries the same list parameters; only the page number changes between
        // calls, and playlistCount is sent as the offset.
        OnlineExtra onlineExtra = OnlineExtra.createWithChannel(id, digest, channel, onlineType);
        onlineExtra.setSubtitle(key);
        onlineExtra.setDescription(classify);
        onlineExtra.setPosition(songCount);
        onlineExtra.setOffset(playlistCount);
        onlineExtra.setOrder(onlineOrder);
        onlinePresenter.load(page, count, onlineExtra, reload);
        LogMgr.e("OnlineLoad", "load page: "+page);
    }

    /**
     * Delegates to the presenter with the current page and the page size.
     */
    protected boolean hasMore(){
        return onlinePresenter.hasMoreData(page, count);
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public int getPage() {
        return page;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public String getDigest() {
        return digest;
    }

    public String getOnlineName() {
        return onlineName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Cycles the order DEFAULT to POSITIVE, POSITIVE to INVERTED and INVERTED back to DEFAULT,
     * then reloads from page 0. A null order or any other value returns without reloading.
     */
    protected void switchOnlineOrder() {
        if (onlineOrder == null) {
            return;
        }
        switch (onlineOrder) {
            case DEFAULT:
                onlineOrder = OnlineOrder.POSITIVE;
                break;
            case POSITIVE:
                onlineOrder = OnlineOrder.INVERTED;
                break;
            case INVERTED:
                onlineOrder = OnlineOrder.DEFAULT;
                break;
            default:
                return;
        }
        load(0);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
