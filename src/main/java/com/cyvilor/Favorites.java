/*
 * Shows either a saved list of property listings or the rerun of a saved search, both as a fading
 * list and as markers on a map. On each resume it builds a relative query URL, either from search
 * parameters passed by the launching intent or from the stored token. LoadContent fetches the JSON
 * in the background into the shared results list and binds it to a ListingResultAdapter. The Map
 * and Satellite buttons switch panels and rebuild markers from that same list. Each marker snippet
 * ends with the listing's ad number, which the click handlers split out to open details or to look
 * up a thumbnail. The map arrives through onMapReady, and every map call assumes that has already
 * run.
 */
package com.cyvilor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.image.SmartImageView;
import com.cyvilor.core.Internet;
import com.cyvilor.data.SettingDataSource;
import com.cyvilor.data.SettingItem;

import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Favorites extends FragmentActivity implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerDragListener, OnMapReadyCallback {
	protected static final String TAG = null;
	// Our Map Object
	private GoogleMap map;
	/**
	 * Holds the same GoogleMap instance as map, since onMapReady assigns both; button handlers use
	 * map, while setup, markers and camera code use mMap.
	 */
	private GoogleMap mMap;
	Button btnList, btnMap, btnSatellite;
	private TextView tvTitle;
	private TextView tvInfoWindowListingDetails;
	private TextView tvSearchTerm;
	boolean selectedStateCheck = false;
	private ProgressDialog mDialog;
	/**
	 * Written by LoadContent on a background thread and read later by addMarkersToMap, so the map
	 * always shows whatever search finished last.
	 */
	private ArrayList<JSONObject> results = new ArrayList<JSONObject>();
	ListingResultAdapter ListResAdapter;
	private String URL;
	/**
	 * MBOId and MBOListingId are overwritten on each list or info-window click and then passed as
	 * extras to HomeDetails.
	 */
	private String MBOId, MBOListingId, ListingType, InfoWindowImagePath;
	private ListView lv;
	private boolean mapTypeSatellite = false;
	private LinearLayout llListing, llMaps;
	/**
	 * Image shown in the info window: onMarkerClick sets a placeholder, then DownloadImageTask
	 * replaces it with the downloaded thumbnail or null.
	 */
	private Bitmap bitmap;
	/**
	 * Maps a listing's ad number to its thumbnail URL, filled only for listings whose Pic1 is
	 * non-empty.
	 */
	private HashMap<String, String> markers = new HashMap<String, String>();
	private String imageURL="";
	private int mYear;
	private int mMonth;
	private int mDay;
	private ToggleButton toggleOpenHouse;
	String RentPriceFormatted = "";
	String SalePriceFormatted = "";
	private SmartImageView infoImage;
	/**
	 * These default to empty so that, when the intent carries no extras, the title is left alone
	 * and the saved-list query is used.
	 */
	String savedSearchURL ="";
	String savedSearchTitle="";
	String savedSearchDate="";
	Boolean isSavedSearch = false;
	private Tracker mTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites);
		
		 // Obtain the shared Tracker instance.
	    CyviLor application = (CyviLor) getApplication();
	    // Used in onResume to report a screen view on every return to this activity.
	    mTracker = application.getDefaultTracker();
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvSearchTerm = (TextView) findViewById(R.id.tvSearchFavoriteTerm);
		ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);
		
		ivLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the logo starts Main without a transition animation.
				Intent go = new Intent(getBaseContext(), Main.class);
				go.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(go);
			}
		});
		
		lv = (ListView) findViewById(R.id.lvResults);
		// Animation on load
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);
		set.addAnimation(animation);

		// The delay is 0.5 of the 300 ms fade, so each list row starts fading in 150 ms after the
		// one before it.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		lv.setLayoutAnimation(controller);

		// get savedSearch information
		Bundle extras = getIntent().getExtras();
		// A missing extras bundle makes the first getString throw; the empty catch keeps the field
		// defaults in place.
		try
		{
			savedSearchURL = extras.getString("savedSearchURL");
			savedSearchTitle = extras.getString("savedSearchTitle");
			savedSearchDate = extras.getString("savedSearchDate");
			isSavedSearch = extras.getBoolean("savedSearch");
		}
		catch(Exception e)
		{
			
		}
		
		 if(!savedSearchTitle.isEmpty())
		 {
		 tvTitle.setText(savedSearchTitle);
		 tvSearchTerm.setText(savedSearchDate);
		 }

		btnSatellite = (Button) findViewById(R.id.btnSatellite);
		btnMap = (Button) findViewById(R.id.btnMap);
		btnList = (Button) findViewById(R.id.btnList);
		llListing = (LinearLayout) findViewById(R.id.llListingsList);
		llMaps = (LinearLayout) findViewById(R.id.llMap);
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// The map is delivered later through onMapReady, and setUpMapIfNeeded only configures it
		// when mMap is already set.
		mapFragment.getMapAsync(this);
		setUpMapIfNeeded();
		// Listing button listener
		btnList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				llMaps.setVisibility(View.GONE);
				llListing.setVisibility(View.VISIBLE);

				btnList.setBackgroundResource(R.drawable.btn_blue_glossy);
				btnList.setTextColor(getResources().getColor(R.color.white));
				btnMap.setBackgroundResource(R.drawable.btn_white_glossy);
				btnMap.setTextColor(getResources().getColor(R.color.black));
				btnSatellite.setBackgroundResource(R.drawable.btn_white_glossy);
				btnSatellite.setTextColor(getResources().getColor(R.color.black));
			}
		});

		// Normal view resets the map type and redraws the markers from the current results, so it
		// relies on onMapReady having set map.
		btnMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				llMaps.setVisibility(View.VISIBLE);
				llListing.setVisibility(View.GONE);
				btnList.setBackgroundResource(R.drawable.btn_white_glossy);
				btnList.setTextColor(getResources().getColor(R.color.black));
				btnMap.setBackgroundResource(R.drawable.btn_blue_glossy);
				btnMap.setTextColor(getResources().getColor(R.color.white));
				btnSatellite.setBackgroundResource(R.drawable.btn_white_glossy);
				btnSatellite.setTextColor(getResources().getColor(R.color.black));
				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				addMarkersToMap();
			}
		});

		// Same as the Map button, but switches to satellite imagery only when that type is not
		// already active.
		btnSatellite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				llMaps.setVisibility(View.VISIBLE);
				llListing.setVisibility(View.GONE);
				btnList.setBackgroundResource(R.drawable.btn_white_glossy);
				btnList.setTextColor(getResources().getColor(R.color.black));
				btnSatellite.setBackgroundResource(R.drawable.btn_blue_glossy);
				btnSatellite.setTextColor(getResources().getColor(R.color.white));
				btnMap.setBackgroundResource(R.drawable.btn_white_glossy);
				btnMap.setTextColor(getResources().getColor(R.color.black));
				if (map.getMapType() != GoogleMap.MAP_TYPE_SATELLITE) {
					map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				}
				addMarkersToMap();
			}
		});
	}
	/**
	 * Runs on every onResume, so coming back from HomeDetails reloads the list from the server.
	 */
	protected void ExecuteSearch() {
		try {
			SettingDataSource sds = new SettingDataSource(getBaseContext());
			sds.open();
			// The stored token identifies the user for the saved-list request; the database is
			// opened only for this read and closed at once.
			SettingItem token = sds.getItem("token");
			sds.close();

			// URL
			 URL = "";
			 // A non-empty saved-search query string is appended to the search endpoint; otherwise
			 // the saved-list endpoint is called with the token.
			 if(savedSearchURL != "") // If the savedSearchURL is present, run the same search
			 {
				 URL = "/app/default.aspx?f=search&"+savedSearchURL;
			 }
			 else // If no saved search url, just get the saved list
			 {
				 URL = "/app/default.aspx?f=saved&token=" + token.value;  
			 }
			
			

			// Show progress and load the results
			mDialog = new ProgressDialog(this);
			mDialog.setMessage("Searching...");
			// The dialog cannot be dismissed by the user and stays up until onPostExecute
			// dismisses it.
			mDialog.setCancelable(false);
			mDialog.show();
			new LoadContent().execute();
			llMaps.setVisibility(View.GONE);
			llListing.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			// Any setup failure, such as a missing token item, shows the exception text and closes
			// the activity.
			Toast.makeText(Favorites.this, "Error: " + e, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Runs the request off the UI thread and hands the rows back to the UI thread for binding.
	 */
	class LoadContent extends AsyncTask<String, String, ArrayList<JSONObject>> {

		@Override
		protected ArrayList<JSONObject> doInBackground(String... arg0) {

			JSONObject js = null;
			// The server responds with a columns array and a data array, which
			// ArrayListUsingDataAndColumns combines into one JSONObject per row.
			String s = Internet.getSynchFromURL(Internet.relativeUrlFromWebsiteLocation(URL));
			try {
				js = new JSONObject(s);
				results = Internet.ArrayListUsingDataAndColumns(js.getJSONArray("data"), js.getJSONArray("columns"));
			} catch (JSONException e) {
				// On a parse error, results keeps its previous contents, and those are what get
				// returned and displayed.
				e.printStackTrace();
			}
			return results;
		}

		@Override
		protected void onPostExecute(ArrayList<JSONObject> shouldReturn) {
			// Loading up the data into the listing layout
			ListResAdapter = new ListingResultAdapter(Favorites.this, shouldReturn);
			// A new adapter is built per load, so the list always reflects the last completed
			// request.
			lv.setAdapter(ListResAdapter);

			// Listing Clicker
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Each row item is the JSONObject built from the response, so it can be
					// serialized whole into the details intent.
					JSONObject selectedResultObj = (JSONObject) lv.getItemAtPosition(position);

					// Get the information we need from the object
					try {
						MBOId = selectedResultObj.getString("AdNumber");
						// optString returns an empty string when ListingId is absent, whereas a
						// missing AdNumber throws and leaves MBOId unchanged.
						MBOListingId = selectedResultObj.optString("ListingId");

					}

					catch (JSONException e) {
						e.printStackTrace();
					}

					// Open a new activity
					Intent go = new Intent(Favorites.this, HomeDetails.class);
					go.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					go.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					Bundle b = new Bundle();
					b.putString("listingInfoObject", selectedResultObj.toString());
					b.putString("MBOId", MBOId);
					b.putString("MBOListingId", MBOListingId);
					// The Favorites flag tells HomeDetails it was opened from this screen.
					b.putBoolean("Favorites", true);
					go.putExtras(b);
					startActivity(go);

				}
			});

			mDialog.dismiss();
		}

	}

	/**
	 * The map comes asynchronously: onMapReady sets it up, or this does if it is already here.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		// Applies the stored type preference when the map first arrives; the buttons change the
		// type after that.
		if (mapTypeSatellite == true) {
			mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		} else {
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}

		// Click Listeners
		mMap.setOnMarkerClickListener(this);
		mMap.setOnMarkerDragListener(this);

		// Custom Info Handler
		mMap.setInfoWindowAdapter(new ListingInfoWindowAdapter());
		// Only markers whose snippet carries an ad number open details; the number is whatever
		// follows the bold label, which is always last in the snippet.
		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				if (marker.getSnippet().contains("MBO")) {
					Intent i = new Intent(Favorites.this, HomeDetails.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					Bundle b = new Bundle();

					// Directs them to the clicked listing
					b.putString("listingInfoObject", null);
					String markerresult = marker.getSnippet();
					String[] splitResult = markerresult.split("<b>MBO Number:</b> ");
					MBOId = splitResult[1];
					b.putString("MBOId", MBOId);
					b.putString("MBOListingId", MBOListingId);
					b.putBoolean("searchSale", true);

					i.putExtras(b);
					startActivity(i);
				}
			}
		});
		mMap.setMyLocationEnabled(false);
		mMap.getUiSettings().setMyLocationButtonEnabled(false);
		mMap.getUiSettings().setZoomControlsEnabled(true);
		mMap.getUiSettings().setCompassEnabled(true);
		mMap.getUiSettings().setAllGesturesEnabled(true);
	}

	/**
	 * Draws one marker per row with a nonzero latitude, then fits the camera to all of them once
	 * the map view is laid out.
	 */
	private void addMarkersToMap() {
		// Markers from an earlier tap are cleared first.
		mMap.clear();
		// Add markers to map
		for (int i = 0; i < results.size(); i++) {
			JSONObject obj = results.get(i);
			// Latitude 0.0 marks a row with no usable location: a missing or unparsable latitude
			// keeps this default and the row is skipped.
			Double lat = 0.0;

			try {

				lat = obj.getDouble("ListingLatitude");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (lat != 0.0) {
				final float scale = this.getBaseContext().getResources().getDisplayMetrics().density;

				// Define a bitmap with the same size as the marker image
				Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.house);
				// The icon is a fresh copy of the house drawable at the same size, drawn onto a
				// new bitmap through the canvas below.
				Bitmap myBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);

				// Bind a canvas to it
				Canvas canvas = new Canvas(myBitmap);

				Paint paint = new Paint();
				paint.setColor(Color.rgb(92, 82, 76));
				paint.setTextSize((int) (14 * scale));
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setTextAlign(Paint.Align.CENTER);

				// Draws the marker image
				canvas.drawBitmap(bitmap, 0, 0, null);

				try {

					Double listingLat = obj.getDouble("ListingLatitude");
					Double listingLng = obj.getDouble("ListingLongitude");
					String streetname = obj.getString("StreetName");
					Object priceCheck;
					try {
						priceCheck = obj.get("PriceSale");
						// An empty string or null means no price. Otherwise the value is parsed as a whole
						// number and formatted as US currency, so 250000 becomes "$250,000.00",
						// and the snippet later drops ".00".
						if (!priceCheck.equals("") && !obj.isNull("PriceSale")) {
							Long priceString = Long.parseLong(priceCheck.toString());
							String price = NumberFormat.getCurrencyInstance(Locale.US).format(priceString);
							SalePriceFormatted = "<font color=\"#c94117\"><b>Sale Price: </b> " + price + "</font><br />";
						} else
							SalePriceFormatted = "";
					} catch (JSONException e) {
						SalePriceFormatted = "";
					}

					try {
						priceCheck = obj.get("PriceRent");
						// Rent uses the same empty/null test and US currency format as sale, with
						// its own label and color.
						if (!priceCheck.equals("") && !obj.isNull("PriceRent")) {
							Long priceString = Long.parseLong(priceCheck.toString());
							String price = NumberFormat.getCurrencyInstance(Locale.US).format(priceString);

							RentPriceFormatted = "<font color=\"#3971d0\"><b>Rent: </b> " + price + "</font><br />";
						} else
							RentPriceFormatted = "";
					} catch (JSONException e) {
						RentPriceFormatted = "";
					}
					String adNumber = obj.getString("AdNumber");
					
					
					String city = obj.getString("PCity");
					String state = obj.getString("PState");
					String homeType = obj.getString("HomeTypeName");
					String locationFormatted = city + ", " + state;
					String bedroomFormatted = obj.getString("Bedrooms") + " Bed, " + obj.getString("Bathrooms") + " Bath (" + homeType + ")";
					String pic1=obj.getString("Pic1");
					
					// Without a picture, no entry goes into markers, so a click on this marker
					// keeps the placeholder image.
					if(pic1.isEmpty()){
						InfoWindowImagePath = "";
					}
					else{
						// Thumbnails are stored in a folder named after the month and year of creation
						String date=obj.getString("DateCreated");
						String[] splitResult = date.split(" ");
						String datesplit=splitResult[0];
						String[] splitFinal = datesplit.split("/");
						// The first token of DateCreated is split on slashes, and the first and
						// third parts form the folder, so a first token like M/D/Y gives the
						// folder M_Y.
						String dateFolder=splitFinal[0]+"_"+splitFinal[2];
						InfoWindowImagePath = "https://assets.example/listings/"+dateFolder+"/thumb/"+pic1;
						markers.put(adNumber, InfoWindowImagePath.toString());
					}
					// The snippet is HTML that the info window adapter renders with Html.fromHtml;
					// replaceAll strips every ".00", for example "$1,200.00" becomes "$1,200".
					mMap.addMarker(new MarkerOptions()
							.position(new LatLng(listingLat, listingLng))
							.title(locationFormatted + " " + "\n" + streetname)
							.snippet(
									(SalePriceFormatted.replaceAll("\\.00", "") + RentPriceFormatted.replaceAll("\\.00", "") + "<b>" + bedroomFormatted
											+ "</b>" + "<br /><b>" + "MBO Number:</b> " + adNumber))
							.icon(BitmapDescriptorFactory.fromBitmap(myBitmap)));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		// Move the map to the center of all the markers
		final View mapView = getSupportFragmentManager().findFragmentById(R.id.map).getView();
		if (mapView.getViewTreeObserver().isAlive()) {
			// newLatLngBounds with padding needs the map view's final size, so the camera move
			// waits for a layout pass.
			mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					boolean anyPoint = false;
					Double lat = 0.0, lng = 0.0;
					// The rows are walked a second time with the same zero-latitude rule, so the
					// bounds cover exactly the markers drawn above.
					for (int l = 0; l < results.size(); l++) {
						JSONObject obj = results.get(l);
						try {
							lat = obj.getDouble("ListingLatitude");
							lng = obj.getDouble("ListingLongitude");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (lat != 0.0) {
							builder.include(new LatLng(lat, lng));
							anyPoint = true;
						}
					}
					// build throws when no point was included: the camera then stays where it is.
					LatLngBounds bounds = anyPoint ? builder.build() : null;
					// The removal method was renamed in API 16; the listener removes itself so
					// each addMarkersToMap call moves the camera only once.
					if (Build.VERSION.SDK_INT < 16) {
						mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
					// 100 is the padding in pixels between the bounds and the map edges.
					if (bounds != null) mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
				}
			});
		}

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		mMap = googleMap;
		// Configures the map as soon as it is delivered; the buttons and marker code depend on
		// this having run.
		setUpMap();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	class ListingInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		private final View mContents;

		ListingInfoWindowAdapter() {
			mContents = getLayoutInflater().inflate(R.layout.info_window_layout, null);
		}

		@Override
		public View getInfoWindow(Marker arg0) {

			// A new view is inflated for every call, and because getInfoWindow returns non-null,
			// getInfoContents is never consulted.
			View v = getLayoutInflater().inflate(R.layout.info_window_layout, null);

			// Getting reference to the TextView to set the title
			TextView tvInfoWindowListingTitle = (TextView) v.findViewById(R.id.tvInfoListingTitle);

			// Getting reference to the TextView to set the details
			tvInfoWindowListingDetails = (TextView) v.findViewById(R.id.tvInfoListingDetails);

			tvInfoWindowListingTitle.setText(arg0.getTitle());

			tvInfoWindowListingDetails.setText(Html.fromHtml(arg0.getSnippet()));

			infoImage = (SmartImageView) v.findViewById(R.id.InfoImageView);
			
			// Only listing markers, recognized by the ad number label in the snippet, show the
			// image; it uses the activity's current bitmap field.
			if (arg0.getSnippet().contains("MBO")) {
			
			infoImage.setVisibility(View.VISIBLE);
				
					try {
					infoImage.setImageBitmap(bitmap);
					} catch (Exception e) {
					}
			
			}
			
			else infoImage.setVisibility(View.GONE);

			
			// Returning the view containing InfoWindow contents
			return v;
		}

		@Override
		public View getInfoContents(Marker arg0) {
			return null;
		}
	}

	@Override
	public void onBackPressed() {
		// Markers are cleared after finish is requested, while the map is still attached.
		finish();
		mMap.clear();
	}

	@Override
	public void onMarkerDrag(Marker arg0) {

	}

	@Override
	public void onMarkerDragEnd(Marker arg0) {

	}

	@Override
	public void onMarkerDragStart(Marker arg0) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		String markerresult = marker.getSnippet();
		String mboNumber ="";
		if ( markerresult.contains("MBO Number:")){
		String[] splitResult = markerresult.split("<b>MBO Number:</b> ");
		// The ad number is the text after the label, because the snippet always ends with it.
		mboNumber = splitResult[1];
		
		}
		imageURL = "";
		// The placeholder is shown first, and the info window is shown again once the download
		// completes.
		bitmap = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.listing_placeholder);
		marker.showInfoWindow();
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mMap.getCameraPosition().zoom));

		
		try {
		// With no thumbnail entry for this ad number, get returns null, toString throws, and the
		// catch leaves the placeholder with no download started.
		imageURL=markers.get(mboNumber).toString();
		
			new DownloadImageTask(marker).execute(imageURL);
		
		} catch (Exception e) {
		
		}

		return true;
	}

	/**
	 * Fetches one thumbnail off the UI thread for the marker that was clicked.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		Marker infoMarker;

		public DownloadImageTask(Marker m) {
			infoMarker = m;
		}

		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];

			Bitmap mIcon11 = null;
			try {
				InputStream in = new java.net.URL(urldisplay).openStream();
				mIcon11 = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				// Any network or decode failure returns null, so the info window then shows no
				// image.
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return mIcon11;
		}

		protected void onPostExecute(Bitmap result) {
			bitmap = result;

			// Info windows are drawn as a fixed image, so showing the window again is what makes
			// the adapter render the new bitmap.
			infoMarker.showInfoWindow();
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// setUpMapIfNeeded runs before the search so the map can be configured if it is already
		// present when results arrive.
		setUpMapIfNeeded();
		ExecuteSearch();
		mTracker.setScreenName("Favorites Activity");
		// Reports one screen view per resume under the fixed screen name.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
