package com.cyvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvilor.models.HomeDetailsModel;
import com.cyvilor.models.SearchIntentModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsTest extends AppTest {

    private static final String QUANTICO_SALES = "/app?f=search&ListingType=1&state=VA&base=1";

    @Before
    public void syncBases() {
        sync();
    }

    @Test
    public void resultsPageInOnScrollUntilTheLastShortPage() {
        SearchResultsActivity results = open(QUANTICO_SALES);
        RecyclerView list = results.findViewById(R.id.lvResults);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 24);

        scrollTo(list, 23);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 30);
        scrollTo(list, 29);
        assertEquals(30, list.getAdapter().getItemCount());
        // a search opened next starts again at its first page
        RecyclerView next = open(QUANTICO_SALES + "&bedrooms=5").findViewById(R.id.lvResults);
        waitFor("the next search", () -> next.getAdapter().getItemCount() == 7);
    }

    @Test
    public void aRowOpensItsListing() {
        SearchResultsActivity results = open(QUANTICO_SALES);
        RecyclerView list = results.findViewById(R.id.lvResults);
        waitFor("the first page", () -> list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // nearest the base first
        assertEquals("Triangle, VA - 729 Eagle Crest Dr", ((android.widget.TextView) row.findViewById(R.id.tvListingTitle)).getText().toString());

        row.performClick();
        Intent details = nextStarted(results);
        assertOpens(HomeDetails.class, details);
        assertEquals("MBO1018", details.getStringExtra("MBOId"));
        assertEquals("1018", details.getStringExtra("MBOListingId"));
        assertEquals("Marine Corps Base Quantico", ((HomeDetailsModel) details.getParcelableExtra("HomeDetailsModel")).getBaseName());
    }

    @Test
    public void mapAndSatelliteShowListingAndBaseMarkersWhoseInfoWindowOpensTheListing() {
        SearchResultsActivity results = open(QUANTICO_SALES + "&bedrooms=5");
        RecyclerView list = results.findViewById(R.id.lvResults);
        waitFor("the results", () -> list.getAdapter().getItemCount() == 7);

        results.findViewById(R.id.btnMap).performClick();
        assertEquals(View.VISIBLE, results.findViewById(R.id.llMap).getVisibility());
        assertEquals(View.GONE, results.findViewById(R.id.llListingsList).getVisibility());
        ViewGroup panel = mapPanel(results);
        assertEquals(7 + 1, panel.getChildCount());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(results).getMapType());
        View base = findMarker(panel, "Marine Corps Base Quantico");

        base.performClick();
        View window = panel.getChildAt(0);
        assertTrue(withText(window, "Quantico, VA, 22134") != null);
        window.performClick();
        assertEquals(null, shadowOf(results).getNextStartedActivity());

        // a listing without a photo: its window needs no download
        findMarker(panel, "Dumfries, VA \n359 Eagle Crest Dr").performClick();
        panel.getChildAt(0).performClick();
        Intent details = nextStarted(results);
        assertOpens(HomeDetails.class, details);
        assertEquals("MBO1008", details.getStringExtra("MBOId"));

        results.findViewById(R.id.btnSatellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(results).getMapType());
    }

    @Test
    public void aSearchWithoutResultsSaysSo() {
        open("/app?f=search&ListingType=1&state=TX&base=1");
        waitFor("the answer", () -> "No results found!  Try searching again.".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static SearchResultsActivity open(String url) {
        SearchIntentModel model = new SearchIntentModel(url, "Properties for Sale", "", "", null, null, "", "Any", "Virginia", "Marine Corps Base Quantico");
        return Robolectric.buildActivity(SearchResultsActivity.class,
                SearchResultsActivity.getActivityIntent(RuntimeEnvironment.getApplication(), model)).setup().get();
    }

    static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ViewGroup mapPanel(android.support.v4.app.FragmentActivity activity) {
        return (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
    }

    static GoogleMap map(android.support.v4.app.FragmentActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    static View findMarker(ViewGroup panel, String title) {
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (title.equals(panel.getChildAt(i).getContentDescription())) {
                return panel.getChildAt(i);
            }
        }
        throw new AssertionError("no marker " + title);
    }
}
