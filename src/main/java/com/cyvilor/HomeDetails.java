/*
 * Shows one property listing: it reads the listing id from the launching intent, fetches the
 * listing as JSON, fills the screen's rows from it and hides each row whose value is empty. It
 * also runs a photo strip that scrolls itself one pixel per timer tick, enlarges a tapped photo
 * for a moment and opens a full-screen viewer, and it offers map, street view, phone, email, share
 * and save-to-favorites actions. The stored login token decides whether the favorites button
 * appears and whether the member's saved list is checked. Three Timer and TimerTask pairs drive
 * the scrolling and the tap animation and are cancelled in onDestroy. Scroll ticks reach the UI
 * thread through runOnUiThread, and the shrink step reaches it through a Handler.
 */
package com.cyvilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;
import com.cyvilor.core.Internet;
import com.cyvilor.core.ServiceResponse;
import com.cyvilor.data.SettingDataSource;
import com.cyvilor.data.SettingItem;
import com.cyvilor.models.HomeDetailsModel;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDetails extends Activity {

	private HorizontalScrollView svImg;
	private TextView tvRentPrice;
	
	
	private ArrayList<JSONObject> results = new ArrayList<JSONObject>();
	/**
	 * scrollPos is the strip's next horizontal offset; scrollMax is the offset at which
	 * moveScrollView wraps back to 0, set once by getScrollMaxAmount.
	 */
	private int scrollPos = 0, scrollMax;
	/**
	 * The photo tapped most recently; faceScaleHandler shrinks it back only while it is still
	 * selected.
	 */
	private SmartImageView clickedButton = null;
	/**
	 * A cancelled Timer can never schedule again, so each one is replaced rather than reused. A
	 * null scrollTimer is what lets startAutoScrolling build a fresh one.
	 */
	private Timer scrollTimer = null, clickTimer = null, faceTimer = null;
	private TimerTask scrollerSchedule, faceAnimationSchedule, clickSchedule;
	private LinearLayout llImages;
	/**
	 * False from the start of the enlarge animation until the shrink animation ends; while it is
	 * false, a tap skips the animation and only opens the full-screen viewer.
	 */
	private Boolean isFaceDown = true;
	
	
	static private final String STATE_POSITION = "STATE_POSITION";
	ImageLoader imageLoader;
	LinearLayout llRentPrice;
	LinearLayout llDescription;
    LinearLayout llData;
	File cacheDir;
	DisplayImageOptions options;
    String MBOListingId;
    JSONObject passedJsonObj;
    String id;
    /**
     * Zero until the details response copies the listing's coordinates in.
     */
    double lat, lng;
    ImageLoaderConfiguration config;
    ViewPager pager;
    PagerAdapter mPagerAdapter;
    JSONArray imageUrls;
    JSONObject pagerObject;
    List<String> homeAgeArray;
    private Tracker mTracker;
    private ProgressDialog mDialog;
    Button btnFavorites;
    Button btnStreetView;
    /**
     * The two street view downloads land here in the order they finish, and DownloadImageTask
     * compares them once both are set.
     */
    Bitmap bitmap;
    Bitmap bitmap2;

    /**
     * Sets the layout, takes the analytics tracker that onResume uses, builds the home age labels
     * and wires the logo to open Main, then hands everything else to loadInfo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_details);
        CyviLor application = (CyviLor) getApplication();
        mTracker = application.getDefaultTracker();

        // Each label is added at its own index in order, so index 0 is "Any" and index 8 is the
        // oldest bracket.
        homeAgeArray = new ArrayList<String>();
        homeAgeArray.add(0, "Any");
        homeAgeArray.add(1, "Newly Constructed");
        homeAgeArray.add(2, "< 5 yrs");
        homeAgeArray.add(3, "5 - 10 years");
        homeAgeArray.add(4, "11 - 20 years");
        homeAgeArray.add(5, "21 - 30 years");
        homeAgeArray.add(6, "31 - 40 years");
        homeAgeArray.add(7, "41 - 50 years");
        homeAgeArray.add(8, "> 50 years");

        ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);
        ivLogo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens Main with the no-animation flag, so the switch shows no transition.
                Intent mainMenu = new Intent(getBaseContext(), Main.class);
                mainMenu.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(mainMenu);
            }
        });

        loadInfo();
    }

    /**
     * Builds the image loader, binds the views, starts the asynchronous details request and
     * pre-fills the header from intent extras. The request's callbacks are delivered on the UI
     * thread after this method returns, so the pre-fill shows first and the response then
     * overwrites the first title line, the bed and bath line and the age.
     */
    public void loadInfo()
	{
        svImg = (HorizontalScrollView)findViewById(R.id.svImg);
        llImages = (LinearLayout)findViewById(R.id.llImages);
		// Disk cache folder on external storage, handed to the unlimited disc cache below.
		cacheDir = new File(Environment.getExternalStorageDirectory(),"uil/cache");
		// Five loader threads at priority MIN_PRIORITY + 2, which is 3. The memory cache evicts
		// the least frequently used images beyond 2 * 1024 * 1024 = 2,097,152 bytes, while the
		// disk cache has no size limit.
		config = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(5)
		        .threadPriority(Thread.MIN_PRIORITY + 2)
		        .denyCacheImageMultipleSizesInMemory()
        		.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 2 Mb
		        .discCache(new UnlimitedDiscCache(cacheDir))
		        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		        .build();


		imageLoader=ImageLoader.getInstance();
		imageLoader.init(config);
		// The placeholder is shown for empty, failed and pending loads. RGB_565 stores 2 bytes per
		// pixel instead of 4, and each image fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.listing_placeholder)
				.showImageOnFail(R.drawable.listing_placeholder)
				.resetViewBeforeLoading()
				.cacheOnDisc()
				.showStubImage(R.drawable.listing_placeholder)
				.cacheInMemory()
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();


        btnFavorites = (Button) findViewById(R.id.btnFavorites);
		btnStreetView = (Button) findViewById(R.id.btnStreetView);
        final TextView tvListingTitle1 = (TextView)findViewById(R.id.tvListingTitle1);
		final TextView tvListingTitle2 = (TextView)findViewById(R.id.tvListingTitle2);
		final TextView tvSalePrice = (TextView)findViewById(R.id.tvSalePrice);
        final LinearLayout llSalePrice = (LinearLayout)findViewById(R.id.llSalePrice);
		final TextView tvBedBathHomeType = (TextView)findViewById(R.id.tvBedBathHomeType);
		final TextView tvAgeOfHome = (TextView)findViewById(R.id.tvAgeOfHome);
        final TextView tvAgeOfHomeLbl = (TextView)findViewById(R.id.tvAgeOfHomeLbl);
        tvRentPrice = (TextView)findViewById(R.id.tvRentPrice);
        llRentPrice = (LinearLayout)findViewById(R.id.llRentPrice);
        llDescription = (LinearLayout)findViewById(R.id.llDescription);
        llData = (LinearLayout)findViewById(R.id.llData);
        // Hidden until the details request ends; onFinish shows it after both success and failure.
        llData.setVisibility(View.GONE);


		try
		{
			// MBOListingId, read from the MBOId extra, drives the details URL, the favorites check
			// and the save request; the MBOListingId extra goes into id instead.
			MBOListingId = getIntent().getStringExtra("MBOId");

			if (getIntent()!=null)
				if (getIntent().hasExtra("MBOListingId"))
				{
					id = getIntent().getStringExtra("MBOListingId");
				}

			
			// Header text supplied by the caller, shown further down only when the model extra
			// gives neither a city nor a street.
			final String BedBathDetails = getIntent().getStringExtra("BedBathDetails");
			final String HomeAge = getIntent().getStringExtra("HomeAge");
			
			// With an MBOId of MBO123 this gives /app/default.aspx?f=listing&id=MBO123, which is
			// then passed through Internet.relativeUrlFromWebsiteLocation.
			final String relativeUrl = "/app/default.aspx?f=listing&id=" + MBOListingId;

            // Runs before the details arrive. It also registers the layout listener that starts
            // auto-scrolling, whether or not a token exists.
            CheckIfUserFavorite(MBOListingId);

			// Not cancelable, so the user cannot close it before onFinish. The save request later
			// puts its own dialog in this same field.
			mDialog = new ProgressDialog(HomeDetails.this);
			mDialog.setMessage("Loading...");
			mDialog.setCancelable(false);

			String fullUrl = Internet.relativeUrlFromWebsiteLocation(relativeUrl);
			AsyncHttpResponseHandler detailsHandler = new AsyncHttpResponseHandler()
			{
				// onStart and onFinish bracket the request: the dialog shows when it starts, and
				// it closes and the data area appears when it ends either way.
				@Override
				public void onStart()
				{
					mDialog.show();
				}

				@Override
				public void onFinish()
				{
					mDialog.dismiss();
					llData.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(String responseData)
				{
					super.onSuccess(responseData);

					final TextView tvBedBathHomeType = (TextView)findViewById(R.id.tvBedBathHomeType);
					final TextView tvAgeOfHome = (TextView)findViewById(R.id.tvAgeOfHome);


					final LinearLayout llAdBy = (LinearLayout)findViewById(R.id.llAdBy);
					final LinearLayout llZip = (LinearLayout)findViewById(R.id.llZip);
					final LinearLayout llCounty = (LinearLayout)findViewById(R.id.llCounty);
					final LinearLayout llDateAv = (LinearLayout)findViewById(R.id.llDateAv);
					final LinearLayout llSecurityDep = (LinearLayout)findViewById(R.id.llSecurityDep);
					final LinearLayout llLeaseTerm = (LinearLayout)findViewById(R.id.llLeaseTerm);
					final LinearLayout llPetPol = (LinearLayout)findViewById(R.id.llPetPol);
					final LinearLayout llRentToOwn = (LinearLayout)findViewById(R.id.llRentToOwn);
					final LinearLayout llHomeSize = (LinearLayout)findViewById(R.id.llHomeSize);
					final LinearLayout llFloors = (LinearLayout)findViewById(R.id.llFloors);
					

					
					final LinearLayout llUtilities = (LinearLayout)findViewById(R.id.llUtilities);
					final TextView tvUtilities = (TextView)findViewById(R.id.tvUtilities);
					final LinearLayout llParking = (LinearLayout)findViewById(R.id.llParking);
					final TextView tvParking = (TextView)findViewById(R.id.tvParking);
					final LinearLayout llFeatures = (LinearLayout)findViewById(R.id.llFeatures);
					final TextView tvFeatures = (TextView)findViewById(R.id.tvFeatures);
					final LinearLayout llSpecialFeatures = (LinearLayout)findViewById(R.id.llSpecialFeatures);
					final TextView tvSpecialFeatures = (TextView)findViewById(R.id.tvSpecialFeatures);
					final LinearLayout llNeighborhoodInfo = (LinearLayout)findViewById(R.id.llNeighborhoodInfo);
					final LinearLayout llElemSchool = (LinearLayout)findViewById(R.id.llElemSchool);
					final TextView tvElemSchool = (TextView)findViewById(R.id.tvElemSchool);
					final LinearLayout llMiddleSchool = (LinearLayout)findViewById(R.id.llMiddleSchool);
					final TextView tvMiddleSchool = (TextView)findViewById(R.id.tvMiddleSchool);
					final LinearLayout llHighSchool = (LinearLayout)findViewById(R.id.llHighSchool);
					final TextView tvHighSchool = (TextView)findViewById(R.id.tvHighSchool);
					
					
					final TextView tvDescription = (TextView)findViewById(R.id.tvDescription);
					final TextView tvContact = (TextView)findViewById(R.id.tvContact);
					final TextView tvMBONumber = (TextView)findViewById(R.id.tvMBONumber);

					final Button btnPhone = (Button)findViewById(R.id.btnPhone);
					final Button btnEmailSeller = (Button)findViewById(R.id.btnEmailSeller);
					final Button btnShareListing = (Button)findViewById(R.id.btnShareListing);
					final JSONObject jsonObject;


					// The token is read again for every response. A null value means no login, so
					// the favorites button is hidden.
					SettingDataSource settingDataSource = new SettingDataSource(getBaseContext());
					settingDataSource.open();
					final SettingItem settingItem = settingDataSource.getItem("token");
					settingDataSource.close();
					
					if (settingItem.value != null)
						btnFavorites.setVisibility(View.VISIBLE);
					else
						btnFavorites.setVisibility(View.GONE);
					
					
					// The button's text holds the state. If it shows the add string, a tap
					// switches to remove and saves; any other text unsaves. showSaved sets the
					// remove string, so a listing found in the saved list is unsaved on the next
					// tap.
					btnFavorites.setOnClickListener(new View.OnClickListener() {
						
						@Override
					
						public void onClick(View v) {
							if (btnFavorites.getText().toString().equals(getString(R.string.add_to_favorite)))

							{
								btnFavorites.setText(getString(R.string.remove_from_favorite));
                                Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.remove_from_favorite);

                                // setCompoundDrawables draws with the bounds exactly as set, so
                                // the icon needs its 80 by 80 box first.
                                img.setBounds(0, 0, 80, 80);
                                btnFavorites.setCompoundDrawables(img, null, null, null);
                                SaveFavoriteListing(true,settingItem);

							}
							else
							
							{
								btnFavorites.setText(getString(R.string.add_to_favorite));
                                Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.add_to_favorite);
                                img.setBounds(0, 0, 80, 80);
                                btnFavorites.setCompoundDrawables(img, null, null, null);
                                SaveFavoriteListing(false, settingItem);

							}


						}

						// Posts the listing number and token to the save or unsave endpoint,
						// chosen by isPositive, and shows the server's message in a dialog.
						private void SaveFavoriteListing(boolean isPositive, SettingItem settingItem) {


							String relativeUrl = isPositive == false ?
									"/app/?f=" + "unsave" :
									"/app/?f=" + "save";
							mDialog = new ProgressDialog(HomeDetails.this);
							mDialog.setMessage("Saving...");
							mDialog.setCancelable(false);

							// Keeps the text after MBO; for example MBO123 splits into an empty
							// string and 123. The id must contain MBO followed by text, or index 1
							// does not exist.
							String adnumber = MBOListingId.split("MBO")[1];
							// start the async call
							final RequestParams favoriteParams = new RequestParams();
							// The listing number comes from the MBO number, which every path passes.
							favoriteParams.put("id", adnumber);
							favoriteParams.put("token", settingItem.value);

	                		Internet.postAsyncDataFromURL(Internet.relativeUrlFromWebsiteLocation(relativeUrl), favoriteParams, new AsyncHttpResponseHandler(){
	                			@Override
	            				public void onStart()
	            				{
	            					mDialog.show();


	            				}

	            				@Override
	            				public void onFinish()
	            				{
	            					mDialog.dismiss();

	            					llData.setVisibility(View.VISIBLE);
	            				}
	                			@Override
	            				public void onSuccess(String responseData)
	            				{
	            					// The dialog is closed here as soon as the reply arrives, and
	            					// onFinish closes it again.
	            					mDialog.dismiss();
	            					super.onSuccess(responseData);

	            					try{
	            					JSONObject favoriteJson = new JSONObject(responseData);
	            					// getString throws if success or message is missing, which
	            					// skips both dialogs and only logs. success is compared as
	            					// text, so a JSON true and the string true both match.
	            					String success  = favoriteJson.getString("success");
	            					String message = favoriteJson.getString("message");
	            					
	            					if (success.equals("true"))
	            					{
	            						
	            						
	            						AlertDialog alert = new AlertDialog.Builder(HomeDetails.this).create();
	         
	                                  alert.setTitle("Success!");

	                                  alert.setMessage(message);
	                                  alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
	                                      public void onClick(DialogInterface dialog, int which) {
	                                          dialog.dismiss();
	                                      }
	                                  });
	                                  alert.show();

	            					}
	            					else
	            					{
	            						

	            						AlertDialog alert = new AlertDialog.Builder(HomeDetails.this).create();
                                        
                                        alert.setTitle("Error");
                                        alert.setMessage(message);
                                        alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        alert.show();

	            					}
	            					
	            					}catch (JSONException e) {
										e.printStackTrace();
									}
	            				}

	            				@Override
	            				public void onFailure(Throwable e, String response)
	            				{
	            					super.onFailure(e, response);
	            					// Any failed request, whatever the cause, shows the same
	            					// connection toast.
	            					Toast.makeText(HomeDetails.this, "Please make sure you have internet connection", Toast.LENGTH_SHORT).show();
	            				}

						});
							
						}
					});

                    // The body is parsed twice: here for the status envelope and below for the
                    // listing fields.
                    JSONObject jsonObject_temp;
                    ServiceResponse serviceResponse = null;
                    try
                    {
                        jsonObject_temp = new JSONObject(responseData);
                        serviceResponse = new ServiceResponse(jsonObject_temp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Shows the server's message when the envelope reports an error, or a fixed
                    // text when the body was not JSON. In both cases no fields are filled.
                    if (serviceResponse == null || ((serviceResponse != null && (serviceResponse.status == ServiceResponse.ServiceResponseTypeError))))
                    {
                        AlertDialog dialog = new AlertDialog.Builder(HomeDetails.this).create();

                        dialog.setTitle("Error");
                        dialog.setMessage(serviceResponse != null ? serviceResponse.message : "There was an issue while attempting to retrieve the details of this property");
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    else
                    {
                        try
                        {
                            // From here on, any key read without its own try that is missing or of
                            // the wrong type throws to the catch at the end. That catch shows a
                            // toast and leaves every later row as laid out.
                            jsonObject = new JSONObject(responseData);
                            pagerObject = jsonObject;

                            imageUrls = jsonObject.getJSONArray("Photos");

                            // For Fullscreen image
                            ArrayList<String> NormalImageList = new ArrayList<String>();
                            // NormalImageList keeps the URLs as sent for the full-screen viewer,
                            // while the strip loads each one with every occurrence of regular
                            // replaced by large.
                            if(imageUrls != null)
                            {
                                int len = imageUrls.length();
                                for (int i = 0; i < len; i++)
                                {
                                    NormalImageList.add(imageUrls.get(i).toString());
                                }
                            }

                            for (int imageNumber = 0; imageNumber < imageUrls.length(); imageNumber++)
                            {

                                String imageUrl = ((String) imageUrls.get(imageNumber)).replace("regular", "large");
                                SmartImageView imageButton = new SmartImageView(HomeDetails.this);
                                imageButton.setPadding(0, 3, 5, 3);
                                imageButton.setScaleType(ImageView.ScaleType.CENTER);
                                imageButton.setImageUrl(imageUrl);
                                imageButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                                // The tag records the photo's position in Photos, the same index
                                // passed to the viewer.
                                imageButton.setTag(imageNumber);
                                final int imNum = imageNumber;
                                imageButton.setOnClickListener(new View.OnClickListener()
                                {
                                    public void onClick(View v)
                                    {
                                        if (isFaceDown == true) {
                                            // scale to big
                                            if (clickTimer != null)
                                            {
                                                clickTimer.cancel();
                                                clickTimer = null;
                                            }
                                            clickedButton = (SmartImageView) v;
                                            // Stops the strip so the enlarged photo stays in view.
                                            // The task below restarts it after 1500 ms, and a new
                                            // tap within that time cancels the pending restart
                                            // first.
                                            stopAutoScrolling();
                                            clickedButton.startAnimation(scaleFaceUpAnimation());
                                            clickedButton.setSelected(true);

                                            clickTimer = new Timer();

                                            // restart auto scrolling after a delay. Stop the old task if it exists

                                            if (clickSchedule != null)
                                            {
                                                clickSchedule.cancel();
                                                clickSchedule = null;
                                            }
                                            clickSchedule = new TimerTask()
                                            {
                                                public void run()
                                                {
                                                    // Runs on the click timer's thread.
                                                    // startAutoScrolling only creates a timer whose
                                                    // ticks post to the UI thread.
                                                    startAutoScrolling();
                                                }
                                            };
                                            clickTimer.schedule(clickSchedule, 1500);

                                        }
                                        // The viewer opens on every tap, animated or not, with the
                                        // tapped large URL, its index and the list of original
                                        // URLs.
                                        Intent fullImageIntent = new Intent(v.getContext(), FullScreenImage.class);
                                        fullImageIntent.putExtra("imageUrl", imageUrl);
                                        fullImageIntent.putExtra("imageNumber", imNum);
                                        fullImageIntent.putStringArrayListExtra("imageUrls", NormalImageList);
                                        startActivity(fullImageIntent);

                                    }
                                });

                                // The same margins and padding are set on svImg on every pass,
                                // which ends up the same as setting them once.
                                LinearLayout.LayoutParams dogParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                                dogParams.setMargins(0, 25, 0, 25);
                                svImg.setLayoutParams(dogParams);
                                svImg.setPadding(0, 0, 5, 0);
                                llImages.addView(imageButton);
                            }

                            String title = jsonObject.getString("Title");
                            tvListingTitle1.setText(title);

                            try
                            {
                                // get returns the raw value, so an empty string hides the row. For
                                // example 250000 formats as $250,000.00, and stripping .00 gives
                                // $250,000. A missing key leaves the row as laid out.
                                Object salePricejson = jsonObject.get("PriceSale");
                                if (salePricejson.equals("")==false)
                                {
                                    long val = Long.parseLong(salePricejson.toString());
                                    Locale locale = Locale.US;
                                    NumberFormat format = NumberFormat.getCurrencyInstance(locale);
                                    String cleanPrice = format.format(val);
                                    tvSalePrice.setText(cleanPrice.replaceAll("\\.00", ""));
                                }
                                else
                                {
                                    tvSalePrice.setText("");
                                    llSalePrice.setVisibility(View.GONE);
                                }
                            }catch(JSONException j){

                            }

                            try
                            {
                                Object rentPricejson = jsonObject.get("PriceRent");
                                // For example 1200 with a monthly period gives "$1,200 per month".
                                // Any period other than monthly is shown as per week.
                                if (rentPricejson.equals("")==false)
                                {
                                    long val = Long.parseLong(rentPricejson.toString());
                                    Locale locale = Locale.US;
                                    NumberFormat format = NumberFormat.getCurrencyInstance(locale);
                                    String cleanPrice = format.format(val);
                                    String priceRentperiod;
                                    Object priceRentperiodjson = jsonObject.get("PriceRentperiod");
                                    if(priceRentperiodjson.equals("monthly"))
                                        priceRentperiod = " per month";
                                    else
                                        priceRentperiod = " per week";

                                    tvRentPrice.setText(cleanPrice.replaceAll("\\.00", "") + priceRentperiod);
                                }
                                else
                                {
                                    tvRentPrice.setText("");
                                    llRentPrice.setVisibility(View.GONE);
                                }
                            }catch(JSONException j){

                            }

                            String adBy = jsonObject.getString("PersonType");
                            if(adBy != null && adBy.length() != 0) {
                                TextView tvAdBy = new TextView(HomeDetails.this);
                                tvAdBy.setTextColor(Color.BLACK);
                                tvAdBy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                tvAdBy.setText(": " + adBy);

                                tvAdBy.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                // The margin cast works only after addView. Adding the view makes
                                // LinearLayout swap the plain ViewGroup.LayoutParams for its own
                                // margin-aware params, and the same order is kept for each added
                                // row below.
                                llAdBy.addView(tvAdBy);
                                ((MarginLayoutParams) tvAdBy.getLayoutParams()).setMargins(10, 19, 0, 0);


                            }else
                            {
                                llAdBy.setVisibility(View.GONE);
                            }


					// The Saved key marks the listing as saved whenever it is present, whatever
					// its value.
					if (jsonObject.has("Saved"))
					{
						showSaved();
					}

					String bedNum = jsonObject.getString("Bedrooms");
					String bathNum = jsonObject.getString("Bathrooms");
					String homeType = jsonObject.getString("HomeTypeName");
					
					// For example 3, 2 and House give "3 Bedrooms, 2 Bathrooms (House)".
					tvBedBathHomeType.setText(bedNum + " Bedrooms, " + bathNum + " Bathrooms" + " (" + homeType + ")");


					String ageOfHome = jsonObject.getString("HomeAge");
					

					// An empty age hides both the value and its label.
					if(ageOfHome != null && ageOfHome.length() != 0) {
						tvAgeOfHome.setText(ageOfHome);


					}else
					{
						tvAgeOfHome.setVisibility(View.GONE);
                        tvAgeOfHomeLbl.setVisibility(View.GONE);
					}

					

					Log.d("jsonObject",jsonObject.toString())	;


					// The rows from here follow one pattern: a non-empty value gets a new black
					// 15sp TextView appended to its row, and an empty one hides the row.
					String zipCode = jsonObject.getString("PZip");
					
					if(zipCode != null && zipCode.length() != 0) {
						TextView tvZipCode = new TextView(HomeDetails.this);
						tvZipCode.setTextColor(Color.BLACK);
						tvZipCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						tvZipCode.setText(zipCode);
						tvZipCode.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						llZip.addView(tvZipCode);
						((MarginLayoutParams) tvZipCode.getLayoutParams()).setMargins(10, 19, 0, 0);

					}else
					{
						llZip.setVisibility(View.GONE);
					}
					
					String county = jsonObject.getString("PCounty");
					
					
					if(county != null && county.length() != 0) {
						TextView tvCounty = new TextView(HomeDetails.this);
						tvCounty.setTextColor(Color.BLACK);
						tvCounty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						tvCounty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						tvCounty.setText(county);
						llCounty.addView(tvCounty);
						((MarginLayoutParams) tvCounty.getLayoutParams()).setMargins(10, 19, 0, 0);

					}else
					{
						llCounty.setVisibility(View.GONE);
					}
					
					
					String mDateAv = jsonObject.getString("AvailableDate");


                            try {
                                // Turns month/day/year plus time into day/month/year. If parsing
                                // fails, the raw text is shown unchanged.
                                SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy HH:mm:ss a", Locale.US);
                                Date result = sdf.parse(mDateAv);
                                SimpleDateFormat sdf2 = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                mDateAv = sdf2.format(result);


                            } catch (ParseException e) {
                            }


					
					if(mDateAv != null && mDateAv.length() != 0) {
						TextView tvDateAv = new TextView(HomeDetails.this);
						tvDateAv.setTextColor(Color.BLACK);
						tvDateAv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						tvDateAv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						tvDateAv.setText(mDateAv);
						llDateAv.addView(tvDateAv);
						((MarginLayoutParams) tvDateAv.getLayoutParams()).setMargins(10, 19, 0, 0);

					}else
					{
						llDateAv.setVisibility(View.GONE);
					}


					String mSecurityDep = jsonObject.getString("SecurityDeposit");
			
					if(mSecurityDep != null && mSecurityDep.length() != 0) {
						TextView tvSecurityDep = new TextView(HomeDetails.this);
						tvSecurityDep.setTextColor(Color.BLACK);
						tvSecurityDep.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						tvSecurityDep.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						tvSecurityDep.setText(mSecurityDep);

                        // A deposit of 500 is shown as $500; a value that already contains $ is
                        // left as is.
                        if (tvSecurityDep.getText().toString().contains("$")==false)
                            tvSecurityDep.setText("$" + mSecurityDep);


						llSecurityDep.addView(tvSecurityDep);
						((MarginLayoutParams) tvSecurityDep.getLayoutParams()).setMargins(10, 19, 0, 0);

					}else
					{
						llSecurityDep.setVisibility(View.GONE);
					}

					
					String mLeaseTerm = jsonObject.getString("LeaseTerm");

					if(mLeaseTerm != null && mLeaseTerm.length() != 0) {
						TextView tvLeaseTerm = new TextView(HomeDetails.this);
						tvLeaseTerm.setTextColor(Color.BLACK);
						tvLeaseTerm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						tvLeaseTerm.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						tvLeaseTerm.setText(mLeaseTerm);
						llLeaseTerm.addView(tvLeaseTerm);
						((MarginLayoutParams) tvLeaseTerm.getLayoutParams()).setMargins(10, 19, 0, 0);

					}else
					{
						llLeaseTerm.setVisibility(View.GONE);
					}
					
					String mPetPol = jsonObject.getString("PetPolicy");

					if(mPetPol != null && mPetPol.length() != 0) {
						TextView tvPetPol = new TextView(HomeDetails.this);
						tvPetPol.setTextColor(Color.BLACK);
						tvPetPol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						tvPetPol.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						tvPetPol.setText(mPetPol);
						llPetPol.addView(tvPetPol);
						((MarginLayoutParams) tvPetPol.getLayoutParams()).setMargins(10, 19, 0, 0);

					}else
					{
						llPetPol.setVisibility(View.GONE);
					}
					

					String mRentToOwn = jsonObject.getString("IsRentToOwn");

					if(mRentToOwn != null && mRentToOwn.length() != 0) {
						TextView tvRentToOwn = new TextView(HomeDetails.this);
						tvRentToOwn.setTextColor(Color.BLACK);
						tvRentToOwn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						tvRentToOwn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						tvRentToOwn.setText(mRentToOwn);
						
						// Any text other than false shows Yes, so a JSON true gives Yes and a JSON
						// false hides the row.
						if (!"false".equals(tvRentToOwn.getText().toString()))
						{
							tvRentToOwn.setText("Yes");
							llRentToOwn.addView(tvRentToOwn);
							((MarginLayoutParams) tvRentToOwn.getLayoutParams()).setMargins(10, 19, 0, 0);
						}
						else
						{
							llRentToOwn.setVisibility(View.GONE);
						}
					}else
					{
						llRentToOwn.setVisibility(View.GONE);
					}
					
					
					String mHomeSize = jsonObject.getString("HomeSize");
					// The unit goes only after a size, so an empty size still hides the row.
					mHomeSize = mHomeSize.length() == 0 ? mHomeSize : mHomeSize + " sq. ft.";

						// For example a size of 1500 reaches this check as "1500 sq. ft.".
						if(mHomeSize != null && mHomeSize.length() != 0) {
							TextView tvHomeSize = new TextView(HomeDetails.this);
							tvHomeSize.setTextColor(Color.BLACK);
							tvHomeSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tvHomeSize.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							tvHomeSize.setText(mHomeSize);
							llHomeSize.addView(tvHomeSize);
							((MarginLayoutParams) tvHomeSize.getLayoutParams()).setMargins(10, 19, 0, 0);

						}else  
						{
							llHomeSize.setVisibility(View.GONE);
						}
						
	
						// Floors has its own try, so a missing key hides only this row instead of
						// ending the fill.
						try
						{
						String mFloors = jsonObject.getString("Floors");

						if(mFloors != null && mFloors.length() != 0) {
							TextView tvFloors = new TextView(HomeDetails.this);
							tvFloors.setTextColor(Color.BLACK);
							tvFloors.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tvFloors.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							tvFloors.setText(mFloors);
							llFloors.addView(tvFloors);
							((MarginLayoutParams) tvFloors.getLayoutParams()).setMargins(10, 19, 0, 0);

						}else
						{
							llFloors.setVisibility(View.GONE);
						}
						}catch (JSONException e){
							llFloors.setVisibility(View.GONE);
						}
						
						
						

						try
						{
							// The $ is added before the check, so a length of 1 means the value
							// was empty; for example 120 gives $120.
							String mUtilities = "$" + jsonObject.getString("Utilities");
							
							
							if(mUtilities != null && mUtilities.length() != 1) {
								
								tvUtilities.setText(mUtilities);
									
							}else
							{
								llUtilities.setVisibility(View.GONE);
								
							}
						}
							catch (JSONException e)
							{
								llUtilities.setVisibility(View.GONE);

								
								// Reached only when reading Utilities threw.
								tryUtilsString(jsonObject);

							}
						// GarageType and GarageCars are each optional. Attached and 2 give
						// "Attached 2 cars", a missing type gives "2 cars", and a missing count
						// hides the row even though some text was built.
						String parking = "";

						try
						{
						try
						{
							parking = jsonObject.getString("GarageType")+" ";
						}
						catch(JSONException e)
						{

						}


						try
						{
							parking += jsonObject.getString("GarageCars") + " cars";
						}
						catch(JSONException e)
						{
							llParking.setVisibility(View.GONE);
						}
						
						
						if(parking != null && parking.length() != 0) {
							
							tvParking.setText(parking);
								
						}else
						{
							llParking.setVisibility(View.GONE);
						}


						}

						catch (Exception e)
						{
							
						}

							
							// Features and SpecialFeatures are required arrays. Each item goes on
							// its own line, with a newline after the last one too, and an empty
							// array hides the row.
							JSONArray features = jsonObject.getJSONArray("Features");
							
							
							String feature = "";
					        for(int i=0; i < features.length() ; i++){
					        	feature = feature+features.getString(i)+"\n";
					        }
							
							if(features.length() != 0) {
								
								tvFeatures.setText(feature);
							}
							else
							{
								llFeatures.setVisibility(View.GONE);
							}
							
							JSONArray specialfeatures = jsonObject.getJSONArray("SpecialFeatures");
							

							String specialFeature = "";
					        for(int i=0; i < specialfeatures.length() ; i++){
					        	specialFeature = specialFeature+specialfeatures.getString(i)+"\n";
					        }
							
							if(specialfeatures.length() != 0) {
								
								tvSpecialFeatures.setText(specialFeature);
							}
							else
							{
								llSpecialFeatures.setVisibility(View.GONE);
							}
						
						// An empty school name gets placeholder text, but its row is hidden
						// anyway.
						String elemSchool = jsonObject.getString("ElementarySchool");
						
						if(elemSchool != null && elemSchool.length() != 0) {
							
							tvElemSchool.setText(elemSchool);
								
						}else
						{
							tvElemSchool.setText("No Information Provided");
							llElemSchool.setVisibility(View.GONE);
						}
						
						
						String middleSchool = jsonObject.getString("MiddleSchool");
						
						if(middleSchool != null && middleSchool.length() != 0) {
							
							tvMiddleSchool.setText(middleSchool);
								
						}else
						{
							tvMiddleSchool.setText("No Information Provided");
							llMiddleSchool.setVisibility(View.GONE);
						}
						
						
						String highSchool = jsonObject.getString("HighSchool");
						
						if(highSchool != null && highSchool.length() != 0) {
							
							tvHighSchool.setText(highSchool);
								
						}else
						{
							tvHighSchool.setText("No Information Provided");
							llHighSchool.setVisibility(View.GONE);
						}
						
						
						// The neighborhood section is removed only when none of the three school
						// rows is shown.
						if(llElemSchool.getVisibility() == View.GONE && llMiddleSchool.getVisibility() == View.GONE 
								&& llHighSchool.getVisibility() == View.GONE)
						{
							llNeighborhoodInfo.setVisibility(View.GONE);
						}

						
						// The coordinates are copied into the fields because
						// CheckIfStreetViewExisits reads lat and lng from them, so this must
						// happen before the call below. The final copies are captured by the map
						// and street view click listeners.
						double lng =jsonObject.getDouble("ListingLongitude");
						HomeDetails.this.lng = lng;
						final double lng1 = lng; 
						double lat =jsonObject.getDouble("ListingLatitude");
						HomeDetails.this.lat = lat;
						final double lat1 = lat;
						String pinLabel = jsonObject.getString("StreetName");

						
						btnStreetView.setOnClickListener(new OnClickListener(){
							
							@Override
							public void onClick(View v) {
								// Builds a google.streetview URI from the captured coordinates
								// with fixed view parameters and hands it to whatever app handles
								// it.
								String url = "google.streetview:cbll=" + lat1 + ","+ lng1 + "&cbp=1,99.56,,1,1.0&mz=0";
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
							}
							
						});



					// The street view check runs only on versions older than HONEYCOMB_MR1; on
					// newer ones the button stays visible.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1)
						CheckIfStreetViewExisits();

						Button btnMapView = (Button)findViewById(R.id.btnMapView);
						final String finalPinLabel = pinLabel;
						btnMapView.setOnClickListener(new OnClickListener(){
							
							@Override
							public void onClick(View v) {
								// The label is the coordinates plus the street name in
								// parentheses, encoded into the geo URI's query.
								String locationLabel = Uri.encode(lat1 + ","+ lng1 + "(" + finalPinLabel + ")");
								
								String uri = "geo:" + lat1 + ","+ lng1 + "?q=" + locationLabel;
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
								startActivity(intent);
								
							}
							
						});

						String descriptionStr =  jsonObject.getString("Description");

						// An empty description hides its section, and the text view keeps its
						// layout text.
						if (descriptionStr.isEmpty())
							llDescription.setVisibility(View.GONE);
						else
						tvDescription.setText(descriptionStr);
						tvContact.setText(jsonObject.getString("DisplayName"));
						final String AdNumber = jsonObject.getString("AdNumber");
						tvMBONumber.setText(AdNumber);
						
						// getBoolean accepts a boolean or the text true or false; anything else
						// throws, which ends the fill before the contact buttons are set.
						final Boolean isDisplayPhone = jsonObject.getBoolean("IsDisplayPhone");
						
						if (isDisplayPhone)
						{
							btnPhone.setVisibility(View.VISIBLE);
							final String phone = jsonObject.getString("Phone");
							
							// The phone button needs both the display flag and a non-empty number.
							if (phone.length()==0)
								btnPhone.setVisibility(View.GONE);
							else
								btnPhone.setText(phone);
						}
						else
							btnPhone.setVisibility(View.GONE);

						

						final String customUrl = jsonObject.getString("CustomURL");
						// Without a CustomURL the share button gets no listener here.
						if (!customUrl.equals(""))
						{
						btnShareListing.setOnClickListener(new OnClickListener()
       		   			{
       		   				@Override
       		   				public void onClick(View v)
       		   				{
       		   					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
    		   					sharingIntent.setType("text/plain");
    		   					sharingIntent.putExtra(Intent.EXTRA_TEXT, Internet.relativeUrlFromWebsiteLocation(customUrl));
    		   					startActivity(Intent.createChooser(sharingIntent,"Share via"));
								
       		   				}
       		   			});
						}

						
						
						final String emailAddress = jsonObject.getString("Email");
						
						// The email button is shown only when the listing has an address.
						if (!emailAddress.isEmpty())

						{
							btnEmailSeller.setVisibility(View.VISIBLE);
							btnEmailSeller.setOnClickListener(new OnClickListener() {
	
								@Override
								public void onClick(View v) {
									
									try{
									// These fields are read when the button is tapped, from the
									// captured response. Any failure, such as a missing PCity, is
									// swallowed and the tap then does nothing.
									String cityStateZip = jsonObject.getString("PCity") + ", " + jsonObject.getString("PState");
									String StreetName = jsonObject.getString("PAddress1") + " " + jsonObject.getString("PAddress2");
									String AdNumToDisplay = "Ad Number: " + AdNumber;
									String emailSubject = "Inquiry for " +  AdNumToDisplay;
									String emailBody = "Dear " + jsonObject.getString("FirstName") + ", \n \n I am interested in receiving more information for your listing at " + StreetName + " \n" + cityStateZip + " ("+ AdNumToDisplay +")";
									
									Intent emailIntent = new Intent(HomeDetails.this, EmailSeller.class);
									Bundle b = new Bundle();
									b.putString("ListingId", MBOListingId);
									b.putString("BodyString",emailBody);
									b.putString("SubjectString", emailSubject);
									b.putString("SellerEmail", emailAddress);
									emailIntent.putExtras(b);
									startActivity(emailIntent);
									
									
									}catch (Exception e){
										
									}
									
									
								}
							});
	

							
						}
						else
						{
							
							btnEmailSeller.setVisibility(View.GONE);
						}
						

					} catch (JSONException e) {

                        // The toast includes the exception text, which names the key that failed.
                        Toast.makeText(HomeDetails.this,	"Download incomplete!Error: " + e,	Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
                }
            }

					@Override
					public void onFailure(Throwable e, String response)
					{
						super.onFailure(e, response);
						Toast.makeText(HomeDetails.this, "Please make sure you have internet connection", Toast.LENGTH_SHORT).show();
					}

					// Reads Utilities again and shows it without the $ prefix, hiding the row when
					// its length is 1. A JSONException here is swallowed.
					private void tryUtilsString(JSONObject jsonObject)
					{
						try
						{
							//hide "utilities" layout if there are no details
							
							
							final TextView tvUtilities = (TextView)findViewById(R.id.tvUtilities);
							LinearLayout llUtilities = (LinearLayout)findViewById(R.id.llUtilities);
							String utilities = jsonObject.getString("Utilities");


							if (utilities != null && utilities.length() != 1)
								tvUtilities.setText(utilities);
							else
								llUtilities.setVisibility(View.GONE);
						} catch (JSONException e1)
						{

						}

					}


				};
				
			// Starts the request; the handler above runs when the response or the failure arrives.
			Internet.getAsyncDataFromURL(fullUrl, null, detailsHandler);

			try {
				// Any parsing failure, including a missing extra, leaves passedJsonObj null and
				// skips the pre-fill below.
				passedJsonObj = new JSONObject(getIntent().getStringExtra("listingInfoObject"));
			} catch (Exception e) {}

			String cityName = null;
			String streetName = null;
			HomeDetailsModel model = new HomeDetailsModel();
			// A HomeDetailsModel extra supplies the city and street. If either one is non-empty,
			// the pre-fill below is skipped.
			if(getIntent().getExtras().containsKey("HomeDetailsModel")) {
				model = getIntent().getParcelableExtra("HomeDetailsModel");
				cityName = model.getCity();
				streetName = model.getStreetName();
			}
				
			// isAllEmpty is true only when city and street are both null or empty.
			if (passedJsonObj!=null && StringUtils.isAllEmpty(cityName, streetName))
			{
				String cityState = passedJsonObj.getString("PCity") + ", " + passedJsonObj.getString("PState");
				String streetName1 = passedJsonObj.getString("StreetName");
				tvListingTitle1.setText(cityState);
				tvListingTitle2.setText(streetName1);
				tvBedBathHomeType.setText(BedBathDetails );
				tvAgeOfHome.setText(HomeAge);
			}
			
			

		} catch (JSONException e1) {
			// Reached when a key needed by the pre-fill is missing from the passed listing.
			mDialog.dismiss();
			e1.printStackTrace();

		}

	}
    
    /**
     * Sets the wrap point to the strip's measured width minus 512, or to 10000 before the strip is
     * measured. For example a 3000 px strip gives 2488.
     */
    public void getScrollMaxAmount() {
        int actualWidth = (llImages.getMeasuredWidth() != 0) ? llImages.getMeasuredWidth() - 512: 10000;
        scrollMax = actualWidth;
    }

    /**
     * Does nothing while a scroll timer exists, so repeated calls never stack timers.
     */
    public void startAutoScrolling() {
        if (scrollTimer==null) {
            scrollTimer = new Timer();

            final Runnable Timer_Tick = new Runnable() {
                public void run() {
                    moveScrollView();
                }
            };

            if (scrollerSchedule != null) {
                scrollerSchedule.cancel();
                scrollerSchedule = null;
            }

            scrollerSchedule = new TimerTask() {
                public void run() {
                    // TimerTask runs on the timer's thread, so the tick is posted to the UI thread
                    // before it touches the scroll view.
                    runOnUiThread(Timer_Tick);
                }
            };

            // The first tick comes after 50 ms, then one tick every 25 ms, which is 40 px per
            // second.
            scrollTimer.schedule(scrollerSchedule, 50, 25);
        }
    }

    public void moveScrollView() {
        // Advances from the view's actual offset rather than from scrollPos, so manual scrolling
        // carries over. With scrollMax 2488, one pass takes about 62 s before it wraps to 0.
        scrollPos = svImg.getScrollX() + 1;
        if (scrollPos>=scrollMax) {
            scrollPos = 0;
        }
        svImg.scrollTo(scrollPos, 0);
    }

    /**
     * Downloads two 100x100 street view images, the first at the listing's coordinates and the
     * second at fixed coordinates, and leaves the comparison to DownloadImageTask. The two tasks
     * may finish in either order.
     */
    private void CheckIfStreetViewExisits() {
        String street = "http://maps.googleapis.com/maps/api/streetview?size=100x100&location=" + 
        		lat + "," + lng + "&fov=90&heading=235&pitch=10&sensor=false&key=YOUR_API_KEY";
        new DownloadImageTask().execute(street);

        street = "http://maps.googleapis.com/maps/api/streetview?size=100x100&location=40.720032,%20-00.000&fov=90&heading=235&pitch=10&sensor=false&key=YOUR_API_KEY";
        new DownloadImageTask().execute(street);
    }

	/**
	 * Created on the UI thread, so handleMessage runs there even though the message is sent from
	 * faceTimer's thread.
	 */
	private Handler faceScaleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if (clickedButton.isSelected())
        			clickedButton.startAnimation(scaleFaceDownAnimation(500));
        }
    };
    
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    	
        public DownloadImageTask() {
        }

        /**
         * Runs off the UI thread. Any failure is logged and yields null.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        /**
         * Runs on the UI thread. The first result is stored in bitmap and the second in bitmap2,
         * and identical pixels hide the street view button.
         */
        protected void onPostExecute(Bitmap result) {
        	if (bitmap==null) {
        		bitmap = result;
        	}
        	else {
        		bitmap2 = result;
        		if (bitmap.sameAs(bitmap2)) {
        			// Street view not available. Hide the button
        			btnStreetView.setVisibility(View.GONE);
        		}
        	}
        }
    }

    /**
     * With a stored token, fetches the member's saved list and marks the listing as saved if any
     * row's AdNumber equals listingId. It also arms the one-time layout listener that starts the
     * photo strip.
     */
    private void CheckIfUserFavorite(String listingId) {
    		SettingDataSource settingDataSource = new SettingDataSource(getBaseContext());
    		settingDataSource.open();
    		SettingItem settingItem = settingDataSource.getItem("token");
    		settingDataSource.close();
    		String favURL = "/app/default.aspx?f=saved&token=" + settingItem.value;
    		if (settingItem.value != null)
    			Internet.getAsyncDataFromURL(Internet.relativeUrlFromWebsiteLocation(favURL), null, new AsyncHttpResponseHandler() {
    				@Override
    				public void onSuccess(String responseData) {
    					try {
    						JSONObject js = new JSONObject(responseData);
    						// ArrayListUsingDataAndColumns turns the data and columns arrays into
    						// one JSONObject per row.
    						for (JSONObject row : Internet.ArrayListUsingDataAndColumns(js.getJSONArray("data"), js.getJSONArray("columns")))
    							if (row.getString("AdNumber").equals(listingId))
    								showSaved();
    					} catch (JSONException e) {
    						e.printStackTrace();
    					}
    				}
    			});
    	
    	llImages.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        	
			 @SuppressWarnings("deprecation")
			@Override
	        public void onGlobalLayout() {
	            try {
	                // gets called after layout has been done but before display. Here we can get the real size of the image strip
	            	if (Build.VERSION.SDK_INT >= 16)
					llImages.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					else
					llImages.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                // If this runs before the photos are added, the width is still 0 and
	                // getScrollMaxAmount falls back to 10000.
	                getScrollMaxAmount();
	                startAutoScrolling();


	            } catch (NoSuchMethodError e)
                {

                }

	        }

    	});
    }
    
    /** Offers removal, with its icon, for a listing the member has saved. */
    private void showSaved() {
        btnFavorites.setText(getString(R.string.remove_from_favorite));
        Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.remove_from_favorite);
        // The bounds start at y 19, so this icon is 61 pixels tall, unlike the 80 pixel icon set
        // by the click handler.
        img.setBounds(0, 19, 80, 80);
        btnFavorites.setCompoundDrawables(img, null, null, null);
    }

    /**
     * Grows the photo to 1.2 times its size around its center over 200 ms and holds that size.
     * When it ends, a 750 ms timer posts to faceScaleHandler, which shrinks it over 500 ms, so
     * isFaceDown stays false for about 1.45 s.
     */
    public Animation scaleFaceUpAnimation() {
        Animation scale = new ScaleAnimation(1.0f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // ZORDER_TOP draws the growing photo above its neighbours in the strip.
        scale.setZAdjustment(Animation.ZORDER_TOP);
        scale.setDuration(200);
        scale.setFillAfter(true);
        scale.setInterpolator(new AccelerateInterpolator());
        scale.setAnimationListener(new AnimationListener() {
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
				isFaceDown = false;
			}
			public void onAnimationEnd(Animation animation) {
                if (faceTimer!=null) {
                    faceTimer.cancel();
                    faceTimer = null;
                }
                // Any earlier hold timer is cancelled first, so only the latest tap schedules a
                // shrink.
                faceTimer = new Timer();

                if (faceAnimationSchedule!=null) {
                    faceAnimationSchedule.cancel();
                    faceAnimationSchedule = null;
                }
                faceAnimationSchedule = new TimerTask() {
                    public void run() {
                        faceScaleHandler.sendEmptyMessage(0);
                    }
                };
                faceTimer.schedule(faceAnimationSchedule, 750);
			}
        });
        return scale;
    }

    /**
     * Returns from 1.2 to normal size around the center. Its end is what re-enables the tap
     * animation.
     */
    public Animation scaleFaceDownAnimation(int duration) {
    	
        Animation scale = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(duration);
        scale.setFillAfter(true);
        scale.setInterpolator(new AccelerateInterpolator());
        scale.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				isFaceDown = true;
			}
		});
        return scale;
	}

    /**
     * Cancelling the timer also drops its pending ticks. Clearing the field lets
     * startAutoScrolling create a new timer later.
     */
    public void stopAutoScrolling() {
        if (scrollTimer!=null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }
    
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
        this.finish();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
	}
	

	/**
	 * Cancels all three tasks and timers and clears the fields, so no scroll tick, restart or
	 * shrink reaches the views after destroy.
	 */
	@Override
	public void onDestroy() {
		clearTimerTaks(clickSchedule);
		clearTimerTaks(scrollerSchedule);
		clearTimerTaks(faceAnimationSchedule);

		clearTimers(scrollTimer);
		clearTimers(clickTimer);
		clearTimers(faceTimer);

		clickSchedule = null;
		scrollerSchedule = null;
		faceAnimationSchedule = null;

        scrollTimer = null;
        clickTimer = null;
        faceTimer = null;

		super.onDestroy();
	}

	/**
	 * Accepts null, because a timer may never have been created.
	 */
	private void clearTimers(Timer timer)
	{
		if (timer != null)
		{
			timer.cancel();
		}
	}

	/**
	 * Accepts null, because a task may never have been scheduled.
	 */
	private void clearTimerTaks(TimerTask task)
	{
		if (task != null)
		{
			task.cancel();
		}
	}

	/**
	 * Sends one screen view to the tracker each time the screen comes back to the foreground.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		mTracker.setScreenName("Home Details Activity");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}
	
}
