/*
 * Puts a privacy-consent screen in front of a game activity whose class name comes from manifest
 * meta-data. onCreate reads that target, then forwards at once if the stored consent flag is set,
 * or else shows the dialog. Agreeing stores the flag and forwards, while refusing closes the
 * task's activities. The dialog downloads the policy HTML with Volley and shows it in a WebView.
 * SetPrivacyAccept and GetPrivacyAccept must keep the same preferences file and key, or consent
 * will not persist between launches.
 */
package com.sytevo.unity3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sytevo.unity3d.Define.BaseDefine;
import com.sytevo.unity3d.Util.AndroidUtil;

/**
 * 启动时的隐私协议页面, 同意后进入游戏Activity
 */
public class LaunchPrivacyActivity extends Activity {

    private static final String KEY_PRIVACY_POLICY_URL = "PRIVACY_POLICY_URL";
    private static final String KEY_PRIVACY_AFTER_ACTIVITY = "PRIVACY_AFTER_ACTIVITY";
    /**
     * These fields are static, so their values are shared by all instances of this activity in the
     * process, and each onCreate or dialog display overwrites them.
     */
    private static String privacyPolicyUrl = BaseDefine.EMPTY;
    private static String privacyAfterActivity = BaseDefine.EMPTY;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        privacyAfterActivity = AndroidUtil.GetMetaData(this, KEY_PRIVACY_AFTER_ACTIVITY);
        // Falls back to the connect package's MainActivity when the meta-data is missing or empty.
        if (TextUtils.isEmpty(privacyAfterActivity)) {
            privacyAfterActivity = "com.sytevo.sdk.connect.MainActivity";
        }

        // On the accepted path no layout is set, because the activity forwards and finishes right
        // away.
        if (GetPrivacyAccept()) {
            Log.i(BaseDefine.LOG_TAG, String.format("该应用已同意过隐私协议, 进入: %s", privacyAfterActivity));
            EnterGameActivity();
        }
        else {
            Log.i(BaseDefine.LOG_TAG, String.format("该应用未同意过隐私协议, 同意后进入: %s", privacyAfterActivity));
            ShowPrivacyDialog();
        }
    }

    /**
     * 显示隐私协议弹窗
     */
    private void ShowPrivacyDialog() {
        setContentView(R.layout.dialog_privacy);

        Button agreeButton = findViewById(R.id.agree_button);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is stored before forwarding so that the next launch skips the dialog.
                SetPrivacyAccept();
                Log.i(BaseDefine.LOG_TAG, String.format("同意隐私协议, 进入: %s", privacyAfterActivity));
                EnterGameActivity();
            }
        });

        Button refuseButton = findViewById(R.id.refuse_button);
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(BaseDefine.LOG_TAG, "未同意隐私协议, 退出应用");
                finishAffinity();
            }
        });

        ConstraintLayout constraintLayout = findViewById(R.id.constraint_layout);

        // Sizes the dialog to 80% of the screen width at a fixed aspect ratio: on a
        // 1080-pixel-wide screen the width is 864 and the height is 864 / 0.6546906 ≈ 1319.7,
        // truncated to 1319.
        ViewGroup.LayoutParams layoutParams = constraintLayout.getLayoutParams();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        layoutParams.width = (int) (screenWidth * 0.8f);
        layoutParams.height = (int) (layoutParams.width / 0.6546906f);
        constraintLayout.setLayoutParams(layoutParams);

        // The policy URL is read only when the dialog is shown, since the accepted path never
        // needs it.
        privacyPolicyUrl = AndroidUtil.GetMetaData(this, KEY_PRIVACY_POLICY_URL);

        WebView webView = findViewById(R.id.privacy_text);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setMinimumHeight(450);

        WebSettings settings = webView.getSettings();

        // JavaScript and file access stay off, so the fetched HTML renders as static content, and
        // the cache mode prefers cached resources over the network.
        settings.setJavaScriptEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // Fetching the HTML with Volley lets a failed download be reported through a toast while
        // the WebView stays empty.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, privacyPolicyUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        webView.loadDataWithBaseURL(privacyPolicyUrl, response, "text/html", "UTF-8", null);
                        Log.i(BaseDefine.LOG_TAG, "隐私协议请求成功: 内容=" + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(BaseDefine.LOG_TAG, "隐私协议请求失败, 信息=" + error.getMessage());
                        // After a failure the dialog still works: both buttons respond and only
                        // the policy text is missing.
                        runOnUiThread(() -> {
                            Toast.makeText(LaunchPrivacyActivity.this, "隐私协议加载失败, 请检查网络", Toast.LENGTH_SHORT).show();
                        });
                    }
                });

        // A new queue is created every time the dialog is shown, and stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * 进入游戏Activity
     */
    private void EnterGameActivity() {
        Intent intent = new Intent();
        // setClassName looks the name up inside this app's package, so the meta-data must hold a
        // fully qualified activity class name.
        intent.setClassName(LaunchPrivacyActivity.this, privacyAfterActivity);
        startActivity(intent);
        // Finished, so Back in the game does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // This is null when consent was already given, since the queue is created only in
        // ShowPrivacyDialog.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * 设置隐私协议同意状态
     */
    private void SetPrivacyAccept() {
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so a
        // later read in the same process sees true.
        final String prefsName = "PlayerPrefs";
        final String acceptKey = "PrivacyAcceptedKey";
        SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(acceptKey, true);
        editor.apply();
    }

    /**
     * 获取隐私协议同意状态
     * @return 是否已同意隐私协议
     */
    private boolean GetPrivacyAccept() {
        String prefsName = "PlayerPrefs";
        String acceptKey = "PrivacyAcceptedKey";
        SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(acceptKey, false);
    }
}
