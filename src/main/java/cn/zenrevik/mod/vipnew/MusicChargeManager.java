/*
 * Single entry point for play and download charge checks. It owns a MusicChargeCheckImpl that
 * reports asynchronous task events back through an internal task listener. Start events show a
 * cancellable progress dialog that cancels the task. Success events first store the returned VIP
 * data by task type, then finish a download or turn the play auth result into a MusicChargeStatus
 * for the caller. Failures toast for downloads or report Fail for listening. The caller's play
 * listener is kept in a field by checkBeforePlay and read later by the success and fail handlers.
 * So a play result always goes to the listener from the most recent checkBeforePlay call.
 */
package cn.zenrevik.mod.vipnew;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.service.DownloadProxy.Quality;

import java.util.List;

/**
 * 计费管理器
 * 
 */

public class MusicChargeManager {
	/**
	 * Created eagerly, so every caller shares one checker, one progress dialog and one play
	 * listener.
	 */
	private static MusicChargeManager instance = new MusicChargeManager();

	private MusicChargeCheck check;
	/**
	 * Set only by checkBeforePlay and read when play results and failures arrive. Until that call
	 * it is null, so play results must not arrive before checkBeforePlay has run.
	 */
	private MusicChargeListener listener = null;
	/**
	 * Created lazily and set back to null on dismiss, so the next progress shows a fresh dialog
	 * for the current activity.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Every terminal event (cancel, fail, success) dismisses the progress dialog first, so the
	 * spinner never outlives the task.
	 */
	private MusicChargeTaskListener taskListener = new MusicChargeTaskListener() {
		@Override
		public void onMusicChargeCancel() {
			dismissProgress();
		}

		@Override
		public void onMusicChargeFail(MusicChargeData musiccharge) {
			dismissProgress();
			switch (musiccharge.getEntrance()) {
			case SINGLE_LISTEN:
				handleChargeFail(musiccharge);
				break;
			case SINGLE_DOWNLOAD:
			case MUSIC_CLICK_DOWNLOAD:
			case BATCH_DOWNLOAD:
				ToastUtil.showDefault("权限信息验证失败,请稍后再试");
				break;
			default:
				break;
			}
		}

		@Override
		public void onMusicChargeStart(MusicChargeData musiccharge, MusicChargeTask chargeTask) {
			showProgress("请稍候", chargeTask);
		}

		@Override
		public void onMusicChargeSuccess(MusicChargeData musiccharge, List<VipUserInfo> vipUser) {
			dismissProgress();
			updateVipUsers(musiccharge, vipUser);
			switch (musiccharge.getEntrance()) {
			case MUSIC_CLICK_DOWNLOAD:
			case SINGLE_DOWNLOAD:
			case MUSIC_AUTO_DOWNLOAD:
				handleDownloadCharge(musiccharge);
				break;
			case SINGLE_LISTEN:
				handlePlayCharge(musiccharge, musiccharge.getQuality());
				break;
			default:
				break;
			}
		}
	};

	private MusicChargeManager() {
		check = new MusicChargeCheckImpl(taskListener);
	}

	public static MusicChargeManager getInstance() {
		return instance;
	}

	/**
	 * Clears the per-song quality choice so the next check starts from the user's default quality.
	 */
	private void resetMusicCharge(Music music){
		music.selected = false;
		music.rank = 0;
	}
	
	private void handleDownloadCharge(MusicChargeData musiccharge) {
		if (musiccharge != null && musiccharge.getMusics() != null) {
			if(musiccharge instanceof DownloadChargeData){
				DownloadChargeData downloadCharge = (DownloadChargeData) musiccharge;
				if(musiccharge.getMusics().size()>0){
					boolean isExpired = false;
					Music music = musiccharge.getMusics().get(0);
					MusicAuthResult authResult = null;
					// Only the low-quality download auth is checked for expiry, which matches the
					// Q_LOW used by the single-download check. An expired dialog ends the flow
					// with no download.
					if (music != null&&(authResult = music.authInfo.getDownloadAuthResult(Quality.Q_LOW)) != null) {
						isExpired = MusicChargeDialogUtils.showExpiredDialog(true,
								musiccharge, authResult.chargeType,
								MusicChargeConstant.AuthType.DOWNLOAD, null);
					}
					if (isExpired) {
						return;
					}
					MainActivity activity = MainActivity.getInstance();
					if (activity != null && !activity.isFinishing()) {
						MusicListUtils.downloadMusicInner(activity, musiccharge
								.getMusics().get(0), downloadCharge.forceIgnoreCache, musiccharge,
								downloadCharge.downloadMode);
					}
				}
			}
		}
	}

	/**
	 * Caps the requested quality at the song's best resource. For example, a request at ordinal 4
	 * for a song whose best resource maps to ordinal 2 plays at 2. It then maps the auth result's
	 * charge type to a status for the listener.
	 */
	private void handlePlayCharge(MusicChargeData musiccharge, Quality playQuality) {
		List<Music> musics = musiccharge.getMusics();
		musiccharge.getPlayList();
		if (musics.size() == 0) {
			return;
		}
		Music music = musics.get(0);
		NetResource resource = music.getHighestResource();
		if (resource != null) {
			Quality quality = QualityUtils.musicQualityToDownloadQuality(resource.quality);
			if (quality.ordinal() < playQuality.ordinal()){
				playQuality = quality;
			}
		}
		MusicAuthResult authResult = music.authInfo.getAuthResult(playQuality);
		// The auth result for the chosen quality must not be null here, since its chargeType is
		// read directly.
		switch (authResult.chargeType) {
		case FREE:
		      // Compares the download Quality ordinal against the ordinal of MusicQuality.PERFECT.
		      // Higher qualities are free only for VIP users; other users get the entrance dialog
		      // and no listener call.
		      if (playQuality.ordinal() <= MusicQuality.PERFECT.ordinal() || MusicChargeUtils.isVipUser()) {
		        listener.onMusicChargeResult(music, MusicChargeStatus.Free, "");
		      } else {
		        MusicChargeDialogUtils.showEntranceDialog(music, null, authResult, musiccharge,playQuality);
		      }
		      return;
		// Already-bought charges play as free and return early, as FREE does, so the song's
		// quality choice is kept.
		case VIP_BUY:
		case SONG_BUY:
		case ALBUM_BUY:
			listener.onMusicChargeResult(music, MusicChargeStatus.Free, "");
			return;
		case SONG:
			listener.onMusicChargeResult(music, MusicChargeStatus.Song, "");
			break;
		case ALBUM:
			listener.onMusicChargeResult(music, MusicChargeStatus.Album, "");
			break;
		case VIP:
		case SONG_VIP:
		case ALBUM_VIP:
			if (MusicChargeUtils.isVipUser()) {
				listener.onMusicChargeResult(music, MusicChargeStatus.Free, "");
			} else {
				listener.onMusicChargeResult(music, MusicChargeStatus.VIP, "");
			}
			break;
		default:
			break;
		}
		// Only reached by the SONG, ALBUM, VIP-type and unlisted charge types, which reset the
		// song's quality choice after reporting.
		resetMusicCharge(music);
	}

	private void updateVipUsers(MusicChargeData musiccharge,
			List<VipUserInfo> datas) {
		if(datas==null){
			return;
		}
		// The task type strings match those set in MusicChargeCheckImpl ("play" and "download").
		// Any other type stores nothing.
		if ("play".equals(musiccharge.getTaskType())) {
			ModMgr.getUserInfoMgr().updatePlayVipInfo(datas);
		} else if ("download".equals(musiccharge.getTaskType())) {
			ModMgr.getUserInfoMgr().updateDownloadVipInfo(datas);
		}
	}

	private void showProgress(String msg, MusicChargeTask task) {
		MainActivity mainActivity = MainActivity.getInstance();
		if (mainActivity == null || mainActivity.isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mainActivity);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.setMessage(msg);
		final MusicChargeTask task1 = task;

		// Cancelling the dialog cancels the running task, and that should lead to
		// onMusicChargeCancel.
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						if (task1 != null) {
							task1.cancel();
						}
					}
				});

		if (MainActivity.getInstance() != null) {
			progressDialog.show();
		}
	}

	final void handleChargeFail(MusicChargeData musiccharge) {
		List<Music> musics = musiccharge.getMusics();
		if (musics.size() == 0) {
			return;
		}
		Music music = musics.get(0);
		listener.onMusicChargeResult(music, MusicChargeStatus.Fail, "请求失败");
	}

	public boolean checkDownload(Context context, Music music,
			boolean isForceIgnoreCache,int downloadmode) {
		return check.checkDownload(context, music, isForceIgnoreCache,downloadmode);
	}

	/**
	 * Works out the play quality from the selected song when the index is below the list size,
	 * otherwise from the global setting. It stores the listener before delegating, so asynchronous
	 * results reach this caller.
	 */
	public boolean checkBeforePlay(List<Music> playList, int index,
			MusicChargeListener listener) {
		    Quality quality;
		    if (playList != null && playList.size() > index) {
		      quality = QualityUtils.getPlayQualityNew(playList.get(index));
		    } else {
		      quality = QualityUtils.getPlayQuality();
		    }
			this.listener = listener;
			return check.checkBeforePlay(playList, index, quality, listener);
	}

	public void dismissProgress() {
		// Only a showing dialog is dismissed and cleared; a created but hidden dialog is kept for
		// reuse.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
