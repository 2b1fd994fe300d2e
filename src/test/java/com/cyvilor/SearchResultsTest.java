/*
 * Drives the search results screen under Robolectric, with the bases synced before every test.
 * open builds the screen from a SearchIntentModel that carries a search URL. The tests then wait
 * on the list adapter, scroll with scrollTo, or tap through the map panel that mapPanel, map and
 * findMarker read. Paging is checked by row counts and by how many search requests the server
 * reports as served. Rows and info windows are checked by the HomeDetails intent they start. The
 * static helpers are package-visible so other screen tests can reuse them.
 */
package com.cyvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvilor.core.Base;
import com.cyvilor.core.BaseDBHelper;
import com.cyvilor.models.HomeDetailsModel;
import com.cyvilor.models.SearchIntentModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsTest extends AppTest {

    /**
     * ListingType=1 is what the sale search form sends for Properties for Sale, and base=1 is the
     * id the sync stores for Marine Corps Base Quantico; tests append further filters to this URL.
     */
    private static final String QUANTICO_SALES = "/app?f=search&ListingType=1&state=VA&base=1";

    /**
     * Runs the sync first so the base with id 1 and the other stored bases exist in every test.
     */
    @Before
    public void syncBases() {
        sync();
    }

    @Test
    public void resultsPageInOnScrollUntilTheLastShortPage() {
        SearchResultsActivity results = open(QUANTICO_SALES);
        RecyclerView list = results.findViewById(R.id.lvResults);
        // A full page holds 24 rows, and the next page is fetched only once the last row is
        // reached.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 24);

        scrollTo(list, 23);
        // Reaching row 23 fetches the second page, which has only 6 rows, so the total becomes 24
        // + 6 = 30.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 30);
        scrollTo(list, 29);
        // A page shorter than 24 marks the end, so scrolling to row 29 adds no rows.
        assertEquals(30, list.getAdapter().getItemCount());
        // a search opened next starts again at its first page; this one has exactly one full page
        RecyclerView full = open(QUANTICO_SALES + "&bathrooms=1.5").findViewById(R.id.lvResults);
        waitFor("the next search", () -> full.getAdapter().getItemCount() == 24);
        // Counts the search requests served so far, so the check below can tell whether scrolling
        // the full page asked for another.
        int searches = server.served("search");
        scrollTo(full, 23);
        RecyclerView next = open(QUANTICO_SALES + "&bedrooms=5").findViewById(R.id.lvResults);
        waitFor("the search after it", () -> next.getAdapter().getItemCount() == 7);
        // the full page was known to hold all 24: no empty second page was asked for or reported
        assertEquals(searches + 1, server.served("search"));
        // No toast at all means no empty-page message was shown either.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowOpensItsListing() {
        SearchResultsActivity results = open(QUANTICO_SALES);
        RecyclerView list = results.findViewById(R.id.lvResults);
        waitFor("the first page", () -> list.getAdapter().getItemCount() > 0);
        // Idling lets the list lay out; without it findViewHolderForAdapterPosition has no holder
        // for row 0.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // nearest the base first
        assertEquals("Triangle, VA - 729 Eagle Crest Dr", ((android.widget.TextView) row.findViewById(R.id.tvListingTitle)).getText().toString());

        row.performClick();
        // The row's click starts HomeDetails with the listing id both prefixed and bare, plus a
        // HomeDetailsModel parcel that names the base.
        Intent details = nextStarted(results);
        assertOpens(HomeDetails.class, details);
        assertEquals("MBO1018", details.getStringExtra("MBOId"));
        assertEquals("1018", details.getStringExtra("MBOListingId"));
        assertEquals("Marine Corps Base Quantico", ((HomeDetailsModel) details.getParcelableExtra("HomeDetailsModel")).getBaseName());
    }

    @Test
    public void mapAndSatelliteShowListingAndBaseMarkersWhoseInfoWindowOpensTheListing() {
        // With five bedrooms the search returns 7 listings.
        SearchResultsActivity results = open(QUANTICO_SALES + "&bedrooms=5");
        RecyclerView list = results.findViewById(R.id.lvResults);
        waitFor("the results", () -> list.getAdapter().getItemCount() == 7);

        results.findViewById(R.id.btnMap).performClick();
        assertEquals(View.VISIBLE, results.findViewById(R.id.llMap).getVisibility());
        assertEquals(View.GONE, results.findViewById(R.id.llListingsList).getVisibility());
        ViewGroup panel = mapPanel(results);
        // One marker per listing plus one for the searched base, counted before any info window is
        // open.
        assertEquals(7 + 1, panel.getChildCount());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(results).getMapType());
        View base = findMarker(panel, "Marine Corps Base Quantico");

        // Tapping a marker puts its info window at index 0 of the panel, ahead of the markers.
        base.performClick();
        View window = panel.getChildAt(0);
        assertTrue(withText(window, "Quantico, VA, 22134") != null);
        window.performClick();
        // The base's window takes the tap but starts no screen; only listing windows open
        // HomeDetails.
        assertEquals(null, shadowOf(results).getNextStartedActivity());

        // a listing without a photo: its window needs no download
        findMarker(panel, "Dumfries, VA \n359 Eagle Crest Dr").performClick();
        // The listing's window has replaced the base's at index 0, so this tap reaches the
        // listing.
        panel.getChildAt(0).performClick();
        Intent details = nextStarted(results);
        assertOpens(HomeDetails.class, details);
        assertEquals("MBO1008", details.getStringExtra("MBOId"));

        // The satellite button switches the same map from the normal type.
        results.findViewById(R.id.btnSatellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(results).getMapType());
    }

    @Test
    public void aSearchWithoutResultsSaysSo() {
        // A Texas search with base 1 comes back empty, and the screen reports that with a toast.
        open("/app?f=search&ListingType=1&state=TX&base=1");
        waitFor("the answer", () -> "No results found!  Try searching again.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theBasesOfTheListingsAreFoundByNameAlsoWithAnApostrophe() throws Exception {
        // Stores a base whose name contains an apostrophe, alongside the synced Quantico.
        Base.createOrUpdate(new JSONObject().put("baseid", 10).put("name", "St. Mary's Naval Annex").put("state", "MD"));
        // getRelativeBases takes single-quoted names, comma-separated with a trailing comma; the
        // apostrophe inside the second name must not break the lookup, so both bases come back.
        ArrayList<Base> bases = new BaseDBHelper(RuntimeEnvironment.getApplication())
                .getRelativeBases("'Marine Corps Base Quantico','St. Mary's Naval Annex',");
        assertEquals(2, bases.size());
    }

    @Test
    public void aRecycledRowShowsOnlyWhatItsOwnListingHas() {
        // The same holder is bound first to a listing with a base and a distance, then to one with
        // neither.
        HomeDetailsModel near = new HomeDetailsModel();
        near.setCity("Triangle");
        near.setBaseName("Marine Corps Base Quantico");
        near.setDistance("0.4 miles");
        HomeDetailsModel bare = new HomeDetailsModel();
        bare.setCity("Dumfries");
        ListingAdapter adapter = new ListingAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(near, bare), null);
        // A bare FrameLayout parent and view type 0 suffice to create and bind a holder without a
        // RecyclerView.
        ListingAdapter.ResultHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);

        adapter.bindViewHolder(row, 0);
        assertEquals("Closest Base: Marine Corps Base Quantico", rowText(row, R.id.tvClosestBase));
        // Rebinding must clear the closest-base and distance text rather than keep the first
        // listing's values.
        adapter.bindViewHolder(row, 1);
        assertEquals("", rowText(row, R.id.tvClosestBase));
        assertEquals("", rowText(row, R.id.tvListingDistance));
    }

    private static String rowText(RecyclerView.ViewHolder row, int id) {
        return ((android.widget.TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private static SearchResultsActivity open(String url) {
        // Only the URL varies between tests; the other fields stay those of a Quantico sale
        // search.
        SearchIntentModel model = new SearchIntentModel(url, "Properties for Sale", "", "", null, null, "", "Any", "Virginia", "Marine Corps Base Quantico");
        return Robolectric.buildActivity(SearchResultsActivity.class,
                SearchResultsActivity.getActivityIntent(RuntimeEnvironment.getApplication(), model)).setup().get();
    }

    static void scrollTo(RecyclerView list, int position) {
        // Measuring and laying out at a fixed 320 by 400 makes the list bind rows around the new
        // position, and idling the main looper runs whatever that binding posted.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ViewGroup mapPanel(android.support.v4.app.FragmentActivity activity) {
        // The map fragment's root view holds one child per marker, plus the open info window if
        // there is one.
        return (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
    }

    /** Taps the screen's Map button: the map lays out with no marker and no camera fit to fail. */
    static void assertEmptyMap(android.support.v4.app.FragmentActivity activity) {
        activity.findViewById(R.id.btnMap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Zero children means not even the base marker was added.
        assertEquals(0, mapPanel(activity).getChildCount());
    }

    static GoogleMap map(android.support.v4.app.FragmentActivity activity) {
        // A one-slot array receives the map from the callback, because a lambda can't assign a
        // local; idling runs the callback, and the result stays null if it never ran.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    static View findMarker(ViewGroup panel, String title) {
        // Markers are matched by content description, which holds the marker title, so a title
        // containing a line break must match exactly.
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (title.equals(panel.getChildAt(i).getContentDescription())) {
                return panel.getChildAt(i);
            }
        }
        // A missing marker fails the test instead of returning null.
        throw new AssertionError("no marker " + title);
    }
}
