/*
 * Hosts the page stack and the bottom play bar. onCreate records the static instance, gives both
 * container ids to KwFragmentController, builds the PlayController, shows MainFragment first,
 * registers mainPresenter's receiver and makes this activity its view; onDestroy undoes these
 * steps. Player events reach this class through IMainView and are forwarded to playController,
 * while onResume and onPause report visibility to App.
 */
package cn.zenrevik.kwmusiccar;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.vipnew.MusicChargeDialogUtils;
import cn.zenrevik.mvp.iview.IMainView;
import cn.zenrevik.mvp.presenter.MainPresenter;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.PlayController;
import cn.zenrevik.ui.fragment.BaseKuwoFragment;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.fragment.MainFragment;

import java.util.List;

/**
 * 主界面：页面放在两个容器中，普通页面在main_container，全屏页面在fullscreen_container
 */
public class MainActivity extends FragmentActivity implements IMainView {

	/**
	 * App.exitApp reads this to finish the screen; onDestroy clears it only while it still points
	 * to this activity.
	 */
	private static MainActivity instance;

	/** 底部播放条 */
	public PlayController playController;

	/** 存储挂载、卸载与U盘插拔广播 */
	private final MainPresenter mainPresenter = new MainPresenter();

	/** toActivity可打开的页面 */
	public enum NirPage {
		NIR_FMLIVE
	}

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);
		KwFragmentController.getInstance().init(this, R.id.main_container, R.id.fullscreen_container);
		playController = new PlayController(this);
		KwFragmentController.getInstance().showFragment(MainFragment.class.getSimpleName(), MainFragment.class, null);
		mainPresenter.registerScanReceiver(this);
		mainPresenter.setViewRef(this);
		// 恢复上次选的音效（车型音效按记住的车型再打开）
		ModMgr.getAudioEffectMgr().setAudioEffect(ModMgr.getAudioEffectMgr().getEffectType());
	}

	/**
	 * 打开page页面；finish为true时关闭本页
	 */
	public void toActivity(NirPage page, boolean finish, Bundle extras, boolean anim) {
		if (page == NirPage.NIR_FMLIVE) {
			// With no extras or no source entry, the FM home page opens with a null source; a
			// value of another type under that key fails the cast.
			JumpUtils.jumpToFmHome(extras != null ? (SourceType) extras.getSerializable(JumpUtils.KEY_SOURCE) : null);
		}
		if (finish) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key order: the top page may consume any key first; then a first back press goes to the
		// play bar, then to the page stack, and with no page left the task moves to the
		// background.
		BaseKuwoFragment top = KwFragmentController.getInstance().getTopFragment();
		if (top != null && top.onKeyDown(keyCode, event)) {
			return true;
		}
		// Held-down repeats of back (repeat count above 0) are passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (playController != null && playController.onBackClick()) {
				return true;
			}
			// 无页面可退时退到后台
			if (!KwFragmentController.getInstance().back()) {
				moveTaskToBack(true);
			}
			// Returned without calling super, so the activity's own back handling does not finish
			// it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// App posts foreground and background events only when this value changes.
		App.setMainActivityShowing(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		App.setMainActivityShowing(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mainPresenter.unregisterScanReceiver(this);
		mainPresenter.releaseView();
		if (playController != null) {
			playController.release();
		}
		// A newer MainActivity may already have replaced instance; only the current one clears it
		// and releases the shared fragment controller.
		if (instance == this) {
			instance = null;
			KwFragmentController.getInstance().release();
		}
	}

	// 播放事件由 mainPresenter 转来，交给底部播放条

	@Override
	public void playFailed(PlayDelegate.ErrorCode code, boolean forePlay) {
		playController.playFailed(code, forePlay);
		// 计费检查未通过：提示开通会员
		if (code == PlayDelegate.ErrorCode.NOT_VIP_USER || code == PlayDelegate.ErrorCode.NOT_CAR_VIP_USER) {
			// NOT_CAR_VIP_USER shows the car-only listening text and NOT_VIP_USER the general
			// open-VIP text; the play bar has already been told either way.
			MusicChargeDialogUtils.showVipPayDialog(null, this, getString(code == PlayDelegate.ErrorCode.NOT_CAR_VIP_USER
					? R.string.dialog_tips_listen_only_by_car : R.string.dialog_vip_open_listen_music_tips));
		}
	}

	@Override
	public void playWaitForBuffering() {
		playController.playWaitForBuffering();
	}

	@Override
	public void playWaitForBufferingFinish() {
		playController.playWaitForBufferingFinish();
	}

	@Override
	public void play(Music music) {
		playController.play(music);
	}

	@Override
	public void readyPlay(Music music) {
		playController.readyPlay(music);
	}

	@Override
	public void pause() {
		playController.pause();
	}

	@Override
	public void realPlay(Music music) {
		playController.realPlay(music);
	}

	@Override
	public void playStop(boolean error) {
		playController.playStop(error);
	}

	@Override
	public void playChangeCurList() {
		playController.playChangeCurList();
	}

	@Override
	public void playContinue() {
		playController.playContinue();
	}

	@Override
	public void onProbation(long leftTime) {
		// 无试用时长的提示（mainPresenter 不发出）
	}

	@Override
	public void onCheckLocalMusicExist(List<Music> list) {
		// 列表已由 mainPresenter 更新，各页面随列表通知刷新
	}

	public boolean isInMultiMode() {
		// isInMultiWindowMode exists only from API 24, so the version check comes first and older
		// devices get false.
		return android.os.Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode();
	}
}
