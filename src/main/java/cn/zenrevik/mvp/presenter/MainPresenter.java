/*
 * Keeps the main screen's view in step with playback and with storage devices being attached or
 * removed. A broadcast receiver registered for media and USB actions calls scanLocalPath. On mount
 * or attach it waits one second first; on other actions it first stops a playing local track and
 * then scans at once. scanLocalPath runs on a pool thread and collects local-list entries that are
 * missing, unreadable or reported by KwFileUtils.fileInDir as inside the given path. It updates
 * the lists with them and then posts them to the view. setViewRef and releaseView add and remove a
 * playback observer that forwards each event to the attached view.
 */
package cn.zenrevik.mvp.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.KwCarPlay;
import cn.zenrevik.mvp.iview.IMainView;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainPresenter extends BasePresenter<IMainView> {
    /**
     * One receiver instance serves both filters set up in registerScanReceiver, so the single
     * unregisterReceiver call in unregisterScanReceiver removes both registrations.
     */
    private ScanReceiver scanReceiver = new ScanReceiver();
    /**
     * While true, scanLocalPath returns without starting a job. It is set by scanLocalPath before
     * the pool job starts and cleared inside the pool job.
     */
    volatile boolean scanning;

    /**
     * Splits broadcasts into two groups: mount and attach actions schedule a delayed rescan, and
     * every other registered action (eject, removal, unmount, detach) stops local playback if
     * needed and rescans at once.
     */
    private class ScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Stays null when the intent carries no data URI, as with the USB attach and detach
            // broadcasts, and scanLocalPath then receives null as its path.
            String path = null;
            if (intent.getData() != null) {
                path = intent.getData().getPath();
            }
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || "android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action) ||
                    "android.intent.action.MEDIA_MOUNTED_COAGENT".equals(action)) {
                // a device was attached: rescan after a short delay
                SDCardUtils.isGetScanRoot = false;
                ToastUtil.show("正在扫描新设备，请稍等...");
                // Copied into a final local so the delayed Runner can capture it.
                final String p = path;
                // Deferring by 1000 ms moves the scan out of onReceive; if a scan is still running
                // when the delay ends, scanLocalPath drops this request.
                MessageManager.getInstance()
                        .postDelayed(1000, new MessageManager.Runner() {
                            @Override
                            public void call() {
                                scanLocalPath(p);
                            }
                        });
            } else {
                // Playback is stopped only when all three hold: the player reports PLAYING, a
                // track is current, and that track is local-ready; any other track keeps playing.
                if (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING
                        && ModMgr.getPlayControl().getNowPlayingMusic() != null
                        && ModMgr.getPlayControl().getNowPlayingMusic().isLocalReady()) {
                    ModMgr.getPlayControl().stop();
                    // Reports the stop through KwCarPlay, passing the STOP ordinal and the track
                    // that was current.
                    KwCarPlay.sendPlayerStatusBroadcast(App.getInstance(), PlayProxy.Status.STOP.ordinal(), ModMgr.getPlayControl().getNowPlayingMusic());
                }

                // Unlike the mount branch, the scan starts at once with the broadcast's path.
                scanLocalPath(path);
            }
        }
    }

    /**
     * Registers scanReceiver twice: once with the file data scheme for the media actions, and once
     * without a scheme for USB attach and detach. Returns the sticky intent from the first
     * registration, or null when none matches, as registerReceiver does.
     */
    public Intent registerScanReceiver(Activity activity) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        intentFilter.addAction("android.intent.action.MEDIA_MOUNTED_COAGENT");
        intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED_COAGENT");
        // With a data scheme set, only intents whose data URI uses the file scheme match this
        // filter.
        intentFilter.addDataScheme("file");
        Intent sticky = activity.registerReceiver(scanReceiver, intentFilter);
        // USB broadcasts carry no data URI, so they need a filter without a scheme.
        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        usbFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        activity.registerReceiver(scanReceiver, usbFilter);
        return sticky;
    }

    /**
     * Any exception from unregisterReceiver, such as the IllegalArgumentException Android throws
     * for a receiver that is not registered, only prints a stack trace.
     */
    public void unregisterScanReceiver(Activity activity) {
        try {
            activity.unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStart(){
        
    }

    @Override
    public void releaseView() {
        super.releaseView();
        // Pairs with the addObserver in setViewRef.
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_PLAYCONTROL, playObserver);
    }

    /**
     * Forwards playback events from MessageManager to the view one-to-one; each callback skips the
     * call when getViewRef returns null.
     */
    private PlayControlObserver playObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_Play(Music music) {
            if (getViewRef() != null) {
                getViewRef().play(music);
            }
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
            if (getViewRef() != null) {
                getViewRef().readyPlay(music);
            }
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            if (getViewRef() != null) {
                getViewRef().realPlay(music);
            }
        }

        @Override
        public void IPlayControlObserver_Pause() {
            if (getViewRef() != null) {
                getViewRef().pause();
            }
        }

        @Override
        public void IPlayControlObserver_Continue() {
            if (getViewRef() != null) {
                getViewRef().playContinue();
            }
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean hasNext) {
            if (getViewRef() != null) getViewRef().playStop(hasNext);
        }


        @Override
        public void IPlayControlObserver_WaitForBuffering() {
            if (getViewRef() != null)
                getViewRef().playWaitForBuffering();
        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {
            if (getViewRef() != null)
                getViewRef().playWaitForBufferingFinish();
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode err, boolean isRemoteDevice) {
            if (getViewRef() != null) getViewRef().playFailed(err, isRemoteDevice);
        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {
            if (getViewRef() != null) {
                getViewRef().playChangeCurList();
            }
        }
    };

    @Override
    public void setViewRef(IMainView mvpView) {
        super.setViewRef(mvpView);
        // Added after super.setViewRef, so events that arrive right away already find the view;
        // releaseView removes it again.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_PLAYCONTROL, playObserver);
    }

    /**
     * Returns at once and leaves the work to a pool job; a call made while a scan runs is ignored,
     * not queued. The job then updates the local manager and the list.temporary list with the
     * collected entries and notifies the view through MessageManager.
     */
    public void scanLocalPath(final String path) {
        if (scanning) {
            return;
        }
        scanning = true;
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                // Computed once before the loop and reused for every entry's fileInDir test.
                String dstDir = KwFileUtils.getCanonicalPath(path);
                // Only the list named by ListType.LIST_LOCAL_ALL is checked; a null or empty list
                // goes straight to clearing scanning.
                MusicList list = ModMgr.getListMgr().getList(ListType.LIST_LOCAL_ALL.getName());
                List<Music> temporaryList = new ArrayList<>();
                if (list != null && !list.isEmpty()) {
                    if (!list.isEmpty()) {
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            // An exception while checking one entry drops only that entry, and the
                            // loop goes on with the next index.
                            try {
                                String fileName = list.get(i).filePath;
                                File file = null;
                                // A null or empty filePath leaves file null, which the next test
                                // treats like a missing file.
                                if (!TextUtils.isEmpty(fileName)) {
                                    file = new File(fileName);
                                }
                                // collect missing, unreadable or removed-device entries
                                if (file == null || !file.exists() || !file.canRead() || KwFileUtils.fileInDir(dstDir, fileName)) {
                                    temporaryList.add(list.get(i));
                                }
                            } catch (Exception e) {
                                // skip this entry
                            }
                        }
                    }
                    if (temporaryList.size() > 0) {
                        try {
                            // Called first with the collected entries and true, then the same
                            // entries are inserted into list.temporary; a NullPointerException
                            // from either call is swallowed and the view is still notified.
                            ModMgr.getLocalMgr().updateListMusic(list, temporaryList, true);
                            ModMgr.getListMgr().insertMusic("list.temporary", temporaryList);
                        } catch (NullPointerException e) {
                            // ignored
                        }
                        // Posted only when at least one entry was collected, so an all-present
                        // list produces no view callback.
                        MessageManager.getInstance().postNow(new MessageManager.Runner() {
                            @Override
                            public void call() {
                                if (getViewRef() != null)
                                    getViewRef().onCheckLocalMusicExist(temporaryList);
                            }
                        });
                    }
                }
                // Cleared only at the end of run, so requests made during the scan were dropped
                // and the next call from here on starts a new job.
                scanning = false;
            }
        });
    }
}
