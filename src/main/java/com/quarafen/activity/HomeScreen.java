/*
 * Acts as the menu that opens the three search screens and the how-to screen, and fills the city
 * and department caches on the Application instance. Each onStart shows a progress bar and
 * disables the menu, then calls getCities and getDepartments. Each loader calls dismissLoading
 * once, at once on a cache hit or when its request completes or fails. dismissLoading counts these
 * calls in atomicWorkCount and re-enables the menu on the second. The cached department list
 * carries the placeholder entry the search screens expect at index 0.
 */
package com.quarafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarafen.Application;
import com.quarafen.R;
import com.quarafen.model.City;
import com.quarafen.model.Department;
import com.quarafen.util.FontUtil;
import com.quarafen.util.JsonUtil;
import com.quarafen.util.StackTraceUtil;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.gson.reflect.TypeToken;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.android.AndroidHttpClient;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeScreen extends Activity implements View.OnClickListener{

	private ProgressBar pbHomeScreen;
	
	private TextView tvHomepageDescription;
	private TextView tvIlIceSecerekBul;
	private TextView tvFindByName;
	private TextView tvFindByLocation;
	private TextView tvNasilKullanirim;
	
	private RelativeLayout rlFindByCityAndCounty;
	private RelativeLayout rlFindByName;
	private RelativeLayout rlFindByLocation;
	
	/**
	 * Counts finished loads in the current onStart cycle; dismissLoading acts on the second and
	 * resets it to 0.
	 */
	private AtomicInteger atomicWorkCount = new AtomicInteger(0);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);
		
		FlurryAgent.setLogEnabled(false);
	    // Flurry is initialised in onCreate, before onStart starts a session.
	    FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

		tvHomepageDescription = (TextView) findViewById(R.id.tvHomepageDescription);
		tvHomepageDescription.setTypeface(FontUtil.getMuseo500(getAssets()));
		
		tvIlIceSecerekBul = (TextView) findViewById(R.id.tvIlIceSecerekBul);
		tvIlIceSecerekBul.setTypeface(FontUtil.getMuseo700(getAssets()));
		
		tvFindByName = (TextView) findViewById(R.id.tvFindByName);
		tvFindByName.setTypeface(FontUtil.getMuseo700(getAssets()));
		
		tvFindByLocation = (TextView) findViewById(R.id.tvFindByLocation);
		tvFindByLocation.setTypeface(FontUtil.getMuseo700(getAssets()));
		
		rlFindByCityAndCounty = (RelativeLayout) findViewById(R.id.rlFindByCityAndCounty);
		rlFindByCityAndCounty.setOnClickListener(this);
		
		rlFindByName = (RelativeLayout) findViewById(R.id.rlFindByName);
		rlFindByName.setOnClickListener(this);
		
		rlFindByLocation = (RelativeLayout) findViewById(R.id.rlFindByLocation);
		rlFindByLocation.setOnClickListener(this);
		
		tvNasilKullanirim = (TextView) findViewById(R.id.tvNasilKullanirim);
		tvNasilKullanirim.setTypeface(FontUtil.getMuseo500(getAssets()));
		tvNasilKullanirim.setOnClickListener(this);
		
		// Bound last; showLoading and dismissLoading check it for null before touching the menu.
		pbHomeScreen = (ProgressBar) findViewById(R.id.pbHomeScreen);
	}
	
	@Override
	public void onClick(View v) {
		// Each branch opens one screen; while loading, setEnableButtons(false) has disabled these
		// views, so they deliver no clicks.
		if(v == rlFindByCityAndCounty){
			Intent intent = new Intent(HomeScreen.this, FindByCityCountyScreen.class);
			startActivity(intent);
		} else if(v == rlFindByLocation){
			Intent intent = new Intent(HomeScreen.this, FindByLocationScreen.class);
			startActivity(intent);
		} else if(v == rlFindByName){
			Intent intent = new Intent(HomeScreen.this, FindByNameScreen.class);
			startActivity(intent);
		} else if(v == tvNasilKullanirim){
			Intent intent = new Intent(HomeScreen.this, HowToUseScreen.class);
            startActivity(intent);
		}
	}
	
	/**
	 * Makes sure cities are cached on Application, fetching city.php with up to 5 retries only
	 * when the cache is null; either way it counts one finished load.
	 */
	public void getCities(){
    	ArrayList<City> cachedCities = Application.getInstance().getCities();
    	
    	if(cachedCities == null){
	    	AndroidHttpClient httpClient = new AndroidHttpClient("http://www.app.example/api/");
			httpClient.setMaxRetries(5);
			
			httpClient.get("city.php", null, new AsyncCallback() {
				@Override
				public void onComplete(HttpResponse httpResponse) {
					// dismissLoading is counted before parsing, so this request counts even if the
					// code after it throws.
					dismissLoading();
					String httpResponseBody = httpResponse.getBodyAsString();
					ArrayList<City> cityList = JsonUtil.fromJson(httpResponseBody, new TypeToken<ArrayList<City>>() {
					}.getType());
					// Cities are cached exactly as parsed, with no placeholder entry added.
					Application.getInstance().setCities(cityList);
				}
				
				@Override
				public void onError(Exception e) {
					Log.e("Doktor Bul App", StackTraceUtil.getStackTrace(e));
					dismissLoading();
				}
			});
    	} else {
    		// A cache hit counts as finished at once, so the second count still arrives when only
    		// the other request is pending.
    		dismissLoading();
    	}
	}
	
	/**
	 * Same pattern as getCities, for dept.php, but the list it caches gets a placeholder first
	 * entry.
	 */
	public void getDepartments(){
    	ArrayList<Department> cachedDepartments = Application.getInstance().getDepartments();
    	
    	if(cachedDepartments == null){
	    	AndroidHttpClient httpClient = new AndroidHttpClient("http://www.app.example/api/");
			httpClient.setMaxRetries(5);
			
			httpClient.get("dept.php", null, new AsyncCallback() {
				@Override
				public void onComplete(HttpResponse httpResponse) {
					dismissLoading();
					String httpResponseBody = httpResponse.getBodyAsString();
					ArrayList<Department> departmentList = JsonUtil.fromJson(httpResponseBody, new TypeToken<ArrayList<Department>>() {
						}.getType());
					
					// Placeholder with ID -1 that the search screens' validation treats as no
					// department chosen.
					Department department = new Department();
					department.setDEPARTMENT("Lütfen Seçiniz");
					department.setID(-1);
					
					departmentList.add(0, department);
					
					// Only cached here, since this screen has no spinner; the search screens copy
					// it from the cache.
					Application.getInstance().setDepartments(departmentList);
				}
				
				@Override
				public void onError(Exception e) {
					Log.e("Doktor Bul App", StackTraceUtil.getStackTrace(e));
					// A failure still counts as finished, so the menu is re-enabled even when this
					// request fails.
					dismissLoading();
				}
			});
    	} else {
    		dismissLoading();
    	}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this);
		
		// onStart runs on the main thread, so runOnUiThread in showLoading runs at once, before
		// either loader can call dismissLoading.
		showLoading();
		getCities();
		getDepartments();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this, getResources().getString(R.string.facebook_app_id));
	}
	
	/**
	 * Toggles all four menu views together; showLoading turns them off and dismissLoading back on.
	 */
	public void setEnableButtons(boolean enable){
		rlFindByCityAndCounty.setEnabled(enable);
		rlFindByName.setEnabled(enable);
		rlFindByLocation.setEnabled(enable);
		tvNasilKullanirim.setEnabled(enable);
	}
	
	public void showLoading() {
		// runOnUiThread makes this callable from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(pbHomeScreen != null) {
					setEnableButtons(false);
					pbHomeScreen.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	// Loading ends only once both the city and department requests have finished.
	public void dismissLoading() {
    	
    	// getAndIncrement returns the old value: the first call sees 0 and only raises the counter
    	// to 1. The second sees 1, raises it to 2 and posts the reset, whose set(0) readies the
    	// counter for the next onStart.
    	if(atomicWorkCount.getAndIncrement() == 1) {
    		runOnUiThread(new Runnable() {
	    		@Override
	    		public void run() {
	    			if(pbHomeScreen != null) {
	    				setEnableButtons(true);
	    				pbHomeScreen.setVisibility(View.INVISIBLE);
	    				atomicWorkCount.set(0);
	    			}
	    		}
    		});
    	}
	}
}
