/*
 * Sets a custom row layout in the constructor, then on each bind lets Preference fill its standard
 * views before putting getIcon() into the layout's ImageView, so binding throws if R.id.icon is
 * missing or is not an ImageView.
 */
package com.renvorix.aComb;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A preference shown with an icon beside its title, for the store links. The icon is given with
 * setIcon and shown in R.id.icon of R.layout.preference_icon.
 */
public class IconPreference extends Preference {

	public IconPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.preference_icon);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		((ImageView) view.findViewById(R.id.icon)).setImageDrawable(getIcon());
	}
}
