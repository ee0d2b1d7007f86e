/*
 * Lets the user pick a department from a spinner and opens the doctor results list for it, passing
 * the department ID and a search type of 2. The spinner's backing list is filled once in onCreate.
 * It comes from the department list cached on the Application instance or, when none is cached,
 * from an HTTP request whose parsed result gets a placeholder first entry and is then cached for
 * other screens. Searching is refused with a dialog until a real department is chosen, and
 * analytics calls follow the activity lifecycle.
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

public class FindByLocationScreen extends Activity implements View.OnClickListener{
	
	/**
	 * Backing list for departmentSpinnerAdapter; getDepartments refills this same object and then
	 * notifies the adapter.
	 */
	private ArrayList<Department> departments = new ArrayList<Department>();
	private DepartmentSpinnerAdapter departmentSpinnerAdapter;
	
	private RelativeLayout rlAnimationGroup;
    
	private TextView tvLocationWarning;
	private TextView tvHomepageDescription;
	private TextView tvFindByLocation;
	private TextView tvAramaButtonText;
	private TextView tvNasilKullanirim;
	
	private Spinner spinnerBolum;
	
	private ImageButton btnDoktorArama;
	
	Animation slideUpAnimation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findbylocation_screen);
		
		FlurryAgent.setLogEnabled(false);
	    // Flurry is initialised here in onCreate, ahead of the session that onStart opens with
	    // onStartSession.
	    FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
		
		rlAnimationGroup = (RelativeLayout) findViewById(R.id.rlAnimationGroup);
		
		tvLocationWarning = (TextView) findViewById(R.id.tvLocationWarning);
		tvLocationWarning.setTypeface(FontUtil.getMuseo500(getAssets()));
		
		tvHomepageDescription = (TextView) findViewById(R.id.tvHomepageDescription);
		tvHomepageDescription.setTypeface(FontUtil.getMuseo500(getAssets()));
		
		tvFindByLocation = (TextView) findViewById(R.id.tvFindByLocation);
		tvFindByLocation.setTypeface(FontUtil.getMuseo700(getAssets()));
		
		tvAramaButtonText = (TextView) findViewById(R.id.tvAramaButtonText);
		tvAramaButtonText.setTypeface(FontUtil.getMuseo700(getAssets()));
		
		tvNasilKullanirim = (TextView) findViewById(R.id.tvNasilKullanirim);
		tvNasilKullanirim.setTypeface(FontUtil.getMuseo500(getAssets()));
		tvNasilKullanirim.setOnClickListener(this);
		
		spinnerBolum = (Spinner) findViewById(R.id.spinnerBolum);
		
		btnDoktorArama = (ImageButton) findViewById(R.id.btnDoktorArama);
		btnDoktorArama.setOnClickListener(this);
		
		// The adapter starts over the still-empty departments list, so until getDepartments fills
		// it the spinner has no selection and getDepartment reports -1.
		departmentSpinnerAdapter = new DepartmentSpinnerAdapter(FindByLocationScreen.this, R.layout.find_doctor_spinner, departments);
	 	spinnerBolum.setAdapter(departmentSpinnerAdapter);

		slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_animation);
		rlAnimationGroup.startAnimation(slideUpAnimation);
		
		// Called only after the adapter is attached, because both branches of getDepartments call
		// notifyDataSetChanged on it.
		getDepartments();
	}
	
	/**
	 * Fills the spinner, preferring the process-wide cache on Application; a null cache means
	 * nothing has been stored yet and triggers a GET of dept.php with up to 5 retries. The cached
	 * list already begins with the placeholder, so the cached branch copies it as is and does not
	 * add a second one.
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
					// The body is parsed as a list of Department; the anonymous TypeToken subclass
					// carries the generic element type that a plain class literal would lose.
					ArrayList<Department> departmentList = JsonUtil.fromJson(httpResponseBody, new TypeToken<ArrayList<Department>>() {
						}.getType());
					
					// A placeholder with ID -1 goes in at index 0 so the spinner opens on it;
					// validateInputs treats ID -1 as no choice made.
					Department department = new Department();
					department.setDEPARTMENT("Lütfen Seçiniz");
					department.setID(-1);
					
					departmentList.add(0, department);
					
					// Refilled in place rather than reassigned, because this object is the one
					// passed to the adapter's constructor.
					departments.clear();
					departments.addAll(departmentList);
					
					// The list is cached with the placeholder included, so later calls here and on
					// the other screens take the cached branch.
					Application.getInstance().setDepartments(departmentList);
					departmentSpinnerAdapter.notifyDataSetChanged();
				}
				
				@Override
				public void onError(Exception e) {
					// On failure only a log entry is written and nothing is cached, so the spinner
					// stays empty and the next getDepartments call requests again.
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
	 * Returns the selected department's ID, or -1 when nothing is selected, as while the list is
	 * still empty; the placeholder also yields -1, so both cases read as no selection.
	 */
	private int getDepartment(){
		Department department =  (Department) spinnerBolum.getSelectedItem();
		return department == null ? -1 : department.getID();
	}
	
	/**
	 * Returns the message to show, or null when the input is acceptable; the only check is that a
	 * real department is chosen.
	 */
	private String validateInputs(){
		String error = null;
		
		if(getDepartment() == -1){
			error = "Lütfen bölüm seçiniz.";
		}
		
		return error;
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields bound in onCreate.
		if(v == btnDoktorArama){
			String error = validateInputs();
			
			if(error == null){
				Intent intent = new Intent(FindByLocationScreen.this, DoctorsResultListScreen.class);
            	intent.putExtra("department", getDepartment());
            	// This screen always sends 2 for the type extra; the name search screen sends 3
            	// under the same key.
            	intent.putExtra("type", 2);
            	startActivity(intent);
			} else {
				showAlertDialog(error);
			}
		} else if(v == tvNasilKullanirim){
			Intent intent = new Intent(FindByLocationScreen.this, HowToUseScreen.class);
            startActivity(intent);
		}
	}
	
	/**
	 * Shows a dialog that back-press and outside taps cannot cancel; the button's listener is
	 * empty, so pressing it just closes the dialog.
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
		// Opens the Flurry session that onStop closes, keeping the two calls paired for each
		// visible period.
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
		// Reports app activation to the Facebook SDK on every resume, with the app ID read from
		// string resources.
		AppEventsLogger.activateApp(FindByLocationScreen.this, getResources().getString(R.string.facebook_app_id));
	}
}
