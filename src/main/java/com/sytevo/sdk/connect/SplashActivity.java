/*
 * Splash screen built on QuickSdkSplashActivity that starts MainActivity when the splash stops and
 * draws a white background.
 */
package com.sytevo.sdk.connect;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

/** 闪屏结束后进入 MainActivity */
public class SplashActivity extends QuickSdkSplashActivity {

	@Override
	public void onSplashStop() {
		Intent intent = new Intent();
		intent.setClass(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack.
		this.finish();
	}
	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}
}
