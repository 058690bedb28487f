/*
 * Drives CombGlSurface with synthetic touch and key events on an activity launched by Robolectric,
 * and checks the Comb's sound: whether it runs, the AudioTrack's play state and its playback rate.
 * The RateAudioTrack shadow, registered through @Config, keeps the rate the track sets so
 * getPlaybackRate can read it back. touch() places pointers by fractions of the surface size, so
 * positions don't depend on the emulated screen. The last test draws frames through a do-nothing
 * GL10 proxy to see MusicPaper's vertices move while a note sounds.
 */
package com.renvorix.aComb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

/** What the comb screen does, run through the activity as Robolectric launches it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CombGlSurfaceTest.RateAudioTrack.class)
public class CombGlSurfaceTest {

	/** Keeps the playback rate that AudioTrack passes to its native side. */
	@Implements(AudioTrack.class)
	public static class RateAudioTrack extends ShadowAudioTrack {
		private int rate;

		@Implementation
		protected int native_set_playback_rate(int sampleRateInHz) {
			// Stays 0 until the Comb sets a rate; returning SUCCESS lets setPlaybackRate report
			// success.
			rate = sampleRateInHz;
			return AudioTrack.SUCCESS;
		}

		@Implementation
		protected int native_get_playback_rate() {
			return rate;
		}
	}

	private final ActivityController<ACombActivity> controller =
			Robolectric.buildActivity(ACombActivity.class).setup();
	private final CombGlSurface surface =
			controller.get().findViewById(R.id.combGlSurface);
	private final Comb comb = surface.cmb;

	/**
	 * Read anew each time, since setSoundSrc puts a new track in the array.
	 */
	private AudioTrack track() {
		return ((AudioTrack[]) ReflectionHelpers.getField(comb, "mTrack"))[0];
	}

	/** A touch event; each pointer is given as fractions of the width and height. */
	private void touch(int action, float... fractions) {
		// Values come as x, y pairs: four values give two pointers, and an odd last value is
		// dropped by the integer division.
		int count = fractions.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Ids match indexes, so pointer index 1 in the POINTER_DOWN and POINTER_UP actions
			// below is the second pair.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = fractions[2 * i] * surface.mWidth;
			coords[i].y = fractions[2 * i + 1] * surface.mHeight;
		}
		// Dispatch is synchronous, so the event can be recycled right after it.
		MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		surface.dispatchTouchEvent(event);
		event.recycle();
	}

	private int rate() {
		return track().getPlaybackRate();
	}

	@Test
	public void touchPlaysAtTheSlideRateOfItsBand() {
		touch(MotionEvent.ACTION_DOWN, 1f, 0.45f);
		assertTrue(comb.bIsRunning);
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track().getPlayState());
		// Partial 1 at the far right: 2926 / (2926 + 1212) of the sample rate.
		float band1 = 44100f * 2926 / (2926 + Comb.SLIDE_LEN);
		// 44100 × 2926 / 4138 ≈ 31183 Hz, checked to within 20 Hz.
		assertEquals(band1, rate(), 20);

		touch(MotionEvent.ACTION_MOVE, 0f, 0.45f);
		assertEquals(44100, rate());
		touch(MotionEvent.ACTION_MOVE, 1f, 0.2f);
		int band0 = rate();
		touch(MotionEvent.ACTION_MOVE, 1f, 0.7f);
		int band2 = rate();
		// Higher on the screen is a faster band: 0.2 plays above band1, and 0.7 plays below it.
		assertTrue(band0 > band1 && band2 < band1);

		// At 0.9 of the height the finger leaves the bands, so the sound stops while it still
		// touches; moving back restarts it.
		touch(MotionEvent.ACTION_MOVE, 1f, 0.9f);
		assertFalse(comb.bIsRunning);
		touch(MotionEvent.ACTION_MOVE, 1f, 0.7f);
		assertTrue(comb.bIsRunning);
		touch(MotionEvent.ACTION_UP, 1f, 0.7f);
		assertFalse(comb.bIsRunning);
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, track().getPlayState());

		touch(MotionEvent.ACTION_DOWN, 0.5f, 0.1f);
		assertFalse(comb.bIsRunning);
	}

	@Test
	public void holdingStillKeepsTheBand() {
		touch(MotionEvent.ACTION_DOWN, 0.8f, 0.55f);
		int down = rate();
		touch(MotionEvent.ACTION_MOVE, 0.8f, 0.55f);
		assertEquals(down, rate());
	}

	@Test
	public void secondFingerTakesOverAndHandsBack() {
		touch(MotionEvent.ACTION_DOWN, 0.3f, 0.3f);
		int first = rate();
		// The pointer index is packed into the action: ACTION_POINTER_DOWN | (1 << 8) marks
		// pointer 1 as going down, and the newest finger is expected to set the rate.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0.3f, 0.3f, 0.9f, 0.3f);
		assertNotEquals(first, rate());
		touch(MotionEvent.ACTION_MOVE, 0.3f, 0.3f, 0.9f, 0.95f);
		assertFalse(comb.bIsRunning);
		// Lifting the second finger, which had silenced the comb, hands control back to the first:
		// its rate again, playing, and the renderer's mSing set.
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0.3f, 0.3f, 0.9f, 0.95f);
		assertEquals(first, rate());
		assertTrue(comb.bIsRunning);
		assertTrue(((CombRenderer) ReflectionHelpers.getField(surface, "renderer")).mSing);
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track().getPlayState());
	}

	@Test
	public void volumeKeysStepTheCombVolume() {
		// Starts from a known volume so each 0.1 key step can be checked: 0.5 up to 0.6, then
		// back.
		comb.setVolume(0.5f);
		assertTrue(controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(0.6f, (Float) ReflectionHelpers.getField(comb, "flVol"), 1e-5f);
		assertTrue(controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(0.5f, (Float) ReflectionHelpers.getField(comb, "flVol"), 1e-5f);
		// Other keys must go unconsumed and leave the volume alone.
		assertFalse(surface.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertEquals(0.5f, (Float) ReflectionHelpers.getField(comb, "flVol"), 1e-5f);
	}

	@Test
	public void pauseStopsTheSound() {
		touch(MotionEvent.ACTION_DOWN, 0.5f, 0.3f);
		controller.pause();
		assertFalse(comb.bIsRunning);
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, track().getPlayState());
	}

	@Test
	public void eachSoundLoadsItsSample() {
		String[] names = { "buzz", "other", "saxh", "saxl", "saxm", "trph", "trpl", "trpm", "tubah", "tubal",
				"tubam", "cellol", "celloh", "zapp" };
		for (String name : names) {
			AudioTrack before = track();
			comb.setSoundSrc(name);
			// Each name must bring a new track and leave the old one uninitialized, that is,
			// released.
			assertNotSame(name, before, track());
			assertEquals(name, AudioTrack.STATE_UNINITIALIZED, before.getState());
			assertEquals(name, AudioTrack.STATE_INITIALIZED, track().getState());
		}
		comb.play();
		AudioTrack zapp = track();
		// "flute" is not in the list, and the test expects the current track to be kept, stopped
		// rather than playing.
		comb.setSoundSrc("flute");
		assertSame(zapp, track());
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, zapp.getPlayState());
	}

	@Test
	public void paperWavesWhileSounding() {
		CombRenderer renderer = ReflectionHelpers.getField(surface, "renderer");
		// Returns 0 for int, false for boolean and null for everything else; a GL method returning
		// another primitive would throw NullPointerException on unboxing.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> method.getReturnType() == int.class ? 0
						: method.getReturnType() == boolean.class ? false : null);
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, surface.mWidth, surface.mHeight);
		MusicPaper paper = ReflectionHelpers.getField(renderer, "mMusicPaper");

		touch(MotionEvent.ACTION_DOWN, 0.5f, 0.3f);
		renderer.onDrawFrame(gl);
		assertTrue(paper.bIsWaved);
		// Vertices are x, y, z triples: index 5 is the second vertex's z and index 2 the first's,
		// so after one more frame the wave has moved one vertex along.
		float z = paper.vertices[2 + 3];
		assertNotEquals(0f, z, 0.01f);
		renderer.onDrawFrame(gl);
		assertEquals(z, paper.vertices[2], 1e-6f);

		touch(MotionEvent.ACTION_UP, 0.5f, 0.3f);
		renderer.onDrawFrame(gl);
		assertFalse(paper.bIsWaved);
		// Once the sound stops the paper is flat again, with z exactly 0.
		assertEquals(0f, paper.vertices[2 + 3], 0f);
	}
}
