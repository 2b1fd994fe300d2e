/*
 * Fills in the search form for sales and rentals under Robolectric and checks the URL, title, base
 * and summary text that the form hands to SearchResultsActivity. Pickers are driven through their
 * dialogs: pick clicks the row showing a text in the newest AlertDialog, choose selects a Spinner
 * item by label, and pickMany and pickDate open a dialog, pick in it and confirm. A state and a
 * base must be chosen before a search starts, and choosing a state opens the base picker at once,
 * which pickStateAndBase relies on. drag and x turn prices into touch positions on the price range
 * bar.
 */
package com.cyvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.cyvilor.controls.MultiSpinner;
import com.cyvilor.models.SearchIntentModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchSaleTest extends AppTest {

    @Before
    public void syncBases() {
        sync();
    }

    @Test
    public void saleSearchSendsEveryFilterChosen() {
        SearchSale search = open("Properties for Sale");
        // A sale search hides the rental filters; the rent test checks that they show.
        assertEquals(View.GONE, search.findViewById(R.id.llRentalFilters).getVisibility());
        pickStateAndBase(search, "Virginia", "Marine Corps Base Quantico");
        choose(search, R.id.drpBedrooms, "3");
        choose(search, R.id.drpBathrooms, "2");
        choose(search, R.id.drpPrices, "$200,000 - $300,000");
        choose(search, R.id.drpDistanceBase, "< 20");
        choose(search, R.id.drpAdvertisedBy, "By Owner");
        choose(search, R.id.drpPropertyType, "Single Family");
        choose(search, R.id.drpAgeofHome, "11 - 20 years");
        // This toggle adds OpenHouse=1 to the URL and Open House to the summary.
        search.findViewById(R.id.toggleButton1).performClick();
        // DatePicker months count from zero, so month 2 appears as 03 in the URL and the summary.
        pickDate(search, 2027, 2, 7);
        pickMany(search, R.id.drpFeatures, "Fireplace", "Deck");
        pickMany(search, R.id.drpSpecialFeatures, "Waterfront", "Dog Park");

        search.findViewById(R.id.btnSearch).performClick();

        SearchIntentModel model = results(search);
        // Filters appear in the screen's fixed order, not the order they were picked: OpenHouse
        // follows the price although it was set after the distance. Most labels become ids, but
        // the home age is sent as words with To in place of the dash, and multi-picks become
        // comma-separated ids with no spaces.
        assertEquals("/app?f=search&ListingType=1&state=VA&base=1&bedrooms=3&bathrooms=2&pricesale=3&OpenHouse=1"
                + "&BaseDistance=2&DateAvailable=03-07-2027&PersonTypeId=10&HomeType=25&homeage=11 To 20 Years"
                + "&feature=31,38&specialfeature=2,10", model.getSearchUrl());
        assertEquals("Properties for Sale", model.getTitleString());
        assertEquals("Marine Corps Base Quantico", model.getBase());
        // The summary puts the base on its own first line, then lists each chosen label in the
        // same order as the URL.
        assertEquals("Near Marine Corps Base Quantico \n3 Bedrooms, 2 Bathrooms, $200,000 - $300,000, Open House, Distance < 20, "
                + "Available on 03-07-2027, By Owner, Single Family, 11 - 20 years, Fireplace, Deck, Waterfront, Dog Park",
                text(search, R.id.tvSearchTerm));
    }

    @Test
    public void rentSearchSendsTheRentalFilters() {
        SearchSale search = open("Properties for Rent");
        assertEquals(View.VISIBLE, search.findViewById(R.id.llRentalFilters).getVisibility());
        pickStateAndBase(search, "Virginia", "Marine Corps Base Quantico");
        // Rent prices go out as pricerent rather than pricesale.
        choose(search, R.id.drpPrices, "$1,000 - $1,500");
        choose(search, R.id.drpLeaseTerms, "1 Year");
        // Choosing the lease term twice sends only the last choice.
        choose(search, R.id.drpLeaseTerms, "Month-to-Month");
        choose(search, R.id.drpPetPolicy, "No Pets");
        search.findViewById(R.id.toggleRentToOwn).performClick();
        search.findViewById(R.id.toggleFurnished).performClick();

        // The rent form has its own search button.
        search.findViewById(R.id.btnSearch1).performClick();

        // ListingType is 2 for rentals where sales send 1, and each toggle adds its flag set to 1.
        assertEquals("/app?f=search&ListingType=2&state=VA&base=1&pricerent=2&leaseterm=Month-to-Month"
                + "&petpolicy=No Pets&RentToOwn=1&Furnished=1", results(search).getSearchUrl());
    }

    @Test
    public void searchNeedsAStateAndABaseAndTheBasesFollowTheState() {
        SearchSale search = open("Properties for Sale");
        // Tapping the base field before a state only shows a toast.
        search.findViewById(R.id.drpBaseView).performClick();
        assertEquals("Please select a state.", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals("Please select a state.", ShadowToast.getTextOfLatestToast());

        // Choosing the state opens that state's base picker immediately.
        pick(search.findViewById(R.id.drpState), "California");
        // the closed base of that state is not offered: the picker holds Any and the active one
        ListAdapter bases = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        assertEquals(2, bases.getCount());
        // Row 0 is the Any entry, held as a null item.
        assertNull(bases.getItem(0));
        assertEquals("Naval Base San Diego", bases.getItem(1).toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        // Taking Any leaves the base unchosen, so the search is refused just as it was without a
        // state, and nothing starts.
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals("Please select a base.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void priceRangeLabelFollowsTheThumbs() {
        SearchSale search = open("Properties for Sale");
        ViewGroup range = search.findViewById(R.id.llPriceRange);
        // The range bar is the section's last child.
        View bar = range.getChildAt(range.getChildCount() - 1);
        assertEquals("Any", text(search, R.id.tvPriceRangeSelections));

        // Dragging the low thumb off zero gives only a lower bound.
        drag(bar, 0, 100_000);
        assertEquals("Above $100,000", text(search, R.id.tvPriceRangeSelections));
        // The high thumb starts at the top of the scale, 1,000,000; pulling it in gives a closed
        // range.
        drag(bar, 1_000_000, 250_000);
        assertEquals("$100,000 - $250,000", text(search, R.id.tvPriceRangeSelections));
        // With the low thumb back at zero, only the upper bound remains.
        drag(bar, 100_000, 0);
        assertEquals("Below $250,000", text(search, R.id.tvPriceRangeSelections));
    }

    private static SearchSale open(String title) {
        // The titleString extra decides whether the form shows as the sale or the rent search.
        return Robolectric.buildActivity(SearchSale.class, new Intent().putExtra("titleString", title)).setup().get();
    }

    private static SearchIntentModel results(SearchSale search) {
        // Fails unless the search started SearchResultsActivity, then reads the model it carries.
        Intent intent = nextStarted(search);
        assertOpens(SearchResultsActivity.class, intent);
        return intent.getParcelableExtra("SEARCH_RESULT_ACTIVITY_MODEL_KEY");
    }

    /** The state picker opens the base picker of that state at once. */
    private static void pickStateAndBase(SearchSale search, String state, String base) {
        pick(search.findViewById(R.id.drpState), state);
        pick(null, base);
        assertEquals(state, text(search, R.id.drpState));
        assertEquals(base, text(search, R.id.drpBaseView));
    }

    /** Clicks the view (when given), then the row of the newest picker that shows the text. */
    private static void pick(View opener, String row) {
        // A null opener means a picker opened by the previous step is already showing, as with the
        // base picker after a state or the list of a MultiSpinner.
        if (opener != null) {
            opener.performClick();
        }
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter rows = picker.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is rendered from the adapter to read its text, and clickOnItem then selects
            // that position as a tap would.
            View shown = rows.getView(i, null, picker.getListView());
            if (withText(shown, row) != null) {
                shadowOf(picker).clickOnItem(i);
                return;
            }
        }
        // A row that isn't offered fails the test instead of being skipped.
        throw new AssertionError(row + " is not offered");
    }

    static void choose(android.app.Activity activity, int spinnerId, String label) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are compared to the label with equals, so this only finds spinners whose items
            // are the label strings.
            if (label.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                // A spinner reports its selection later through the main looper, so idling lets
                // the screen's listener run before the next step.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(label + " is not offered");
    }

    private static void pickMany(SearchSale search, int spinnerId, String... labels) {
        MultiSpinner spinner = search.findViewById(spinnerId);
        spinner.performClick();
        for (String label : labels) {
            // Each label is clicked in the same open dialog before confirming.
            pick(null, label);
        }
        confirm();
        // The spinner then shows the labels joined by a comma and a space, for example Fireplace,
        // Deck.
        assertEquals(String.join(", ", labels), spinner.getSelectedItem());
    }

    private static void pickDate(SearchSale search, int year, int month, int day) {
        search.findViewById(R.id.tvAvailDate).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The date dialog's content view is the DatePicker itself.
        DatePicker picker = (DatePicker) shadowOf(dialog).getView();
        picker.updateDate(year, month, day);
        confirm();
    }

    /** Drags a thumb of the range bar from one price to another. */
    private static void drag(View bar, double from, double to) {
        // Thumbs sit 12 dp in from each end, so the track spans the width minus two radii in
        // pixels.
        float radius = 12 * bar.getResources().getDisplayMetrics().density;
        // Touches go along the vertical middle of the bar.
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Pressing at the old price grabs the thumb there; the move and release at the new price,
        // 10 and 20 ms later, drop it.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x(bar, radius, from), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x(bar, radius, to), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x(bar, radius, to), y, 0));
    }

    private static float x(View bar, float radius, double price) {
        // Maps a price linearly from 0 to 1,000,000 onto the track: with a width of 320 and
        // density 1 the radius is 12, and 250,000 lands at 12 + 0.25 × 296 = 86.
        return (float) (radius + price / 1_000_000 * (bar.getWidth() - 2 * radius));
    }
}
