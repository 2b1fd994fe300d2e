/*
 * Drives the favorites and saved-search screens under Robolectric against the test service, and
 * checks ListingResultAdapter rows built straight from JSON. Most tests log in, build a screen,
 * wait until the service's answer fills its list, then click through and check the intent that
 * nextStarted returns. Tests using the default member rely on its service data: two favorites, and
 * one saved search whose query finds seven listings. A second member with nothing saved covers the
 * empty map and the empty saved-search list.
 */
package com.cyvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends AppTest {

    @Test
    public void favoritesListTheMembersSavedListingsOnTheListAndTheMap() {
        logIn();
        Favorites favorites = Robolectric.buildActivity(Favorites.class).setup().get();
        ListView list = favorites.findViewById(R.id.lvResults);
        // The default member has two favorites, so the list counts as ready only once the adapter
        // holds both rows. The null check comes first because the adapter is not set until the
        // answer arrives.
        waitFor("the favorites", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // Row index 1 is the second favorite. Its details intent carries both the prefixed ad
        // number and the bare listing id.
        shadowOf(list).performItemClick(1);
        Intent details = nextStarted(favorites);
        assertOpens(HomeDetails.class, details);
        assertEquals("MBO1031", details.getStringExtra("MBOId"));
        assertEquals("1031", details.getStringExtra("MBOListingId"));

        // The map button shows the map layout and puts one marker per favorite in the panel, so
        // two here.
        favorites.findViewById(R.id.btnMap).performClick();
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.llMap).getVisibility());
        assertEquals(2, SearchResultsTest.mapPanel(favorites).getChildCount());
        // Clicking the marker found by its title, then the panel's first child, opens that
        // marker's listing. This is a different favorite from the row clicked above.
        SearchResultsTest.findMarker(SearchResultsTest.mapPanel(favorites), "Triangle, VA \n174 Cedar Ln").performClick();
        SearchResultsTest.mapPanel(favorites).getChildAt(0).performClick();
        Intent fromMap = nextStarted(favorites);
        assertOpens(HomeDetails.class, fromMap);
        assertEquals("MBO1003", fromMap.getStringExtra("MBOId"));
    }

    @Test
    public void aMemberWithoutFavoritesGetsAnEmptyMap() {
        // This member has no favorites, so the wait needs only an adapter, with no row count.
        logIn("alex.recruit@example.com", "Harbor-19");
        Favorites favorites = Robolectric.buildActivity(Favorites.class).setup().get();
        ListView list = favorites.findViewById(R.id.lvResults);
        waitFor("the favorites", () -> list.getAdapter() != null);

        SearchResultsTest.assertEmptyMap(favorites);
    }

    @Test
    public void aRowShowsOnlyThePricesItsOwnListingHas() throws Exception {
        // Row 0 has an empty sale price and a JSON null rent. Row 1 has numbers, which the adapter
        // formats with thousands separators: 196000 becomes $196,000 and 1500 becomes $1,500 per
        // week.
        ArrayList<JSONObject> rows = new ArrayList<>(Arrays.asList(
                new JSONObject().put("PCity", "Stafford").put("PriceSale", "").put("PriceRent", JSONObject.NULL),
                new JSONObject().put("PCity", "Triangle").put("PriceSale", 196000).put("PriceRent", 1500)));
        ListingResultAdapter adapter = new ListingResultAdapter(RuntimeEnvironment.getApplication(), rows);
        adapter.getCount();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // Both price lines hide when neither value is usable.
        View row = adapter.getView(0, null, parent);
        assertEquals(View.GONE, row.findViewById(R.id.tvListingSalePrice).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tvListingRentPrice).getVisibility());
        // Row 0's view is passed back in as the recycled view. This checks that a reused row shows
        // its price lines again instead of keeping them hidden.
        row = adapter.getView(1, row, parent);
        TextView sale = row.findViewById(R.id.tvListingSalePrice);
        TextView rent = row.findViewById(R.id.tvListingRentPrice);
        assertEquals(View.VISIBLE, sale.getVisibility());
        assertEquals("Price: $196,000", sale.getText().toString());
        assertEquals(View.VISIBLE, rent.getVisibility());
        assertEquals("Rent: $1,500 per week", rent.getText().toString());
    }

    @Test
    public void aSavedSearchReRunsInFavorites() {
        logIn();
        SavedSearch saved = Robolectric.buildActivity(SavedSearch.class).setup().get();
        ListView list = saved.findViewById(R.id.lvSavedSearchResults);
        waitFor("the saved searches", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // Clicking the only saved search re-runs it by opening Favorites with the search's query
        // string as the savedSearchURL extra.
        shadowOf(list).performItemClick(0);
        Intent rerun = nextStarted(saved);
        assertOpens(Favorites.class, rerun);
        assertEquals("ListingType=1&state=VA&base=1&bedrooms=5", rerun.getStringExtra("savedSearchURL"));

        // Built from that intent, Favorites shows the search instead of the member's favorites:
        // its title, its term line and the seven listings the query finds.
        Favorites favorites = Robolectric.buildActivity(Favorites.class, rerun).setup().get();
        assertEquals("Quantico, 5 bedrooms", text(favorites, R.id.tvTitle));
        assertEquals("11/2/2026", text(favorites, R.id.tvSearchFavoriteTerm));
        ListView results = favorites.findViewById(R.id.lvResults);
        waitFor("the search's listings", () -> results.getAdapter() != null && results.getAdapter().getCount() == 7);
    }

    @Test
    public void aMemberWithoutSavedSearchesIsToldSo() {
        logIn("alex.recruit@example.com", "Harbor-19");
        SavedSearch saved = Robolectric.buildActivity(SavedSearch.class).setup().get();
        // With no saved searches the screen shows a toast and finishes itself instead of staying
        // open on an empty list.
        waitFor("the answer", () -> "No saved searches found!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.isFinishing());
    }
}
