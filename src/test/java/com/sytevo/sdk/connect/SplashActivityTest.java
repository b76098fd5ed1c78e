/*
 * Checks that SplashActivity first shows a white view as its content and then, once the main
 * looper has run its posted tasks, starts MainActivity and finishes itself.
 */
package com.sytevo.sdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void splashShowsWhiteThenOpensMainActivity() {
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Child 0 of android.R.id.content is the view passed to setContentView; its background
		// must be a ColorDrawable for the cast to succeed.
		assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
		// runToEndOfTasks advances the clock past delayed posts, so the splash delay passes
		// without waiting in real time.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
