/*
 * Shows a help page in a WebView with JavaScript enabled. A progress bar is visible while a page
 * loads and is hidden when loading finishes or fails. The close button ends the activity; Flurry
 * sessions follow onStart/onStop and the Facebook app event is sent on each resume.
 */
package com.quarafen.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quarafen.R;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

public class HelpScreen extends Activity implements View.OnClickListener {
	
	private ImageButton ibCloseDialog;
	
	private ProgressBar pbLoader;
	private WebView wvHelpPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_screen);
		
		pbLoader = (ProgressBar) findViewById(R.id.pbLoader);
		
		ibCloseDialog = (ImageButton) findViewById(R.id.ibCloseDialog);
		ibCloseDialog.setOnClickListener(this);
		
		wvHelpPage = (WebView) findViewById(R.id.wvHelpPage);
	    
		wvHelpPage.getSettings().setJavaScriptEnabled(true);
		// The bar is shown on every page start and hidden on both finish and error, so a failed
		// load does not leave it visible.
		wvHelpPage.setWebViewClient(new WebViewClient() {
	        @Override
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {             
	        	pbLoader.setVisibility(View.VISIBLE);
	        }
	
	        @Override
	        public void onPageFinished(WebView view, String url) {
	        	pbLoader.setVisibility(View.GONE);
	        }
	        
	        @Override
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        	pbLoader.setVisibility(View.GONE);
	        }
	    });
	    // Loading begins only after the client is set, so the first page's start and finish
	    // callbacks reach it.
	    wvHelpPage.loadUrl("http://www.app.example/help.php");
	}
	
	@Override
	public void onClick(View v) {
		if(v == ibCloseDialog){
			// Closing simply finishes the activity and returns to the screen that opened it.
			finish();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(HelpScreen.this, getResources().getString(R.string.facebook_app_id));
	}
}
