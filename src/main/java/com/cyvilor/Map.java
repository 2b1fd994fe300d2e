/*
 * Shows homes found near a pair of coordinates passed in the intent, as a paged list and as
 * markers on a Google map. onCreate reads CurrentLat and CurrentLong, and ExecuteSearch builds the
 * query path and starts LoadContent. Each LoadContent fetches one page and parses it twice: into
 * raw JSON rows in results, which the map drawing reads, and into HomeDetailsModel rows appended
 * to homeDetailsList, which backs the list adapter. The Map and Satellite buttons redraw listing
 * markers from results, plus base markers from the local database. Tapping a marker starts
 * DownloadImageTask, which swaps the shared bitmap field that the info window adapter draws.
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
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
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
import com.cyvilor.core.GPSTracker;
import com.cyvilor.core.Internet;
import com.cyvilor.models.HomeDetailsModel;
import com.cyvilor.models.HomeModel;

import java.io.InputStream;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for marker taps, map readiness and list row taps; the drag callbacks and the info window
 * click method below are empty, because setUpMap registers its own anonymous info window click
 * listener.
 */
public class Map extends FragmentActivity implements GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerDragListener, OnMapReadyCallback, ListingAdapter.OnItemClickListener {

    private Button btnList, btnMap, btnSatellite;
    private GoogleMap map;
    private LinearLayout llListing, llMaps;
    private RecyclerView lv;
    private GoogleMap mMap;
    private Tracker mTracker;
    LocationManager service;
    private LocationManager locationManager;
    private double CurrentLat;
    private double CurrentLong;
    private String provider;
    GPSTracker gps;
    Float latitude;
    Float longitude;
    ListingAdapter ListResAdapter;
    String ListingType;
    /**
     * Raw rows of the most recent page only, because each LoadContent replaces this list instead
     * of appending to it; addMarkersToMap and the camera-bounds listener both read it.
     */
    private ArrayList<JSONObject> results = new ArrayList<>();
    /**
     * Grows across pages; each new ListingAdapter is built over this same list object, so
     * appending to it and calling notifyDataSetChanged shows the new rows.
     */
    private List<HomeDetailsModel> homeDetailsList = new ArrayList<>();
    /**
     * Static, so the page number is shared by every instance of this activity; onCreate starts
     * each search at page 1. LoadContent sends it as the pg parameter.
     */
    private static Integer currentPage = 1;
    /**
     * onLoadMore compares the loaded row count against this: a count that is a multiple of 24
     * means the last page was full and another may follow.
     */
    private Integer PAGE_SIZE = 24;
    private ProgressDialog mDialog;
    private EndlessRecyclerViewScrollListener scrollListener;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Base query path; ExecuteSearch appends "lat,long" and LoadContent appends "&pg=" plus the
     * page number.
     */
    private String mURL = "/app/default.aspx?f=proximity&ll=";
    /**
     * Taken from the optional "mapTypeSatellite" intent extra; setUpMap picks the satellite or
     * normal map type from it.
     */
    boolean mapTypeSatellite = false;
    private String BedBathDetails;
    private String MBOId;
    private String MBOListingId;
    private String ClosestBase;
    String AllSelectedFeatures = "";
    String AllSelectedSpecialFeatures = "";
    /**
     * Built in addMarkersToMap as quoted names each followed by a comma, for example 'A','B', and
     * passed to getRelativeBases, then emptied at the end of the same call.
     */
    String releventBases = "";
    private String Distance;
    /**
     * Maps a listing's AdNumber to its thumbnail URL; only rows with a non-empty Pic1 get an
     * entry, and onMarkerClick looks the number up here.
     */
    private HashMap<String, String> markers = new HashMap<>();
    private String imageURL = "";
    String InfoWindowImagePath;
    private TextView tvInfoWindowListingDetails;
    /**
     * Shared by marker tap and download: onMarkerClick sets the placeholder, DownloadImageTask
     * replaces it, and getInfoWindow draws whatever is current.
     */
    private Bitmap bitmap;
    private SmartImageView infoImage;
    /**
     * Both price strings are fields, so when reading a row's price throws JSONException, the value
     * from the previous row stays in place.
     */
    String RentPriceFormatted = "";
    String SalePriceFormatted = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        // Needed because currentPage is static and may still hold a later page from an earlier
        // instance of this activity.
        currentPage = 1;
        // The tracker is used in onResume to send a screen view.
        mTracker = ((CyviLor) getApplication()).getDefaultTracker();
        //the logo returns to the main screen
        ((ImageView) findViewById(R.id.ivLogo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getBaseContext(), Main.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(in);
            }
        });
        btnSatellite = (Button) findViewById(R.id.btnSatellite);
        btnMap = (Button) findViewById(R.id.btnMap);
        btnList = (Button) findViewById(R.id.btnList);
        llListing = (LinearLayout) findViewById(R.id.llListingsList);
        llMaps = (LinearLayout) findViewById(R.id.llMap);
        // Two map requests are made: onMapReady only stores the map, while the callback in
        // setUpMapIfNeeded also runs setUpMap.
        SupportMapFragment frame = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        frame.getMapAsync(this);
        setUpMapIfNeeded();

        lv = (RecyclerView) findViewById(R.id.lvResults);

        // Let the listview have animation so the user always know something is going on
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        set.addAnimation(animation);
        // A delay of 0.5 means each row starts its fade 150 ms (half of the 300 ms duration) after
        // the previous row.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        lv.setLayoutAnimation(controller);

        //Create LayoutManager to be used with RecyclerView
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv.setLayoutManager(mLinearLayoutManager);

        //Adding item decoration to give underline to list items
        lv.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getApplicationContext(), R.drawable.item_decorator)));

        //Adding scroll listener to load more items when user reaches end
        scrollListener = new EndlessRecyclerViewScrollListener(mLinearLayoutManager) {
            // The listener supplies the page number; storing it in currentPage is how LoadContent
            // knows which page to request.
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list

                currentPage = page;

                // Handle listing results list once for the first time, or after new items loaded
                if (totalItemsCount % PAGE_SIZE == 0) {
                    // Continue threads to populate listing results list

                    new LoadContent().execute();
                } // Avoid unnecessary calls to handle listing results list
                else {
                    // For example, 24 rows loaded gives 24 % 24 == 0 and another page is
                    // requested, while 30 rows gives 6 and ends paging; nothing in this class
                    // re-adds the listener afterwards.
                    lv.removeOnScrollListener(scrollListener);
                }
            }
        };
        //Adding scroll listener to listView
        lv.addOnScrollListener(scrollListener);

        ((TextView) findViewById(R.id.tvSearchTerm)).setText(R.string.near_current_loc);

        // The extras must be present here; getDouble returns 0.0 when a key is missing, so the
        // search would then be centred on 0,0.
        final Bundle bundle = getIntent().getExtras();
        //get current latitude and longitude
        CurrentLat = bundle.getDouble("CurrentLat");
        CurrentLong = bundle.getDouble("CurrentLong");

        // Only swaps the visible panel and button styles; markers are left as they are.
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

        // Markers are drawn only from these two button handlers, so the map stays empty until Map
        // or Satellite is tapped, and each tap redraws from the current results.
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

                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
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
                // The type is set only when it differs, but markers are redrawn either way.
                if (mMap.getMapType() != GoogleMap.MAP_TYPE_SATELLITE)
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                addMarkersToMap();
            }
        });

        // Same extras as above; this null check only guards the optional satellite flag.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("mapTypeSatellite")) {
                mapTypeSatellite = extras.getBoolean("mapTypeSatellite");
            }
        }
        ExecuteSearch();

    }

    /**
     * Resets mURL before appending, so repeated calls don't stack coordinates; for example, 38.5
     * and -77.2 give a path ending "&ll=38.5,-77.2". The dialog shown here is dismissed in
     * LoadContent.onPostExecute.
     */
    protected void ExecuteSearch() {

        try {
            mURL = "";
            mURL = "/app/default.aspx?f=proximity&ll=";
            //show progress dialog while the list is being build
            mDialog = new ProgressDialog(this);
            mDialog.setMessage("Searching...");
            mDialog.setCancelable(true);
            mDialog.show();

            mURL += CurrentLat + "," + CurrentLong;
            new LoadContent().execute();
            llMaps.setVisibility(View.GONE);
            llListing.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            // end progress dialog because no records were found
            mDialog.dismiss();
            // Reached only if building the request or starting the task throws; errors from the
            // download itself are handled inside LoadContent.
            Toast.makeText(Map.this, "Error: " + ex, Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * When the map already exists, for example on a later onResume, setUpMap is applied again
     * directly; otherwise it runs from the async callback.
     */
    private void setUpMapIfNeeded() {

        if (mMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap map) {
                            mMap = map;
                            setUpMap();
                        }
                    });
        }

        if (mMap != null) {
            setUpMap();
        }
    }

    /**
     * Applies the map type from mapTypeSatellite, installs the custom info window adapter and
     * listeners, and turns off the device-location layer, since the search centre comes from the
     * intent.
     */
    private void setUpMap() {

        if (mapTypeSatellite) {
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }


        mMap.setOnMarkerClickListener(this);
        mMap.setInfoWindowAdapter(new ListingInfoWindowAdapter());
        mMap.setOnMarkerDragListener(this);
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Listing snippets end with the MBO Number label while base snippets hold only
                // city, state and zip; this check is how the two kinds are told apart.
                if (marker.getSnippet().contains("MBO")) {
                    final Intent intent = new Intent(Map.this, HomeDetails.class);
                    // To clean up all activities
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    final Bundle bundle = new Bundle();
                    bundle.putString("listingInfoObject", null);

                    // A snippet such as "...<br /><b>MBO Number:</b> 12345" splits into two parts,
                    // and the second part, "12345", is the number sent to HomeDetails.
                    String[] mboInfo = marker.getSnippet().split("<b>MBO Number:</b> ");
                    MBOId = mboInfo[1];
                    bundle.putString("MBOId", MBOId);
                    bundle.putString("MBOListingId", MBOListingId);
                    bundle.putBoolean("searchSale", true);

                    intent.putExtras(bundle);
                    startActivity(intent);
                } //else do nothing
            }
        });
        mMap.setMyLocationEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setAllGesturesEnabled(true);
    }

    /**
     * Clears the map, adds a house marker for each row whose latitude is non-zero, then adds
     * markers for the bases those rows name. It then fits the camera to all of the points after
     * the next layout pass.
     */
    private void addMarkersToMap() {
        // Markers from an earlier tap are cleared first.
        mMap.clear();
        /*START Adding  listing Location and pin to map*/
        for (int i = 0; i < results.size(); i++) {
            JSONObject json = results.get(i);
            // Starts at 0.0, so a row with no ListingLatitude, or with a latitude of exactly 0,
            // gets no marker.
            Double lat = 0.0;
            try {
                lat = json.getDouble("ListingLatitude");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (lat != 0) {
                float density = getBaseContext().getResources().getDisplayMetrics().density;
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.house);
                // The house icon is drawn onto a mutable ARGB_4444 copy, and that copy becomes the
                // marker icon.
                Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(mutableBitmap);
                Paint paint = new Paint();
                paint.setColor(Color.rgb(92, 82, 76));
                paint.setTextSize((int) (14 * density));
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawBitmap(bitmap, 0, 0, null);

                try {

                    Double listingLat = json.getDouble("ListingLatitude");
                    Double listingLng = json.getDouble("ListingLongitude");
                    String Address = json.getString("StreetName");
                    try {
                        // An empty PriceSale means the home is not for sale. Otherwise the number
                        // is formatted as US currency, so 250000 becomes "$250,000.00", and the
                        // ".00" is later stripped from the snippet.
                        Object Sprice = json.get("PriceSale");

                        if (!Sprice.equals("")) {
                            Long price = Long.parseLong(Sprice.toString());

                            String formattedPrice = NumberFormat.getCurrencyInstance(Locale.US).format(price);
                            // The font markup is rendered by Html.fromHtml in getInfoWindow.
                            SalePriceFormatted = "<font color=\"#c94117\"><b>Sale Price: </b> " + formattedPrice + "</font><br />";
                        } else {
                            SalePriceFormatted = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        Object Rprice = json.get("PriceRent");

                        if (!Rprice.equals("")) {
                            Long price = Long.parseLong(Rprice.toString());

                            String formattedPrice = NumberFormat.getCurrencyInstance(Locale.US).format(price);
                            RentPriceFormatted = "<font color=\"#3971d0\"><b>Rent: </b> " + formattedPrice + "</font><br />";
                        } else {
                            RentPriceFormatted = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // AdNumber goes at the end of the snippet and is the key in markers; both
                    // click handlers recover it by splitting on the label.
                    String MBONum = json.getString("AdNumber");
                    //marker title details
                    String city = json.getString("PCity");
                    String state = json.getString("PState");
                    String category = json.getString("HomeTypeName");
                    String listingName = city + ", " + state;
                    String BaseName = "";
                    // A missing BaseName becomes empty, and because every string contains the
                    // empty string, such rows add nothing to releventBases below.
                    if (json.has("BaseName")) {
                        BaseName = json.getString("BaseName");
                    } else {
                        BaseName = new String();
                    }

                    //add bases to releventBases only once
                    if (!releventBases.contains(BaseName))
                        releventBases = releventBases + "'" + BaseName + "',";

                    //Bedroom and bathroom details
                    String Bedrooms = json.getString("Bedrooms");
                    String Bathrooms = json.getString("Bathrooms");
                    // This local shadows the field of the same name; for example, it yields "3
                    // Bed, 2 Bath (Townhouse)".
                    String BedBathDetails = Bedrooms + " Bed, " + Bathrooms + " Bath" + " (" + category + ")";
                    String pic1 = json.getString("Pic1");
                    if (pic1.isEmpty()) {
                        InfoWindowImagePath = "";
                    } else {
                        // DateCreated is expected to be a month/day/year date followed by a space
                        // and a time; the first and third date parts are joined as month_year to
                        // form the thumbnail folder.
                        String date = json.getString("DateCreated");
                        String[] dateCreatedKey = date.split(" "); //0 return the date
                        String[] dateCreatedValue = dateCreatedKey[0].split("/");
                        String month_year = dateCreatedValue[0] + "_" + dateCreatedValue[2];
                        String ImagePath = "https://assets-mbo.ae-admin.com/listings/";
                        // The thumbnail path is the listings base path, then month_year, then
                        // /thumb/, then the Pic1 file name.
                        String fullImagePath = ImagePath + month_year + "/thumb/" + pic1;
                        InfoWindowImagePath = fullImagePath;
                        markers.put(MBONum, InfoWindowImagePath.toString());
                    }


                    //format price
                    NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
                    String rent = "";
                    String price = "";
                    if (!json.getString("PriceSale").equals(""))
                        price = "Price: " + nf.format(Double.valueOf(json.getString("PriceSale"))) + "  ";
                    if (!json.getString("PriceRent").equals(""))
                        rent = "Rent: " + nf.format(Double.valueOf(json.getString("PriceRent")));

                    // The title reads "City, ST - Street". The snippet holds the sale line, the
                    // rent line, the bold bed and bath text, and the MBO Number label with the ad
                    // number, in that order.
                    mMap.addMarker(new MarkerOptions().position(
                                    new LatLng(listingLat, listingLng))
                                    .title(listingName + " - " + Address)
                                    .snippet(SalePriceFormatted.replaceAll("\\.00", "") + RentPriceFormatted.replaceAll("\\.00", "") + "<b>" + BedBathDetails + "</b>" + "<br /><b>MBO Number:</b> " + MBONum)
                                    .icon(BitmapDescriptorFactory.fromBitmap(mutableBitmap))
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
/*END ADDING LISTINGS MARKERS*/        /*START ADDING BASE LOCATION AND PIN TO MAP*/
        BaseDBHelper mybase = new BaseDBHelper(this);
        // Looks bases up by the quoted, comma-separated names collected above, so only bases named
        // by drawn listings get markers.
        final ArrayList<Base> BaseArrayLatLongList = mybase.getRelativeBases(releventBases.toString());
        for (Base base : BaseArrayLatLongList) {
            // Bases with an empty latitude are skipped, and the bounds listener below applies the
            // same rule so both loops agree.
            if (!"".equals(base.latitude)) {
                float density = getBaseContext().getResources().getDisplayMetrics().density;
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.bases);
                Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(mutableBitmap);
                Paint paint = new Paint();
                paint.setColor(Color.rgb(92, 82, 76));
                paint.setTextSize((int) (14 * density));
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawBitmap(bitmap, 0, 0, null);

                //add Marker to each Base
                Double lat = Double.parseDouble(base.latitude);
                Double lng = Double.parseDouble(base.longitude);
                String BaseName = base.name;
                String BaseCity = base.city;
                String BaseState = base.state;
                String BaseZip = base.zip;

                String baseFullAddress = BaseCity + ", " + BaseState + ", " + BaseZip;

                // Base snippets carry no MBO Number label, which makes onMarkerClick skip the
                // image download and makes getInfoWindow hide the image view.
                mMap.addMarker(new MarkerOptions().position(
                                new LatLng(lat, lng))
                                .title(BaseName)
                                .snippet(baseFullAddress)
                                .icon(BitmapDescriptorFactory.fromBitmap(mutableBitmap))
                );

            }
        }


/*END ADDING BASE LOCATION TO MAP*/


        releventBases = "";//start fresh
        // The camera fit waits for a layout pass because newLatLngBounds with padding needs the
        // map view to have a size; calling it before layout makes the Maps API throw.
        View mapView = getSupportFragmentManager().findFragmentById(R.id.map).getView();
        if (mapView.getViewTreeObserver().isAlive()) {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")

                @Override
                public void onGlobalLayout() {

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    boolean anyPoint = false;
                    Double lat = 0.0;
                    Double lng = 0.0;
                    for (int i = 0; i < results.size(); i++) {
                        JSONObject json = results.get(i);
                        try {
                            lat = json.getDouble("ListingLatitude");
                            lng = json.getDouble("ListingLongitude");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (lat != 0) {
                            builder.include(new LatLng(lat, lng));
                            anyPoint = true;
                        }
                    }
                    for (Base base : BaseArrayLatLongList) {
                        // bases without coordinates have no marker
                        if ("".equals(base.latitude)) {
                            continue;
                        }

                        double baseLat = Double.parseDouble(base.latitude);
                        double baseLng = Double.parseDouble(base.longitude);

                        builder.include(new LatLng(baseLat, baseLng));
                        anyPoint = true;
                    }


                    // build throws when no point was included: the camera then stays where it is.
                    final LatLngBounds bounds = anyPoint ? builder.build() : null;

                    // The listener removes itself on both API levels, so each addMarkersToMap call
                    // moves the camera once.
                    if (Build.VERSION.SDK_INT < 16) {
                        mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    // Padding of 100 pixels keeps the outermost markers off the map edge.
                    if (bounds != null) mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                }
            });
        }
    }


    /**
     * Returning true suppresses the map's default tap handling, so this method opens the info
     * window and centres the camera itself, keeping the current zoom. For a base marker, MBONum
     * stays empty. markers.get("") then returns null, and toString throws NullPointerException,
     * which the empty catch swallows. No download starts and the placeholder stays. The same
     * happens for a listing without a Pic1.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        String strMarkerId = marker.getSnippet();
        String MBONum = "";
        if (strMarkerId.contains("MBO Number:")) {//exist only with listing markers because of price info
            String[] mboInfo = marker.getSnippet().split("<b>MBO Number:</b> ");
            MBONum = mboInfo[1];
        } else {//base marker selected no need to show Image
            MBONum = "";
        }

        //show the placeholder until the listing image is downloaded
        imageURL = "";
        // The placeholder is set before showInfoWindow, so the window first draws with it and is
        // redrawn once the download finishes.
        bitmap = BitmapFactory.decodeResource(getBaseContext().getResources(),
                R.drawable.listing_placeholder);

        marker.showInfoWindow();
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mMap.getCameraPosition().zoom));

        try {
            imageURL = markers.get(MBONum).toString();

            DownloadImageTask download = new DownloadImageTask(marker);
            download.execute(new String[]{imageURL});

        } catch (Exception e) {

        }

        return true;
    }

    /**
     * Stores the map for the button handlers; listeners and map type are applied only by setUpMap.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.map = googleMap;
        mMap = googleMap;
    }

    /**
     * Runs one page request off the UI thread and returns that page's rows, or null on any
     * exception; onPostExecute then decides whether paging continues.
     */
    class LoadContent extends AsyncTask<String, String, List<HomeDetailsModel>> {

        @Override
        protected List<HomeDetailsModel> doInBackground(String... params) {
            try {
                // Each request uses the current mURL and the static currentPage, so the page
                // number must be set before execute is called.
                final String searchWithLandmarks = Internet.getSynchFromURL(Internet.relativeUrlFromWebsiteLocation(mURL + "&pg=" + currentPage));

                try {
                    JSONObject json = new JSONObject(searchWithLandmarks);
                    // The response carries parallel "data" and "columns" arrays, and the JSON rows
                    // built from them feed the map markers.
                    results = Internet.ArrayListUsingDataAndColumns(json.getJSONArray("data"), json.getJSONArray("columns"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                HomeModel model = new HomeModel();
                Gson gson = new Gson();
                // The same response text is parsed a second time with Gson, this time for the list
                // rows.
                model = gson.fromJson(searchWithLandmarks, HomeModel.class);

                List<HomeDetailsModel> listTemp = model.getHomeDetailsModels(model.getHomeColumnsKey(), model.getHomeColumnsValue());
                // A fresh adapter over the shared homeDetailsList is set on every page, and
                // setAdapter must run on the UI thread, hence runOnUiThread.
                ListResAdapter = new ListingAdapter(Map.this, homeDetailsList, Map.this);
                runOnUiThread(new Runnable() {
                    public void run() {
                        lv.setAdapter(ListResAdapter);
                    }
                });

                return listTemp;

            } catch (Exception ex) {
                ex.printStackTrace();
                mDialog.dismiss();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<HomeDetailsModel> HomeDetModelsList) {

            if (HomeDetModelsList != null && !HomeDetModelsList.isEmpty()) {
                // The total comes from the first row. When it is not all digits, the current list
                // size is used, which meets the >= test and ends paging. The check runs before
                // addAll, so this page's rows are counted in.
                int totalNoResults = NumberUtils.isDigits(HomeDetModelsList.get(0).getTotalNoResults()) ? Integer.valueOf(HomeDetModelsList.get(0).getTotalNoResults()) : homeDetailsList.size();
                // With a total of 50 and pages of 24: 0+24 and 24+24 stay below 50, so paging goes
                // on; on the third page 48+2 reaches 50 and the listener is removed.
                if (homeDetailsList.size() + HomeDetModelsList.size() >= totalNoResults) {
                    lv.removeOnScrollListener(scrollListener);
                }
                homeDetailsList.addAll(HomeDetModelsList);
            } else {
                lv.removeOnScrollListener(scrollListener);
            }

            // The adapter is created in doInBackground, so it is null only when that method failed
            // before creating it.
            if (ListResAdapter != null) {
                ListResAdapter.notifyDataSetChanged();
            }

            // The dialog is dismissed whether or not results came back; dismissing twice here does
            // no harm.
            if (HomeDetModelsList == null || HomeDetModelsList.isEmpty()) {
                Toast.makeText(Map.this, "No results found!  Try searching again.", Toast.LENGTH_LONG).show();
                mDialog.dismiss();
            }
            mDialog.dismiss();
        }
    }

    // A custom Info Window Adapter
    class ListingInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View mContents;


        ListingInfoWindowAdapter() {
            mContents = getLayoutInflater().inflate(R.layout.info_window_layout, null);

        }


        /**
         * Returning a view here replaces the whole default info window frame, so getInfoContents
         * is not used. The window is drawn as a snapshot, so a new image shows only when
         * showInfoWindow is called again.
         */
        public View getInfoWindow(Marker marker) {

            View popupView = getLayoutInflater().inflate(R.layout.info_window_layout, null);
            final TextView tvInfoWindowListingTitle = (TextView) popupView.findViewById(R.id.tvInfoListingTitle);
            tvInfoWindowListingDetails = (TextView) popupView.findViewById(R.id.tvInfoListingDetails);

            tvInfoWindowListingTitle.setText(marker.getTitle());

            tvInfoWindowListingDetails.setText(Html.fromHtml(marker.getSnippet()));

            SmartImageView infoImage = (SmartImageView) popupView.findViewById(R.id.InfoImageView);

            infoImage.setVisibility(View.VISIBLE);
            // Only listing markers show the image view, filled from the shared bitmap; for base
            // markers it is hidden.
            if (marker.getSnippet().contains("MBO")) {
                try {
                    infoImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                }
            } else {
                infoImage.setVisibility(View.GONE);
            }
            return popupView;

        }

        /**
         * Never reached, because getInfoWindow always returns a view.
         */
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    //Downloads the listing image shown in the info window
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * The marker whose info window is reopened once the image arrives.
         */
        Marker infoMarker;

        public DownloadImageTask(Marker marker) {
            this.infoMarker = marker;
        }

        /**
         * Opens the URL, decodes the stream into a bitmap, and returns null if anything fails.
         */
        protected Bitmap doInBackground(String... urls) {

            String urldisplay = urls[0];

            Bitmap bmImg = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                bmImg = BitmapFactory.decodeStream(in);
                in.close();

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bmImg;
        }

        /**
         * A failed download leaves bitmap null, so the reopened window shows no image at all
         * instead of the placeholder.
         */
        protected void onPostExecute(Bitmap img) {
            bitmap = img;
            infoMarker.showInfoWindow();
        }
    }

    /**
     * Markers here are created without draggable set, so these drag callbacks have nothing to
     * handle.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    /**
     * Never registered with the map, because setUpMap installs a separate anonymous listener that
     * opens HomeDetails for listing markers.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onBackPressed() {
        // Finishing skips any other back handling and simply closes this screen.
        this.finish();
    }

    /**
     * Opening from a list row passes the whole parcelable model plus derived fields, while the map
     * path passes only the MBO number; HomeAge is always "Any" from this screen.
     */
    @Override
    public void onItemClick(HomeDetailsModel item) {
        if (item == null) {
            return;
        }

        String BedBathDetails = item.getBedrooms() + " Bed, " + item.getBathrooms() + " Bath" + " (" + item.getHomeTypeName() + ")";
        final Intent intent = new Intent(this, HomeDetails.class);
        // To clean up all activities
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        final Bundle bundle = new Bundle();
        bundle.putString("listingInfoObject", new String());
        bundle.putParcelable("HomeDetailsModel", item);
        bundle.putString("BedBathDetails", BedBathDetails);
        bundle.putString("ClosestBase", item.getBaseName());
        bundle.putString("Distance", item.getDistance());
        bundle.putString("HomeAge", "Any");
        bundle.putString("MBOId", item.getAdNumber());
        bundle.putString("MBOListingId", item.getListingId());
        bundle.putBoolean("searchSale", true);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies map setup on each resume; on the first resume the map may still be loading,
        // in which case another async request is made.
        setUpMapIfNeeded();
        mTracker.setScreenName("Map Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


}
