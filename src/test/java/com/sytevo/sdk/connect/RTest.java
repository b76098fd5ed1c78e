/*
 * Checks the generated R class against the resources Robolectric loads: every field of every
 * nested R class must resolve to a resource whose type and entry name match the class and field
 * name. It also checks that the loading layout's image carries an eight-frame animation.
 */
package com.sytevo.sdk.connect;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {

	@Test
	public void eachNumberNamesItsResource() throws IllegalAccessException {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		for (Class<?> type : R.class.getDeclaredClasses()) {
			for (Field field : type.getFields()) {
				// For example, R.id.agree_button must resolve to "id/agree_button"; a number
				// pointing at any other resource fails here.
				assertEquals(type.getSimpleName() + "/" + field.getName(),
						resources.getResourceTypeName(field.getInt(null)) + "/" + resources.getResourceEntryName(field.getInt(null)));
			}
		}
	}

	@Test
	public void loadingLayoutShowsEightFrameAnimation() {
		ImageView image = LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(R.layout.qk_game_view_loading, null).findViewById(R.id.qk_img_loading);
		// The cast fails with ClassCastException if the image's drawable is not an
		// AnimationDrawable.
		assertEquals(8, ((AnimationDrawable) image.getDrawable()).getNumberOfFrames());
	}
}
