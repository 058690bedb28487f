/*
 * Shows the settings screen from R.xml.preferences and keeps the summaries of the volume, sound
 * source and ad position lists in step with the stored values. The three summaries are built in
 * onCreate and rebuilt in onSharedPreferenceChanged, which is registered only between onResume and
 * onPause. Four icon entries open store pages through ACTION_VIEW intents. ACombActivity reads the
 * same keys again in its onResume, so changes take effect on returning to it.
 */
package com.renvorix.aComb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class CombPreferenceActivity extends PreferenceActivity implements
SharedPreferences.OnSharedPreferenceChangeListener
{

@Override
protected void onCreate(Bundle savedInstanceState)
{
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);
    SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
    ListPreference listVolPref = (ListPreference) findPreference("vol_pref");
    
    // The volume summary appends the raw stored value, 100 when unset, while the other two append
    // getEntry, the visible label of the selected item.
    listVolPref.setSummary(getResources().getString(R.string.volSumm)+sp.getString("vol_pref", "100")); 
    
    ListPreference listSoundPref = (ListPreference) findPreference("soundsrc_pref");
    
    listSoundPref.setSummary(getResources().getString(R.string.sndSumm)+"[ "+ listSoundPref.getEntry()+" ]"); 
    
    ListPreference listAdPosPref = (ListPreference) findPreference("adpos_key");
    
    // The newline between the two string resources puts the ad position summary on two lines.
    listAdPosPref.setSummary(getResources().getString(R.string.adSumm)+listAdPosPref.getEntry()+"\n"+getResources().getString(R.string.adSumm2)); 
  
 
    
    Resources res = getResources();
    IconPreference icoPrefEtouch = (IconPreference) findPreference("etouch");
    Drawable icon = res.getDrawable(R.drawable.et);
    icoPrefEtouch.setIcon(icon);
    icoPrefEtouch.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
    	@Override
    	public boolean onPreferenceClick(Preference arg0) {
    		
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		
    		intent.setData(Uri.parse("market://details?id="+"com.renvorix.electric.touch"));
    		startActivity(intent);
    		
    		return false;
    	}
    });
    
    
    IconPreference icoPrefComb = (IconPreference) findPreference("electricx");
    icon = res.getDrawable(R.drawable.electricx);
    icoPrefComb.setIcon(icon);
    icoPrefComb.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
    	@Override
    	public boolean onPreferenceClick(Preference arg0) {
    		
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		
    		intent.setData(Uri.parse("market://details?id="+"com.renvorix.electricx"));
    		startActivity(intent);
    		
    		return false;
    	}
    });
    
    
    IconPreference icoPrefRate = (IconPreference) findPreference("rate");
    icon = res.getDrawable(R.drawable.rateit);
    icoPrefRate.setIcon(icon);
    icoPrefRate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
    	@Override
    	public boolean onPreferenceClick(Preference arg0) {
    		
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		
    		intent.setData(Uri.parse("market://details?id="+"com.renvorix.aComb"));
    		startActivity(intent);
    		
    		return false;
    	}
    });
    
    
    IconPreference icoMoreApps = (IconPreference) findPreference("find");
    icon = res.getDrawable(R.drawable.market);
    icoMoreApps.setIcon(icon);
    icoMoreApps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
    	@Override
    	public boolean onPreferenceClick(Preference arg0) {
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		// This search query lists a publisher's apps instead of a single app page.
    		intent.setData(Uri.parse("market://search?q=pub:Example Publisher"));
    		startActivity(intent);
    		
    		return false;
    	}
    });
    
}

@Override
protected void onResume() {
    super.onResume();
    // Registering here and unregistering in onPause keeps the listener active only while this
    // screen is in front.
    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
}

@Override
protected void onPause() {
    super.onPause();
    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
}

/**
 * The key argument is ignored: every change rebuilds all three summaries, read from
 * getPreferenceScreen rather than from the passed sharedPref.
 */
@Override
public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key)
{
    SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
    ListPreference listVolPref = (ListPreference) findPreference("vol_pref");
    listVolPref.setSummary(getResources().getString(R.string.volSumm)+sp.getString("vol_pref", "100")); 
      
    ListPreference listSoundPref = (ListPreference) findPreference("soundsrc_pref");
    
    listSoundPref.setSummary(getResources().getString(R.string.sndSumm)+"[ "+ listSoundPref.getEntry()+" ]"); 
  
    ListPreference listAdPosPref = (ListPreference) findPreference("adpos_key");
    listAdPosPref.setSummary(getResources().getString(R.string.adSumm)+listAdPosPref.getEntry()+"\n"+getResources().getString(R.string.adSumm2)); 

}

}
