/*
 * Counts app launches in the private "apprater" preferences and, once the count reaches seven and
 * three days have passed since the first recorded launch, shows a dialog asking the user to rate
 * the app in the store. app_launched updates the counters through one editor and hands that same
 * editor to showRateDialog, so the "No, thank you" button can set the dontshowagain flag that
 * makes every later app_launched return at once.
 */
package com.cyvilor.data;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {
	private final static String APP_TITLE = "CyviLor";
	private final static String APP_PNAME = "com.cyvilor";
	
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;
	
	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater",
				Context.MODE_PRIVATE);
		// After an opt-out, launches are neither counted nor prompted.
		if (prefs.getBoolean("dontshowagain", false)) { return ; }
		
		SharedPreferences.Editor editor = prefs.edit();
		
		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A missing key reads as 0, so only the first call stores the current time.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}
		
		// Wait at least X days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			// 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, small enough for int arithmetic; the
			// prompt shows on every launch that passes both checks, since the count never resets.
			if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				showRateDialog(mContext, editor);
			}
		}
		
		// Commits the counter and first-launch time after the dialog is shown; the opt-out button
		// commits separately through the same editor.
		editor.commit();
	}
	
	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle("Rate " + APP_TITLE);
		
		LinearLayout ll = new LinearLayout(mContext);
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		ll.setOrientation(LinearLayout.VERTICAL);
		
		TextView tv = new TextView(mContext);
		tv.setText("If you enjoy using " + APP_TITLE + ", please take a moment to rate it on Google Play. Thank you for your support!");
		tv.setWidth(240);
		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);
		
		Button b1 = new Button(mContext);
		b1.setText("Rate " + APP_TITLE);
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the store listing for APP_PNAME through a market: URI.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
				dialog.dismiss();
			}
		});
		ll.addView(b1);
		
		Button b2 = new Button(mContext);
		b2.setText("Remind me later");
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ll.addView(b2);
		
		Button b3 = new Button(mContext);
		b3.setText("No, thank you");
		b3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		ll.addView(b3);
		
		dialog.setContentView(ll);
		dialog.show();
		dialog.getWindow().setAttributes(lp);
	}
}
