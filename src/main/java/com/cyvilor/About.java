/*
 * Shows a static company-info page: onCreate inflates the about layout, points the logo at Main,
 * and renders an inline HTML string in a WebView with WebViewClientLinks attached. The tracker is
 * stored in onCreate and used in onResume, which the activity lifecycle runs afterwards, so the
 * screen-view hit can rely on it.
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

public class About extends Activity {

	Tracker mTracker;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		CyviLor application = (CyviLor) getApplication();
		mTracker = application.getDefaultTracker();
		
		ImageView ivHome = (ImageView)findViewById(R.id.ivLogo);
		// Tapping the logo starts Main with only the no-animation flag set, so the switch happens
		// without a transition.
		ivHome.setOnClickListener( new View.OnClickListener() {
    		public void onClick(View view)
    		{
        		Intent i = new Intent(getBaseContext(), Main.class);
        		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				About.this.startActivity(i);
			}

		});
		
		// The links in this markup use a custom scheme rather than http, so what a tap does
		// depends on the client attached below, not on normal web navigation.
		String html = "<h3>CyviLor Advertising, Inc. Company Info</h3>\n" +
				"<p>CyviLor Advertising is a family owned business founded in January 2000. " +
				"The company provides advertising support to military families trying to sell or rent their homes.&nbsp; " +
				"The&nbsp;CyviLor website has become the market leader in the military real estate niche generating over 53 million page views during 2010.</p>\n"+
				"<p>The company is located in Stafford, Virginia about 35 miles South of Washington, DC and just outside the Quantico Marine Corps Base.</p>\n" +
				"<h2>How to Contact CyviLor</h2>\n" +
				"<br />\n" +
				"<h4>Email</h4>\n" +
				"<p>To contact us via email please use the form located on the <a href=\"examplelink://contactUs\">Contact Us page</a></p>\n" +
				"<h4>Live Chat Support</h4>\n" +
				"<p>You can reach us via our Live Chat buttons located throughout the site.&nbsp; Live chat hours of operation are 9:00 - 21:00 Eastern Standard Time Monday through Friday.</p>\n" +
				"<h4><strong>Phone</strong></h4>\n<p>You can reach us toll free at 866-555-0100</p>\n" +
				"<div>&nbsp;</div>\n<div><a href=\"examplelink://CompanyHistory\">Read our company history<br />\n</a></div>";

		WebView wvAbout = (WebView)findViewById(R.id.wvAbout);
		wvAbout.loadData(html,"text/html", null);
		wvAbout.setWebViewClient(new WebViewClientLinks(About.this));
	}
	
	@Override
	protected void onResume() {
        super.onResume();
        // The screen name stays set on the shared tracker, so it tags this hit and any later hits
        // until another screen sets its own.
        mTracker.setScreenName("About Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
