package com.cyvilor;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: gives the code that has no activity at hand the application context, the
 * version name for the request headers, and the one analytics tracker every screen reports to.
 */
public class CyviLor extends Application {

	private static final String TRACKING_ID = "UA-00000000-1";

	private static CyviLor instance;
	private Tracker mTracker;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Context getContext() {
		return instance;
	}

	/**
	 * The versionName of the manifest, or "" when the package cannot be read.
	 */
	public static String getApplicationVersionName() {
		try {
			return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Created on first use and shared afterwards.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
		}
		return mTracker;
	}
}
