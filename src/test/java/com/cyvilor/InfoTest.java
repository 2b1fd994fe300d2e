/*
 * Checks the information screens: MoreInfo's buttons, the HTML pages that About, CompanyHistory,
 * PrivatePolicy and TermsAndConditionsActivity load into web views, and screens opened with title
 * and url extras. The web view shadow reports the last loaded HTML, which each test searches for a
 * heading. The web view client is called directly to act as a tapped link. Terms acceptance and
 * page reads are checked through request counters on the test service, read before and after the
 * action.
 */
package com.cyvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The information screens and the screens that open by intent. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest extends AppTest {

    @Test
    public void moreInfoHandsOnToTheInformationScreens() {
        // The title shown comes from the titleString extra.
        MoreInfo more = Robolectric.buildActivity(MoreInfo.class, new Intent().putExtra("titleString", "More Information")).setup().get();
        assertEquals("More Information", text(more, R.id.tvTitle));
        // nextStarted takes the intent each click starts, so each check sees only the screen the
        // latest click opened.
        more.findViewById(R.id.btnAbout).performClick();
        assertOpens(About.class, nextStarted(more));
        more.findViewById(R.id.btnContactUs).performClick();
        assertOpens(ContactUsActivity.class, nextStarted(more));
        more.findViewById(R.id.btnPrivacyPolicy).performClick();
        assertOpens(PrivatePolicy.class, nextStarted(more));
        more.findViewById(R.id.btnTerms).performClick();
        assertOpens(TermsAndConditionsActivity.class, nextStarted(more));
    }

    @Test
    public void aboutsLinksOpenContactUsAndTheCompanyHistory() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        WebView page = about.findViewById(R.id.wvAbout);
        String html = shadowOf(page).getLastLoadData().data;
        assertTrue(html.contains("How to Contact CyviLor"));

        // The regex captures each href value in page order. The first link leads to contact us and
        // the second to the history page.
        Matcher links = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(links.find());
        // Calling shouldOverrideUrlLoading acts as a tap on the link. Returning true means the
        // client handled it by starting a screen instead of letting the web view load the URL.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, links.group(1)));
        assertOpens(ContactUsActivity.class, nextStarted(about));
        assertTrue(links.find());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, links.group(1)));
        Intent history = nextStarted(about);
        assertOpens(CompanyHistory.class, history);

        // The history screen is built from the intent About started, so it gets the same extras.
        CompanyHistory company = Robolectric.buildActivity(CompanyHistory.class, history).setup().get();
        assertTrue(shadowOf((WebView) company.findViewById(R.id.wvAbout)).getLastLoadData().data.contains("Our Beginning"));
    }

    @Test
    public void privacyPolicyAndTermsLoadAndAcceptingReachesTheService() {
        PrivatePolicy policy = Robolectric.buildActivity(PrivatePolicy.class).setup().get();
        assertTrue(shadowOf((WebView) policy.findViewById(R.id.wvPrivatePolicy)).getLastLoadData().data.contains("PRIVACY POLICY"));

        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.wvTerms)).getLastLoadData().data.contains("TERMS OF USE AGREEMENT"));
        // Reading the service's acceptance count first lets the check compare against whatever
        // count it already had.
        int accepted = server.termsAccepted();
        withText(terms.getWindow().getDecorView(), "Accept").performClick();
        // Accepting finishes the screen. Waiting on isFinishing orders the count check after the
        // request.
        waitFor("the acceptance", terms::isFinishing);
        assertEquals(accepted + 1, server.termsAccepted());
    }

    @Test
    public void searchLocalAndWebViewOpenWithTheirExtras() {
        SearchLocal local = Robolectric.buildActivity(SearchLocal.class, new Intent().putExtra("titleString", "Search Local")).setup().get();
        assertEquals("Search Local", text(local, R.id.tvTitle));

        // Counting sync requests before opening the screen lets the wait below look for exactly
        // two more.
        int syncs = server.served("sync");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "/app/views/faq").putExtra("title", "Frequently Asked Questions")).setup().get();
        assertEquals("Frequently Asked Questions", web.getTitle().toString());
        // it reads the sync's views twice, once as it opens and once in the background
        waitFor("both reads of the sync", () -> server.served("sync") == syncs + 2);
        // No toast means neither read reported an error.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Without a title extra the screen falls back to a fixed title.
        WebViewActivity untitled = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", "/app/views/about")).setup().get();
        assertEquals("CyviLor", untitled.getTitle().toString());
    }
}
