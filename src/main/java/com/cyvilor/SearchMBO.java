/*
 * Looks up a listing by MBO number: the user types into a field pre-filled with "MBO", and either
 * the keyboard action or the search button runs the lookup. Both paths hide the keyboard, reject
 * empty input, add the "MBO" prefix when it is missing and send the encoded id through
 * ExecuteSearch. ExecuteSearch fetches the listing asynchronously behind a progress dialog and
 * opens HomeDetails with the searched id when the reply parses as JSON. MBOId is shared state: set
 * at submission and read later in the response callback.
 */
package com.cyvilor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyvilor.core.Internet;
import com.cyvilor.core.ServiceResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMBO extends Activity {

	private TextView tvTitle;
	private EditText etMBONumber;
	String MBOListingId;
	/**
	 * Written each time a search is submitted and read in onSuccess, so it must still hold the
	 * submitted id when the reply arrives.
	 */
	String MBOId;

	// Tracker
	private Tracker mTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_mbo);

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
		// Extract data included in the Intent
		String title = getIntent().getExtras().getString("titleString");

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(title.toString());

		etMBONumber = (EditText) findViewById(R.id.etMBONumber);
		// Starts the field with the prefix and the cursor after it, so the user types only the
		// number.
		etMBONumber.setText("MBO");
        int pos = etMBONumber.length();
        etMBONumber.setSelection(pos);
		
		etMBONumber.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
	        public boolean onEditorAction(TextView editTextView, int actionId, KeyEvent event) {

	            // Runs on a hardware Enter (once, on key down) or the keyboard's Done action. Like
	            // the button, this path adds the prefix when it is missing. Returning false leaves
	            // the default key handling in place.
	            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN)
	                    || (actionId == EditorInfo.IME_ACTION_DONE)) {

	                hideSoftKeyboard(etMBONumber);

	               
	                MBOId = etMBONumber.getText().toString();

	                // The prefix counts as input, so only a fully cleared field is rejected here.
	                if (MBOId.isEmpty()) {
						Toast.makeText(SearchMBO.this,
								"Please provide a valid MBO Number",
								Toast.LENGTH_SHORT).show();
						return false;
					} else {
						// contains matches anywhere: "123" becomes "MBO123", while "12MBO" is sent
						// unchanged.
						if (!MBOId.contains("MBO")) MBOId = "MBO" + MBOId;

						// Search MBO ID
						String URL = "/app/default.aspx?f=listing&id=" + Uri.encode(MBOId);
						ExecuteSearch(URL);
					}
	            }
	            return false;
	        }
			});
		
		// Tapping a cleared field restores the prefix and moves the cursor to its end.
		etMBONumber.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				String MBO = etMBONumber.getText().toString();

                if (MBO.isEmpty()){
                     etMBONumber.setText("MBO");
                     int pos = etMBONumber.length();
                     etMBONumber.setSelection(pos);
                }
			}
		});

		Button btnMBOSearch = (Button) findViewById(R.id.btnMBOSearch);
		btnMBOSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideSoftKeyboard(etMBONumber);
				MBOId = etMBONumber.getText().toString();

				if (MBOId.isEmpty()) {
					Toast.makeText(SearchMBO.this,
							"Please provide a valid MBO Number",
							Toast.LENGTH_SHORT).show();

				} else if (!MBOId.contains("MBO")) {
					MBOId = "MBO" + MBOId;

					// Search MBO ID
					String URL = "/app/default.aspx?f=listing&id=" + Uri.encode(MBOId);
					ExecuteSearch(URL);
				} else {

					// Search MBO ID
					String URL = "/app/default.aspx?f=listing&id=" + Uri.encode(MBOId);
					ExecuteSearch(URL);
				}
			}
		});

	}

	protected void ExecuteSearch(String URL) {

		// A new dialog is made per search and cannot be cancelled; onStart shows it and onFinish
		// dismisses it.
		final ProgressDialog mDialog = new ProgressDialog(this);
		mDialog.setMessage("Searching...");
		mDialog.setCancelable(false);

		String url = Internet.relativeUrlFromWebsiteLocation(URL);
		Internet.getAsyncDataFromURL(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				mDialog.show();
			}

			@Override
			public void onFinish() {
				mDialog.dismiss();
			}

			@Override
			public void onSuccess(String response) {
				try {
					// Parsing the body and building the ServiceResponse are the only check on the
					// reply; its contents are not read further here.
					ServiceResponse serviceResponse = new ServiceResponse(
							new JSONObject(response));
				} catch (JSONException e) {
					e.printStackTrace();
					// An empty body or one that is not JSON, such as an error page, finds nothing.
					Toast.makeText(SearchMBO.this, "Listing not found!",
							Toast.LENGTH_LONG).show();
					return;
				}

				try {
					// A body that parsed above opens HomeDetails with the id that was searched.
					Intent goMBOSearch = new Intent(SearchMBO.this,
							HomeDetails.class);
					goMBOSearch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					goMBOSearch.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

					Bundle MBODetailsBundle = new Bundle();
					// MBOId is read here, after the reply, so it still holds the id that was
					// submitted unless another search has been started since.
					MBODetailsBundle.putString("MBOId", MBOId);
					MBODetailsBundle.putString("MBOListingId",
							MBOListingId);
					goMBOSearch.putExtras(MBODetailsBundle);

					startActivity(goMBOSearch);

				} catch (Exception e) {
					// Any failure while starting HomeDetails shows the same not-found message.
					Toast.makeText(SearchMBO.this, "Listing not found!",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable e, String response) {
				// onFailure dismisses the dialog as well, before showing the connection message.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				Toast.makeText(SearchMBO.this,
						"Please make sure you have internet connection",
						Toast.LENGTH_SHORT).show();
			}

		});
	}

	// dismiss keyboard method
	private void hideSoftKeyboard(EditText input) {
		// The field's window token identifies which window's soft keyboard to hide.
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(input.getWindowToken(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recorded on every resume, including returns from HomeDetails.
		mTracker.setScreenName("Search MBO Activity");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
