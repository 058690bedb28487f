/*
 * Starts the app as the launcher would: the package manager's launch intent names the launcher
 * activity, which is loaded by class name and taken through create, start and resume. If no
 * launcher is declared, the intent is null and the test fails.
 */
package com.renvorix.aComb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does: the manifest's launcher activity, created, started and resumed. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).create().start().resume().get();
		System.out.println("Resumed: " + activity.getClass().getName());
	}
}
