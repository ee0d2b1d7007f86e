/*
 * Shows a swipeable set of usage pages from HowToUsePagerAdapter, with a CirclePageIndicator bound
 * to the same ViewPager and a skip button that leaves the screen. On skip, the "showcase"
 * preference decides how the screen exits. The first time, the flag is stored as true and
 * HomeScreen is started before this activity finishes. After that, the activity just finishes.
 * Each resume also reports an app activation to Facebook app events.
 */
package com.quarafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarafen.R;
import com.quarafen.adapter.HowToUsePagerAdapter;
import com.quarafen.component.CirclePageIndicator;
import com.quarafen.util.FontUtil;
import com.quarafen.util.UserPreferencesUtil;
import com.facebook.appevents.AppEventsLogger;

public class HowToUseScreen extends Activity implements View.OnClickListener{

	private LinearLayout llSkipButton;
	private TextView tvSkipButtonLabel;
	private HowToUsePagerAdapter adapter;
	private ViewPager vpHowToUseApp;
	private CirclePageIndicator circlePageIndicator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how_to_use_screen);
		
		llSkipButton = (LinearLayout) findViewById(R.id.llSkipButton);
		llSkipButton.setOnClickListener(this);
		
		tvSkipButtonLabel = (TextView) findViewById(R.id.tvSkipButtonLabel);
		tvSkipButtonLabel.setTypeface(FontUtil.getMuseo500(getAssets()));
		
		adapter = new HowToUsePagerAdapter(this);
		vpHowToUseApp = (ViewPager) findViewById(R.id.vpHowToUseApp);

		// Keeps one page on each side of the current page alive, so the next page is already built
		// when the user swipes.
		vpHowToUseApp.setOffscreenPageLimit(1);
		vpHowToUseApp.setAdapter(adapter);

		circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		circlePageIndicator.setViewPager(vpHowToUseApp);
	}

	@Override
	public void onClick(View v) {
		if((v == llSkipButton) ){
			boolean isShowedHowToUse = UserPreferencesUtil.getInstance(HowToUseScreen.this).getBoolean("showcase");
			if(!isShowedHowToUse){
				UserPreferencesUtil.getInstance(HowToUseScreen.this).saveBoolean("showcase", true);
				Intent intent = new Intent(HowToUseScreen.this, HomeScreen.class);
				startActivity(intent);
				finish();
			}else{
				// Once the flag is set, finishing alone returns to whichever activity opened this
				// one, and no new HomeScreen is started.
				finish();
			}
		}
	}
	
	/**
	 * Facebook Insights
	 */
	@Override
	protected void onResume(){
		super.onResume();
		AppEventsLogger.activateApp(this, getResources().getString(R.string.facebook_app_id));
	}
	
}
