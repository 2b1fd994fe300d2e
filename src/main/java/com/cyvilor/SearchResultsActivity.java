/*
 * Shows a paged list of home listings from a search and, on demand, the same listings plus related
 * bases as markers on a map. onCreate reads the search model from the launching intent, builds the
 * RecyclerView with an endless-scroll listener and starts the first LoadContent. Each LoadContent
 * fetches one page for the static currentPage, appends it to homeDetailsList and refreshes the
 * adapter; the scroll listener and the result count decide whether more pages load. The Map and
 * Satellite buttons rebuild every marker from homeDetailsList through addMarkersToMap, which needs
 * onMapReady to have delivered the map first. Tapping a marker puts a placeholder into the shared
 * bitmap field, downloads the thumbnail in DownloadImageTask and re-shows the info window, whose
 * click, like a list-item click, opens HomeDetails.
 */
package com.cyvilor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.gson.Gson;
import com.loopj.android.image.SmartImageView;
import com.cyvilor.core.Base;
import com.cyvilor.core.BaseDBHelper;
import com.cyvilor.core.Internet;
import com.cyvilor.models.HomeDetailsModel;
import com.cyvilor.models.HomeModel;
import com.cyvilor.models.SearchIntentModel;

import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Displays search results as a list or on a map
 */
public class SearchResultsActivity extends FragmentActivity implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerDragListener, OnMapReadyCallback, ListingAdapter.OnItemClickListener {

    protected static final String TAG = SearchResultsActivity.class.getName();
    /**
     * getActivityIntent stores the model under this key and onCreate reads it back under the same
     * key.
     */
    private static final String SEARCH_RESULT_ACTIVITY_MODEL_KEY = "SEARCH_RESULT_ACTIVITY_MODEL_KEY";
    /**
     * Static, so a single page number is shared by every instance of this activity. onCreate
     * starts each search at page 1, and onLoadMore sets it from the scroll listener's page before
     * each further request.
     */
    private static Integer currentPage = 1;
    private TextView tvSearchTerm;
    private ProgressDialog mDialog;
    /**
     * Kept in a field so onLoadMore and LoadContent can remove it once paging ends; nothing in
     * this class adds it back afterward.
     */
    private EndlessRecyclerViewScrollListener scrollListener;
    private LinearLayoutManager mLinearLayoutManager;
    private LinearLayout llListing;
    private LinearLayout llMaps;
    /**
     * Both map and mMap receive the same GoogleMap in onMapReady; the button handlers use map,
     * while setup, marker and camera code use mMap.
     */
    private GoogleMap map;
    private GoogleMap mMap;
    /**
     * Holds every page loaded so far. The adapter was given this same list instance, so
     * notifyDataSetChanged after addAll is enough to show new rows, and addMarkersToMap reads it
     * to draw markers.
     */
    private List<HomeDetailsModel> homeDetailsList = new ArrayList<>();
    /**
     * Image that getInfoWindow shows for listing markers: onMarkerClick sets it to the
     * placeholder, and DownloadImageTask replaces it with the downloaded thumbnail, or with null
     * if the download failed.
     */
    private Bitmap bitmap;
    /**
     * Only setUpMap reads this, to choose the starting map type; the Satellite button changes the
     * map type directly without touching it.
     */
    private boolean mapTypeSatellite = false;
    /**
     * Rows per server page. onLoadMore treats a loaded count that is a multiple of this as a run
     * of full pages: for example, 48 items requests another page, while 50 stops paging.
     */
    private Integer PAGE_SIZE = 24;
    private RecyclerView recyclerView;
    private ListingAdapter homeAdapter;
    private Tracker mTracker;
    /**
     * Maps an ad number to its thumbnail path. addMarkersToMap fills it only for listings that
     * have a first picture, and onMarkerClick reads it.
     */
    private HashMap<String, String> markers = new HashMap<>();
    private String infoWindowImagePath;
    private String mboId;
    /**
     * Listing id taken from the intent and sent as MBOListingId when an info window is tapped.
     */
    private String mboListingId;
    private String imageURL = "";
    private String rentPriceFormatted = "";
    private String salePriceFormatted = "";
    private TextView tvInfoWindowListingDetails;
    private SmartImageView infoImage;
    /**
     * Single-quoted base names joined with commas, such as 'A','B',. It is seeded from the intent,
     * extended per listing in addMarkersToMap, passed to getRelativeBases and then reset to empty.
     */
    private String relevantBases = "";
    private String selectedHomeAge;
    /**
     * Relative search URL. onCreate replaces it with the model's URL, and LoadContent appends the
     * page parameter to it.
     */
    private String URL = "/app?f=search";
    private TextView tvTitle2;
    /**
     * Empty default model, still in place if the intent carries none.
     */
    private SearchIntentModel searchIntentModel = new SearchIntentModel();

    /**
     * Defines the intent that launches this activity
     * @param context
     * @param model
     * @return
     */
    public static Intent getActivityIntent(Context context, SearchIntentModel model) {
        // The model travels as an extra under the key onCreate looks up; an intent without it
        // makes onCreate finish the activity.
        return new Intent(context, SearchResultsActivity.class).putExtra(SEARCH_RESULT_ACTIVITY_MODEL_KEY, model);
    }

    /**
     * Helper class that allows us to change the details on the info window
     */
    private class ListingInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private final View mContents;

        ListingInfoWindowAdapter() {
            mContents = getLayoutInflater().inflate(R.layout.info_window_layout, null);
        }

        /**
         * Returning a whole view here makes the map use it in place of its default frame, so
         * getInfoContents is not consulted. A fresh view is inflated on each call, with the title
         * and HTML snippet taken from the marker.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.info_window_layout, null);

            TextView tvInfoListingTitle = (TextView) view.findViewById(R.id.tvInfoListingTitle);
            tvInfoListingTitle.setText(marker.getTitle());

            tvInfoWindowListingDetails = (TextView) view.findViewById(R.id.tvInfoListingDetails);
            // The snippet carries font and bold tags built in addMarkersToMap; fromHtml turns them
            // into styled text.
            Spanned details = Html.fromHtml(marker.getSnippet());
            tvInfoWindowListingDetails.setText(details);

            /**
             * Shows the listing image only for listing markers
             */
            SmartImageView InfoImage = (SmartImageView) view.findViewById(R.id.InfoImageView);
            InfoImage.setVisibility(View.VISIBLE);

            // Listing snippets end with the MBO Number label, while base snippets hold only city,
            // state and zip, so this substring test tells the two apart. The image shown is
            // whatever the bitmap field holds when the window is rendered.
            if (marker.getSnippet().contains("MBO")) {
                try {
                    InfoImage.setImageBitmap(bitmap);
                } catch (Exception e) {

                }
            } else {
                InfoImage.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Only reached when getInfoWindow returns null, which it does not.
         */
        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    /**
     * AsyncTask class that retrieves the image for the Info window
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * The marker whose info window is shown again once the image arrives.
         */
        Marker infoMarker;

        public DownloadImageTask(Marker infoMarker) {
            this.infoMarker = infoMarker;
        }

        /**
         * Runs off the UI thread, opening the URL stream and decoding it into a bitmap. Any
         * failure is logged and leaves the result null.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        /**
         * Runs on the UI thread. The map renders an info window as a snapshot, so calling
         * showInfoWindow again is what re-renders it with the new bitmap; a null result leaves no
         * image.
         */
        protected void onPostExecute(Bitmap result) {
            // reopen the info window with the downloaded image

            bitmap = result;

            infoMarker.showInfoWindow();
        }

    }


    /**
     * Sets up the screen in a fixed order: read the intent model, build the list, scroll listener
     * and animation, request the map, then start the first search. A Map or Satellite tap needs
     * the map field that onMapReady sets from the request made here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_result_activity);
        // currentPage is static, so it is reset here; otherwise a new search would start from the
        // page that a previous instance reached.
        currentPage = 1;
        mTracker = ((CyviLor) getApplication()).getDefaultTracker();

        Bundle bundle = getIntent().getExtras();
        // finish() only marks the activity to close. The rest of onCreate still runs, using the
        // empty SearchIntentModel created at the field.
        if (bundle != null && bundle.containsKey(SEARCH_RESULT_ACTIVITY_MODEL_KEY) && bundle.getParcelable(SEARCH_RESULT_ACTIVITY_MODEL_KEY) != null) {
            searchIntentModel = bundle.getParcelable(SEARCH_RESULT_ACTIVITY_MODEL_KEY);
        } else {
            finish();
        }

        final String titleString = searchIntentModel.getTitleString();
        rentPriceFormatted = searchIntentModel.getRentPriceFormatted();
        salePriceFormatted = searchIntentModel.getSalePriceFormatted();
        mboId = searchIntentModel.getMboId();
        mboListingId = searchIntentModel.getMboListingId();
        relevantBases = searchIntentModel.getRelevantBases();
        selectedHomeAge = searchIntentModel.getSelectedHomeAge();
        // Replaces the default URL; LoadContent appends the page number to this value.
        URL = searchIntentModel.getSearchUrl();

        final ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the logo opens the main screen without a transition.
                Intent i = new Intent(getBaseContext(), Main.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);

            }
        });

        this.tvTitle2 = (TextView) findViewById(R.id.tvTitle2);
        this.tvTitle2.setText(titleString);
        // The adapter holds the same list that LoadContent appends to, and takes this activity as
        // its click listener, so row taps arrive in onItemClick.
        homeAdapter = new ListingAdapter(SearchResultsActivity.this, this.homeDetailsList, this);

        recyclerView = (RecyclerView) findViewById(R.id.lvResults);

        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        // Add the divider decoration
        Drawable divider = ContextCompat.getDrawable(getApplicationContext(), R.drawable.item_decorator);
        recyclerView.addItemDecoration(new DividerItemDecoration(divider));

        // Subclassed inline so paging can read PAGE_SIZE and remove itself once no full page
        // remains.
        scrollListener = new EndlessRecyclerViewScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The page must be stored first, because LoadContent reads currentPage when it
                // builds the request URL.
                currentPage = page;
                // a partial page means there is nothing more to load
                Integer temp = totalItemsCount % PAGE_SIZE;
                // Example: after two full pages totalItemsCount is 48, 48 % 24 is 0, and page
                // three is requested. With 45 items the remainder is 21, so this listener is
                // removed and no further loads fire.
                if (temp == 0) {
                    new LoadContent().execute();
                } else {
                    recyclerView.removeOnScrollListener(scrollListener);
                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(homeAdapter);

        //animation init
        AnimationSet set = new AnimationSet(true);

        // Each row fades in over 300 ms, and the controller's 0.5 delay staggers the rows by half
        // that duration, 150 ms.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        set.addAnimation(animation);

        //Set the delay time of each of the item
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        recyclerView.setLayoutAnimation(controller);

        final Button btnSatellite = (Button) findViewById(R.id.btnSatellite);
        final Button btnMap = (Button) findViewById(R.id.btnMap);
        final Button btnList = (Button) findViewById(R.id.btnList);

        tvSearchTerm = (TextView) findViewById(R.id.tvSearchTerm);
        tvSearchTerm.setText(searchIntentModel.getBase());


        llListing = (LinearLayout) findViewById(R.id.llListingsList);
        llMaps = (LinearLayout) findViewById(R.id.llMap);

        // The list shows first; the map panel stays hidden until Map or Satellite is tapped.
        llListing.setVisibility(View.VISIBLE);
        llMaps.setVisibility(View.GONE);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is delivered to onMapReady on this activity, which fills both map and mMap.
        mapFragment.getMapAsync(this);

        //make search
        ExecuteSearch();

        // Each of the three buttons shows one panel, gives itself the blue style and gives the
        // other two the white style, so the highlighted button always names the visible view.
        btnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
        btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                llMaps.setVisibility(View.VISIBLE);
                llListing.setVisibility(View.GONE);

                btnList.setBackgroundResource(R.drawable.btn_white_glossy);
                btnList.setTextColor(getResources().getColor(R.color.black));

                btnMap.setBackgroundResource(R.drawable.btn_blue_glossy);
                btnMap.setTextColor(getResources().getColor(R.color.white));

                btnSatellite.setBackgroundResource(R.drawable.btn_white_glossy);
                btnSatellite.setTextColor(getResources().getColor(R.color.black));

                // Switching to the map rebuilds all markers from the listings loaded so far, so
                // pages fetched after the last tap appear only on the next tap.
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                addMarkersToMap();
            }
        });
        btnSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                llMaps.setVisibility(View.VISIBLE);
                llListing.setVisibility(View.GONE);

                btnList.setBackgroundResource(R.drawable.btn_white_glossy);
                btnList.setTextColor(getResources().getColor(R.color.black));

                btnSatellite.setBackgroundResource(R.drawable.btn_blue_glossy);
                btnSatellite.setTextColor(getResources().getColor(R.color.white));

                btnMap.setBackgroundResource(R.drawable.btn_white_glossy);
                btnMap.setTextColor(getResources().getColor(R.color.black));

                //only change to satellite if not already satellite
                if (map.getMapType() != GoogleMap.MAP_TYPE_SATELLITE)
                    map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                // Markers are rebuilt the same way as for the Map button.
                addMarkersToMap();
            }
        });
    }

    /**
     * Starts loading the search results
     */
    protected void ExecuteSearch() {
        // Runs one LoadContent for the current value of currentPage, which onCreate has just set
        // to 1.
        new LoadContent().execute();
    }

    /**
     * AsyncTask class that retrieves a page of listings for the current search
     */
    private class LoadContent extends AsyncTask<String, String, List<HomeDetailsModel>> {
        /**
         * Shows a modal dialog that cannot be cancelled, once per request, and stores it in
         * mDialog for onPostExecute to dismiss.
         */
        @Override
        protected void onPreExecute() {
            // call base class first
            super.onPreExecute();

            // create new progress dialog
            mDialog = new ProgressDialog(SearchResultsActivity.this);

            // set the Searching... message
            mDialog.setMessage("Searching...");
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected List<HomeDetailsModel> doInBackground(String... params) {
            // Any failure in fetching or parsing lands in the catch and yields an empty list,
            // which onPostExecute reports as no results and which also ends paging.
            try {

                // For example, the default URL with currentPage 2 becomes /app?f=search&pg=2
                // before relativeUrlFromWebsiteLocation is applied to it.
                String jsonString = Internet.getSynchFromURL(Internet.relativeUrlFromWebsiteLocation(URL + "&pg=" + String.valueOf(currentPage)));
                Log.d(TAG, jsonString);
                HomeModel obj = new Gson().fromJson(jsonString, HomeModel.class);
                // The parsed response supplies column keys and values separately, and both are
                // handed to getHomeDetailsModels to build the row models.
                return obj.getHomeDetailsModels(obj.getHomeColumnsKey(), obj.getHomeColumnsValue());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return new ArrayList<>();
        }

        /**
         * Runs on the UI thread, so it can safely update the list, adapter, scroll listener and
         * dialog.
         */
        protected void onPostExecute(List<HomeDetailsModel> result) {


            if (result != null && !result.isEmpty()) {
                // The total result count is read from the first row of each page. If it is not all
                // digits, the current list size is used instead, so the check below always stops
                // paging. The comparison counts this page's rows with the earlier ones.
                String totalNoResults = result.get(0).getTotalNoResults();
                int numResults;
                if (NumberUtils.isDigits(totalNoResults)) {
                    numResults = Integer.valueOf(totalNoResults);
                } else {
                    numResults = homeDetailsList.size();
                }

                // Example: with a total of 60, 48 rows already shown and 12 new ones, 48 + 12 >=
                // 60, so the listener is removed before the rows are appended.
                if (homeDetailsList.size() + result.size() >= numResults) {
                    recyclerView.removeOnScrollListener(scrollListener);
                }
                homeDetailsList.addAll(result);
            } else {
                // An empty or failed page also ends paging.
                recyclerView.removeOnScrollListener(scrollListener);
            }

            homeAdapter.notifyDataSetChanged();

            // The toast appears for any empty page, including a later page after earlier results
            // were shown.
            if (result == null || result.isEmpty()) {
                Toast.makeText(SearchResultsActivity.this, "No results found!  Try searching again.", Toast.LENGTH_LONG).show();
                mDialog.dismiss();
            }

            mDialog.dismiss();
        }

    }

    /**
     * Prepares the map to be populated with ListingInfo and displays it
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.

            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMapAsync(new OnMapReadyCallback() {
                        // Called once the map is ready. It stores the map in mMap and applies
                        // setUpMap, which installs the listeners and the info window adapter.
                        @Override
                        public void onMapReady(GoogleMap map) {
                            SearchResultsActivity.this.mMap = map;
                            setUpMap();
                        }
                    });

            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    /**
     * Sets details of the map
     */
    private void setUpMap() {

        // The starting type comes from mapTypeSatellite, which begins false, so the map opens as
        // normal unless that field is changed.
        if (mapTypeSatellite)
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        else
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Marker clicks go to onMarkerClick on this activity, which consumes them and starts the
        // image download.
        mMap.setOnMarkerClickListener(this);
        mMap.setOnMarkerDragListener(this);

        // Setting a custom info window adapter for the google map
        mMap.setInfoWindowAdapter(new ListingInfoWindowAdapter());
        // This listener, not the activity's empty onInfoWindowClick, handles taps on the info
        // window. Only listing windows, recognised by MBO in the snippet, open HomeDetails.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                if (marker.getSnippet().contains("MBO")) {

                    Intent intent = new Intent(SearchResultsActivity.this, HomeDetails.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    Bundle b = new Bundle();
                    b.putString("listingInfoObject", null);

                    // The snippet ends with the bold MBO Number label followed by the ad number,
                    // so the second part of the split is that number. It overwrites the mboId
                    // field, while MBOListingId still carries the value read from the intent.
                    String[] parts = marker.getSnippet().split("<b>MBO Number:</b> ");
                    mboId = parts[1];

                    b.putString("MBOId", mboId);
                    b.putString("MBOListingId", mboListingId);
                    b.putBoolean("searchSale", true);

                    intent.putExtras(b);
                    startActivity(intent);
                }

            }
        });


        // Location display and its button are turned off; zoom controls, compass and all gestures
        // are turned on.
        mMap.setMyLocationEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setAllGesturesEnabled(true);
    }

    /**
     * Adds markers to the Map
     */
    private void addMarkersToMap() {
        // Markers from an earlier tap are cleared first.
        mMap.clear();

        //add listing markers
        for (int i = 0; i < homeDetailsList.size(); i++) {

            // Each listing becomes one marker only when its latitude is present and non-zero. An
            // empty latitude string is read as 0, so that listing is skipped.
            final HomeDetailsModel tempListing = homeDetailsList.get(i);

            String latitudeString = tempListing.getListingLatitude();
            String longitudeString = tempListing.getListingLongitude();

            Double latitude = StringUtils.isEmpty(latitudeString) ? 0 : Double.parseDouble(latitudeString);

            //do not add to map if there is no lat/long
            if (latitude != 0) {
                //set lat/long to listings actual lat/long
                final float scale = getBaseContext().getResources().getDisplayMetrics().density;
                // The icon is the house drawable drawn onto a new bitmap of the same size, which
                // BitmapDescriptorFactory then wraps as the marker image.
                Bitmap bitmapIcon = BitmapFactory.decodeResource(getResources(), R.drawable.house);

                Bitmap bmp = Bitmap.createBitmap(bitmapIcon.getWidth(), bitmapIcon.getHeight(), Bitmap.Config.ARGB_4444);

                Canvas canvas = new Canvas(bmp);

                Paint paint = new Paint();
                paint.setColor(Color.rgb(92, 82, 76));
                paint.setTextSize((int) (14 * scale));
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextAlign(Paint.Align.CENTER);

                canvas.drawBitmap(bitmapIcon, 0, 0, null);

                final Double sourceLatitude = StringUtils.isEmpty(latitudeString) ? 0 : Double.parseDouble(latitudeString);
                final Double sourceLongitude = StringUtils.isEmpty(longitudeString) ? 0 : Double.parseDouble(longitudeString);
                final Double finalLatitude = sourceLatitude;
                final Double finalLongitude = sourceLongitude;
                String city = tempListing.getStreetName();
                if (!StringUtils.isEmpty(tempListing.getPriceSale())) {
                    // Prices arrive as whole numbers in strings. For example, 250000 formats in US
                    // currency as $250,000.00, and the snippet later strips .00 to show $250,000.
                    Long temp = Long.parseLong(tempListing.getPriceSale());
                    String moneyAmount = "<font color=\"#c94117\"><b>Sale Price: </b> " + NumberFormat.getCurrencyInstance(Locale.US).format(temp) + "</font><br />";
                    // salePriceFormatted and rentPriceFormatted are rewritten for each listing, so
                    // the values read from the intent are replaced as soon as any marker is built.
                    salePriceFormatted = moneyAmount;
                } else salePriceFormatted = "";
                if (!StringUtils.isEmpty(tempListing.getPriceRent())) {
                    Long temp = Long.parseLong(tempListing.getPriceRent());
                    String moneyAmount = "<font color=\"#3971d0\"><b>Rent: </b> " + NumberFormat.getCurrencyInstance(Locale.US).format(temp) + "</font><br />";
                    rentPriceFormatted = moneyAmount;
                } else rentPriceFormatted = "";
                final String mboNumber = tempListing.getAdNumber();
                String cityName = tempListing.getCity();
                String stateName = tempListing.getState();
                String type = tempListing.getHomeTypeName();

                // The title puts city and state on one line and the street name on the next.
                String detailString = cityName + ", " + stateName;

                String baseRef = tempListing.getBaseName();
                // contains is a substring test, so a base whose name is part of one already
                // gathered is not added again.
                if (!relevantBases.contains(baseRef)) {
                    relevantBases += "'" + baseRef + "',";
                }

                // For example, 3 bedrooms, 2 bathrooms and type Condo give 3 Bed, 2 Bath (Condo),
                // shown in bold in the snippet.
                final String bedBath = tempListing.getBedrooms() + " Bed, " + tempListing.getBathrooms() + " Bath" + " (" + type + ")";


                //get image path
                String strImage1 = tempListing.getPic1();
                if (StringUtils.isEmpty(strImage1))
                    infoWindowImagePath = "";
                else {
                    // The thumbnail folder comes from the creation timestamp. The part before the
                    // first space is split on slashes, and its first and third fields are joined
                    // with an underscore, so a/b/c gives a_c.
                    String date[] = tempListing.getDateCreated().split(" ");
                    String dateSplit[] = date[0].split("/");
                    date[0] = dateSplit[0] + "_" + dateSplit[2];
                    infoWindowImagePath = "https://images.example/listings/" + date[0] + "/thumb/" + strImage1;
                    // Only listings with a first picture get an entry, so onMarkerClick finds no
                    // URL for the others and keeps the placeholder.
                    markers.put(mboNumber, infoWindowImagePath.toString());
                }

                // The snippet must end with the MBO Number label and the ad number, because
                // getInfoWindow, onMarkerClick and the info window click handler all split or test
                // on that text.
                mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(finalLatitude, finalLongitude))
                        .title(detailString + " \n" + city)
                        .snippet(salePriceFormatted.replaceAll("\\.00", "") + rentPriceFormatted.replaceAll("\\.00", "") + "<b>" + bedBath + "</b><br /><b>MBO Number:</b> " + mboNumber)
                        .icon(BitmapDescriptorFactory.fromBitmap(bmp)));

            }

        }

        // Bases are looked up by the names gathered in relevantBases and drawn with the bases
        // icon. Their snippets have no MBO label, so their info windows show no image and open
        // nothing when tapped.
        BaseDBHelper dbHelper = new BaseDBHelper(this);
        final ArrayList<Base> BaseArrayLatLongList = dbHelper.getRelativeBases(relevantBases.toString());
        for (Base base : BaseArrayLatLongList) {

            String latitude = base.latitude;
            String longitude = base.longitude;

            // A base whose latitude is a single character, such as 0, is skipped and gets no
            // marker.
            if (latitude.length() == 1)
                continue;

            final float scale = getBaseContext().getResources().getDisplayMetrics().density;
            Bitmap bitmapIcon = BitmapFactory.decodeResource(getResources(), R.drawable.bases);

            Bitmap bmp = Bitmap.createBitmap(bitmapIcon.getWidth(), bitmapIcon.getHeight(), Bitmap.Config.ARGB_4444);

            Canvas canvas = new Canvas(bmp);

            Paint paint = new Paint();
            paint.setColor(Color.rgb(92, 82, 76));
            paint.setTextSize((int) (14 * scale));
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextAlign(Paint.Align.CENTER);

            canvas.drawBitmap(bitmapIcon, 0, 0, null);

            Double sourceLatitude = Double.parseDouble(latitude);
            Double sourceLongitude = Double.parseDouble(longitude);
            Double finalLatitude = sourceLatitude;
            Double finalLongitude = sourceLongitude;
            String baseTitle = base.name;
            String baseSnippet = base.city + ", " + base.state + ", " + base.zip;

            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(finalLatitude, finalLongitude))
                    .title(baseTitle)
                    .snippet(baseSnippet)
                    .icon(BitmapDescriptorFactory.fromBitmap(bmp)));

        }
        //clear string to get ready for more markers in the future
        relevantBases = "";

        // The camera fit is tied to the map fragment's own view and waits for its next layout
        // pass.
        final View mapView = getSupportFragmentManager().findFragmentById(R.id.map).getView();

        /**
         * Once the map is laid out, zoom the camera to fit all listings and bases
         */
        if (mapView.getViewTreeObserver().isAlive()) {
            // newLatLngBounds needs the map to have a size, so the fit runs from a layout callback
            // rather than at once.
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    if (homeDetailsList != null && !homeDetailsList.isEmpty()) {
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        boolean anyPoint = false;

                        // Gathers points the same way the markers were chosen: listings with a
                        // non-zero latitude, then bases with a non-zero latitude.
                        for (int i = 0; i < homeDetailsList.size(); i++) {
                            final HomeDetailsModel tempListing = homeDetailsList.get(i);
                            String latitudeString = tempListing.getListingLatitude();
                            String longitudeString = tempListing.getListingLongitude();
                            Double latitude = StringUtils.isEmpty(latitudeString) ? 0 : Double.parseDouble(latitudeString);
                            Double longitude = StringUtils.isEmpty(longitudeString) ? 0 : Double.parseDouble(longitudeString);
                            // exclude any locations without lat/long from the bounding box
                            if (latitude != 0) {
                                builder.include(new LatLng(latitude, longitude));
                                anyPoint = true;
                            }
                        }

                        for (Base base : BaseArrayLatLongList) {
                            double baseLatitude = Double.parseDouble(base.latitude);
                            double baseLongitude = Double.parseDouble(base.longitude);
                            if (baseLatitude != 0) {
                                builder.include(new LatLng(baseLatitude, baseLongitude));
                                anyPoint = true;
                            }
                        }

                        // build() throws IllegalStateException when no point was included, as when
                        // every listing lacks a latitude and no base qualifies: the camera then
                        // stays where it is.
                        LatLngBounds bounds = anyPoint ? builder.build() : null;
                        // The listener removes itself before moving the camera, so each call to
                        // addMarkersToMap fits the camera at most once. Older devices use the
                        // pre-Jelly Bean method name.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // The 100 is padding in pixels around the bounds.
                        if (bounds != null) mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                    }

                }
            });
        }
    }

    /**
     * Stores the map once it is ready
     * @param googleMap
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Both fields get the same map. Button handlers read map and marker code reads mMap, so a
        // Map or Satellite tap depends on this having run.
        map = googleMap;
        mMap = googleMap;
    }

    /**
     * Opens the details of the clicked listing
     * @param dPosition
     */
    @Override
    public void onItemClick(HomeDetailsModel dPosition) {
        // A null item is ignored.
        if (dPosition == null)
            return;

        final String bedBathDetails = dPosition.getBedrooms() + " Bed, " + dPosition.getBathrooms() + " Bath" + " (" + dPosition.getHomeTypeName() + ")";
        Intent intent = new Intent(SearchResultsActivity.this, HomeDetails.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // HomeDetails receives the whole parcelable model plus derived strings. Here MBOId and
        // MBOListingId come from the item itself, unlike the info window path, which sends the
        // listing id from the intent.
        Bundle b = new Bundle();
        b.putString("listingInfoObject", new String());
        b.putParcelable("HomeDetailsModel", dPosition);
        b.putString("BedBathDetails", bedBathDetails);
        b.putString("ClosestBase", dPosition.getBaseName());
        b.putString("Distance", dPosition.getDistance());
        // The home age is the one chosen in the search, so it is the same for every item.
        b.putString("HomeAge", selectedHomeAge);
        b.putString("MBOId", dPosition.getAdNumber());
        b.putString("MBOListingId", dPosition.getListingId());
        b.putBoolean("searchSale", true);

        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * On every resume, map setup runs if mMap is still unset, and a screen view is sent to the
     * analytics tracker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //invoked when activity is resumed
        setUpMapIfNeeded();
        mTracker.setScreenName("Search Sale Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Back simply finishes this activity, with no other handling.
     */
    public void onBackPressed() {
        // close this activity when the user presses the back button
        this.finish();
    }

    /**
     * Shows the info window at once with the placeholder in the bitmap field and centres the
     * camera on the marker at the current zoom. It then starts a download whose completion
     * re-shows the window. Returning true stops the map's default click behaviour, which would
     * otherwise also centre the map and open the window.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        //show the info window with a placeholder image
        String clickedLocationSnippet = marker.getSnippet();
        String mboIdString = "";
        // Base markers have no MBO Number label, so mboIdString stays empty and the lookup below
        // finds nothing.
        if (clickedLocationSnippet.contains("MBO Number:")) {
            String mboIDSnippet[] = clickedLocationSnippet.split("<b>MBO Number:</b> ");
            mboIdString = mboIDSnippet[1];
        }
        imageURL = "";
        bitmap = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.listing_placeholder);
        marker.showInfoWindow();

        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mMap.getCameraPosition().zoom));
        // markers.get returns null for an unknown ad number, and calling toString on it throws;
        // the catch then leaves the placeholder showing.
        try {
            //get image url
            imageURL = markers.get(mboIdString).toString();
            //call asynctask to download image
            new DownloadImageTask(marker).execute(imageURL);
        } catch (Exception e) {
            //if image loading fails, no worries
        }
        return true;
    }

    /**
     * Taps on an info window reach the listener that setUpMap installs, so this method has nothing
     * to do.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * The drag callbacks are required by the listener interface set in setUpMap; markers are
     * created without draggable set, so these stay empty.
     */
    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }
}
