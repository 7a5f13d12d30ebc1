/*
 * Splash screen that waits two seconds on a background thread and then opens the guide while
 * isFirstLaunch is unset or true, or MainActivity otherwise, before finishing.
 */
package com.melvolio.duorouandroid.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melvolio.duorouandroid.R;

public class LaunchPageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_launch_page);
		super.onCreate(savedInstanceState);

		new Thread() {
			public void run() {
				try {
					// An interrupted sleep is only printed; navigation still happens.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(sharedPreferences.getBoolean("isFirstLaunch", true)) {
					startActivity(new Intent(LaunchPageActivity.this, GuidePageActivity.class));
				} else {
					startActivity(new Intent(LaunchPageActivity.this, MainActivity.class));
				}
				finish();
			}
		}.start();
	}
}
