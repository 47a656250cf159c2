/*
 * Activity that shows one top story in a WebView, built from an HTML template asset, under a
 * banner for the current city, with an ad and screen tracking. onCreate reads the city, the story
 * list and the story index from the intent extras, wires the buttons and sets up the web view.
 * onResume then checks the city against the stored manual and roaming cities, and either restarts
 * through the startup screen, finishes with a result, or records tracking values, renders the
 * story and loads an ad. onPause and onDestroy release the ad manager. The language index and city
 * survive configuration changes through the CityRef built in onRetainNonConfigurationInstance.
 */
package com.rensavel.WeatherEyeAndroid;

import util.text.html.format.TextFormatter;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TopStoryDetailScreen extends Activity {
	
    /**
     * Opened in onCreate from the preference file named by R.string.preferenceLabel. onResume
     * reads ROAMINGCITY from it and loadAd reads impressionCount, so both rely on onCreate having
     * run first.
     */
    private SharedPreferences preferences;
    /**
     * One editor is reused for the impression counter in loadAd, and each write there is followed
     * by commit(), which saves synchronously.
     */
    private SharedPreferences.Editor preferencesEditor;
    
    // Used to hold state info for app upgrades and orientation changes
    private int languageIndex;
    /**
     * Taken from the CITY parcelable extra in onCreate and may stay null when the intent carries
     * none. onResume then never reaches the story and ad loading with a null city.
     */
    private City city;

    WebView storyWebView;
    
    /**
     * Raw list of TopStory objects from the STORY_OBJECT extra. storyNumber picks the entry
     * loadStoryHtml renders, so both must be set before onResume calls it.
     */
    ArrayList stories;
    int storyNumber;
	
	// UI elements
	private Button prevButton;
	private Button nextButton;

	/**
	 * Bound in onCreate to the image button favoritewarningalertschanged, while
	 * previousStoryListener goes to favoritemileschanged; each listener below is built with this
	 * activity.
	 */
	private OnClickListener nextStoryListener = new IncreaseFontListener(this);

	private OnClickListener previousStoryListener = new DecreaseFontListener(this);
	
	// Session information used for tracking and ads
	private DataProvider session;
	
	/**
	 * The five action listeners are bound in onCreate to actionbar1, favoriteoptionschanged
	 * (second), favoritemylocation (third), actionbar3 (fourth) and actionbar2 (fifth).
	 */
	private OnClickListener actionListener = new TopStoryBackClickListener(this);
	
	private OnClickListener secondActionListener = new NextStoryClickListener(this);
	
	private OnClickListener thirdActionListener = new PreviousStoryClickListener(this);
	
	private OnClickListener fourthActionListener = new DetailOptionsClickListener(this);
	
	private OnClickListener fifthActionListener = new DetailCloseClickListener(this);

	/**
	 * Assigned only when loadAd fetches a new ad, and showAd may hand back null, so onPause and
	 * onDestroy check it before use.
	 */
	private AdManager adController;
	
	/**
	 * Refreshes the existing ad when AdHelper reports one loaded. Otherwise it raises the stored
	 * impressionCount by one (for example 4 becomes 5), asks AdHelper.showAd for a manager, and
	 * loads it with a plain request, or with one carrying the manager's own ad parameters when
	 * AdHelper.useAdPath is set.
	 */
	final void loadAd()
	{
		if (!AdHelper.isAdLoaded(this)) {
	        preferencesEditor.putInt("impressionCount", preferences.getInt("impressionCount", 0) + 1);
	        preferencesEditor.commit();
	        
	        // Fetch a new ad
	        adController = AdHelper.showAd(this, session, city, "news");
	        
	        // A null manager means nothing is loaded here and adController stays null.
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

	/**
	 * A null field becomes an empty string, and the result is never null, so each String.replace
	 * in loadStoryHtml gets a usable replacement.
	 */
	static String cleanText(String value) {
		if (value != null) {
			return TextFormatter.format(value);
		} else {
			return "";
		}
	}
	
	/**
	 * Needs stories to hold an entry at storyNumber. If the template asset cannot be opened, it
	 * returns early and the web view keeps whatever it showed before.
	 */
	final void loadStoryHtml() {
		// Story dates must use slash-separated year/month/day. Any other text fails to parse, and
		// the intro is then shown without a date prefix.
		SimpleDateFormat dateParser = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat dateOutputFormat;
		Date parsedDate;
		 
		TopStory story = (TopStory) stories.get(storyNumber);
		
		// Index 0 (French) puts the day before the month name, and any other index puts the month
		// name first with a comma. Both patterns end in " - " so the date runs straight into the
		// intro, and month names follow the default locale.
		if (languageIndex == 0) {
			dateOutputFormat = new SimpleDateFormat("dd MMMM yyyy - ");
		} else {
			dateOutputFormat = new SimpleDateFormat("MMMM dd, yyyy - ");
		}
		
		try {
			parsedDate = dateParser.parse(story.getDate());
		} catch (Exception e) { parsedDate = null; }
		
		InputStream storyFileStream;

		AssetManager assets = getAssets();
		try {
			storyFileStream = assets.open("story_template.html");
		} catch (IOException e) {
			return;
		}

		// Prepare raw story HTML with data
		String html = WeatherUtils.readStreamAsString(storyFileStream, "UTF-8");
		ArrayList enclosures = story.getEnclosures();
		
		// String.replace swaps every occurrence of each marker. The intro marker becomes the
		// formatted date plus the cleaned intro text, or the intro alone when parsedDate is null.
		html = html.replace("##TITLETEXT##", cleanText(story.getTitle()))
			.replace("##STAFFTEXT##", cleanText(story.getStaffWriter()))
			.replace("##INTROTEXT##", (parsedDate != null ? dateOutputFormat.format(parsedDate) : "") + cleanText(story.getIntoText()))
			.replace("##BODYTEXT##", cleanText(story.getDescription()));
		
		// The story image URL is enclosure #1
		if (enclosures != null && enclosures.size() > 1) {
			// Index 1 needs at least two enclosures. With zero or one, or a null list, the marker
			// is replaced by an empty string. The key is HTML-escaped because it is inserted into
			// markup.
			ConfigEntry imageAttr = (ConfigEntry) enclosures.get(1); 
			html = html.replace("##IMAGESOURCE##", TextUtils.htmlEncode(imageAttr.key));
		} else {
			html = html.replace("##IMAGESOURCE##", "");
		}

		// Close raw story file
		try {
			// The stream is closed only after readStreamAsString has consumed it, and an error
			// while closing is ignored.
			storyFileStream.close();
		} catch (Exception e) { }
		
		// Load story into web view
		storyWebView.stopLoading();
		// Stopping any load in progress and clearing the old page keeps the previous story from
		// lingering while the new HTML renders.
		storyWebView.clearView();

		// The page is passed as a string, declared as UTF-8 text/html, with no history URL.
		storyWebView.loadDataWithBaseURL("same://ur/l/tat/does/not/work", html, "text/html", "utf-8", null);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Restart if the language changed since the last instance
		CityRef data = (CityRef) getLastNonConfigurationInstance(); 
    	
    	// ISO 639-2 codes "fra" and "fre" both mean French, so a French default locale gives 0 and
    	// every other language gives 1. The value also selects the DataProvider instance and the
    	// city display name.
    	languageIndex = Locale.getDefault().getISO3Language().matches("fr[ae]") ? 0 : 1;  
    	
    	// The retained CityRef was built from the previous instance's languageIndex and city. A
    	// mismatch with the index just computed opens the startup screen over a cleared stack,
    	// with that city when present, and finishes. The rest of onCreate still runs after
    	// finish().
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
    	
        setContentView(R.layout.topstorydetail);
        
        // Retrieve the city data, if it exists
    	final Bundle extras = getIntent().getExtras();
    	
    	if (extras != null) {
    		city = extras.getParcelable("CITY");
    	}
        
        // Default result for the caller. onResume replaces it with RESULT_OK and an
        // EXIT_APPLICATION extra when no usable city is left.
        setResult(RESULT_CANCELED);

        // Set font for the title at the top of the screen
		Typeface boldFont = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Bd.otf");
		preferences = getSharedPreferences(getResources().getString(R.string.preferenceLabel), MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		
		TextView aboutText = (TextView) findViewById(R.id.aboutbanner);
        aboutText.setText(R.string.topStory);
        aboutText.setTypeface(boldFont);

        final Button actionButton = (Button) findViewById(R.id.actionbar1);
        actionButton.setOnClickListener(actionListener);
        actionButton.setTypeface(boldFont);
        
        final Button actionButton5 = (Button) findViewById(R.id.actionbar2);
        actionButton5.setOnClickListener(fifthActionListener);
        
        final Button actionButton4 = (Button) findViewById(R.id.actionbar3);
        actionButton4.setOnClickListener(fourthActionListener);
        
        final ImageButton previousStoryButton = (ImageButton) findViewById(R.id.favoritemileschanged);
        previousStoryButton.setOnClickListener(previousStoryListener);

        final ImageButton storyNextButton = (ImageButton) findViewById(R.id.favoritewarningalertschanged);
        storyNextButton.setOnClickListener(nextStoryListener);
        
        prevButton = (Button) findViewById(R.id.favoritemylocation);
        prevButton.setOnClickListener(thirdActionListener);
        
        nextButton = (Button) findViewById(R.id.favoriteoptionschanged);
        nextButton.setOnClickListener(secondActionListener);
        
        // The session is fetched for the current language and later passed to ad requests and
        // tracking.
        session = DataProvider.getInstance(languageIndex, this);
        
		// Set up web view
        storyWebView = (WebView) findViewById(R.id.storywebview);
        storyWebView.getSettings().setRenderPriority(RenderPriority.LOW);
        // JavaScript is switched on for the rendered template page, and its links and loads are
        // handled by StoryWebViewClient.
        storyWebView.getSettings().setJavaScriptEnabled(true);

        storyWebView.getSettings().setBuiltInZoomControls(false);

        storyWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        storyWebView.setWebViewClient(new StoryWebViewClient(this));
       
        // Retrieve stories from intent
        stories = null;
        
    	if (extras != null) {
    		// getInt yields 0 when STORY_NUMBER is absent, which selects the first story.
    		storyNumber = extras.getInt("STORY_NUMBER");
    		stories = extras.getParcelableArrayList("STORY_OBJECT");
    	}
        
        // Apply branding to the location banner
        TextView topStoryListBanner = (TextView) this.findViewById(R.id.location);
        topStoryListBanner.setTypeface(boldFont);

        // With no city the banner shows the noTitleText string, and the icon and subtitle steps
        // below are skipped.
        topStoryListBanner.setText((city != null) ? city.getDisplayName(languageIndex) : getResources().getString(R.string.noTitleText));
        if(city != null && city != null){
	        // A selected city gets the roaming icon at the left of the banner, and any other city
	        // has its compound drawables cleared.
	        if(city.isSelected()) {
	        	Drawable drawable = getResources().getDrawable(R.drawable.roamingbannericon);
	        	topStoryListBanner.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	        } else {
	        	topStoryListBanner.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	        }
	        // Show the location based indicator for location based cities
	        if (city.hasLocationCode()) {
	        	((ImageView) findViewById(R.id.basedLocationIcon)).setBackgroundResource(R.drawable.basedlocationimage);
	        } else {
	        	((ImageView) findViewById(R.id.basedLocationIcon)).setBackgroundResource(0);
	        }
	        
            TextView subtitleView = (TextView) findViewById(R.id.subtitleField);
            String subtitle = city.getFormattedPostalCode();
            // A non-empty postal code shrinks the banner to 16sp pinned to the top and shows the
            // subtitle under it. A null or empty code keeps 18sp vertically centred and removes
            // the subtitle view from the layout.
            if (subtitle != null && subtitle.length() > 0) {
            	topStoryListBanner.setTextSize(16f);
            	topStoryListBanner.setGravity(Gravity.TOP);
            	subtitleView.setText(subtitle);
            	subtitleView.setVisibility(View.VISIBLE);
            } else {
            	topStoryListBanner.setTextSize(18f);
            	topStoryListBanner.setGravity(Gravity.CENTER_VERTICAL);
            	subtitleView.setVisibility(View.GONE);
            }
		}
	}

	@Override
	protected void onDestroy() {
		// The ad view is torn down before super.onDestroy so it is released while the activity
		// still exists.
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
		// The four branches below decide whether this city may be shown. validCityLoaded ends
		// false only on the paths that call finish().
		super.onResume();
		
		// If a roaming city is set, restart with that city.
        boolean validCityLoaded = true;
        
        // -1 means no roaming city is stored, and any id of 0 or more counts as set.
        int roamingCityId = preferences.getInt("ROAMINGCITY", -1);

        // For a missing or unselected city, it is kept when it still exists as a manual city.
        // Otherwise the startup screen is opened when any manual city or a roaming city exists,
        // and when neither does, the caller receives EXIT_APPLICATION.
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
	        	Intent intent = new Intent();
	        	intent.putExtra("EXIT_APPLICATION", true);
	        	setResult(RESULT_OK, intent);
	        	
	        	finish();
	        	validCityLoaded = false;
	        }
        } else if (roamingCityId >= 0) {
        	// A selected city is replaced by a different stored roaming city through a restart.
        	// When the ids match, or the roaming city cannot be loaded, the current city stays and
        	// the story loads.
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
        	if (WeatherEyeContentProvider.countManualCities(this) > 0) {
        		Intent intent = new Intent(this, StartupScreen.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
        	} else {
	        	Intent intent = new Intent();
	        	intent.putExtra("EXIT_APPLICATION", true);
	        	setResult(RESULT_OK, intent);
        	}
        	finish();
        	validCityLoaded = false;
        } else {
            city.clearSelected(); // reset all the controls for the main city.
            TextView titleObject = (TextView) findViewById(R.id.location);
    		titleObject.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0); // Remove roaming indicator.
        }
    	

        // If valid city is loaded update the analytics data and load the story
    	if (validCityLoaded) {
    	    	
	        // Opens the same preference file as preferences, but writes through a separate editor.
	        SharedPreferences entry = getSharedPreferences( getResources().getString(R.string.preferenceLabel), MODE_PRIVATE );

	        // Update tracking information and track the current screen
	        android.content.SharedPreferences.Editor editor = entry.edit();
	        	     
	        editor.putString("dorrivanProduct", "Top Stories");
	        editor.putString("dorrivanSubProduct", "");	
	        // city is non-null here, because every branch that leaves validCityLoaded true has
	        // already checked or used it.
	        editor.putString("dorrivanPageName", "Top Stories Detail: " + city.getLocationName());
			editor.putString("dorrivanFullEnglishName", "");
	        editor.putString("dorrivanChannel", "Other");
	        editor.putString("adPageValue", "");
	        editor.commit();
		    
	        // Send the tracking information
		    TrackingParameters.sendTracking(session, getApplication(), "dorrivan");
	        
	        // Load the story into the web view
	        loadStoryHtml();
	        
	        // The ad is requested after the story, and only on the same valid-city path.
	        loadAd();
    	}
	}

	public Object onRetainNonConfigurationInstance() {
		// The language index goes in with the city, so the next onCreate can tell whether the
		// locale changed.
		return new CityRef(languageIndex, city);
	}
}
