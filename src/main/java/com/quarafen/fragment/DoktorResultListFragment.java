/*
 * Loads a doctor list from a remote list endpoint, shows it in a ListView through
 * DoctorsResultAdapter and lets the user narrow and sort it. onCreate reads the search type,
 * department and query values from the arguments and takes GPS coordinates once. onActivityCreated
 * then picks one of three fetch methods: type 1 sends city and district, type 2 sends location
 * only, and any other type sends a text keyword. Each response rebuilds the filter checkboxes from
 * the returned titles and installs a new adapter. Typed text filters with a "1|" keyword, while
 * the list button applies the chosen sort and a "2|" keyword of checked titles. The host activity
 * must implement DoctorProfileSelectedListener and be a DoctorsResultListScreen, whose pbLoader
 * acts as the loading indicator.
 */
package com.quarafen.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarafen.R;
import com.quarafen.activity.DoctorsResultListScreen;
import com.quarafen.adapter.DoctorsResultAdapter;
import com.quarafen.gps.GPSTracker;
import com.quarafen.model.Doctor;
import com.quarafen.model.DoctorWrapper;
import com.quarafen.model.TitleFilter;
import com.quarafen.util.FontUtil;
import com.quarafen.util.JsonUtil;
import com.quarafen.util.StackTraceUtil;
import com.google.gson.reflect.TypeToken;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;
import com.turbomanage.httpclient.android.AndroidHttpClient;

import java.util.ArrayList;

public class DoktorResultListFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Set in onAttach and cleared in onDetach; onResume and profile clicks call it without a null
	 * check, so they depend on the fragment being attached.
	 */
	DoctorProfileSelectedListener mCallback;

	/**
	 * cityId and districtId are read from the arguments only when searchType is 1, and
	 * searchKeyword only when it is 3; otherwise they keep their defaults.
	 */
	private int cityId;
	private int districtId;
	private int departmentId;
	private String searchKeyword;
	private int searchType;

	private DoctorsResultAdapter doctorsResultAdapter;
	/**
	 * Handed to each new DoctorsResultAdapter from inside the anonymous callbacks, where "this"
	 * would refer to the callback object instead.
	 */
	final DoktorResultListFragment currentInstance = this;

	private TextView tvFiltreleTitle;
	private TextView tvSiralaTitle;
	private TextView tvAdanZye;
	private TextView tvUzakligaGore;
	private TextView tvTavsiyeyeGore;
	private TextView tvListeleButtonText;
	private ListView lvDoctorsResult;
	private RelativeLayout rlEmpty;

	private RelativeLayout rlFilterPopupViewGroup;
	private LinearLayout llFilters;
	private ImageButton btnListele;
	private CheckBox btnSirala1;
	private CheckBox btnSirala2;
	private CheckBox btnSirala3;
	private EditText etSearchFilter;

	private ArrayList<Doctor> doctors = new ArrayList<Doctor>();
	private GPSTracker gpsTracker;
	/**
	 * Stay 0.0 when GPS cannot give a location, and are sent to the server unchanged in that case.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;

	/**
	 * Becomes true the first time the list button applies sorting; later responses check it to
	 * reapply the sort and filters to the freshly loaded list.
	 */
	private boolean alreadyFiltered = false;
	/**
	 * Filter checkboxes built by prepareFilterPopup, each tagged with its label TextView; also
	 * used to tell filter boxes apart from the three sort boxes.
	 */
	private ArrayList<CheckBox> filterList = new ArrayList<CheckBox>();

	public interface DoctorProfileSelectedListener {
		public void onProfileSelected(Doctor doctor);

		public void onDoctorResultShowing();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments must be set, which newInstance does; Bundle.getInt returns 0 for any missing
		// key.
		Bundle bundle = getArguments();
		departmentId = bundle.getInt("department");
		searchType = bundle.getInt("type");

		if (searchType == 1) {
			cityId = bundle.getInt("city");
			districtId = bundle.getInt("district");
		}
		if (searchType == 3) {
			searchKeyword = bundle.getString("keyword");
		}

		// Location is read only once per instance; if it is unavailable, a settings alert is shown
		// and the coordinates stay 0.0 even if GPS is enabled later.
		gpsTracker = new GPSTracker(getActivity());
		// check if GPS enabled
		if (!gpsTracker.canGetLocation()) {
			gpsTracker.showSettingsAlert();
		} else {
			latitude = gpsTracker.getLatitude();
			longitude = gpsTracker.getLongitude();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Only a first creation sends a request; when the fragment is recreated from saved state,
		// no fetch is started here.
		if (savedInstanceState == null) {
			// Type 3 and any unrecognised value both go to getDoctorByName, whose keyword is null
			// unless the type was 3.
			if (searchType == 1)
				getDoctorByCityAndDistrictId(cityId, districtId, departmentId, latitude, longitude);
			else if (searchType == 2)
				getDoctorByLocation(departmentId, latitude, longitude);
			else
				getDoctorByName(searchKeyword, departmentId, latitude, longitude);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tells the host each time this fragment becomes visible again.
		mCallback.onDoctorResultShowing();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host of the wrong type fails here at once, with a message naming the required
			// interface.
			mCallback = (DoctorProfileSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement DoctorProfileSelectedListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallback = null;
	}

	public DoktorResultListFragment() {

	}

	/**
	 * Stores the extras as arguments so that onCreate can read them and the framework can rebuild
	 * the fragment with the public no-argument constructor.
	 */
	public static DoktorResultListFragment newInstance(Bundle extras) {
		DoktorResultListFragment fragment = new DoktorResultListFragment();
		fragment.setArguments(extras);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View contentView = inflater.inflate(R.layout.doktor_results_fragment, container, false);

		tvFiltreleTitle = (TextView) contentView.findViewById(R.id.tvFiltreleTitle);
		tvFiltreleTitle.setTypeface(FontUtil.getMuseo700(getActivity().getAssets()));
		tvSiralaTitle = (TextView) contentView.findViewById(R.id.tvSiralaTitle);
		tvSiralaTitle.setTypeface(FontUtil.getMuseo700(getActivity().getAssets()));

		llFilters = (LinearLayout) contentView.findViewById(R.id.llFilters);
		rlFilterPopupViewGroup = (RelativeLayout) contentView.findViewById(R.id.rlFilterPopupViewGroup);
		tvAdanZye = (TextView) contentView.findViewById(R.id.tvAdanZye);
		tvAdanZye.setTypeface(FontUtil.getMuseo500(getActivity().getAssets()));
		tvUzakligaGore = (TextView) contentView.findViewById(R.id.tvUzakligaGore);
		tvUzakligaGore.setTypeface(FontUtil.getMuseo500(getActivity().getAssets()));
		tvTavsiyeyeGore = (TextView) contentView.findViewById(R.id.tvTavsiyeyeGore);
		tvTavsiyeyeGore.setTypeface(FontUtil.getMuseo500(getActivity().getAssets()));
		tvListeleButtonText = (TextView) contentView.findViewById(R.id.tvListeleButtonText);
		tvListeleButtonText.setTypeface(FontUtil.getMuseo700(getActivity().getAssets()));

		btnSirala1 = (CheckBox) contentView.findViewById(R.id.btnSirala1);
		// The sort checkboxes share onCheckedChanged with the filter checkboxes; that method keeps
		// the three sort boxes mutually exclusive.
		btnSirala1.setOnCheckedChangeListener(this);
		btnSirala2 = (CheckBox) contentView.findViewById(R.id.btnSirala2);
		btnSirala2.setOnCheckedChangeListener(this);
		btnSirala3 = (CheckBox) contentView.findViewById(R.id.btnSirala3);
		btnSirala3.setOnCheckedChangeListener(this);

		btnListele = (ImageButton) contentView.findViewById(R.id.btnListele);
		btnListele.setOnClickListener(this);

		lvDoctorsResult = (ListView) contentView.findViewById(R.id.lvDoctorsResult);

		etSearchFilter = (EditText) contentView.findViewById(R.id.etSearchFilter);
		View.OnFocusChangeListener ofcListener = new MyFocusChangeListener();
		etSearchFilter.setOnFocusChangeListener(ofcListener);
		TextWatcher textWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Each keystroke unchecks every filter box, hides the popup and filters by "1|" plus
			// the text, so typing "Ay" sends "1|Ay". Nothing happens before the first response has
			// set an adapter.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				DoctorsResultAdapter adapter = (DoctorsResultAdapter) lvDoctorsResult.getAdapter();
				if (adapter != null) {
					clearFilter();
					hideFilterPopup();
					String keyword = "1|" + s.toString();
					adapter.getFilter().filter(keyword);
				}
			}
		};
		etSearchFilter.addTextChangedListener(textWatcher);
		etSearchFilter.setTypeface(FontUtil.getMuseo500(getActivity().getAssets()));

		rlEmpty = (RelativeLayout) contentView.findViewById(R.id.rlEmpty);

		// At this point filterList is filled only if a response has already been handled; on a
		// first creation the loop finds nothing.
		hideAllFilters();

		return contentView;
	}

	/**
	 * Hides the keyboard only when opening the popup, so it does not overlap the filter options.
	 */
	public void toggleFilterPopup() {
		if (rlFilterPopupViewGroup.getVisibility() == View.VISIBLE)
			rlFilterPopupViewGroup.setVisibility(View.GONE);
		else {
			rlFilterPopupViewGroup.setVisibility(View.VISIBLE);
			hideKeyboard();
		}
	}

	private void hideFilterPopup() {
		rlFilterPopupViewGroup.setVisibility(View.GONE);
	}

	/**
	 * Unchecking fires onCheckedChanged for each box, but that method ignores filter boxes, so no
	 * sort state changes.
	 */
	private void clearFilter() {
		for (int i = 0; i < filterList.size(); i++) {
			filterList.get(i).setChecked(false);
		}
	}

	/**
	 * All three fetch methods handle the response in the same way and differ only in the query
	 * parameters they send.
	 */
	public void getDoctorByCityAndDistrictId(int cityId, int districtId, int departmentId, double latitude, double longitude) {

		showLoading();

		// A new client is built for every request, with up to five retries.
		AndroidHttpClient httpClient = new AndroidHttpClient("https://api.clinicfinder.example/api/");

		// Set max retries
		httpClient.setMaxRetries(5);

		// Sends type 1 with city, district, department and the stored coordinates.
		ParameterMap params = httpClient.newParams().add("cityId", String.valueOf(cityId)).add("type", String.valueOf(1)).add("districtId", String.valueOf(districtId))
				.add("depId", String.valueOf(departmentId)).add("lat", String.valueOf(latitude)).add("lon", String.valueOf(longitude));

		httpClient.get("list.php", params, new AsyncCallback() {
			@Override
			public void onComplete(HttpResponse httpResponse) {
				try {
					// Hidden first so the indicator goes away even if parsing or the UI update
					// below throws.
					dismissLoading();
					String responseBody = httpResponse.getBodyAsString();
					DoctorWrapper doctorWrapper = JsonUtil.fromJson(responseBody, new TypeToken<DoctorWrapper>() {
					}.getType());

					// New filter rows are built before the adapter is replaced, so
					// getSearchKeyword below already sees the new checkboxes.
					prepareFilterPopup(doctorWrapper.getFilterList());

					// The search box is shown only when at least one doctor came back; a null or
					// empty list hides it.
					if (doctorWrapper.getDoctorList() != null && doctorWrapper.getDoctorList().size() > 0)
						etSearchFilter.setVisibility(View.VISIBLE);
					else
						etSearchFilter.setVisibility(View.GONE);

					doctorsResultAdapter = new DoctorsResultAdapter(getActivity(), R.layout.doctor_row, doctorWrapper.getDoctorList(), currentInstance);
					lvDoctorsResult.setAdapter(doctorsResultAdapter);
					// The ListView shows rlEmpty in place of the rows whenever the adapter is
					// empty.
					lvDoctorsResult.setEmptyView(rlEmpty);

					// sort and filter if any filtering already done
					if (alreadyFiltered) {
						DoctorsResultAdapter adapter = (DoctorsResultAdapter) lvDoctorsResult.getAdapter();
						if (adapter != null) {
							sortList(adapter);
							adapter.getFilter().filter(getSearchKeyword());
							hideFilterPopup();
						}
					}
				} catch (Exception e) {
					// Any failure while parsing or updating the views is only logged, and the list
					// keeps whatever it showed before.
					Log.e("Doktor Bul App", StackTraceUtil.getStackTrace(e));
				}
			}

			@Override
			public void onError(Exception e) {
				// Network failures after the retries also just hide the loader and log; the user
				// sees no message.
				dismissLoading();
				Log.e("Doktor Bul App", StackTraceUtil.getStackTrace(e));
			}
		});
	}

	public void getDoctorByName(String searchKeyword, int departmentId, double latitude, double longitude) {

		showLoading();

		AndroidHttpClient httpClient = new AndroidHttpClient("https://api.clinicfinder.example/api/");

		// Set max retries
		httpClient.setMaxRetries(5);

		// Type 3 sends the keyword as "txt" together with the department and the coordinates.
		ParameterMap params = httpClient.newParams().add("type", String.valueOf(3)).add("txt", searchKeyword).add("depId", String.valueOf(departmentId))
				.add("lat", String.valueOf(latitude)).add("lon", String.valueOf(longitude));
		httpClient.get("list.php", params, new AsyncCallback() {
			@Override
			public void onComplete(HttpResponse httpResponse) {
				try {
					dismissLoading();
					String responseBody = httpResponse.getBodyAsString();
					DoctorWrapper doctorWrapper = JsonUtil.fromJson(responseBody, new TypeToken<DoctorWrapper>() {
					}.getType());

					prepareFilterPopup(doctorWrapper.getFilterList());

					if (doctorWrapper.getDoctorList() != null && doctorWrapper.getDoctorList().size() > 0)
						etSearchFilter.setVisibility(View.VISIBLE);
					else
						etSearchFilter.setVisibility(View.GONE);

					doctorsResultAdapter = new DoctorsResultAdapter(getActivity(), R.layout.doctor_row, doctorWrapper.getDoctorList(), currentInstance);
					lvDoctorsResult.setAdapter(doctorsResultAdapter);
					lvDoctorsResult.setEmptyView(rlEmpty);

					// sort and filter if any filtering already done
					if (alreadyFiltered) {
						DoctorsResultAdapter adapter = (DoctorsResultAdapter) lvDoctorsResult.getAdapter();
						if (adapter != null) {
							sortList(adapter);
							adapter.getFilter().filter(getSearchKeyword());
							hideFilterPopup();
						}
					}
				} catch (Exception e) {
					Log.e("Doktor Bul App", StackTraceUtil.getStackTrace(e));
				}
			}

			@Override
			public void onError(Exception e) {
				dismissLoading();
				Log.e("Doktor Bul App", StackTraceUtil.getStackTrace(e));
			}
		});
	}

	public void getDoctorByLocation(int departmentId, double latitude, double longitude) {

		showLoading();

		AndroidHttpClient httpClient = new AndroidHttpClient("https://api.clinicfinder.example/api/");

		// Set max retries
		httpClient.setMaxRetries(5);

		// Type 2 sends no city or district; the server gets only the department and the
		// coordinates.
		ParameterMap params = httpClient.newParams().add("type", String.valueOf(2)).add("depId", String.valueOf(departmentId)).add("lat", String.valueOf(latitude))
				.add("lon", String.valueOf(longitude));
		httpClient.get("list.php", params, new AsyncCallback() {
			@Override
			public void onComplete(HttpResponse httpResponse) {
				try {
					dismissLoading();
					String responseBody = httpResponse.getBodyAsString();
					DoctorWrapper doctorWrapper = JsonUtil.fromJson(responseBody, new TypeToken<DoctorWrapper>() {
					}.getType());

					prepareFilterPopup(doctorWrapper.getFilterList());

					if (doctorWrapper.getDoctorList() != null && doctorWrapper.getDoctorList().size() > 0)
						etSearchFilter.setVisibility(View.VISIBLE);
					else
						etSearchFilter.setVisibility(View.GONE);

					doctorsResultAdapter = new DoctorsResultAdapter(getActivity(), R.layout.doctor_row, doctorWrapper.getDoctorList(), currentInstance);
					lvDoctorsResult.setAdapter(doctorsResultAdapter);
					lvDoctorsResult.setEmptyView(rlEmpty);

					// sort and filter if any filtering already done
					if (alreadyFiltered) {
						DoctorsResultAdapter adapter = (DoctorsResultAdapter) lvDoctorsResult.getAdapter();
						if (adapter != null) {
							sortList(adapter);
							adapter.getFilter().filter(getSearchKeyword());
							hideFilterPopup();
						}
					}
				} catch (Exception e) {
					Log.e("Doktor Bul App", StackTraceUtil.getStackTrace(e));
				}
			}

			@Override
			public void onError(Exception e) {
				dismissLoading();
				Log.e("Doktor Bul App", StackTraceUtil.getStackTrace(e));
			}
		});
	}

	/**
	 * Builds one horizontal row per TitleFilter, made of a checkbox and its label, and adds it to
	 * llFilters. A null list leaves the existing rows and filterList untouched.
	 */
	private void prepareFilterPopup(ArrayList<TitleFilter> filters) {

		if (filters != null) {
			// This is the checkbox width/height in pixels
			float scale = getActivity().getResources().getDisplayMetrics().density;
			// Converts dp to pixels with rounding, so 30 dp at density 2.0 gives (int)(60 + 0.5) =
			// 60 px, and at density 1.5 gives 45 px.
			int cbSize = (int) (30 * scale + 0.5f);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			ViewGroup.LayoutParams cblayoutParams = new ViewGroup.LayoutParams(cbSize, cbSize);

			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each row gets a 10 dp left margin and a 10 dp bottom margin; the zero margins still
			// go through the same rounding and come out as 0.
			layoutParams.setMargins((int) (10 * scale + 0.5f), (int) (0 * scale + 0.5f), (int) (0 * scale + 0.5f), (int) (10 * scale + 0.5f));

			// Only the checkboxes built below are tracked from now on, so keywords and clearing
			// apply to the latest filter list.
			filterList.clear();

			for (int i = 0; i < filters.size(); i++) {
				LinearLayout linearLayout = new LinearLayout(getActivity());
				linearLayout.setLayoutParams(layoutParams);

				CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.filter_checkbox, null);
				TextView textView = (TextView) inflater.inflate(R.layout.filter_textbox, null);

				// The label is stored as the tag so getSearchKeyword and hideAllFilters can reach
				// it from the checkbox.
				checkBox.setTag(textView);
				checkBox.setLayoutParams(cblayoutParams);
				// Boxes start checked, and the listener is attached after setChecked, so this
				// initial check fires no callback.
				checkBox.setChecked(true);
				checkBox.setOnCheckedChangeListener(this);

				textView.setTypeface(FontUtil.getMuseo500(getActivity().getAssets()));
				textView.setText(filters.get(i).getNAME());

				linearLayout.addView(checkBox);
				linearLayout.addView(textView);

				llFilters.addView(linearLayout);

				filterList.add(checkBox);
			}
		}
	}

	/**
	 * Hides every tracked checkbox and its label.
	 */
	private void hideAllFilters() {
		for (int i = 0; i < filterList.size(); i++) {
			CheckBox cb = filterList.get(i);
			cb.setVisibility(View.GONE);
			((TextView) cb.getTag()).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// The list button marks filtering as done, applies the selected sort and the checked
		// titles, then toggles the popup.
		if (view == btnListele) {
			DoctorsResultAdapter adapter = (DoctorsResultAdapter) lvDoctorsResult.getAdapter();
			if (adapter != null) {
				alreadyFiltered = true;
				sortList(adapter);
				adapter.getFilter().filter(getSearchKeyword());
				toggleFilterPopup();
			}
		} else if (view instanceof ImageButton) {
			Doctor doctor = (Doctor) view.getTag();
			mCallback.onProfileSelected(doctor);
		}
	}

	/**
	 * Checks the boxes in a fixed order and the first checked one wins; when none is checked,
	 * sorting is turned off.
	 */
	private void sortList(DoctorsResultAdapter adapter) {
		if (btnSirala1.isChecked()) {
			adapter.setSortType(DoctorsResultAdapter.SortType.LOCATION);
		} else if (btnSirala2.isChecked()) {
			adapter.setSortType(DoctorsResultAdapter.SortType.AZ);
		} else if (btnSirala3.isChecked()) {
			adapter.setSortType(DoctorsResultAdapter.SortType.ADVICE_COUNT);
		} else {
			adapter.setSortType(DoctorsResultAdapter.SortType.NONE);
		}
	}

	/**
	 * Joins the labels of the checked filter boxes after a "2|" prefix; for example, checked
	 * labels "A" and "B" give "2|A;B", and no checked boxes give "2|".
	 */
	private String getSearchKeyword() {
		ArrayList<String> keywordList = new ArrayList<String>();
		for (int i = 0; i < filterList.size(); i++) {
			CheckBox checkBox = filterList.get(i);
			if (checkBox.isChecked())
				keywordList.add(((TextView) checkBox.getTag()).getText().toString());
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append("2|");
		boolean hasKeyword = false;
		for (int i = 0; i < keywordList.size(); i++) {
			buffer.append(keywordList.get(i));
			buffer.append(";");
			hasKeyword = true;
		}

		String returnValue = buffer.toString();
		// Drops the trailing semicolon, but only when at least one label was appended.
		if (hasKeyword)
			returnValue = returnValue.substring(0, returnValue.length() - 1);

		return returnValue;
	}

	/**
	 * Runs on the UI thread because it is also called from the HTTP callbacks. Any exception, such
	 * as getActivity returning null after detach, is swallowed.
	 */
	public void showLoading() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					if (((DoctorsResultListScreen) getActivity()).pbLoader != null)
						((DoctorsResultListScreen) getActivity()).pbLoader.setVisibility(View.VISIBLE);
				}
			});
		} catch (Exception ex) {
		}
	}

	public void dismissLoading() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					if (((DoctorsResultListScreen) getActivity()).pbLoader != null)
						((DoctorsResultListScreen) getActivity()).pbLoader.setVisibility(View.INVISIBLE);
				}
			});
		} catch (Exception ex) {
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clearing the text fires onTextChanged, which unchecks the filters and filters with "1|"
		// only if an adapter is already set.
		etSearchFilter.setText("");
	}

	/**
	 * Checking one sort box unchecks the other two, so at most one is ever checked. Unchecking a
	 * sort box changes nothing else, which leaves sorting as NONE.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CheckBox checkBox = (CheckBox) buttonView;
		if (!isFilterCheckBox(checkBox)) {
			if (checkBox == btnSirala1) {
				if (isChecked) {
					btnSirala2.setChecked(false);
					btnSirala3.setChecked(false);
				}
			} else if (checkBox == btnSirala2) {
				if (isChecked) {
					btnSirala1.setChecked(false);
					btnSirala3.setChecked(false);
				}
			} else {
				if (isChecked) {
					btnSirala1.setChecked(false);
					btnSirala2.setChecked(false);
				}
			}
		}
	}

	/**
	 * Matches by reference, not by label, so two filters with the same name stay separate.
	 */
	private boolean isFilterCheckBox(CheckBox cb) {
		for (int i = 0; i < filterList.size(); i++) {
			if (cb == filterList.get(i))
				return true;
		}
		return false;
	}

	/**
	 * setFocusable(false) drops the focus from the box, and setFocusableInTouchMode(true) lets a
	 * tap give it focus again.
	 */
	private void hideKeyboard() {
		if (etSearchFilter.hasFocus()) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearchFilter.getWindowToken(), 0);
			etSearchFilter.setFocusable(false);
			etSearchFilter.setFocusableInTouchMode(true);
		}
	}

	/**
	 * Losing focus hides the keyboard, and gaining focus closes the filter popup so the two never
	 * show together.
	 */
	private class MyFocusChangeListener implements View.OnFocusChangeListener {
		public void onFocusChange(View v, boolean hasFocus) {
			if (v.getId() == R.id.etSearchFilter && !hasFocus) {

				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			} else if (v.getId() == R.id.etSearchFilter && hasFocus) {

				hideFilterPopup();

			}
		}
	}
}
