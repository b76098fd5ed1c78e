package com.sytevo.sdk.connect;

import com.unity3d.player.UnityPlayerActivity;

/** 游戏Activity, 由 SplashActivity 在闪屏结束后进入 */
public class MainActivity extends UnityPlayerActivity {
}
