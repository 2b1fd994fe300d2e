/*
 * Screen of four buttons, each opening one information screen, with a title taken from the opening
 * intent and a logo that starts Main. Each time it comes to the front it reports itself to the
 * shared analytics tracker.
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

/**
 * Opened by Main's More Info button; hands on to the information screens.
 */
public class MoreInfo extends Activity {

	private Tracker mTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_info);

		// Fetched in onCreate so onResume, which runs after it, has a tracker; the cast throws
		// unless the running Application is a CyviLor.
		mTracker = ((CyviLor) getApplication()).getDefaultTracker();

		ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);
		ivLogo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent bypass = new Intent(getBaseContext(), Main.class);
				// Starts Main without a transition animation; no flag here clears the back stack.
				bypass.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(bypass);
			}
		});

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		// The caller must add a titleString extra: with no extras at all getExtras() returns null
		// and this line throws.
		tvTitle.setText(getIntent().getExtras().getString("titleString"));

		openOnClick(R.id.btnAbout, About.class);
		openOnClick(R.id.btnContactUs, ContactUsActivity.class);
		openOnClick(R.id.btnPrivacyPolicy, PrivatePolicy.class);
		openOnClick(R.id.btnTerms, TermsAndConditionsActivity.class);
	}

	/**
	 * Each button gets its own listener bound to the class it opens, which must be final to be
	 * read inside the anonymous listener.
	 */
	private void openOnClick(int buttonId, final Class<? extends Activity> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MoreInfo.this, screen));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, not only once, so coming back from a child screen records a fresh
		// view under this name.
		mTracker.setScreenName("More Info Activity");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
