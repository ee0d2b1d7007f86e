/*
 * Shows doctor search results by swapping three fragments in one FrameLayout: the result list, a
 * doctor's profile and a doctor's address. onCreate shows the list and passes on the Intent extras
 * the activity was started with. The fragment listener callbacks onProfileSelected,
 * onAddressSelected and onDoctorResultShowing switch the top-right icon, and the first two push
 * the next fragment onto the back stack. The same icon button toggles the list's filter popup
 * while the list is showing and opens HelpScreen otherwise. Flurry sessions follow onStart and
 * onStop, and Facebook app activation runs on each onResume.
 */
package com.quarafen.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quarafen.R;
import com.quarafen.fragment.DoctorAddressFragment;
import com.quarafen.fragment.DoctorProfileFragment;
import com.quarafen.fragment.DoktorResultListFragment;
import com.quarafen.model.Doctor;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

public class DoctorsResultListScreen extends Activity implements View.OnClickListener, DoktorResultListFragment.DoctorProfileSelectedListener, DoctorProfileFragment.DoctorAddressSelectedListener {

    private static final String DoctorsResultFragmentTAG = "DoctorsResultFragment";
    private static final String DoctorProfileFragmentTAG = "DoctorProfileFragment";
    private static final String DoctorAddressFragmentTAG = "DoctorAddressFragment";

    FrameLayout flContent;

    public ProgressBar pbLoader;

    ImageButton ibDoctorButton;
    ImageButton ibQuestionMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctors_result_list_screen);
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        flContent = (FrameLayout) findViewById(R.id.flContent);
        pbLoader = (ProgressBar) findViewById(R.id.pbLoader);
        ibDoctorButton = (ImageButton) findViewById(R.id.ibDoctorButton);
        ibDoctorButton.setOnClickListener(this);

        ibQuestionMark = (ImageButton) findViewById(R.id.ibQuestionMark);
        ibQuestionMark.setOnClickListener(this);

        loadDoctorsResultFragment();
    }

    /**
     * Bundan ben anladim ki doktor listesinin sonuç ekranında ya tek sorulu imgIcon gözükecek ya da i'li gözükecek.
     * @param isDefault tek soru işaretli mi yoksa i ile bir iş mi yapacak.
     */
    public void changeTopIcon(boolean isDefault){
        if(isDefault){
            ibQuestionMark.setImageResource(R.drawable.soru_isareti_icon);
        }else{
            ibQuestionMark.setImageResource(R.drawable.info_icon);
        }
    }

    /**
     * Skips the transaction when a fragment with this tag already exists, as after a configuration
     * change when the FragmentManager has restored it; without the check a second list would be
     * created. The list is not added to the back stack, so it stays the base screen that Back
     * returns to.
     */
    private void loadDoctorsResultFragment() {
        FragmentManager fm = getFragmentManager();
        Fragment f = fm.findFragmentByTag(DoctorsResultFragmentTAG);
        if (f == null) {
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment_DoktorResultList = DoktorResultListFragment.newInstance(getIntent().getExtras());
            ft.replace(R.id.flContent, fragment_DoktorResultList, DoctorsResultFragmentTAG).commit();
        }
    }

    /**
     * Each call builds a fresh profile fragment from the Parcelable doctor and pushes one
     * back-stack entry. When a profile is already tagged, the else branch removes it in the same
     * transaction before the replace.
     */
    private void loadDoctorProfileFragment(Doctor doctor) {
        FragmentManager fm = getFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putParcelable("doctor",doctor);

        if (fm.findFragmentByTag(DoctorProfileFragmentTAG) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment_DoktorProfile = DoctorProfileFragment.newInstance(bundle);
            ft.replace(R.id.flContent, fragment_DoktorProfile, DoctorProfileFragmentTAG).addToBackStack(null).commit();
        } else {
            Fragment prev = fm.findFragmentByTag(DoctorProfileFragmentTAG);
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(prev);
            Fragment fragment_DoktorProfile = DoctorProfileFragment.newInstance(bundle);
            ft.replace(R.id.flContent, fragment_DoktorProfile, DoctorProfileFragmentTAG).addToBackStack(null).commit();
        }
    }

    /**
     * Mirrors loadDoctorProfileFragment for the address fragment, so an address opened from a
     * profile stacks on top of it and Back returns to the profile.
     */
    private void loadDoctorAddressFragment(Doctor doctor){
        FragmentManager fm = getFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putParcelable("doctor",doctor);

        if (fm.findFragmentByTag(DoctorAddressFragmentTAG) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment_DoktorAddress = DoctorAddressFragment.newInstance(bundle);
            ft.replace(R.id.flContent, fragment_DoktorAddress, DoctorAddressFragmentTAG).addToBackStack(null).commit();
        } else {
            Fragment prev = fm.findFragmentByTag(DoctorAddressFragmentTAG);
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(prev);
            Fragment fragment_DoktorAddress = DoctorAddressFragment.newInstance(bundle);
            ft.replace(R.id.flContent, fragment_DoktorAddress, DoctorAddressFragmentTAG).addToBackStack(null).commit();
        }
    }

    /**
     * Switches to the info icon before the profile is shown; onDoctorResultShowing switches it
     * back when the list reappears.
     */
    @Override
    public void onProfileSelected(Doctor doctor) {
        changeTopIcon(false);
        loadDoctorProfileFragment(doctor);
    }

    @Override
    public void onAddressSelected(Doctor doctor) {
        changeTopIcon(false);
        loadDoctorAddressFragment(doctor);
    }

    @Override
    public void onDoctorResultShowing() {
        changeTopIcon(true);
    }

    @Override
    public void onClick(View view) {
        if (view == ibDoctorButton) {

        } else if (view == ibQuestionMark) {
                // The fragment currently in flContent decides the action: the results list toggles
                // its filter popup, and any other fragment leads to HelpScreen with a slide-up
                // transition.
                Fragment currentFragment = getFragmentManager().findFragmentById(R.id.flContent);
                if (currentFragment instanceof DoktorResultListFragment) {
                    DoktorResultListFragment frg = (DoktorResultListFragment) currentFragment;
                    frg.toggleFilterPopup();
                }else{
					Intent intent = new Intent(this, HelpScreen.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				}
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop.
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
