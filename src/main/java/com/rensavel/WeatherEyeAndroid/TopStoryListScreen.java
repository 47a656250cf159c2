/*
 * Activity that lists top stories for the current city, with the same city banner, restart checks,
 * tracking and ad handling as the detail screen. onCreate builds an empty story list shared with
 * StoryListAdapter, plus a scaled placeholder bitmap, and sets lastTimestamp to 0. onResume
 * validates the city, records tracking values, and starts a StoryLoadTask only when the stored
 * topStoryTimestamp differs from lastTimestamp, then loads or refreshes an ad. onActivityResult
 * and onBackPressed pass RESULT_OK results back up the stack, and onDestroy recycles thumbnails
 * and releases the ad.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class TopStoryListScreen extends Activity {
	
	// Shared Preference Objects to store
	SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    
    // Used to hold state info for app upgrades and orientation changes
    private int languageIndex;
    /**
     * Taken from the CITY extra and may be null. It is passed on to the dashboard in
     * onActivityResult, and is non-null whenever onResume reaches tracking.
     */
    City city;
    
    // Views 
    private ListView storyList;
    
    // Image download objects
    Bitmap[] thumbnails;

    // Data objects
    ArrayList stories;

    // Timestamp of the last set of stories
    long lastTimestamp;
    
    // Session information used for tracking and ads
	private DataProvider session;    
    
	// Adapter
	StoryListAdapter storyAdapter;
	
	// Placeholder bitmap
    Bitmap placeholderImage;
    
	private OnClickListener homeListener = new TopStoryDashboardClickListener(this);
 	private OnClickListener backListener = new ListOptionsClickListener(this);
    private OnItemClickListener itemClickListener = new StoryItemClickListener(this);
    
    Typeface typeface;
    
    /**
     * Assigned only when onResume fetches a new ad, and may be null.
     */
    private AdManager adController;
    
    /**
     * Handles only request code 0 with RESULT_OK. Other codes and results do nothing and leave
     * this screen open.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if ( resultCode == RESULT_OK ) {
                	// Default the result to false if data is null.
                	boolean exit = false;

                	// A missing Intent counts as no exit request.
                	if (data != null) {
						exit = data.getBooleanExtra("EXIT_APPLICATION", false);
                	}

                	// With an exit request, RESULT_OK is handed on to this screen's own caller.
                	// Otherwise the dashboard opens for the same city.
                	if (exit == true){
                		// Exit the application
	            		setResult(RESULT_OK);
	            	} else {
	            		// Otherwise, return to the dashboard
	    	            Intent intent = new Intent(this, DashboardScreen.class );
	    	            intent.putExtra("CITY", city);
	    	            // FLAG_ACTIVITY_FORWARD_RESULT makes the dashboard's eventual result go to
	    	            // this screen's caller, not back here.
	    	            startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
	            	}

                	// The list closes in both cases, so the forwarded result or RESULT_OK reaches
                	// the caller.
                	finish();
                }
                break;
        }
    }
    
    // Report RESULT_OK when leaving with the back key
	@Override
	public void onBackPressed() {
 		// The caller sees RESULT_OK instead of the default RESULT_CANCELED when the user leaves
 		// with back.
 		setResult(RESULT_OK); 	
		super.onBackPressed();
		return;
	}      
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
        // Restart if the language changed since the last instance
		CityRef data = (CityRef) getLastNonConfigurationInstance(); 
    	
    	// "fra" or "fre" (French) gives 0, and any other language gives 1.
    	languageIndex = Locale.getDefault().getISO3Language().matches("fr[ae]") ? 0 : 1;  

    	// A retained CityRef whose language index differs from the current one restarts the app at
    	// the startup screen with that city. The setup below still runs after finish().
    	if (data != null && data.getCityId() != languageIndex) {
    		Intent intent = new Intent(this, StartupScreen.class);
    		City city = data.getCity();
    		if (city != null) {
    			intent.putExtra("CITY", city);
    		}
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
    	} 
	    
	    setContentView(R.layout.topstory);
	    
	    // Retrieve the city data, if it exists
    	Bundle extras = getIntent().getExtras();
    	
    	if (extras != null) {
    		city = extras.getParcelable("CITY");
    	}
    	
		// Kept in a field so the bold font created here can be reused beyond onCreate.
		typeface = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Bd.otf");
		preferences = getSharedPreferences(getResources().getString(R.string.preferenceLabel), MODE_PRIVATE);
		preferencesEditor = preferences.edit();

	    TextView aboutText = (TextView) findViewById(R.id.aboutbanner);	    
	    aboutText.setText(R.string.topStory);
	    aboutText.setTypeface(typeface);
	    
        final Button actionButton1 = (Button) findViewById(R.id.actionbar3);
        actionButton1.setOnClickListener(homeListener);
        
        final Button actionButton2 = (Button) findViewById(R.id.actionbar2);
        actionButton2.setOnClickListener(backListener);
        
        session = DataProvider.getInstance(languageIndex, this);
        
    	thumbnails = null;

    	placeholderImage = BitmapFactory.decodeResource(getResources(), R.drawable.toppicturebg3);
    	// Scaled to 128 by 108 pixels without filtering, and the unscaled decode is dropped by
    	// reassigning the field.
    	placeholderImage = Bitmap.createScaledBitmap(placeholderImage, 128, 108, false); // resize
    	
		// Starts empty, so the list shows no rows until stories are loaded.
		stories = new ArrayList();
		
   	    storyList = (ListView)findViewById(R.id.top_story_list);
   	    storyAdapter = new StoryListAdapter(this, this, stories);
   	    storyList.setAdapter(storyAdapter);
   	    storyList.setOnItemClickListener(itemClickListener);
	    
   	    // Apply branding to story list banner
        TextView storyListBanner = (TextView) this.findViewById(R.id.location);
        storyListBanner.setTypeface(typeface);
        storyListBanner.setText((city != null) ? city.getDisplayName(languageIndex) : getResources().getString(R.string.noTitleText));
        
		// The banner icon, location marker and subtitle are set only for a known city. With no
		// city the banner shows noTitleText.
		if(city != null && city != null){
	        if(city.isSelected()) {
	        	Drawable drawable = getResources().getDrawable(R.drawable.roamingbannericon);
	        	storyListBanner.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	        } else {
	        	storyListBanner.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	        }
	    	
	        // Show the location based indicator for location based cities
	        if (city.hasLocationCode()) {
	        	((ImageView) findViewById(R.id.basedLocationIcon)).setBackgroundResource(R.drawable.basedlocationimage);
	        } else {
	        	((ImageView) findViewById(R.id.basedLocationIcon)).setBackgroundResource(0);
	        }
	        
	        // Load subtitle if present
            TextView subtitleView = (TextView) findViewById(R.id.subtitleField);
            String subtitle = city.getFormattedPostalCode();
            
            // For example, a non-empty postal code gives a 16sp top-aligned title with the
            // subtitle shown, and an empty one gives 18sp centred with the subtitle gone.
            if (subtitle != null && subtitle.length() > 0) {
            	storyListBanner.setTextSize(16f);
            	storyListBanner.setGravity(Gravity.TOP);
            	subtitleView.setText(subtitle);
            	subtitleView.setVisibility(View.VISIBLE);
            } else {
            	storyListBanner.setTextSize(18f);
            	storyListBanner.setGravity(Gravity.CENTER_VERTICAL);
            	subtitleView.setVisibility(View.GONE);
            }
		}
	    // Zero makes onResume load stories whenever a non-zero topStoryTimestamp is stored. With
	    // nothing stored, the default 0 matches and no load starts.
	    lastTimestamp = 0;
	}
	
	
	@Override 
	protected void onDestroy() {
		
        // Clean up bitmaps
		if (thumbnails != null) {
			// Each bitmap is recycled and its slot nulled, so its pixel memory is freed before the
			// activity goes away.
			for (int i = 0; i < thumbnails.length; i++) {
				if (thumbnails[i] != null) {
					thumbnails[i].recycle();
					thumbnails[i] = null;
				}
			}
		}
		
		// Request garbage collection
		System.gc();
		
		// The ad view is torn down before super.onDestroy.
		if (adController != null) {
			adController.destroyAdView();
		}
		
		super.onDestroy();
	}
	
	@Override 
	protected void onPause() {
		super.onPause();
		
		if (adController != null) {
			adController.scheduleCleanup();
		}
		
	}	
	
	// Validate the city on resume and refresh the screen
	@Override
	protected void onResume() {
		// Same city checks as the detail screen. The difference is that the no-city paths return a
		// bare RESULT_OK without an EXIT_APPLICATION extra.
		super.onResume();
	    
		// If a roaming city is set, restart with that city.
        boolean validCityLoaded = true;
        
        int roamingCityId = preferences.getInt("ROAMINGCITY", -1);

        if (city == null || !city.isSelected()) {
	        if (city != null && City.getCity(this, city.getId(), CitySource.MANUAL) != null) {
	        	validCityLoaded = true;
	        } else if (WeatherEyeContentProvider.countManualCities(this) > 0 || roamingCityId >= 0) {
        		Intent intent = new Intent(this, StartupScreen.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            finish();
	            validCityLoaded = false;
	        } else {
	        	// No manual or roaming city is left, so the caller just receives RESULT_OK.
	        	setResult(RESULT_OK);
	        	finish();
	        	validCityLoaded = false;
	        }
        } else if (roamingCityId >= 0) {
        	// A different stored roaming city replaces the current one through a restart. Matching
        	// ids, or a roaming city that cannot be loaded, keep this screen.
        	if (city.getId() != roamingCityId) {
	        	City roamingCity = City.getCity(this, roamingCityId);

	        	if (roamingCity != null) {
	        		Intent intent = new Intent(this, StartupScreen.class);
	        		intent.putExtra("CITY", roamingCity);
	    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                startActivity(intent);
	                finish();
				    validCityLoaded = false;
	        	}
	        }
        } else if (City.getCity(this, city.getId(), CitySource.MANUAL) == null) {
        	// A selected city that is no longer stored as a manual city restarts the flow when
        	// others exist, or returns RESULT_OK when none do.
        	if (WeatherEyeContentProvider.countManualCities(this) > 0) {
        		Intent intent = new Intent(this, StartupScreen.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
        	} else {
        		setResult(RESULT_OK);
        	}
        	finish();
        	validCityLoaded = false;
        } else {
        	city.clearSelected(); // reset the controls for the main city.
            TextView titleObject = (TextView) findViewById(R.id.location);
    		titleObject.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);	// Remove roaming indicator.
        }

        
        // If valid city is loaded update the analytics data and load the stories            
    	if (validCityLoaded) {
	        // Update tracking information and track the current screen
	        preferencesEditor.putString("dorrivanProduct", "Top Stories");
	        preferencesEditor.putString("dorrivanSubProduct", "");	
	        // Safe to call on city here, because every path that keeps validCityLoaded true has a
	        // non-null city.
	        preferencesEditor.putString("dorrivanPageName", "Top Stories: " + city.getLocationName());
	        preferencesEditor.putString("dorrivanFullEnglishName", "");
	        preferencesEditor.putString("dorrivanChannel", "Other");
	        preferencesEditor.putString("adPageValue", "");
	        preferencesEditor.commit();
			
	        // Send the tracking information
		    TrackingParameters.sendTracking(session, getApplication(), "dorrivan");
			
	        // Update story list screen with data - if the timestamp has changed.
			if (preferences.getLong("topStoryTimestamp", 0) != lastTimestamp) {
				// For example, a stored timestamp of 5000 against lastTimestamp 0 starts a
				// StoryLoadTask, and equal values skip it.
				new StoryLoadTask(this).execute((Void) null);
			}
	        
	        // Load ad unit if ad unit is not currently available
			if (!AdHelper.isAdLoaded(this)) {
		        // The impression counter goes up only when a new ad has to be fetched. An already
		        // loaded ad is just refreshed.
		        preferencesEditor.putInt("impressionCount", preferences.getInt("impressionCount", 0) + 1);
		        preferencesEditor.commit();
		        
		        // Fetch a new ad
		        adController = AdHelper.showAd(this, session, city, "news");
		        
		        if (adController != null) {
			        if (!AdHelper.useAdPath) {
			        	adController.loadAd(AdHelper.buildAdRequest(this, session, "news"));
			        } else {
			        	adController.loadAd(AdHelper.buildAdRequestWithCallback(this, session, "news", adController.getAdParams()));
			        }
		        }
			} else {
				AdHelper.refreshAd(this);
			}
	    }
	}
	
	// Save the state of the view
	public Object onRetainNonConfigurationInstance() {
		// Pairs the language index with the city so the next onCreate can detect a locale change.
		return new CityRef(languageIndex, city);
	}
}
