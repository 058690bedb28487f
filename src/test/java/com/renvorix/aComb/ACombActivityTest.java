/*
 * Launches ACombActivity with Robolectric's setup(), which runs create, start and resume and makes
 * it visible, then checks several things: the comb surface has its Comb and renderer, the banner
 * sits in its place, the options menu leads to CombPreferenceActivity, changed preferences take
 * effect on the next resume, and destroy releases banner and sound. JUnit makes a new test
 * instance per method, so each test gets its own activity from the field initializers. Private
 * fields are read by name through ReflectionHelpers, so renaming renderer, flVol, mStrSrc or
 * mTrack breaks these tests.
 */
package com.renvorix.aComb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioTrack;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ACombActivityTest {

	private final ActivityController<ACombActivity> controller =
			Robolectric.buildActivity(ACombActivity.class).setup();
	private final ACombActivity activity = controller.get();

	/**
	 * AdmobLayout must sit in a RelativeLayout for this cast; getRule gives RelativeLayout.TRUE
	 * for a set rule and 0 for an unset one.
	 */
	private RelativeLayout.LayoutParams bannerParams() {
		return (RelativeLayout.LayoutParams) activity.findViewById(R.id.AdmobLayout).getLayoutParams();
	}

	/**
	 * Expects the AdView to be the first child of the LinearLayout AdmobLayout.
	 */
	private static AdView banner(ACombActivity activity) {
		return (AdView) ((LinearLayout) activity.findViewById(R.id.AdmobLayout)).getChildAt(0);
	}

	@Test
	public void launchShowsCombAndBannerAtTheBottom() {
		CombGlSurface surface = activity.findViewById(R.id.combGlSurface);
		assertNotNull(surface.cmb);
		assertNotNull(ReflectionHelpers.getField(surface, "renderer"));
		assertNotNull(banner(activity));
		assertEquals(RelativeLayout.TRUE, bannerParams().getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertEquals(0, bannerParams().getRule(RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(64, ((BitmapDrawable) activity.loadBitMap()).getBitmap().getWidth());
	}

	@Test
	public void menuOpensPreferences() {
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.preferences).getIcon());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.preferences));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(CombPreferenceActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void resumeAppliesChangedPreferences() {
		Comb comb = ((CombGlSurface) activity.findViewById(R.id.combGlSurface)).cmb;
		// Preferences are stored as strings; commit writes them at once, so the resume below can
		// read them.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("vol_pref", "55").putString("soundsrc_pref", "saxh").putString("adpos_key", "1")
				.commit();
		// The test expects the new values to apply on resume, so it pauses and resumes the
		// activity.
		controller.pause().resume();
		// Volume "55" is in percent: 55 / 100 = 0.55f.
		assertEquals(0.55f, (Float) ReflectionHelpers.getField(comb, "flVol"), 1e-6f);
		assertEquals("saxh", ReflectionHelpers.getField(comb, "mStrSrc"));
		// adpos "1" puts the banner at the top and must also clear the bottom rule; "2" below
		// moves it back.
		assertEquals(RelativeLayout.TRUE, bannerParams().getRule(RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(0, bannerParams().getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("adpos_key", "2").commit();
		controller.pause().resume();
		assertEquals(RelativeLayout.TRUE, bannerParams().getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertEquals(0, bannerParams().getRule(RelativeLayout.ALIGN_PARENT_TOP));
	}

	@Test
	public void bannerHidesOnceClickedAndDestroyReleasesBannerAndSound() {
		AdView banner = banner(activity);
		assertTrue(banner.performClick());
		assertEquals(View.GONE, banner.getVisibility());

		// A second activity is destroyed so the first one's banner stays usable; its track is
		// taken before destroy and must be released afterward, and a click after destroy must no
		// longer hide the banner.
		ActivityController<ACombActivity> other = Robolectric.buildActivity(ACombActivity.class).setup();
		AdView otherBanner = banner(other.get());
		Comb comb = ((CombGlSurface) other.get().findViewById(R.id.combGlSurface)).cmb;
		AudioTrack track = ((AudioTrack[]) ReflectionHelpers.getField(comb, "mTrack"))[0];
		other.pause().stop().destroy();
		otherBanner.performClick();
		assertEquals(View.VISIBLE, otherBanner.getVisibility());
		assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
	}
}
