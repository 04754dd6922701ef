/*
 * Opens MainActivity and finishes at once, so back from the main screen does not return here.
 */
package cn.zenrevik.kwmusiccar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页：直接进入主界面
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
