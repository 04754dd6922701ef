/*
 * Adds a one-time first-visible hook and page-view logging on top of BaseKuwoFragment.
 * onFragmentFirstVisible fires once per creation, from whichever of onViewCreated or
 * setUserVisibleHint first finds both a created view and a visible hint. showPage logs a page-in
 * and stores the start time, and pausePage logs a page-out with the time shown since then. Both
 * run on visibility changes and when the controller forwards activity pause or resume.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;

import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.PageLog.LogType;
import cn.zenrevik.kwmusiccar.ad.AdAudioCtrl;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.JumpUtils;

public class LazyLoadFragment extends BaseKuwoFragment {
    /**
     * 是否还未首次可见
     */
    private boolean isFirstVisible;

    /**
     * Fragment的根View
     */
    private View rootView;

    /**
     * Runs on create and on destroy, so each lifecycle starts with no view and the first-visible
     * hook still pending.
     */
    private void initVariable() {
        rootView = null;
        isFirstVisible = true;
    }

    protected void onFragmentFirstVisible() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        initVariable();
    }

    @Override
    public void onFragmentPause() {
        // Logs a page-out only while the visible hint is set, then moves focus to the root view
        // when one exists.
        if (getUserVisibleHint()) {
            pausePage();
        }
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        if (getUserVisibleHint()) {
            showPage();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView is not cleared in onDestroyView, so a view recreated before onDestroy does not
        // fire the hook again.
        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) {

                if (isFirstVisible) {
                    onFragmentFirstVisible();
                    isFirstVisible = false;
                }
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    protected void pausePage() {
        // The duration is elapsedRealtime minus the pageStartShowTime set in showPage, while the
        // event time uses the wall clock.
        ServiceLogUtils.logPageEvent(LogType.PageOut, tagName, System.currentTimeMillis(), SystemClock.elapsedRealtime() - pageStartShowTime, pageSource);
        ServiceLogUtils.saveCurrentPage((String) null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, only the hint is stored, and onViewCreated later handles the
        // first visible case.
        if (rootView == null) {
            return;
        }
        if (isFirstVisible && isVisibleToUser) {
            onFragmentFirstVisible();
            isFirstVisible = false;
        }
        if (isVisibleToUser) {
            showPage();
        } else {
            pausePage();
        }
    }

    protected void showPage() {
        // The controller's top tag is the default. A bundle replaces it with key_tag_name when
        // that key is present.
        tagName = KwFragmentController.getInstance().getTopTag();

        SourceType sourceType = null;
        if (null != getKuwoBundle()) {
            // key_source must hold a SourceType or nothing; a missing key leaves sourceType null.
            sourceType = (SourceType) getKuwoBundle().get("key_source");
            tagName = getKuwoBundle().getString("key_tag_name", tagName);
        }

        AdAudioCtrl.getInstance().setAudioAdIconVisible(isAudioAdIconsVisible());
        pageSource = JumpUtils.changeToSource(sourceType);
        ServiceLogUtils.logPageView(LogType.PageIn, tagName, pageSource);
        ServiceLogUtils.saveCurrentPage(pageSource);
        // Stored as the start point for the duration that pausePage reports.
        pageStartShowTime = SystemClock.elapsedRealtime();
        ServiceLogUtils.savePageShowTime(pageStartShowTime);
    }
}
