package com.renvorix.aComb;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Hosts the OpenGL comb surface and a banner ad. Sound and ad placement come from the default
 * shared preferences, which ListPreference stores as strings.
 */
public class ACombActivity extends Activity{
     	
	private LinearLayout adMobLayout;
	private AdView adView;
	private CombGlSurface glSurface;
	SharedPreferences mPrefs;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.main);
        
        glSurface = findViewById(R.id.combGlSurface);
        
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        
        // vol_pref holds a percentage string, so "100" becomes 1.0 and "55" becomes 0.55. A
        // non-numeric value throws here.
        glSurface.cmb.setVolume(Float.parseFloat(mPrefs.getString("vol_pref", "100")) * 0.01f);
        
        glSurface.cmb.setSoundSrc(mPrefs.getString("soundsrc_pref", "other"));
        
        // 1 puts the ad on top. Any other number, including the default 2, puts it at the bottom.
        int iPos=Integer.parseInt(mPrefs.getString("adpos_key", "2"));
    
    	CombRenderer renderer=new CombRenderer(this);
    	// This must come before setRenderer, because GLSurfaceView rejects a config chooser once a
    	// renderer is set.
    	glSurface.setEGLConfigChooser(8, 8, 8, 8, 16, 0); //Important to draw transparent background
    	glSurface.setRenderer(renderer);
    	// The touch handler reads and writes the renderer's mSing flag, so this must run before
    	// any touch arrives.
    	glSurface.assignRenderer(renderer);
    	glSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT); //Important to draw transparent background
        
    	/***********************************************************************
    	 ADMOB AD VIEW
    	 ************************************************************************/    	
        adMobLayout = findViewById(R.id.AdmobLayout);
        adView = new AdView(this, AdSize.BANNER, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        
        // Add the adView to it
        adMobLayout.addView(adView); 
        // Initiate a generic request to load it with an ad
        AdRequest req= new AdRequest();
        adView.loadAd(req);


        adView.setAdListener(new AdListener() {
			
			@Override
			public void onReceiveAd(Ad arg0) {
			}
			
			@Override
			public void onPresentScreen(Ad arg0) {
			}
			
			@Override
			public void onLeaveApplication(Ad arg0) {
				// Hides the banner once a click has taken the user out of the app.
				adView.setVisibility(View.GONE);
			}
			
			@Override
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
			}
			
			@Override
			public void onDismissScreen(Ad arg0) {
			}
		});
    	
     
        //Place ads on top or bottom depending on preferences
        switch (iPos)
        {
        case 1: //up
        	// Get the Params from the RelativeLayout Container
        	// as defined in R.layout.main 
        	RelativeLayout.LayoutParams lParams = 
        		(RelativeLayout.LayoutParams)adMobLayout.getLayoutParams();
        	// Add a new rule to position it on the top
        	lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        	// Passing 0 removes the opposite rule. With both parent alignments set, the layout
        	// would stretch between top and bottom.
        	lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        	// Reset the layout params
        	adMobLayout.setLayoutParams(lParams); 	
        	break;
        case 2: //down
        	// Get the Params from the RelativeLayout Container
        	// as defined in R.layout.main 
        	RelativeLayout.LayoutParams llParams = 
        		(RelativeLayout.LayoutParams)adMobLayout.getLayoutParams();
        	// Add a new rule to position it on the bottom
        	llParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        	llParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        	// Reset the layout params
        	adMobLayout.setLayoutParams(llParams);
        	break;
        default: //down
        	RelativeLayout.LayoutParams ulParams = 
        		(RelativeLayout.LayoutParams)adMobLayout.getLayoutParams();
        	// Add a new rule to position it on the bottom
        	ulParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        	ulParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        	// Reset the layout params
        	adMobLayout.setLayoutParams(ulParams);
        	break;
        }
        
         
    }
   
	
	@Override
	protected void onDestroy() {
		// Releases the ad view and the comb's sound before the activity is torn down.
		adView.destroy();
		glSurface.cmb.release();
	  	super.onDestroy();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menupref, menu);
		return true;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item opens the preferences screen.
		Intent launchPreferencesIntent = new Intent().setClass(this, CombPreferenceActivity.class);
        startActivity(launchPreferencesIntent);
        return true;
	}
	
	@Override 
	protected void onPause() {
	// Pauses the looping sound so it does not keep playing while the activity is hidden.
	glSurface.cmb.stop();
	super.onPause();
	}
	
	@Override 
	protected void onResume() {
		// Re-reads the preferences so changes made in the preferences screen apply on return.
		// Parsing and ad placement follow the same rules as in onCreate.
		glSurface.cmb.setVolume(Float.parseFloat(mPrefs.getString("vol_pref", "100")) * 0.01f);
		
		glSurface.cmb.setSoundSrc(mPrefs.getString("soundsrc_pref", "other"));
		 //Place ads on top or bottom depending on preferences
        int iPos=Integer.parseInt(mPrefs.getString("adpos_key", "2"));
        switch (iPos)
        {
        case 1: //up
        	// Get the Params from the RelativeLayout Container
        	// as defined in R.layout.main 
        	RelativeLayout.LayoutParams lParams = 
        		(RelativeLayout.LayoutParams)adMobLayout.getLayoutParams();
        	// Add a new rule to position it on the top
        	lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        	lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        	// Reset the layout params
        	adMobLayout.setLayoutParams(lParams); 	
        	break;
        case 2: //down
        	// Get the Params from the RelativeLayout Container
        	// as defined in R.layout.main 
        	RelativeLayout.LayoutParams llParams = 
        		(RelativeLayout.LayoutParams)adMobLayout.getLayoutParams();
        	// Add a new rule to position it on the bottom
        	llParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        	llParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        	// Reset the layout params
        	adMobLayout.setLayoutParams(llParams);
        	break;
        default: //down
        	RelativeLayout.LayoutParams ulParams = 
        		(RelativeLayout.LayoutParams)adMobLayout.getLayoutParams();
        	// Add a new rule to position it on the bottom
        	ulParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        	ulParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        	// Reset the layout params
        	adMobLayout.setLayoutParams(ulParams);
        	break;
        }
         
		super.onResume();
	}
	
    // Load bitmap image for the GLSurfaceView background
    public Drawable loadBitMap( )
    { 
    	// Decodes the background bitmap anew on each call.
    	Bitmap image;
    	
    	image = BitmapFactory.decodeResource(getResources(),R.drawable.cmbbgr);
    	return new BitmapDrawable(image);
    
     }
    
    public void adWhirlGeneric() {
		
	}
	
}
