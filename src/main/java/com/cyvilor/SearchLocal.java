/*
 * Shows a titled screen using the new_account layout, with the title taken from the "titleString"
 * Intent extra, a logo that opens Main, and an analytics screen-view hit on each resume.
 */
package com.cyvilor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SearchLocal extends Activity {

	private TextView tvTitle;

	// Tracker initiation
	private Tracker mTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_account);

		// Tracker initiation.
		mTracker = ((CyviLor) getApplication()).getDefaultTracker();
		ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);
		ivLogo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent bypass = new Intent(getBaseContext(), Main.class);
				bypass.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(bypass);
			}
		});
		// Extract data included in the Intent
		String title = getIntent().getExtras().getString("titleString");

		// The caller must supply extras with a "titleString" value; missing extras or a missing
		// key throws a NullPointerException before the title is set.
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(title.toString());

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The screen name is set first so the following hit is recorded under it.
		mTracker.setScreenName("Search Local Activity");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

}
