/*
 * Handles the reply to a play-info request for an audio room. A failed request shows its message
 * in an error dialog. A reply flagged unsuccessful shows a fixed message for status 28 and the
 * reply's own description otherwise. A successful reply is handed to a MessageManager runner,
 * which stores it on livePlay and, if the current singer is live, either opens the audio play
 * screen with sourceId or shows the live-over dialog.
 */
package cn.zenrevik.show.mod.liveplay;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.netrunner.NetRequestRunner;
import cn.zenrevik.show.base.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.ShowDialog;

class LivePlayImpl$5 extends NetRequestRunner<LivePlayResult> {
	/**
	 * livePlay and sourceId are read only when the posted runner runs, so they must be set before
	 * the request can complete.
	 */
	LivePlayImpl livePlay;
	String sourceId;
	int mode;
	
	protected LivePlayImpl$5() {
        super(null, null, null);
    }

    @Override
    public void onRequestFailed(String msg, Throwable throwable) {
        ShowDialog.showErrorDialog(msg);
    }

    @Override
    public void onRequestSuccess(final LivePlayResult livePlayResult) {
        if (livePlayResult.isSuccess()) {
            MessageManager.getInstance().post(new MessageManager.Runner() {
                @Override
                public void call() {
                    livePlay.playResult = livePlayResult;
                    final Singer singer = ModMgr.getShowRoomMgr().getCurrentSinger();
                    if (singer == null)
                        return;
                    int i = mode;
                    if (singer.isLive()) {
                        if ("4".equals(singer.getLiveMethod())) {
                            JumpUtils.openAudioLivePlay(singer, livePlay.playResult, sourceId);
                        }else {
                        	ShowDialog.showLiveOverDialog();
                        }
                        
                    } 
                }
            });
        } else {
            ShowDialog.showErrorDialog(livePlayResult.getStatus() == 28 ? "未开通主播权限" : livePlayResult.getStatusDesc());
        }
    }
}
