/*
 * Exercises looking a listing up by ad number, the nearby-listings Map screen, HomeDetails and the
 * FullScreenImage gallery against the test service. Each screen is built with the extras its
 * callers send. open() waits until the details layout is visible before any check reads it. The
 * helpers read values from built views: valueOf takes a details row's last child, rowText reads a
 * field from a RecyclerView holder, and swipe feeds a synthetic fling to the gallery. Where a test
 * swaps Internet.websiteLocation for a canned answer, later steps that need the real service
 * restore it first.
 */
package com.cyvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvilor.core.Internet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Looking a listing up, the listings near the device, and a listing's details and photos. */
@RunWith(RobolectricTestRunner.class)
public class ListingTest extends AppTest {

    @Test
    public void searchByMboNumberOpensTheListing() {
        SearchMBO search = Robolectric.buildActivity(SearchMBO.class, new Intent().putExtra("titleString", "Search by MBO Number")).setup().get();
        // The field starts with the MBO prefix. Typing only the digits still yields the full ad
        // number in the details intent.
        assertEquals("MBO", text(search, R.id.etMBONumber));
        type(search, R.id.etMBONumber, "1003");
        search.findViewById(R.id.btnMBOSearch).performClick();

        Intent details = nextStarted(search);
        assertOpens(HomeDetails.class, details);
        assertEquals("MBO1003", details.getStringExtra("MBOId"));
    }

    @Test
    public void searchByMboNumberReportsAnEmptyFieldAnUnknownNumberAndAnErrorPage() throws Exception {
        SearchMBO search = Robolectric.buildActivity(SearchMBO.class, new Intent().putExtra("titleString", "Search by MBO Number")).setup().get();
        // An empty field is refused at once with a toast.
        type(search, R.id.etMBONumber, "");
        search.findViewById(R.id.btnMBOSearch).performClick();
        assertEquals("Please provide a valid MBO Number", ShadowToast.getTextOfLatestToast());

        String site = Internet.websiteLocation;
        // A 200 answer holding an HTML error page instead of JSON must still end as "not found",
        // with no screen started.
        Internet.websiteLocation = answering(200, "<html><body>Server Error</body></html>");
        type(search, R.id.etMBONumber, "MBO1003");
        search.findViewById(R.id.btnMBOSearch).performClick();
        waitFor("the answer", () -> "Listing not found!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(search).getNextStartedActivity());
        // websiteLocation is static, so the real address is put back before the next step. The
        // toast is reset so the next wait cannot match the old message.
        Internet.websiteLocation = site;
        ShadowToast.reset();

        // An unknown number gets the same message from the real service.
        type(search, R.id.etMBONumber, "MBO9999");
        search.findViewById(R.id.btnMBOSearch).performClick();
        waitFor("the answer", () -> "Listing not found!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void localListingsComeNearestFirstPageOnAndShowOnTheMap() {
        sync();
        // The intent carries the device position under the same extra names Main uses.
        Map map = Robolectric.buildActivity(Map.class, new Intent().putExtra("CurrentLat", 38.53).putExtra("CurrentLong", -77.31)).setup().get();
        RecyclerView list = map.findViewById(R.id.lvResults);
        // The first page holds 24 rows sorted by distance, so row 0 is the nearest at 0.4 miles
        // and row 1 the next at 1.6.
        waitFor("the nearest listings", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 24);
        // Running the main looper lets the RecyclerView lay out its holders.
        // findViewHolderForAdapterPosition returns null for positions not yet laid out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Distance: 0.4 miles", rowText(list, 0, R.id.tvListingDistance));
        assertEquals("Distance: 1.6 miles", rowText(list, 1, R.id.tvListingDistance));

        map.findViewById(R.id.btnMap).performClick();
        ViewGroup panel = SearchResultsTest.mapPanel(map);
        // the nearest 24 all lie near Quantico: their markers and the base's
        assertEquals(24 + 1, panel.getChildCount());
        SearchResultsTest.findMarker(panel, "Marine Corps Base Quantico");

        map.findViewById(R.id.btnList).performClick();
        // Scrolling to position 23, the last row of the first page, is what asks for the next
        // page.
        SearchResultsTest.scrollTo(list, 23);
        // 43 listings lie within 50 miles: the second page adds the other 19 below the first
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 43);
        // The added rows need another layout pass before position 0's holder is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertOpens(HomeDetails.class, nextStarted(map));
    }

    @Test
    public void noListingsNearbyGiveAnEmptyMap() {
        sync();
        // A point far from any listing gives an empty result, but the adapter is still set, so the
        // wait checks only for it.
        Map map = Robolectric.buildActivity(Map.class, new Intent().putExtra("CurrentLat", 45.0).putExtra("CurrentLong", -100.0)).setup().get();
        RecyclerView list = map.findViewById(R.id.lvResults);
        waitFor("the answer", () -> list.getAdapter() != null);

        SearchResultsTest.assertEmptyMap(map);
    }

    @Test
    public void detailsShowTheRowsTheServiceSendsAndHideTheEmptyOnes() {
        // Listing 1003 is a sale. The details show a sale price, hide the rent row, and build the
        // bed/bath, size, parking and feature lines from the service's values.
        HomeDetails details = open("MBO1003", "1003");
        assertEquals("4 Bedroom Condo in Triangle", text(details, R.id.tvListingTitle1));
        assertEquals("$196,000", text(details, R.id.tvSalePrice));
        assertEquals(View.GONE, details.findViewById(R.id.llRentPrice).getVisibility());
        assertEquals("4 Bedrooms, 2 Bathrooms (Condo)", text(details, R.id.tvBedBathHomeType));
        assertEquals("5 To 10 Years", text(details, R.id.tvAgeOfHome));
        // The ad-by value keeps a leading colon as the screen sets it.
        assertEquals(": Property Manager", valueOf(details, R.id.llAdBy));
        assertEquals("22172", valueOf(details, R.id.llZip));
        assertEquals("1360 sq. ft.", valueOf(details, R.id.llHomeSize));
        assertEquals("Carport 1 cars", text(details, R.id.tvParking));
        // Each feature ends with a newline, the last one included.
        assertEquals("Den/Office\nDeck\n", text(details, R.id.tvFeatures));
        assertEquals("Triangle Middle", text(details, R.id.tvMiddleSchool));
        assertEquals("MBO1003", text(details, R.id.tvMBONumber));
        // Every rental-only row hides for a sale listing.
        for (int row : new int[] {R.id.llSecurityDep, R.id.llLeaseTerm, R.id.llPetPol, R.id.llRentToOwn, R.id.llUtilities}) {
            assertEquals(View.GONE, details.findViewById(row).getVisibility());
        }
        // not logged in: no favorites
        assertEquals(View.GONE, details.findViewById(R.id.btnFavorites).getVisibility());
        // the photos strip fills with the listing's three photos from the service
        LinearLayout photos = details.findViewById(R.id.llImages);
        assertEquals(3, photos.getChildCount());
        // The three image views exist at once, but the first photo's drawable arrives later, so
        // the test waits for it.
        waitFor("the photos", () -> ((android.widget.ImageView) photos.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void rentalDetailsShowTheRentAndTheRentalRows() {
        // Listing 1031 is a rental. The rent is shown per month, the sale row hides and the rental
        // rows carry values.
        HomeDetails details = open("MBO1031", "1031");
        assertEquals("$900 per month", text(details, R.id.tvRentPrice));
        assertEquals(View.GONE, details.findViewById(R.id.llSalePrice).getVisibility());
        assertEquals("$900", valueOf(details, R.id.llSecurityDep));
        assertEquals("Month-to-Month", valueOf(details, R.id.llLeaseTerm));
        assertEquals("Pets Allowed", valueOf(details, R.id.llPetPol));
        assertEquals("Yes", valueOf(details, R.id.llRentToOwn));
        assertEquals("1/1/2027", valueOf(details, R.id.llDateAv));
        assertEquals("$120", text(details, R.id.tvUtilities));
    }

    @Test
    public void detailsActionsOpenPhotosSellerEmailShareMapAndPhone() {
        HomeDetails details = open("MBO1003", "1003");
        ((LinearLayout) details.findViewById(R.id.llImages)).getChildAt(1).performClick();
        Intent gallery = nextStarted(details);
        assertOpens(FullScreenImage.class, gallery);
        assertEquals(3, gallery.getStringArrayListExtra("imageUrls").size());

        // the gallery opens on the photo tapped and swipes between them
        FullScreenImage full = Robolectric.buildActivity(FullScreenImage.class, gallery).setup().get();
        ViewFlipper flipper = (ViewFlipper) ((ViewGroup) full.findViewById(R.id.llViewFlipperHolder)).getChildAt(0);
        assertEquals(1, flipper.getDisplayedChild());
        // A fling from x 300 to 50 has velocity (50 - 300) * 10 = -2500, a leftward swipe that
        // moves on to photo 2. Two swipes the other way step back through photo 1 to photo 0.
        swipe(full, 300, 50);
        assertEquals(2, flipper.getDisplayedChild());
        swipe(full, 50, 300);
        swipe(full, 50, 300);
        assertEquals(0, flipper.getDisplayedChild());

        details.findViewById(R.id.btnEmailSeller).performClick();
        Intent email = nextStarted(details);
        assertOpens(EmailSeller.class, email);
        // The email screen gets the ad number, a subject naming it, and a body addressed to the
        // seller by name.
        assertEquals("MBO1003", email.getStringExtra("ListingId"));
        assertEquals("Inquiry for Ad Number: MBO1003", email.getStringExtra("SubjectString"));
        assertTrue(email.getStringExtra("BodyString").startsWith("Dear Jordan, "));

        details.findViewById(R.id.btnShareListing).performClick();
        // Sharing starts a chooser. The share intent itself rides in the chooser's EXTRA_INTENT
        // and carries the listing's public page URL.
        Intent share = nextStarted(details).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Internet.websiteLocation + "/listing/MBO1003", share.getStringExtra(Intent.EXTRA_TEXT));

        details.findViewById(R.id.btnMapView).performClick();
        // The map button starts a geo URI at the listing's coordinates, followed by a query.
        assertTrue(nextStarted(details).getData().toString().startsWith("geo:38.5087,-77.299?q="));

        Button phone = details.findViewById(R.id.btnPhone);
        assertEquals("5405550102", phone.getText().toString());
        // getUrls returns the URL spans on the button's text, and the first one is the tel: link
        // for the number shown.
        assertEquals("tel:5405550102", phone.getUrls()[0].getURL());
    }

    @Test
    public void aMemberAddsAndRemovesAFavoriteFoundByItsMboNumber() throws Exception {
        logIn();
        SearchMBO search = Robolectric.buildActivity(SearchMBO.class, new Intent().putExtra("titleString", "Search by MBO Number")).setup().get();
        type(search, R.id.etMBONumber, "1005");
        search.findViewById(R.id.btnMBOSearch).performClick();
        // The details intent comes from the search, so the favorites button acts on the listing
        // found there.
        HomeDetails details = open(nextStarted(search));
        Button favorite = details.findViewById(R.id.btnFavorites);
        assertEquals(View.VISIBLE, favorite.getVisibility());

        // The label flips at once, before the service answers. The alert then confirms the change,
        // and the service's saved list holds the quoted ad number.
        favorite.performClick();
        assertEquals("Remove from Favorites", favorite.getText().toString());
        waitFor("the answer", () -> latestAlertMessage().equals("The listing was added to your favorites."));
        assertTrue(savedList().contains("\"MBO1005\""));

        favorite.performClick();
        assertEquals("Add to Favorites", favorite.getText().toString());
        waitFor("the answer", () -> latestAlertMessage().equals("The listing was removed from your favorites."));
        assertTrue(!savedList().contains("\"MBO1005\""));

        // A service answering 500 makes the next toggle report a connection problem as a toast.
        Internet.websiteLocation = answering(500, "Server Error");
        favorite.performClick();
        waitFor("the message", () -> "Please make sure you have internet connection".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSavedListingOpensReadyToBeRemoved() {
        logIn();
        // The logged-in member already has 1003 saved, so the label changes once the saved list
        // has been read.
        HomeDetails details = open("MBO1003", "1003");
        Button favorite = details.findViewById(R.id.btnFavorites);
        waitFor("the saved list", () -> favorite.getText().toString().equals("Remove from Favorites"));
    }

    private static HomeDetails open(String adNumber, String listingId) {
        // Ad number and listing id travel as separate extras, as the search screens send them.
        return open(new Intent().putExtra("MBOId", adNumber).putExtra("MBOListingId", listingId));
    }

    private static HomeDetails open(Intent intent) {
        HomeDetails details = Robolectric.buildActivity(HomeDetails.class, intent).setup().get();
        // The test treats llData becoming visible as the sign that the listing has loaded.
        waitFor("the details", () -> details.findViewById(R.id.llData).getVisibility() == View.VISIBLE);
        return details;
    }

    private static String savedList() {
        // Reads the member's saved listings straight from the service with the stored token, as
        // raw text.
        return Internet.getSynchFromURL(Internet.websiteLocation + "/app/default.aspx?f=saved&token=" + setting("token"));
    }

    /** The value the screen added to a details row after its label. */
    private static String valueOf(HomeDetails details, int row) {
        LinearLayout layout = details.findViewById(row);
        // Details rows put the label first and the value last, so the last child is read.
        return ((TextView) layout.getChildAt(layout.getChildCount() - 1)).getText().toString();
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // The holder lookup gives null for a position not laid out yet, so callers idle the main
        // looper first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void swipe(FullScreenImage full, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // Calls onFling directly with down and up events 50 ms apart and 10 px of vertical drift.
        // The x velocity is ten times the distance, positive for a rightward swipe.
        full.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 200, 0),
                MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 210, 0), (toX - fromX) * 10, 0);
    }
}
