/*
 * Opens CombPreferenceActivity with Robolectric and checks two things. Each list preference's
 * summary joins a fixed prefix with its current value or entry label, and follows setValue at
 * once. Each IconPreference row carries its icon and, when clicked, starts an ACTION_VIEW intent
 * for its store page, in screen order.
 */
package com.renvorix.aComb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CombPreferenceActivityTest {

	private final CombPreferenceActivity activity =
			Robolectric.buildActivity(CombPreferenceActivity.class).setup().get();

	private CharSequence summary(String key) {
		return activity.findPreference(key).getSummary();
	}

	@Test
	public void summariesFollowTheValues() {
		assertEquals("Volume in percent: 100", summary("vol_pref"));
		// The defaults are volume 100, sound "Other" and the ad at the bottom; the ad summary adds
		// a line saying changes apply back on the comb.
		assertEquals("Sounds like: [ Other ]", summary("soundsrc_pref"));
		assertEquals("The ad is shown at the: Bottom\nChanges apply when you go back to the comb.",
				summary("adpos_key"));

		((ListPreference) activity.findPreference("vol_pref")).setValue("55");
		((ListPreference) activity.findPreference("soundsrc_pref")).setValue("saxh");
		((ListPreference) activity.findPreference("adpos_key")).setValue("1");
		assertEquals("Volume in percent: 55", summary("vol_pref"));
		// Volume shows the raw value, while sound and ad position show entry labels: "saxh" as
		// "Sax high" in brackets and "1" as Top.
		assertEquals("Sounds like: [ Sax high ]", summary("soundsrc_pref"));
		assertEquals("The ad is shown at the: Top\nChanges apply when you go back to the comb.",
				summary("adpos_key"));
	}

	@Test
	public void storeLinksShowIconsAndOpenTheirPages() {
		String[] pages = { "market://details?id=com.renvorix.electric.touch",
				"market://details?id=com.renvorix.electricx", "market://details?id=com.renvorix.aComb",
				"market://search?q=pub:Example Publisher" };
		PreferenceScreen screen = activity.getPreferenceScreen();
		// The root adapter flattens the whole screen, categories included, so only IconPreference
		// rows are checked.
		ListAdapter adapter = screen.getRootAdapter();
		int link = 0;
		for (int position = 0; position < adapter.getCount(); position++) {
			if (adapter.getItem(position) instanceof IconPreference) {
				// A null convertView makes the row be built and bound, which is where
				// IconPreference sets its icon.
				View row = adapter.getView(position, null, activity.getListView());
				assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
				screen.onItemClick(activity.getListView(), row, position, position);
				Intent intent = shadowOf(activity).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, intent.getAction());
				assertEquals(pages[link++], intent.getDataString());
			}
		}
		// There must be exactly four icon rows, in the same order as pages.
		assertEquals(pages.length, link);
	}
}
