/*
 * Shows a static company-history page built the same way as About. It reuses the about layout, so
 * the logo and WebView ids match, and it points the logo at Main. It loads an inline HTML string
 * into the WebView with WebViewClientLinks attached for link taps. onResume reports a screen view
 * through the application's shared tracker, which onCreate stores first.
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

public class CompanyHistory extends Activity {

    /**
     * Assigned in onCreate and read in onResume, which the lifecycle runs afterwards, so it is set
     * by the time it is used.
     */
    private Tracker mTracker;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the about layout rather than one of its own, which is why the WebView below is
		// looked up by the wvAbout id.
		setContentView(R.layout.about);
		
		CyviLor application = (CyviLor) getApplication();
		mTracker = application.getDefaultTracker();
		
		ImageView ivHome = (ImageView)findViewById(R.id.ivLogo);
		ivHome.setOnClickListener( new View.OnClickListener() {
    		public void onClick(View view)
    		{
        		// The intent names Main explicitly, and the no-animation flag makes the return to
        		// Main appear without a transition.
        		Intent i = new Intent(getBaseContext(), Main.class);
        		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				CompanyHistory.this.startActivity(i);
			}

		});
		
		// The HTML is built by concatenation, so each sentence piece ends with a space to keep
		// sentences from running together; the &nbsp; entities keep chosen word pairs on one line.
		String html = "<h2>Our Beginning</h2>" + 
				"<p><span class=\"larger\">CyviLor was the result of a conversation my father and I had over Christmas, 1999.&nbsp; " +
				"I was commenting that a disadvantage of constantly moving was the difficulty in building equity in a home during a normal three year tour. " +
				"We discussed the pros and cons of renting and military housing.&nbsp; I voiced my desire to purchase another property, but agreed that owning a home for a short period of time had many disadvantages. " + 
				"He asked me if the military had a program to link-up service members selling or hunting for a home. I didn't know of any at&nbsp;the time,&nbsp;and as&nbsp;a result my wife Laura and I started on this venture.</span></p>" + 
				"<p><span class=\"larger\">We surfed the web and found dozens of \"for sale by owner\" websites. " + 
				"Many were nationwide, while others emphasized a particular region. What we didn't find was a page that had the focus we thought was needed to support this particular niche.</span></p>" + 
				"<h2>Mission</h2>" +
				"<p><span class=\"larger\">CyviLor will provide a comprehensive low cost means for military members and their families to advertise their homes for sale or rent. " + 
				"The service will be provided throughout the entire year and will encompass all locations where military members may be stationed to include overseas assignments. " +
				"CyviLor will aggressively advertise across the web&nbsp;and other military periodicals as well as leverage web based search engine postings in order to attract military personnel and the general public to this site to ensure success.</span></p>" + 
				"<h2>Vision</h2>" + 
				"<p><span class=\"larger\">Our vision for CyviLor is to be the first place a military service member goes to place an advertisement online. " + 
				"We will leverage a powerful existing network. That network encompasses former and present military service members, their families, and the communities that support them. " + 
				"By use of the internet&nbsp;we will \"link-up\" buyers and sellers of homes along with landlords and prospective tenants. " +
				"We will provide this service at a reasonable price with outstanding customer service.</span></p>";

		WebView wvAbout = (WebView)findViewById(R.id.wvAbout);
		wvAbout.loadData(html,"text/html", null);
		// The client is attached in the same onCreate pass as loadData, before the user can tap
		// anything, so any link tap in the page reaches WebViewClientLinks.
		wvAbout.setWebViewClient(new WebViewClientLinks(CompanyHistory.this));
	}
	
	@Override
	protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Company History Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
