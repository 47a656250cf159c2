/*
 * Shows a web page in a WebView with back, forward and refresh buttons and a progress view, each
 * button and the page client wired to a listener that holds this activity. The page URL comes from
 * the WEBVIEW_URL extra or from a resource default, and is loaded only on a fresh start. Across
 * configuration changes the activity keeps a CityRef holding the language index, and onCreate
 * compares it with the current locale.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.util.Locale;

public class WebviewScreen extends Activity{
	private OnClickListener refreshListener = new WebviewCloseListener(this);
	private OnClickListener backListener = new WebviewBackListener(this);
	private OnClickListener forwardListener = new WebviewForwardListener(this);
	private WebViewClient webViewClient = new WebviewPageClient(this);
	
	private int languageIndex;

    WebView webView;
	Button backButton;
	Button forwardButton;
	View progressView;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Non-null only when the activity is being recreated after a configuration change, holding
        // the object returned by onRetainNonConfigurationInstance.
        CityRef cityRef = (CityRef)getLastNonConfigurationInstance();
        
        String defaultLanguage = Locale.getDefault().getISO3Language();
		// 0 = French, 1 = English
		if(defaultLanguage.matches("fr[ae]"))
			languageIndex = 0;
		else
			languageIndex = 1;
		// restart from the startup screen when the language changed
		if(cityRef != null && cityRef.getCityId() != languageIndex) 
		{
			Intent intent = new Intent(this, StartupScreen.class);
			City city = cityRef.getCity();
			if(city != null) {
				intent.putExtra("CITY", city);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
        setContentView(R.layout.weatherwebview);
        
        ((Button)findViewById(R.id.refreshbutton)).setOnClickListener(refreshListener);
        backButton = ((Button)findViewById(R.id.backbutton));
        backButton.setOnClickListener(backListener);
        forwardButton = ((Button)findViewById(R.id.forwardbutton));
        forwardButton.setOnClickListener(forwardListener);
        progressView = findViewById(R.id.webviewprogress);
        
        webView = (WebView)findViewById(R.id.webViewer);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);
        
        // A restored activity with non-empty saved state doesn't load the URL again here.
        if(savedInstanceState == null || savedInstanceState.isEmpty()) {
	        String url = getResources().getString(R.string.webviewpage_url);
	        Bundle extras = getIntent().getExtras();
			if(extras != null) {
				if(extras.containsKey("WEBVIEW_URL")) {
					url = extras.getString("WEBVIEW_URL");
				}
			}
			
			webView.loadUrl(url);
        }
    }
    
	@Override
	public Object onRetainNonConfigurationInstance () {
		// The language index is stored in the CityRef's city id slot, which onCreate reads back
		// through getCityId.
		return new CityRef(languageIndex);
	}
}
