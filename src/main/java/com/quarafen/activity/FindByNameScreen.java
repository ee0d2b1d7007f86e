/*
 * Lets the user search doctors by name within a chosen department. It opens the results list with
 * the department ID, a type of 3 and the trimmed keyword. Departments come from the Application
 * cache or, when it is empty, from an HTTP request whose result gets a placeholder first entry and
 * is cached for other screens. Validation demands a real department and a name of at least three
 * characters before anything is launched; failures are shown in a dialog.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarafen.Application;
import com.quarafen.R;
import com.quarafen.adapter.DepartmentSpinnerAdapter;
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

public class FindByNameScreen extends Activity implements View.OnClickListener{
	
	/**
	 * Backing list for departmentSpinnerAdapter, refilled in place by getDepartments.
	 */
	private ArrayList<Department> departments = new ArrayList<Department>();
	private DepartmentSpinnerAdapter departmentSpinnerAdapter;
	
	private RelativeLayout rlAnimationGroup;
    
	private TextView tvHomepageDescription;
	private TextView tvFindByName;
	private TextView tvAramaButtonText;
	private TextView tvNasilKullanirim;
	
	/**
	 * Name typed by the user; it must be at least three characters long after trimming.
	 */
	private EditText etSearchKeyword;
	private Spinner spinnerBolum;
	
	private ImageButton btnDoktorArama;
	/**
	 * A second trigger for the same search; onClick handles it exactly like btnDoktorArama.
	 */
	private Button btnSearch;
	
	Animation slideUpAnimation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findbyname_screen);
		
		FlurryAgent.setLogEnabled(false);
	    // Initialises Flurry before onStart opens a session.
	    FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
		rlAnimationGroup = (RelativeLayout) findViewById(R.id.rlAnimationGroup);
		
		tvHomepageDescription = (TextView) findViewById(R.id.tvHomepageDescription);
		tvHomepageDescription.setTypeface(FontUtil.getMuseo500(getAssets()));
		
		tvAramaButtonText = (TextView) findViewById(R.id.tvAramaButtonText);
		tvAramaButtonText.setTypeface(FontUtil.getMuseo700(getAssets()));
		
		tvFindByName = (TextView) findViewById(R.id.tvFindByName);
		tvFindByName.setTypeface(FontUtil.getMuseo700(getAssets()));
		
		etSearchKeyword = (EditText) findViewById(R.id.etSearchKeyword);
		etSearchKeyword.setTypeface(FontUtil.getMuseo700(getAssets()));
		
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);
		
		tvNasilKullanirim = (TextView) findViewById(R.id.tvNasilKullanirim);
		tvNasilKullanirim.setTypeface(FontUtil.getMuseo500(getAssets()));
		tvNasilKullanirim.setOnClickListener(this);
		
		spinnerBolum = (Spinner) findViewById(R.id.spinnerBolum);
		
		btnDoktorArama = (ImageButton) findViewById(R.id.btnDoktorArama);
		btnDoktorArama.setOnClickListener(this);
		
		// Built over the empty departments list, so the spinner has no selection until
		// getDepartments fills it.
		departmentSpinnerAdapter = new DepartmentSpinnerAdapter(FindByNameScreen.this, R.layout.find_doctor_spinner, departments);
	 	spinnerBolum.setAdapter(departmentSpinnerAdapter);
		
		slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_animation);
		rlAnimationGroup.startAnimation(slideUpAnimation);
		
		// Runs after the adapter is set, since both branches of getDepartments notify it.
		getDepartments();
	}
	
	/**
	 * Uses the department list cached on Application when present; otherwise fetches dept.php with
	 * up to 5 retries. Lists in the cache already start with the placeholder, so the cached branch
	 * adds none.
	 */
	public void getDepartments(){
    	ArrayList<Department> cachedDepartments = Application.getInstance().getDepartments();
    	
    	if(cachedDepartments == null){
	    	AndroidHttpClient httpClient = new AndroidHttpClient("http://www.app.example/api/");
			httpClient.setMaxRetries(5);
			
			httpClient.get("dept.php", null, new AsyncCallback() {
				@Override
				public void onComplete(HttpResponse httpResponse) {
					String httpResponseBody = httpResponse.getBodyAsString();
					// Gson needs the anonymous TypeToken subclass to keep the
					// ArrayList<Department> element type at run time.
					ArrayList<Department> departmentList = JsonUtil.fromJson(httpResponseBody, new TypeToken<ArrayList<Department>>() {
						}.getType());
					
					// Placeholder entry with ID -1 at index 0; getDepartment returns -1 for it,
					// which validateInputs rejects.
					Department department = new Department();
					department.setDEPARTMENT("Lütfen Seçiniz");
					department.setID(-1);
					
					departmentList.add(0, department);
					
					// Cleared and refilled rather than replaced, because this is the object given
					// to the adapter.
					departments.clear();
					departments.addAll(departmentList);
					
					// Caching the list with its placeholder lets later calls on any screen take
					// the cached branch.
					Application.getInstance().setDepartments(departmentList);
					departmentSpinnerAdapter.notifyDataSetChanged();
				}
				
				@Override
				public void onError(Exception e) {
					// A failed request is only logged; with nothing cached, the next
					// getDepartments call tries again.
					Log.e("Doktor Bul App", StackTraceUtil.getStackTrace(e));
				}
			});
    	} else {
    		departments.clear();
			departments.addAll(cachedDepartments);
			departmentSpinnerAdapter.notifyDataSetChanged();
    	}
	}
	
	/**
	 * Gives the selected department's ID, or -1 when there is no selection, e.g. before the list
	 * has loaded.
	 */
	private int getDepartment(){
		Department department =  (Department) spinnerBolum.getSelectedItem();
		return department == null ? -1 : department.getID();
	}
	
	/**
	 * Checks run in order and only the first failure is reported, so a missing department hides
	 * any keyword problem. Example: a keyword of "  ab " trims to "ab", length 2, and fails the
	 * three-character minimum.
	 */
	private String validateInputs(){
		String error = null;
		
		if(getDepartment() == -1){
			error = "Lütfen bölüm seçiniz.";
		} else if(etSearchKeyword.getText().toString().trim().length() < 3){
			error = "Lütfen en az üç harfli bir isim giriniz.";
		}
		
		return error;
	}
	
	@Override
	public void onClick(View v) {
		// Both search views run the same validation and launch.
		if(v == btnDoktorArama || v == btnSearch){
			String error = validateInputs();
			
			if(error == null){
				Intent intent = new Intent(FindByNameScreen.this, DoctorsResultListScreen.class);
            	intent.putExtra("department", getDepartment());
            	// This screen sends type 3, where the location screen sends 2 under the same key.
            	intent.putExtra("type", 3);
            	// Trimmed again here, so the value sent is the one validateInputs measured.
            	intent.putExtra("keyword", etSearchKeyword.getText().toString().trim());
            	
            	// Cleared after the extra is stored; the intent already holds the string, so the
            	// field is empty if the user comes back.
            	etSearchKeyword.setText("");
            	startActivity(intent);
			} else {
				showAlertDialog(error);
			}
		} else if(v == tvNasilKullanirim){
			Intent intent = new Intent(FindByNameScreen.this, HowToUseScreen.class);
            startActivity(intent);
		}
	}
	
	/**
	 * Shows a dialog that cannot be cancelled by back-press or outside taps; the button's empty
	 * listener just lets it close.
	 */
	public void showAlertDialog(String message){
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 		
 		alertDialogBuilder
 			.setMessage(message)
 			.setCancelable(false)
 			.setPositiveButton("Tamam",new DialogInterface.OnClickListener() {
 			public void onClick(DialogInterface dialog,int id) {
 				
 			}
 		});
 		
 		AlertDialog alertDialog = alertDialogBuilder.create();
 		alertDialog.show();
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		// Starts the Flurry session that onStop ends.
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
		// Reports app activation to the Facebook SDK on each resume, using the app ID from string
		// resources.
		AppEventsLogger.activateApp(FindByNameScreen.this, getResources().getString(R.string.facebook_app_id));
	}
}
