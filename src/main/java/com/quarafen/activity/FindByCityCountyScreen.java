/*
 * Lets the user pick a department, city and district from three spinners and opens
 * DoctorsResultListScreen with their IDs. onCreate wires adapters over three lists owned by the
 * activity. getCities and getDepartments then fill those lists from the shared Application cache
 * or from the HTTP API, while districts are always fetched per city. The first city load selects
 * İstanbul, or position 0, and requests its districts directly; onItemSelected handles later city
 * changes. The search button runs validateInputs, which treats -1 from any spinner as a missing
 * choice.
 */
package com.quarafen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarafen.Application;
import com.quarafen.R;
import com.quarafen.adapter.CitySpinnerAdapter;
import com.quarafen.adapter.DepartmentSpinnerAdapter;
import com.quarafen.adapter.DistrictSpinnerAdapter;
import com.quarafen.model.City;
import com.quarafen.model.Department;
import com.quarafen.model.District;
import com.quarafen.util.FontUtil;
import com.quarafen.util.JsonUtil;
import com.quarafen.util.StackTraceUtil;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.gson.reflect.TypeToken;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;
import com.turbomanage.httpclient.android.AndroidHttpClient;

import java.util.ArrayList;

public class FindByCityCountyScreen extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	/**
	 * onItemSelected ignores this many callbacks before reacting; with 1, the first call only
	 * moves spinner_initialization_count from 0 to 1.
	 */
	private static final int NO_OF_EVENTS = 1;
	Animation slideUpAnimation;

    private TextView tvHomepageDescription;
    private TextView tvIlIceSecerekBulTitle;
    private TextView tvAramaButtonText;
    private ImageButton imgBtnQuaraFen;
    private TextView tvNasilKullanirim;

    private RelativeLayout rlAnimationGroup;

	private Spinner spinnerCity, spinnerDistrict, spinnerDepartment;
	private CitySpinnerAdapter citySpinnerAdapter;
	private DistrictSpinnerAdapter districtSpinnerAdapter;
	private DepartmentSpinnerAdapter departmentSpinnerAdapter;

	/**
	 * Passed to the adapters in onCreate and afterwards changed only in place, by clear and addAll
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<City> cities = new ArrayList<City>();
	private ArrayList<District> districts = new ArrayList<District>();
	private ArrayList<Department> departments = new ArrayList<Department>();
	/**
	 * Makes the default city selection and its district request happen once, whichever getCities
	 * branch runs first.
	 */
	private boolean districtSpinnerInitialized = false;
	private int spinner_initialization_count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.findbycityandcounty_screen);
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        tvHomepageDescription = (TextView) findViewById(R.id.tvHomepageDescription);
        tvIlIceSecerekBulTitle =(TextView) findViewById(R.id.tvIlIceSecerekBulTitle);
        tvAramaButtonText =(TextView) findViewById(R.id.tvAramaButtonText);
        tvNasilKullanirim=(TextView) findViewById(R.id.tvNasilKullanirim);
        tvNasilKullanirim.setOnClickListener(this);

        rlAnimationGroup = (RelativeLayout)findViewById(R.id.rlAnimationGroup);

        imgBtnQuaraFen = (ImageButton) findViewById(R.id.btnDoktorArama);
        imgBtnQuaraFen.setOnClickListener(this);

		spinnerCity = (Spinner) findViewById(R.id.spinnerCity);
		spinnerDistrict = (Spinner) findViewById(R.id.spinnerCounty);
		spinnerDepartment = (Spinner) findViewById(R.id.spinnerDepartment);

        tvHomepageDescription.setTypeface(FontUtil.getMuseo500(getAssets()));
        tvIlIceSecerekBulTitle.setTypeface(FontUtil.getMuseo700(getAssets()));
        tvAramaButtonText.setTypeface(FontUtil.getMuseo700(getAssets()));
        tvNasilKullanirim.setTypeface(FontUtil.getMuseo500(getAssets()));

		// City Spinner
		citySpinnerAdapter = new CitySpinnerAdapter(this, R.layout.find_doctor_spinner, cities);
		spinnerCity.setAdapter(citySpinnerAdapter);
		spinnerCity.setOnItemSelectedListener(this);

		// District Spinner
		districtSpinnerAdapter = new DistrictSpinnerAdapter(this, R.layout.find_doctor_spinner, districts);
		// No listener is set here: the district and department choices are read only when the
		// search button is pressed.
		spinnerDistrict.setAdapter(districtSpinnerAdapter);

		// Department Spinner
		departmentSpinnerAdapter = new DepartmentSpinnerAdapter(this, R.layout.find_doctor_spinner, departments);
		spinnerDepartment.setAdapter(departmentSpinnerAdapter);
		// Listener is not needed

		slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_animation);
		rlAnimationGroup.startAnimation(slideUpAnimation);
		
		getCities();
		getDepartments();
	}

	/**
	 * Uses the Application cache when present; otherwise it downloads city.php with up to five
	 * retries, parses the JSON into City objects, copies them into the spinner's list and caches
	 * the parsed list. On error only a stack trace is logged, nothing is cached and the spinner
	 * stays empty, so the next getCities call tries again.
	 */
	public void getCities() {

		ArrayList<City> cachedCities = Application.getInstance().getCities();
		if (cachedCities == null) {
			AndroidHttpClient httpClient = new AndroidHttpClient("http://www.medsearch.example/api/");
			// Retry a few times if there are any network issues (i.e. SocketTimeoutException)
			httpClient.setMaxRetries(5);

			httpClient.get("city.php", null, new AsyncCallback() {
				@Override
				public void onComplete(HttpResponse httpResponse) {
					// handle response
					String result = httpResponse.getBodyAsString();
					final ArrayList<City> cities = JsonUtil.fromJson(result, new TypeToken<ArrayList<City>>() {
					}.getType());
					// The local list receives a copy of the parsed entries, while the Application
					// keeps the parsed list object itself.
					FindByCityCountyScreen.this.cities.clear();
					FindByCityCountyScreen.this.cities.addAll(cities);
					Application.getInstance().setCities(cities);
					citySpinnerAdapter.notifyDataSetChanged();

					if (!districtSpinnerInitialized) {
						districtSpinnerInitialized = true;
						// getCitySelectionId returns -1 when no city has that name, which falls
						// back to the first entry. The chosen city's districts are requested here
						// because the first onItemSelected callback is skipped.
						int selection = citySpinnerAdapter.getCitySelectionId("İstanbul");
						if (selection == -1)
							selection = 0;

						spinnerCity.setSelection(selection);
						getDistricts(citySpinnerAdapter.getItem(selection).getID());
					}

				}

				@Override
				public void onError(Exception e) {
					// handle error
					Log.e("Doktor Bul App", StackTraceUtil.getStackTrace(e));

				}
			});

		} else {
			cities.clear();
			cities.addAll(cachedCities);
			citySpinnerAdapter.notifyDataSetChanged();
			// Same default selection as in the network branch, reached when an earlier screen has
			// already filled the cache.
			if (!districtSpinnerInitialized) {
				districtSpinnerInitialized = true;
				int selection = citySpinnerAdapter.getCitySelectionId("İstanbul");
				if (selection == -1)
					selection = 0;

				spinnerCity.setSelection(selection);
				getDistricts(citySpinnerAdapter.getItem(selection).getID());
			}
		}

	}

	/**
	 * Districts are never cached: every call requests them again for pCityId and replaces the
	 * whole list with the response, unless another city was selected meanwhile.
	 */
	public void getDistricts(int pCityId) {

		AndroidHttpClient httpClient = new AndroidHttpClient("http://www.medsearch.example/api/");
		// Retry a few times if there are any network issues (i.e. SocketTimeoutException)
		httpClient.setMaxRetries(5);

		// Sends the city ID as the cityId query parameter, e.g. city 34 requests
		// district.php?cityId=34.
		ParameterMap params = httpClient.newParams().add("cityId", String.valueOf(pCityId));

		httpClient.get("district.php", params, new AsyncCallback() {
			@Override
			public void onComplete(HttpResponse httpResponse) {
				// An answer for a city that is no longer selected is dropped.
				if (pCityId != getCity())
					return;
				// handle response
				String result = httpResponse.getBodyAsString();
				final ArrayList<District> districts = JsonUtil.fromJson(result, new TypeToken<ArrayList<District>>() {
				}.getType());
				FindByCityCountyScreen.this.districts.clear();
				FindByCityCountyScreen.this.districts.addAll(districts);
				districtSpinnerAdapter.notifyDataSetChanged();
			}

			// On failure the list keeps the previous city's districts.
			@Override
			public void onError(Exception e) {
				// handle error
				Log.e("Doktor Bul App", StackTraceUtil.getStackTrace(e));
			}
		});

	}

	/**
	 * Works like getCities, but prepends a placeholder Department with ID -1 before caching.
	 * Cached and downloaded lists therefore both start with it, and the spinner's default first
	 * position reads as no department in validateInputs.
	 */
	public void getDepartments() {

		ArrayList<Department> cachedDepartments = Application.getInstance().getDepartments();
		if (cachedDepartments == null) {
			AndroidHttpClient httpClient = new AndroidHttpClient("http://www.medsearch.example/api/");
			// Retry a few times if there are any network issues (i.e. SocketTimeoutException)
			httpClient.setMaxRetries(5);

			httpClient.get("dept.php", null, new AsyncCallback() {
				@Override
				public void onComplete(HttpResponse httpResponse) {
					// handle response
					String result = httpResponse.getBodyAsString();
					final ArrayList<Department> departments = JsonUtil.fromJson(result, new TypeToken<ArrayList<Department>>() {
					}.getType());
					Department selectDepartment = new Department();
					selectDepartment.setDEPARTMENT("Lütfen Seçiniz");
					selectDepartment.setID(-1);
					departments.add(0, selectDepartment);

					FindByCityCountyScreen.this.departments.clear();
					FindByCityCountyScreen.this.departments.addAll(departments);
					Application.getInstance().setDepartments(departments);
					departmentSpinnerAdapter.notifyDataSetChanged();

				}

				@Override
				public void onError(Exception e) {
					// handle error
					Log.e("Doktor Bul App", StackTraceUtil.getStackTrace(e));

				}
			});

		} else {
			// No placeholder is added here because the cached list already holds the one inserted
			// on download.
			departments.clear();
			departments.addAll(cachedDepartments);
			departmentSpinnerAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The first selection event comes from the initial setSelection and is skipped
		if (spinner_initialization_count < NO_OF_EVENTS)
			spinner_initialization_count++;
		else {
			// Only the city spinner has this listener, so the adapter item is always a City.
			City city = (City) (parent.getAdapter()).getItem(position);
			getDistricts(city.getID());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Each of these three getters maps the current selection to its ID, or to -1 when the spinner
	 * has nothing selected, e.g. an empty district list before its response arrives.
	 */
	private int getCity() {
		City city = (City) spinnerCity.getSelectedItem();
		return (city == null ? -1 : city.getID());
	}

	private int getDistrict() {
		District district = (District) spinnerDistrict.getSelectedItem();
		return (district == null ? -1 : district.getID());
	}

	private int getDepartment() {
		Department department = (Department) spinnerDepartment.getSelectedItem();
		return (department == null ? -1 : department.getID());
	}

	/**
	 * Checks department, then city, then district and returns the message for the first missing
	 * one, or null when all three IDs differ from -1. The department check also catches the
	 * placeholder entry.
	 */
	private String validateInputs() {
		String message = null;
		if (getDepartment() == -1)
			message = "Lütfen bölüm seçiniz.";
		else if (getCity() == -1)
			message = "Lütfen şehir seçiniz.";
		else if (getDistrict() == -1)
			message = "Lütfen ilçe seçiniz.";
		return message;
	}

	@Override
	public void onClick(View v) {
		if (v == imgBtnQuaraFen) {
			String validationResult = validateInputs();
			if (validationResult == null) {
				// DoctorsResultListScreen hands these extras to
				// DoktorResultListFragment.newInstance through getIntent().getExtras(); every
				// search from this screen sends type 1.
				Intent intent = new Intent(this, DoctorsResultListScreen.class);
				intent.putExtra("department", getDepartment());
				intent.putExtra("city", getCity());
				intent.putExtra("type", 1);
				intent.putExtra("district", getDistrict());
				startActivity(intent);
			} else {
				showAlertDialog(validationResult);
			}
		} else if (v == tvNasilKullanirim) {
            Intent intent = new Intent(this, HowToUseScreen.class);
            startActivity(intent);
        }
	}

	public void showAlertDialog(String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// The dialog can be closed only with its button, whose listener adds nothing to the
		// default dismissal.
		alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        // The Flurry session starts here and ends in onStop; Facebook activation repeats on every
        // onResume.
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
    	AppEventsLogger.activateApp(this, getResources().getString(R.string.facebook_app_id));
    }
}
