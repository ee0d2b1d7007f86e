/*
 * Acts as the process-wide Application object. onCreate records the running instance for the
 * static getInstance accessor and starts Crashlytics and the Facebook SDK. A static block attaches
 * a JavaLoggingHandler at Level.ALL to the package logger. Screens use the instance as a shared
 * cache for the city and department lists, which stay null until a screen stores one.
 */
package com.quarafen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.quarafen.model.City;
import com.quarafen.model.Department;
import com.quarafen.util.JavaLoggingHandler;
import com.facebook.FacebookSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The app
 */
public class Application extends android.app.Application {

	public static final String PACKAGE_NAME = "com.finddoctor";

	/**
	 * Held here so that the LogManager, which keeps loggers only weakly, doesn't drop the handler.
	 */
	private static final Logger LOGGER = Logger.getLogger(PACKAGE_NAME);

	static {
		LOGGER.addHandler(new JavaLoggingHandler());
		LOGGER.setLevel(Level.ALL); 
	}

	/**
	 * Set in onCreate, so getInstance returns null until the platform has created the application.
	 */
	private static Application instance;

	private SharedPreferences mPrefs;
	private boolean mIsFirstRun;

	/**
	 * Cities and departments loaded by the screens; null until first set.
	 */
	private ArrayList<City> cities;
	private ArrayList<Department> departments;

	public static Application getInstance() {
		return instance;
	}

	public void onCreate() {
		super.onCreate();
		instance = this;
		Crashlytics.start(this);
		FacebookSdk.sdkInitialize(getApplicationContext());
	}

	private static final boolean DEBUG = true;

	private static final String TAG = "FindDoctor";

	private String mVersion = null;

	/**
	 * Joins the package name and versionCode, e.g. a versionCode of 3 gives "com.finddoctor:3". A
	 * missing package is logged and rethrown as an unchecked exception, so callers never receive
	 * null.
	 */
	private static String getVersionString(Context context) {
		String versionString = null;
		try {
			String pkg = PACKAGE_NAME;
			PackageInfo pi = context.getPackageManager().getPackageInfo(pkg, 0);
			versionString = pkg + ":" + String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException nnfe) {
			Log.d(TAG, "Could not retrieve package info", nnfe);
			throw new RuntimeException(nnfe);
		}
		return versionString;
	}

	public boolean getIsFirstRun() {
		return mIsFirstRun;
	}

    /**
     * Reports a first run when the default preferences XML file is absent from this fixed path.
     */
    private boolean checkIfIsFirstRun() {
    	File file = new File("/data/data/com.finddoctor/shared_prefs/com.finddoctor_preferences.xml");
    	if (!file.exists())
    		return true;
        else
    		return false;
    }

	public ArrayList<City> getCities() {
		return cities;
	}

	/**
	 * Keeps the caller's list reference as is; FindByCityCountyScreen checks the getter for null
	 * to decide whether to download.
	 */
	public void setCities(ArrayList<City> cities) {
		this.cities = cities;
	}

	public ArrayList<Department> getDepartments() {
		return departments;
	}

	public void setDepartments(ArrayList<Department> departments) {
		this.departments = departments;
	}

}
