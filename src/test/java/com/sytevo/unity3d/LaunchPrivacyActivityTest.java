/*
 * Tests LaunchPrivacyActivity against a page served locally through Launch.serve. Before each test
 * the server starts on a free port and the PRIVACY_POLICY_URL meta-data is pointed at it; after
 * each test it stops. The tests cover dialog size, loading the page into the WebView, the failure
 * toast, storing acceptance in PlayerPrefs and moving on, refusal, and skipping the dialog once
 * accepted. The page is fetched off the main thread, so tests that wait for it poll with
 * idleUntil.
 */
package com.sytevo.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.sytevo.sdk.connect.Launch;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LaunchPrivacyActivityTest {
    /**
     * The page is served as UTF-8 bytes and later compared as text, so the activity must decode it
     * as UTF-8 and hand it on unchanged.
     */
    private static final String PAGE = "<html><body>隐私协议</body></html>";
    private HttpServer server;
    private String url;

    @Before
    public void servePage() throws IOException {
        server = Launch.serve(0, "/privacy.html", PAGE.getBytes(StandardCharsets.UTF_8));
        // Port 0 made the server pick a free port; the real port is read back here to build the
        // URL.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/privacy.html";
        // A test can overwrite this value before launching the activity, as the failure test does.
        setMetaData("PRIVACY_POLICY_URL", url);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void firstLaunchShowsDialogSizedToScreen() {
        View dialog = launch().findViewById(R.id.constraint_layout);
        assertEquals(864, dialog.getLayoutParams().width);
        assertEquals(1319, dialog.getLayoutParams().height);
    }

    @Test
    public void policyPageLoadsWithItsUrlAsBase() throws Exception {
        ShadowWebView shadow = shadowOf((WebView) launch().findViewById(R.id.privacy_text));
        // If the page never arrives, idleUntil gives up quietly and the next line fails with a
        // NullPointerException rather than an assertion.
        idleUntil(() -> shadow.getLastLoadDataWithBaseURL() != null);
        assertEquals(PAGE, shadow.getLastLoadDataWithBaseURL().data);
        // The base URL must be the page's own URL, not a placeholder.
        assertEquals(url, shadow.getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void policyPageFailureShowsToastAndKeepsDialog() throws Exception {
        // This gives /missing.html, which does not start with the /privacy.html context, so the
        // server answers 404.
        setMetaData("PRIVACY_POLICY_URL", url.replace("privacy", "missing"));
        LaunchPrivacyActivity activity = launch();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("隐私协议加载失败, 请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // isShown is true only while the dialog stays attached and visible.
        assertTrue(activity.findViewById(R.id.agree_button).isShown());
    }

    @Test
    public void agreeStoresAcceptanceAndOpensNextActivity() {
        LaunchPrivacyActivity activity = launch();
        // performClick calls the click listener directly, without touch dispatch, unlike
        // Launch.tap.
        activity.findViewById(R.id.agree_button).performClick();
        assertTrue(activity.getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE)
                .getBoolean("PrivacyAcceptedKey", false));
        // The manifest's PRIVACY_AFTER_ACTIVITY names SplashActivity, as AndroidUtilTest also
        // shows.
        assertEquals("com.sytevo.sdk.connect.SplashActivity", nextActivity(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeWithoutAfterActivityOpensMainActivity() {
        // An empty value must make the activity fall back to MainActivity.
        setMetaData("PRIVACY_AFTER_ACTIVITY", "");
        LaunchPrivacyActivity activity = launch();
        activity.findViewById(R.id.agree_button).performClick();
        assertEquals("com.sytevo.sdk.connect.MainActivity", nextActivity(activity));
    }

    @Test
    public void refuseFinishes() {
        LaunchPrivacyActivity activity = launch();
        activity.findViewById(R.id.refuse_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void relaunchAfterAcceptanceSkipsDialog() {
        // apply updates the in-memory preferences at once, so the activity built next already
        // reads true. Robolectric gives each test a fresh application, so this flag does not leak
        // into other tests.
        RuntimeEnvironment.getApplication().getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean("PrivacyAcceptedKey", true).apply();
        LaunchPrivacyActivity activity = launch();
        // Null here means the dialog layout was never set as content.
        assertNull(activity.findViewById(R.id.constraint_layout));
        assertEquals("com.sytevo.sdk.connect.SplashActivity", nextActivity(activity));
        assertTrue(activity.isFinishing());
    }

    private static LaunchPrivacyActivity launch() {
        return Robolectric.buildActivity(LaunchPrivacyActivity.class).setup().get();
    }

    private static String nextActivity(LaunchPrivacyActivity activity) {
        // Throws a NullPointerException when the activity started nothing.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void setMetaData(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        // This edits the package info that Robolectric's package manager hands out, so later
        // meta-data reads by the app see the change. metaData is non-null only because the
        // manifest declares meta-data.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** Runs the main looper until done holds, while Volley's threads fetch the page. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s of real time; on timeout it returns silently and
        // leaves the caller's assertion to fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // idle runs the tasks due now without advancing the looper clock.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
