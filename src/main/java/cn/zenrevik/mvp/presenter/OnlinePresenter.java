/*
 * Loads one page of online content through OnlineTask and turns the request outcome into view
 * calls. onRequest handles the outcome. LOADING shows a loading state. SUCCESS parses the bytes
 * into rootInfo and shows it when it has sections. Any other outcome becomes a numeric code passed
 * to fail. With isUIThread true each view call is posted through MessageManager instead of made
 * directly, and hasMoreData reads the rootInfo kept from the last SUCCESS.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.quku.OnRequestListener;
import cn.zenrevik.mod.quku.OnlineExtra;
import cn.zenrevik.mod.quku.OnlineTask;
import cn.zenrevik.mod.quku.OnlineTask$QukuRequestCallback;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.quku.ResultParser;
import cn.zenrevik.mvp.iview.IOnlineView;

import java.util.List;

public class OnlinePresenter extends BasePresenter<IOnlineView> implements OnRequestListener {

    /**
     * Overwritten on every SUCCESS response, with null when parsing fails, so hasMoreData reflects
     * the latest reply.
     */
    OnlineRootInfo rootInfo;

    public void load(int pageSize, int page, OnlineExtra extra, boolean isUIThread) {
        OnlineTask.get(pageSize, page, extra, this, isUIThread, true);
    }

    /**
     * Compares the first section's total with the items covered so far: total 45 with pageSize 20
     * gives 45 > 40, true, at page 2 and 45 > 60, false, at page 3. Returns false when nothing has
     * been parsed or there is no first section.
     */
    public boolean hasMoreData(int pageSize, int page) {
        boolean ret = false;
        if (rootInfo != null) {
            BaseOnlineSection op = rootInfo.getFirstSection();
            if (op != null) {
                ret = op.getTotal() > (page * pageSize);
            }
        }

        return ret;
    }

    /**
     * With isUI true the fail call is posted and the view is looked up only when it runs;
     * otherwise fail is called on the current thread.
     */
    private void showFailure(final int errorCode, boolean isUI) {
        if(isUI) {
            MessageManager.getInstance().post(new MessageManager.Runner() {
                @Override
                public void call() {
                    if (getViewRef() != null) getViewRef().fail(errorCode);
                }
            });
        }else if(getViewRef() != null) getViewRef().fail(errorCode);
    }

    @Override
    public void onRequest(QukuRequestState state, byte[] result, OnlineExtra extra, OnlineTask$QukuRequestCallback call, boolean isUIThread) {
        int errorCode = -1;
        switch (state) {
            case LOADING:
                if(isUIThread){
                    MessageManager.getInstance().post(new MessageManager.Runner() {
                        @Override
                        public void call() {
                            if (getViewRef() != null) getViewRef().loading();
                        }
                    });
                    return;
                }else if (getViewRef() != null) {
                    getViewRef().loading();
                }
                return;
            case SUCCESS:
                // Kept in a final local for the posted Runner, so a later response that replaces
                // rootInfo before the Runner runs does not change what this call shows.
                final OnlineRootInfo parsed = ResultParser.parseResult(extra.getType(), result);
                rootInfo = parsed;
                if (rootInfo != null) {
                    List<BaseOnlineSection> secs = rootInfo.getSections();
                    if (secs != null && !secs.isEmpty()) {
                        if(isUIThread) {
                            MessageManager.getInstance().post(new MessageManager.Runner() {
                                @Override
                                public void call() {
                                    if (getViewRef() != null) getViewRef().success(parsed);
                                }
                            });
                        }else if (getViewRef() != null) {
                            getViewRef().success(rootInfo);
                        }
                        // The response is cached only after a non-empty parse; failures and empty
                        // results are not saved here.
                        if(call != null) call.saveToCache();
                        return;
                    }
                }
                // Reached when parsing gives null or no sections, yielding code 3; NET_UNAVAILABLE
                // maps to 2, ONLY_WIFI to 5, and FAILURE or any other state to 4.
                errorCode = 3;
                break;
            case NET_UNAVAILABLE:
                errorCode = 2;
                break;
            case ONLY_WIFI:
                errorCode = 5;
                break;
            case FAILURE:
            default:
                errorCode = 4;
        }
        showFailure(errorCode, isUIThread);
    }
}
