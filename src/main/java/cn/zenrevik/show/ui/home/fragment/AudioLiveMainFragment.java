/*
 * Hosts the audio live main screen. Building the content view creates AudioLiveMainUiControl over
 * the layout and queues one statistics request on the network thread pool. That request is built
 * from the channel, app uid, version name and the current login state. The control's back listener
 * sends the back press to the activity and then pauses the control. Every resume after the first
 * one calls the control's onBackPressed, and onDetach releases the control.
 */
package cn.zenrevik.show.ui.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;
import cn.zenrevik.show.mod.room.RoomBaseHttpRequestThread;
import cn.zenrevik.show.ui.fragments.base.BaseFragment;
import cn.zenrevik.show.ui.home.control.AudioLiveMainUiControl;
import cn.zenrevik.show.ui.home.control.AudioLiveMainUiControl$OnBackPressedListener;

import java.util.List;

public class AudioLiveMainFragment extends BaseFragment {

    AudioLiveMainUiControl uiControl;

    /*进入页面时发送请求*/
    private void loadLiveRoom() {
        String source = App.SHOW_CHANNEL;
        String from = "2";
        String isedu = App.VERSION_NAME;
        String rid = "";
        RoomBaseHttpRequestThread roomBaseHttpRequestThread;
        // When the login status equals UserInfo.modeDefault, the request carries from "2" and the
        // user's uid as rid. Otherwise it carries from "1" and rid "0".
        if (ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.modeDefault) {
            from = "2";
            // Appending "" turns the uid into the String that statLogUrl takes.
            rid = (ModMgr.getUserInfoMgr().getUserInfo().getUid()) + "";
            String url = XcUrlManagerUtils.statLogUrl(source, App.getAppUid(), from, rid, isedu);
            roomBaseHttpRequestThread = new RoomBaseHttpRequestThread(url, null);
        } else {
            rid = "0";
            from = "1";
            String url = XcUrlManagerUtils.statLogUrl(source, App.getAppUid(), from, rid, isedu);
            roomBaseHttpRequestThread = new RoomBaseHttpRequestThread(url, null);
        }
        // The request runs on the NET job pool, so the UI thread does not wait for it.
        KwThreadPool.runThread(KwThreadPool.JobType.NET, roomBaseHttpRequestThread);
    }

    private void initUi(View rootView) {
        uiControl = new AudioLiveMainUiControl(this, rootView);
        uiControl.setOnBackPressedListener(new AudioLiveMainUiControl$OnBackPressedListener() {
            @Override
            public void onBackPressedListener() {
                // The activity handles the back press first, and only then is the control paused.
                getActivity().onBackPressed();
                if (uiControl != null) {
                    uiControl.onPause();
                }
            }
        });
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object container, List list) {
        View rootView = inflater.inflate(R.layout.kwjx_audio_live_main_fragment_layout, null);
        // The control exists before the request is queued, and both steps happen each time the
        // content view is built.
        initUi(rootView);
        loadLiveRoom();
        return rootView;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showContentView(createContentView(getActivity().getLayoutInflater(), null, null));
    }

    /**
     * Stays false until the first onFragmentResume sets it, so only later resumes reach
     * uiControl.onBackPressed.
     */
    private boolean started;

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (started && uiControl != null) {//首次显示时不执行
            uiControl.onBackPressed();
        } else {
            started = true;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers a detach before createContentView ran, when uiControl was never
        // assigned.
        if (uiControl != null) {
            uiControl.release();
        }
    }
}
