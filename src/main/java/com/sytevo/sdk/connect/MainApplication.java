/*
 * Application class whose onCreate only runs the QuickSdkApplication startup.
 */
package com.sytevo.sdk.connect;

import com.quicksdk.QuickSdkApplication;

//快速接入请使用application extends QuickSdkApplication
public class MainApplication extends QuickSdkApplication {

	@Override
	public void onCreate() {
		super.onCreate();

	}

}
