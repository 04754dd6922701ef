package cn.zenrevik.kwmusiccar;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.PlayController;
import cn.zenrevik.ui.fragment.BaseKuwoFragment;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.fragment.MainFragment;

/**
 * 主界面：页面放在两个容器中，普通页面在main_container，全屏页面在fullscreen_container
 */
public class MainActivity extends FragmentActivity {

	private static MainActivity instance;

	/** 底部播放条 */
	public PlayController playController;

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
	}

	/**
	 * 打开page页面；finish为true时关闭本页
	 */
	public void toActivity(NirPage page, boolean finish, Bundle extras, boolean anim) {
		if (page == NirPage.NIR_FMLIVE) {
			JumpUtils.jumpToFmHome(extras != null ? (SourceType) extras.getSerializable(JumpUtils.KEY_SOURCE) : null);
		}
		if (finish) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		BaseKuwoFragment top = KwFragmentController.getInstance().getTopFragment();
		if (top != null && top.onKeyDown(keyCode, event)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (playController != null && playController.onBackClick()) {
				return true;
			}
			// 无页面可退时退到后台
			if (!KwFragmentController.getInstance().back()) {
				moveTaskToBack(true);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		if (playController != null) {
			playController.release();
		}
		if (instance == this) {
			instance = null;
			KwFragmentController.getInstance().release();
		}
	}

	public boolean isInMultiMode() {
		return android.os.Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode();
	}
}
