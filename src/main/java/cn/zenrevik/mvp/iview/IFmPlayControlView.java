/*
 * Skin-aware view told the outcome of favourite add, remove and state-check requests, with each
 * success carrying the FM id.
 */
package cn.zenrevik.mvp.iview;

public interface IFmPlayControlView extends ISkinChangeView {
    void onCollectSuccess(String fmId);

    void onCollectFail();

    void onCancelCollectSuccess(String fmId);

    void onCancelCollectFail();

    void onCheckCollectStateSuccess(String fmId, boolean collect);

    void onCheckCollectStateFail();

    void showToast(String tip);
}
