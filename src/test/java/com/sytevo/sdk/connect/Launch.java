/*
 * Runs the app's launch chain in Robolectric. It starts with the package's launch intent, then
 * builds each activity named by the intent the previous one started, and stops when an activity
 * starts nothing. A local HTTP server answers on the port and path taken from the
 * PRIVACY_POLICY_URL meta-data. After each activity is set up, pass lets time run and prints the
 * view tree and latest toast. If the press property names an id found in that activity, tap
 * touches that view and the screen is printed again. The server is stopped in finally even when a
 * step throws.
 */
package com.sytevo.sdk.connect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sytevo.unity3d.Util.AndroidUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start, not a test: runs the app in Robolectric as a phone does, serving stubs/privacy.html
 * where PRIVACY_POLICY_URL points, and prints each activity's screen and the app's log.
 * mvn -B -q test -Dtest=Launch [-Dpress=agree_button|refuse_button]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws Exception {
		// Sends android.util.Log output to stdout, so the app's log appears between the printed
		// screens.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		URI url = URI.create(AndroidUtil.GetMetaData(app, "PRIVACY_POLICY_URL"));
		// The page path is resolved against the working directory, so the run must start from the
		// project root.
		HttpServer server = serve(url.getPort(), url.getPath(), Files.readAllBytes(Paths.get("stubs/privacy.html")));
		try {
			String press = System.getProperty("press", "");
			// An empty or unknown press name gives id 0, so no view is pressed in any activity.
			int id = app.getResources().getIdentifier(press, "id", app.getPackageName());
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// getLaunchIntentForPackage gives null when the package has no launcher activity, and
			// then nothing runs.
			while (intent != null) {
				Activity activity = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
				pass(activity);
				// The same id is looked up in every activity, so each activity holding a view with
				// that id gets it pressed.
				View button = id != 0 ? activity.findViewById(id) : null;
				if (button != null) {
					System.out.println("-- press " + press);
					tap(button);
					pass(activity);
				}
				// getNextStartedActivity takes intents from Robolectric's queue one at a time, so
				// only the first intent each activity started is followed; null ends the loop.
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
		finally {
			server.stop(0);
		}
	}

	/** Serves the page at the path on 127.0.0.1 (port 0 takes a free one); other paths answer 404. */
	public static HttpServer serve(int port, String path, byte[] page) throws IOException {
		// A backlog of 0 lets the system choose its default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// HttpServer matches contexts by path prefix, so a request for a path that does not start
		// with this one gets the server's 404.
		server.createContext(path, exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			// The length is fixed to page.length up front; an empty page (length 0) would make
			// HttpServer switch to chunked encoding.
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		return server;
	}

	/** Lets two seconds pass on the phone, then prints the screen. */
	private static void pass(Activity activity) throws InterruptedException {
		// 20 rounds of 100 ms advance the looper clock by 2 s in total. The 50 ms real sleeps, 1 s
		// in all, let background threads post their results to the main looper.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		System.out.println("== " + activity.getLocalClassName() + (activity.isFinishing() ? " (finishing)" : ""));
		print(activity.findViewById(android.R.id.content), "");
		// The latest toast is not cleared here, so a toast shown once is printed again after each
		// later screen.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void print(View view, String indent) {
		String line = indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight();
		if (view.getId() != View.NO_ID) {
			// getResourceEntryName throws for ids that do not come from resources, such as ids
			// made at run time.
			line += " #" + view.getResources().getResourceEntryName(view.getId());
		}
		if (view.getBackground() instanceof ColorDrawable) {
			// Prints the full ARGB value including alpha; opaque white shows as ffffffff.
			line += String.format(" background=#%08x", ((ColorDrawable) view.getBackground()).getColor());
		}
		if (view instanceof TextView) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		// For a WebView, the base URL and HTML from its last loadDataWithBaseURL call are printed,
		// as Robolectric records them without rendering.
		ShadowWebView.LoadDataWithBaseURL page = view instanceof WebView ? shadowOf((WebView) view).getLastLoadDataWithBaseURL() : null;
		if (page != null) {
			line += " " + page.baseUrl + "\n" + page.data;
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	/** Touches the middle of the view and lifts, as a finger does. */
	private static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The centre is taken in window coordinates: a view at (100, 400) sized 200x80 is touched
		// at (200, 440).
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Dispatching from the root lets normal hit-testing route the touch to whatever view lies
		// at that point. The up event follows 100 ms later, well short of a long press, so it
		// registers as a tap.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
	}
}
