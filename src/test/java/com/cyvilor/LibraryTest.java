/*
 * Exercises library classes directly instead of through screens. It covers parsing a service
 * search answer into Listing objects, reading .NET-style date strings, the PropertyType array
 * adapter and CustomSpinner's dialog click. Listing rows come from the test service after sync(),
 * so their values are checked against that service's data. The other tests build their inputs in
 * place. Views get the Robolectric application as context and a FrameLayout as parent.
 */
package com.cyvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.cyvilor.controls.CustomSpinner;
import com.cyvilor.core.DateTime;
import com.cyvilor.core.Internet;
import com.cyvilor.core.PropertyType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parts no screen uses yet. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends AppTest {

    @Test
    public void listingParsesAServiceRowAndItsAddress() throws Exception {
        sync();
        JSONObject answer = new JSONObject(Internet.getSynchFromURL(server.baseUrl() + "/app?f=search&ListingType=1&state=VA&base=1"));
        // The search answer keeps column names apart from the data rows. This pairs them into one
        // JSONObject per row, keyed by column name.
        ArrayList<JSONObject> rows = Internet.ArrayListUsingDataAndColumns(answer.getJSONArray("data"), answer.getJSONArray("columns"));
        // A state value is added to the row, and the address then shows it after the city.
        JSONObject row = rows.get(0).put("state", "VA");

        Listing listing = new Listing(row);
        assertEquals(Integer.valueOf(1018), listing.listingId);
        assertEquals("3", listing.Bedrooms);
        assertEquals("Mobile Home", listing.HomeTypeName);
        assertEquals(server.baseUrl() + "/assets/images/t/MBO1018-1.png", listing.thumbnailImageURL());
        assertEquals("729 Eagle Crest Dr\nTriangle, VA", listing.location.address());
        assertEquals(row.getString("ListingLatitude"), listing.location.latitude);
        assertEquals(row.getString("ListingLongitude"), listing.location.longitude);

        // JSON nulls for city, latitude and first photo check the fallbacks. The address becomes
        // only the street, the latitude an empty string, and there is no thumbnail URL.
        JSONObject bare = new JSONObject().put("StreetName", "1 Main St").put("PCity", JSONObject.NULL)
                .put("ListingLatitude", JSONObject.NULL).put("Pic1", JSONObject.NULL);
        Listing unplaced = new Listing(bare);
        assertEquals("1 Main St", unplaced.location.address());
        assertEquals("", unplaced.location.latitude);
        assertNull(unplaced.thumbnailImageURL());
    }

    @Test
    public void dotNetDatesParseWithOrWithoutAZone() {
        Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Without a zone, 9:15 PM gives hour 21 in GMT. March is month 2 because Calendar months
        // count from zero.
        gmt.setTime(DateTime.DateFromDotNetString("3/7/2027 9:15:00 PM"));
        assertEquals(21, gmt.get(Calendar.HOUR_OF_DAY));
        assertEquals(2, gmt.get(Calendar.MONTH));
        Date zoned = DateTime.DateFromDotNetString("3/7/2027 9:15:00 PM -0500");
        gmt.setTime(zoned);
        // With -0500, 21:15 local is five hours behind GMT, so it becomes 02:15 GMT the next day
        // and the hour is 2.
        assertEquals(2, gmt.get(Calendar.HOUR_OF_DAY));
        // Text that does not parse gives null instead of an exception.
        assertNull(DateTime.DateFromDotNetString("not a date"));
    }

    @Test
    public void propertyTypeAdapterShowsEachName() {
        PropertyTypeArrayAdapter adapter = new PropertyTypeArrayAdapter(RuntimeEnvironment.getApplication(),
                new PropertyType[] {new PropertyType("Single Family"), new PropertyType("Condo")});
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The second call passes the first view back for reuse, checking that a recycled row takes
        // the new name. The drop-down view is built separately.
        CheckedTextView first = (CheckedTextView) adapter.getView(0, null, parent);
        assertEquals("Single Family", first.getText().toString());
        assertEquals("Condo", ((CheckedTextView) adapter.getView(1, first, parent)).getText().toString());
        assertEquals("Condo", ((CheckedTextView) adapter.getDropDownView(1, null, parent)).getText().toString());
    }

    @Test
    public void customSpinnerTellsItsListenerWhichChoiceWasPicked() {
        CustomSpinner spinner = new CustomSpinner(RuntimeEnvironment.getApplication());
        spinner.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_spinner_item,
                new String[] {"Any", "Army", "Navy"}));
        // A one-element array lets the lambda record the position it is given.
        int[] picked = {-1};
        spinner.setOnItemClickListener((AdapterView<?> parent, android.view.View view, int position, long id) -> picked[0] = position);

        // onClick is the dialog's click callback. Position 2 must reach the item click listener
        // and also become the spinner's selection.
        spinner.onClick(new AlertDialog.Builder(RuntimeEnvironment.getApplication()).create(), 2);

        assertEquals(2, picked[0]);
        assertEquals("Navy", spinner.getSelectedItem());
    }
}
