/*
 * Loads the user's saved searches from the server and lists them; tapping one opens Favorites with
 * that search's query string, name and date. onCreate shows a progress dialog, reads the stored
 * "token" setting and builds the request path, or finishes at once when the token value is null.
 * LoadContent downloads and parses the JSON in the background, then posts the adapter and click
 * handler to the main thread. onPostExecute then checks the list's row count, closing the screen
 * with a toast when it is zero.
 */
package com.cyvilor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cyvilor.core.Internet;
import com.cyvilor.data.SettingDataSource;
import com.cyvilor.data.SettingItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedSearch extends Activity {

	/**
	 * Starts as an empty list so the adapter always gets a list, even when parsing fails and the
	 * field is never replaced.
	 */
	private ArrayList<JSONObject> results;
	private ListView lv;
	private ProgressDialog mDialog;

	/**
	 * Relative request path filled in onCreate and read later by doInBackground; it stays empty
	 * only if onCreate returned early.
	 */
	private String URL = "";
	private LinearLayout llSearchList;

	/**
	 * Created on the background thread but handed to the ListView only inside runOnUiThread.
	 */
	SavedSearchAdapter ListResAdapter;

	/**
	 * These four fields are filled from the tapped row and copied into the Intent extras straight
	 * after.
	 */
	String SearchURL;
	String savedSearchTitle;
	String savedSearchDate;
	String parsedURL;

	// Tracker set up.
	private Tracker mTracker;

	public SavedSearch(){
		results = new ArrayList<JSONObject>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saved_search);

		// Tracker initiation.
		mTracker = ((CyviLor) getApplication()).getDefaultTracker();

		ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);
		ivLogo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent bypass = new Intent(getBaseContext(), Main.class);
				bypass.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(bypass);
			}
		});

		llSearchList = (LinearLayout) findViewById(R.id.llSearchList);
		lv = (ListView) findViewById(R.id.lvSavedSearchResults);

		// Cancelable, so Back can dismiss it while the request runs; otherwise onPostExecute
		// dismisses it.
		mDialog = new ProgressDialog(SavedSearch.this);
		mDialog.setMessage("Getting Saved Searches...");
		mDialog.setCancelable(true);
		mDialog.show();

		SettingDataSource dataSource = new SettingDataSource(getBaseContext());
		dataSource.open();

		SettingItem item = dataSource.getItem("token");
		dataSource.close();

		// Reaching the next line requires a non-null token value; without one the screen closes
		// before any request is made.
		if (item.value != null) {
			URL = "/app/default.aspx?f=searches&token=" + item.value;
		} else {
			finish();
			return;
		}

		new LoadContent().execute();

	}

	class LoadContent extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... args) {

			try {
				// Turns the relative path into a full request URL before the blocking fetch on
				// this background thread.
				String url = Internet.relativeUrlFromWebsiteLocation(URL);
				String response = Internet.getSynchFromURL(url);
				try {
					// A parse failure or a missing "data" or "columns" key leaves results
					// unchanged, an empty list on first load, which onPostExecute treats as no
					// saved searches.
					JSONObject jsonResponse = new JSONObject(response);
					JSONArray dataArray = jsonResponse.getJSONArray("data");
					JSONArray columnArray = jsonResponse.getJSONArray("columns");

					// Rows in the returned list are later read by the keys "Name", "CreateDate"
					// and "Url".
					results = Internet.ArrayListUsingDataAndColumns(dataArray, columnArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				ListResAdapter = new SavedSearchAdapter(SavedSearch.this,
						results);

				// Posted before doInBackground returns, so it is queued on the main thread ahead
				// of onPostExecute, which then reads the adapter's count.
				runOnUiThread(new Runnable() {
					public void run() {
						lv.setAdapter(ListResAdapter);
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								JSONObject item = (JSONObject) lv
										.getItemAtPosition(position);
								try {
									SearchURL = item.getString("Url");

								
									// split takes a regex, so "?" is escaped; element 1 is the
									// text after the first "?", e.g. "/find.aspx?city=A&beds=2"
									// gives "city=A&beds=2". The Url must contain a "?".
									String[] parsedURL1 = SearchURL.split("\\?");
									parsedURL = parsedURL1[1];
			
									savedSearchTitle = item.getString("Name");
									savedSearchDate = item.getString("CreateDate");

								} catch (JSONException e) {
									Toast.makeText(SavedSearch.this,
											"Saved search URL was not found",
											Toast.LENGTH_LONG).show();
									finish();
									e.printStackTrace();
									return;
								}

								Intent goGlobalSearch = new Intent(
										SavedSearch.this, Favorites.class);
								// CLEAR_TOP removes any activities above an existing Favorites in
								// the task so it comes to the front.
								goGlobalSearch
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								goGlobalSearch.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								Bundle bundle = new Bundle();
								// The saved-search values travel to Favorites under these four
								// keys.
								bundle.putBoolean("savedSearch", true);
								bundle.putString("savedSearchURL", parsedURL);
								bundle.putString("savedSearchTitle", savedSearchTitle);
								bundle.putString("savedSearchDate", savedSearchDate);
								goGlobalSearch.putExtras(bundle); 

								startActivity(goGlobalSearch);

							}
						});
					}
				});

			} catch (Exception e) {
				// Any other failure is only logged; the task still returns null and onPostExecute
				// decides from the list's row count.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(final String xml) {
			final DisplayMetrics dm = new DisplayMetrics();

			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// Zero covers a failed request, an unparsable reply and a genuinely empty list alike;
			// if the adapter was never set, getCount is also zero.
			int numRows = lv.getCount();
			if (numRows == 0) {

				Toast.makeText(SavedSearch.this,
						"No saved searches found!", Toast.LENGTH_LONG).show();

				lv.setAdapter(null);			
				mDialog.dismiss();

				// Closing the screen when nothing was found returns the user to the previous
				// screen.
				finish();
			} else {

				mDialog.dismiss();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, including when the user comes back from Favorites.
		mTracker.setScreenName("Saved Search Activity");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
