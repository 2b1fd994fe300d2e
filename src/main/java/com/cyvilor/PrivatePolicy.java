/*
 * Shows a fixed privacy policy as an HTML page in a WebView, with a logo that jumps back to Main
 * and an analytics screen-view hit each time the screen resumes. onCreate sets the layout, takes
 * the shared tracker from the application object, wires the logo click, then builds the HTML
 * string and loads it. onResume reuses the tracker stored by onCreate, which the Activity
 * lifecycle always calls first.
 */
package com.cyvilor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class PrivatePolicy extends Activity {

	/**
	 * Obtained once in onCreate from the application object cast to CyviLor; onResume dereferences
	 * it, so it must be assigned before any resume.
	 */
	private Tracker mTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null and fail on the first use.
		setContentView(R.layout.private_policy);

		// Get tracker.
		mTracker = ((CyviLor) getApplication()).getDefaultTracker();

		ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);
		// Only the logo is clickable here; the policy text itself has no navigation.
		ivLogo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Main is started with just the no-animation flag; this activity is not finished,
				// so it stays in the back stack beneath Main.
				Intent bypass = new Intent(getBaseContext(), Main.class);
				bypass.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(bypass);
			}
		});

		// The WebView receives its content only through loadData at the end of onCreate; it loads
		// no remote page.
		WebView wvPrivatePolicy = (WebView) findViewById(R.id.wvPrivatePolicy);

		// The WebView parses this string as HTML, not Java, so edits must keep the tags balanced
		// and use entities such as &rsquo; for typographic characters. The list items must stay
		// inside the single <ol>.
		String htmlPage = "<p><strong>SAMPLEHOMES.EXAMPLE PRIVACY POLICY</strong><br />\n"
				+ "Effective Date: November 28, 2005</p>\n"
				+ "<br />\n"
				+ "SampleHomes.example is committed to safeguarding the privacy of our"
				+ " clients and visitors to the SampleHomes.example web site. We are "
				+ "committed to keep your personal information secure. We have put this"
				+ " privacy policy in place so our clients know we consider this an "
				+ "important issue. This privacy policy will be updated from time to "
				+ "time so please check frequently for any changes. "
				+ "BY USING THIS WEB SITE YOU CONSENT TO OUR PRIVACY POLICY. <br />"
				+ "\n<br />\n<ol>\n <li><strong>SAMPLEHOMES.EXAMPLE DOES NOT SELL, RENT OR TRANSFER PERSONAL INFORMATION</strong><br />\n "
				+ "SampleHomes.example DOES NOT sell, rent or transfer to third parties, "
				+ "any of the personal information our clients give to us. We will not "
				+ "disclose your personal information to third parties without your "
				+ "consent. The information our clients give us is used to present their "
				+ "advertisement on the website based on their advertising request. "
				+ "Contact information that is not presented on the web site is used to"
				+ " stay in contact with the customer for billing purpose and "
				+ "follow-up. "
				+ "Our clients have the option of opting-in or out of our electronic "
				+ "newsletter. E-mail addresses of those opting-in are used to send "
				+ "that electronic newsletter to clients who have opted-in.<br />\n "
				+ "<br />\n"
				+ " Advertisers are able to access their account at any time to change "
				+ "their Personal information such as address, phone number, email "
				+ "address, etc.</li>\n"
				+ " <br />\n"
				+ " <li><strong>DISCLAIMER FOR DISCLOSURE OF PERSONAL INFORMATION<br />\n"
				+ " SAMPLEHOMES.EXAMPLE MAY DISCLOSE YOUR PERSONAL INFORMATION IF REQUIRED"
				+ " BY LAW OR IN A GOOD FAITH BELIEF THAT DISCLOSURE OF THE INFORMATION IS"
				+ " NECESSARY TO RESOLVE A DISPUTE, ENFORCE THE TERMS OF USE AGREEMENT,"
				+ " RESPOND TO A USERS REQUEST FOR SERVICE OR PROTECT THE RIGHTS, PROPERTY "
				+ "AND PERSONNEL OF SAMPLEHOMES.EXAMPLE, IT&rsquo;S USERS AND THE PUBLIC.</strong></li>\n"
				+ " <br />\n"
				+ " <li><strong>STORAGE OF PERSONAL INFORMATION</strong><br />\n"
				+ " Personal information collected from clients is kept for five years from the "
				+ "last submitted ad. Clients have the option to reactivate past ads such as rental "
				+ "advertisers looking for new tenants. If you want your information purged before five years"
				+ " contact SampleHomes.example in writing to request the information be purged before that time.</li>\n"
				+ " <br />\n"
				+ " <li><strong>SECURITY</strong><br />\n"
				+ " SampleHomes.example has taken commercially reasonable measures to protect our "
				+ "client&rsquo;s personal information from being stolen, lost, misused, transferred "
				+ "or misappropriated. Our client&rsquo;s personal information is stored on a secure "
				+ "server and the data is verified secure by a third party who uses the strongest "
				+ "possible encryption. The database is password protected, with physical and "
				+ "server based security.</li>\n"
				+ " <br />\n"
				+ " <li><strong>ADVERTISING BY THIRD PARTIES ON THE SITE/LIMITS ON LIABILITY.</strong><br />\n"
				+ " SampleHomes.example does have third party advertisers on the site. Many of those"
				+ " advertisers have a direct link to their site. Should a user decide to "
				+ "use the link to their site, SampleHomes.example is not responsible for any "
				+ "information the third party advertiser might collect. By linking to their "
				+ "site you will be submitting to their Terms of Use and privacy policy. "
				+ "<strong>WE LIMIT OUR LIABILITY ONLY TO THE INFORMATION THAT WE COLLECT ON OUR SITE.</strong></li>\n"
				+ " <br />\n"
				+ " <li><strong>OUTSIDE LINKS/LIMITS ON LIABILITY</strong><br />\n"
				+ " Some of our advertisers provide links to other web sites. Other sites "
				+ "may collect data and personal information about you. Any information "
				+ "you submit to third parties is out of our control and we <strong>LIMIT OUR"
				+ " LIABILITY ONLY TO THE INFORMATION THAT WE COLLECT ON OUR SITE. WE ARE "
				+ "NOT RESPONSIBLE FOR PERSONAL INFORMATION YOU MAY GIVE TO ONE OF OUR "
				+ "BUSINESS ADVERTISERS OR THEIR AFFILIATES.</strong></li>\n"
				+ " <br />\n"
				+ " <li><strong>TELL US IF YOU THINK YOUR PRIVACY RIGHTS HAVE BEEN VIOLATED.</strong><br />\n"
				+ " If you think your privacy rights have been violated when using this web site, "
				+ "contact SampleHomes.example via email and immediately report when and how the "
				+ "alleged violation occurred. We will do our best to determine the problem "
				+ "and respond to your concerns.</li>\n</ol>";

		// With a null encoding the data is not treated as base64, so any '#' or '%' added to the
		// string would have to be percent-encoded to display; the current text contains neither.
		wvPrivatePolicy.loadData(htmlPage, "text/html", null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen name is set before the send so the hit carries it; because this runs on every
		// resume, returning to the screen with Back records another view.
		mTracker.setScreenName("Private Policy Activity");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
}
