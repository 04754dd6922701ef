/*
 * Loads singer lists, the home list and followed singers for the audio room through request
 * objects, and reports each outcome to ISingerMgrObserver listeners by posting on
 * OBSERVER_SINGER_LOAD. The category request is created once and reused, and its pages pile up in
 * the shared singers list. enterRoom fetches live info on a pool thread and starts audio-only
 * playback only when the singer is live and the audio main screen is still on top.
 */
package cn.zenrevik.show.mod.room;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.show.base.bean.LiveInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.SingerCategoryBean;
import cn.zenrevik.show.base.netrunner.NetRequestRunner;
import cn.zenrevik.show.base.netrunner.NetRequestType;
import cn.zenrevik.show.base.utils.SharedPreferenceUtil;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;
import cn.zenrevik.show.core.observers.ISingerMgrObserver;
import cn.zenrevik.show.mod.liveplay.LivePlayResult;
import cn.zenrevik.show.ui.fragments.base.FragmentControl;
import cn.zenrevik.show.ui.home.fragment.AudioLiveMainFragment;

import java.util.ArrayList;

/**
 * 语音房间的后台逻辑
 */
public class AudioMgrImpl implements IAudioMgr {

    /**
     * Singers from every loaded page, in arrival order; cleared only when a refresh result with
     * data arrives, and this same list object is handed to observers in onSingersLoaded.
     */
    protected ArrayList<Singer> singers = new ArrayList<Singer>();

    volatile boolean loading = false;

    /**
     * Category type sent with the category request; setType changes it, and it reaches an existing
     * request only at the next loadSingers call.
     */
    int type = 85;

    /**
     * Built lazily by the first loadSingers call and reused afterwards, so its delegate and page
     * state survive between calls; loadNextPage does nothing until it exists.
     */
    ShowCategoryRequestV2 categoryRequest;

	@Override
	public void init() {
	}

	@Override
	public void release() {
	}

	@Override
	public void loadSingers() {
		
        // The delegate is attached only once, when the request is first built; later calls just
        // update the type on the same object.
        if (categoryRequest == null) {
            categoryRequest = new ShowCategoryRequestV2(type);
            categoryRequest.setDelegate(new BaseRequest.ResultDelegate() {
                @Override
                public void onNetUnavailable(boolean finish) {
                    MessageManager.getInstance().postObserversNow(
                            MessageID.OBSERVER_SINGER_LOAD, new MessageManager.Caller<ISingerMgrObserver>() {
                                @Override
                                public void call() {
                                    ob.onNetUnavailable();
                                }
                            });
                }

                @Override
                public void onFinish(boolean isOK, boolean finish) {
                    // Only the first category in the result is used, and its singers are appended
                    // to the shared list, so after two pages of 20 the observers receive all 40.
                    ArrayList<SingerCategoryBean> result = categoryRequest.getCategoryList();
                    int len = result.size();
                    if (len > 0) {
                        // A refresh replaces the list instead of appending, so reloading the first
                        // page does not duplicate entries.
                        if (categoryRequest.isRefresh()) {
                            singers.clear();
                        }
                        SingerCategoryBean bean = result.get(0);
                        if (bean != null) {
                            singers.addAll(bean.singers);
                        }
                        MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_SINGER_LOAD,
                                new MessageManager.Caller<ISingerMgrObserver>() {
                                    @Override
                                    public void call() {
                                        ob.onLoadEnd();
                                        ob.onSingersLoaded(type, categoryRequest.getPage(), singers);
                                    }
                                });
                    } else {
                        // An empty first page still ends the load with a null list so observers
                        // can show an empty state; an empty later page posts nothing.
                        if (categoryRequest.isRefresh()) {
                            MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_SINGER_LOAD,
                                    new MessageManager.Caller<ISingerMgrObserver>() {
                                        @Override
                                        public void call() {
                                            ob.onLoadEnd();
                                            ob.onSingersLoaded(type, categoryRequest.getPage(), null);
                                        }
                                    });
                        }
                    }
                }
            });
        } else {
            categoryRequest.setType(type);
        }

        // Resets the request's paging state before observers are told that loading has started.
        categoryRequest.reset();

        MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_SINGER_LOAD,
                new MessageManager.Caller<ISingerMgrObserver>() {
                    @Override
                    public void call() {
                        ob.onLoadStart();
                    }
                });
    
	}

	@Override
	public void loadHomeList() {
		
        // A new request is made on each call, so the delegate reads the list of that same call
        // through req.homeList.
        final ShowHomeRequest req = new ShowHomeRequest();
        req.setDelegate(new BaseRequest.ResultDelegate() {

            @Override
            public void onNetUnavailable(boolean finish) {
                MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_SINGER_LOAD,
                        new MessageManager.Caller<ISingerMgrObserver>() {
                            @Override
                            public void call() {
                                ob.onNetUnavailable();
                            }
                        });
            }

            @Override
            public void onFinish(boolean isOK, boolean finish) {
                MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_SINGER_LOAD,
                        new MessageManager.Caller<ISingerMgrObserver>() {
                            @Override
                            public void call() {
                                ob.onLoadEnd();
                                ob.onHomeListLoaded(req.homeList);
                            }
                        });
            }
        });
        // The current user's uid and session id come from the user info module, which must already
        // hold a user here.
        req.requestHomeList(String.valueOf(ModMgr.getUserInfoMgr().getUserInfo().getUid()), ModMgr.getUserInfoMgr().getUserInfo()
                .getSessionId(), 2);
    
	}

	@Override
	public void loadNextPage() {
		if (categoryRequest != null) {
            categoryRequest.loadNextPage();
        }
	}

	@Override
	public void loadFollowSingers(Context context) {
		// The follow list is keyed by the uid saved under "ownerid"; without it no request is made
		// and observers receive a null follow list at once.
		String uid = new SharedPreferenceUtil(context).get("ownerid", "");
        if (!TextUtils.isEmpty(uid)) {
            ShowFollowRequest followRequest = new ShowFollowRequest();
            followRequest.setDelegate(new BaseRequest.ResultDelegate() {

                @Override
                public void onNetUnavailable(boolean finish) {
                    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_SINGER_LOAD,
                            new MessageManager.Caller<ISingerMgrObserver>() {
                                @Override
                                public void call() {
                                    ob.onNetUnavailable();
                                }
                            });
                }

                @Override
                public void onFinish(boolean isOK, boolean finish) {

                }
            });
            followRequest.loadFollowList(uid);
        } else {
        	MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_SINGER_LOAD,
                    new MessageManager.Caller<ISingerMgrObserver>() {
                        @Override
                        public void call() {
                            ob.onFollowSingersLoaded(null);
                        }
                    });
        }
	}

	@Override
	public void enterRoom(final Singer singer, String url1) {
		
        // Signs the given url with the live-sig uid and sid; an empty signed url means no request
        // is sent.
        String url = XcUrlManagerUtils.getLiveSigUrl(ModMgr.getLiveSigMgr().getUid(),
                ModMgr.getLiveSigMgr().getSid(), url1, null);
        if (TextUtils.isEmpty(url)){
        	return;
        }
        
        NetRequestRunner<LiveInfo> netRequestRunner = new NetRequestRunner<LiveInfo>(
                url, NetRequestType.GET, LiveInfo.class) {
            @Override
            public void onRequestSuccess(LiveInfo result) {
                // This runs on a pool thread after the request, so the check below drops the
                // result if the user has left the audio main screen meanwhile.
                if (result == null) return;
                //如果用户在加载数据的时候又重新选择别的 那么不进入房间
                if(!FragmentControl.getInstance().getTopTag().equals
                        (AudioLiveMainFragment.class.getSimpleName())){
                	return;
                }
                if (result.isLiving()) {
                    try {
                        // When the response has no id, the singer's uid is used so the play url
                        // can still be built.
                        if (!StringUtils.isNotEmpty(result.getId())) {
                            result.setId(singer.getUid());
                        }

                        String playUrl = LivePlayResult
                                .buildPlayUrl(result);
                        // The current singer is set before playback starts, and audio-only mode is
                        // switched on after play is called.
                        ModMgr.getRoomMgr().setCurrentSinger(singer);
                        ModMgr.getLivePlayMgr().setPlayUrl(playUrl,
                                true);
                        ModMgr.getLivePlayMgr().play(true);
                        ModMgr.getLivePlayMgr().setAudioOnly(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any error while starting playback stops and resets the player so it is
                        // not left half started.
                        ModMgr.getLivePlayMgr().stop();
                        ModMgr.getLivePlayMgr().reset();
                    }
                }
            }
            
            @Override
            public void onRequestFailed(String message, Throwable exp) {
                
            }
        };
        // Sends the request off the calling thread through the thread pool.
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, netRequestRunner);
    
		
	}

	@Override
	public void setType(int type) {
		// Takes effect on the next loadSingers call.
		this.type = type;
	}

}
