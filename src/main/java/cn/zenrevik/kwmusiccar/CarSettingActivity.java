/*
 * Acts without a screen: onCreate handles the launching intent and finishes in the same call, so
 * the activity never stays open.
 */
package cn.zenrevik.kwmusiccar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrevik.core.modulemgr.ModMgr;

/**
 * 车机设置入口。key_setting_event 为 1 时扫描所有存储上的本地歌曲，
 * 扫描在后台进行，进度由本地音乐页显示，本页随即关闭。
 */
public class CarSettingActivity extends Activity {

	public static final String KEY_SETTING_EVENT = "key_setting_event";

	public static final int EVENT_SCAN_LOCAL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleEvent(getIntent());
		finish();
	}

	private void handleEvent(Intent intent) {
		if (intent == null) {
			return;
		}
		// A missing extra reads as 0, so the activity just closes without scanning.
		if (intent.getIntExtra(KEY_SETTING_EVENT, 0) == EVENT_SCAN_LOCAL) {
			ModMgr.getLocalMgr().scanAllRoots();
		}
	}
}
