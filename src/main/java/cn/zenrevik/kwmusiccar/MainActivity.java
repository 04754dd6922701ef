package cn.zenrevik.kwmusiccar;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.zenrevik.kwmusiccarsnp.R;

/**
 * 主界面：页面放在两个容器中，普通页面在main_container，全屏页面在fullscreen_container
 */
public class MainActivity extends FragmentActivity {

	private static MainActivity instance;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);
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
		if (instance == this) {
			instance = null;
		}
	}

	public boolean isInMultiMode() {
		return android.os.Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode();
	}
}
