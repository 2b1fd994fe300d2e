/*
 * Presents a property search form, for sale or for rent depending on the title passed in the
 * launching intent, and turns the user's choices into a query string for a search results screen.
 * onCreate builds the view and calls one setUp method per filter, and each of those attaches a
 * listener that copies the current choice into a field of this activity. State and base are picked
 * from dialogs filled from local database helpers, and choosing a real state opens the base picker
 * straight away. ExecuteSearch later reads all those fields, checks that a state and base are set,
 * appends one parameter per active filter and starts the results activity with the finished URL
 * and a readable summary.
 */
package com.cyvilor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.image.SmartImageView;
import com.cyvilor.controls.MultiSpinner;
import com.cyvilor.controls.MultiSpinner.MultiSpinnerListener;
import com.cyvilor.controls.RangeSeekBar;
import com.cyvilor.core.Base;
import com.cyvilor.core.BaseDBHelper;
import com.cyvilor.core.DateTime;
import com.cyvilor.core.State;
import com.cyvilor.core.StateDBHelper;
import com.cyvilor.models.SearchIntentModel;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

/**
 * Every filter field starts at a value that ExecuteSearch treats as no filter, such as an empty
 * string, 0, 100 or Any, so a search made without touching a control adds no parameter for it.
 */
public class SearchSale extends FragmentActivity {

    protected static final String TAG = SearchSale.class.getName();

    private String MBOId;
    private String MBOListingId;
    private String BedBathDetails;
    private Integer Distance;
    private String ClosestBase;

    private ProgressDialog mDialog;
    private String titleString;

    // Declare Tracker
    private Tracker mTracker;

    /**
     * Relative search path; ExecuteSearch resets it to this value at the start of every run before
     * appending parameters, so a second search never carries the filters of the first.
     */
    private String URL = "/app?f=search";

    /**
     * Code of the chosen state, or empty while none is chosen; the base picker refuses to open
     * while it is empty.
     */
    private String stateCode = "";
    /**
     * Id of the chosen base; 0 means none, and ExecuteSearch will not search while it is 0.
     */
    private int baseId = 0;

    /**
     * Row picked in the state dialog; null stands for the leading Any row that setUpStates
     * inserts.
     */
    private State selectedState = null;
    String selectedAdvertisedBy;
    private TextView stateText;
	private TextView tvSearchTerm;
	private TextView drpBaseView;
    private TextView baseText;

    /**
     * Checked rows pre-selected when the state and base dialogs reopen; row 0 is the Any entry.
     * Picking any state resets the base row to 0 because the base list depends on the state.
     */
    int selectedStateIndex = 0;
    int selectedBaseIndex = 0;

    /**
     * Position and text of the price spinner item; the position, not the text, is sent as the
     * price parameter, and the text Any suppresses it.
     */
    private int priceIndex;
    private String priceSelection;
	/**
	 * Empty bedroom, bathroom and availability strings mean Any and add nothing to the query.
	 */
	private String setBeds = "";
	private String setBath = "";
	private String setDateAv = "";
	/**
	 * Numeric id sent as PersonTypeId; 0 means any advertiser and is left out.
	 */
	private int setAdBy = 0;
	/**
	 * Distance bucket sent as BaseDistance; 100 is the marker for Any and is never sent.
	 */
	private int setDistance = 100;
	/**
	 * Numeric property type id sent as HomeType; 0 means any type and is left out.
	 */
	private int setHomeType = 0;
    String selectedPropertyType;
    String selectedHomeAge;
    String selectedDistance;
    private SmartImageView infoImage;
    /**
     * Comma-separated labels taken from the multi-select spinners; they stay empty until the user
     * confirms a selection, and while empty the feature parameters are skipped.
     */
    private String AllSelectedFeatures = "";
    private String AllSelectedSpecialFeatures = "";
    /**
     * Lease term, pet policy and home age are sent as plain phrases unless they equal Any.
     */
    private String setLeaseTerms = "Any";
    private String setPetPolicy = "Any";
    String selectedLeaseTerm;
    String selectedPetPolicy;
    private String setHomeAge = "Any";
    
    /**
     * Each checked toggle adds a flag parameter set to 1 and a phrase to the summary; an unchecked
     * one adds nothing.
     */
    private ToggleButton toggleOpenHouse;
    private ToggleButton toggleRentToOwn;
    private ToggleButton toggleFurnished;
    
    String releventBases = "";
    /**
     * Label under the price slider, set to Any at start and rewritten by the slider listener.
     */
    TextView tvPriceRangeSelections;

    /**
     * Container of rental-only filters; its visibility, set from the title in onCreate, also
     * decides whether the lease and pet listeners are attached and which slider range is built.
     */
    LinearLayout llRentalFilters;

    String RentPriceFormatted = "";
    String SalePriceFormatted = "";

    /**
     * True only after a real state has been picked; choosing the Any row sets it back to false.
     */
    boolean selectedStateCheck = false;
    
    /**
     * Query fragment fixing the listing type: 1 for sale and 2 for rent, chosen in onCreate from
     * the title.
     */
    private String ListingType;

    /**
     * True unless the title matches the rent string; decides which price list setUpPrices loads
     * and whether the price goes out as pricesale or pricerent.
     */
    private boolean isForSale = true;

    /**
     * Appends a space and a red asterisk to the view's current text. i1 and i2 bracket only the
     * asterisk, so the span colours that single character: a label reading State becomes State *
     * with the span covering index 6 to 7. Calling it twice on the same view adds a second
     * asterisk.
     */
    public void markRequiredFieldsTextView(TextView tv)
    {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(tv.getText() + " ");
        int i1 = ssb.length();
        ssb.append("*");
        int i2 = ssb.length();
        ssb.setSpan(new ForegroundColorSpan(Color.RED), i1, i2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ssb);
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_sale);

        // The application object supplies the analytics tracker; onResume uses mTracker, so this
        // assignment has to happen before the activity resumes.
        final CyviLor application = (CyviLor) getApplication();
        mTracker = application.getDefaultTracker();

        ImageView ivLogo = (ImageView)findViewById(R.id.ivLogo);
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the logo opens the main screen without a transition animation; this
                // activity is not finished here and stays on the back stack.
                Intent Home = new Intent(getBaseContext(), Main.class);
                Home.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(Home);
            }
        });

        //Set Title
        titleString = getIntent().getExtras().getString("titleString");
        TextView tvTitle =  (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText(titleString);

        llRentalFilters = (LinearLayout)findViewById(R.id.llRentalFilters);

        // The listing type comes from comparing the title text with the rent string resource, so
        // every other title is treated as a sale search. isForSale must be settled here, before
        // setUpPrices runs below.
        if(titleString.equals(getString(R.string.properties_for_rent))) {
            ListingType = "&ListingType=2";
            llRentalFilters.setVisibility(View.VISIBLE);
            isForSale = false;
        }
        else {
            ListingType = "&ListingType=1";
            llRentalFilters.setVisibility(View.GONE);
        }

        tvSearchTerm = (TextView)findViewById(R.id.tvSearchTerm);
        stateText = (TextView)findViewById(R.id.drpState);
        baseText = (TextView)findViewById(R.id.drpBaseView);
        
        // State and base are both required before a search, so their labels get the red asterisk.
        markRequiredFieldsTextView(stateText);
        markRequiredFieldsTextView(baseText);

        toggleOpenHouse = (ToggleButton)findViewById(R.id.toggleButton1);
        toggleRentToOwn = (ToggleButton)findViewById(R.id.toggleRentToOwn);
        toggleFurnished = (ToggleButton)findViewById(R.id.toggleFurnished);
        
        //Feature Spinner
        List<String> features = new ArrayList<>();
        features.add("Any");

        ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, features);
        spinnerArrayAdapter1.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);

        // setUpPrices reads isForSale, set above. The state picker's listener clicks drpBaseView,
        // which setUpBases assigns; that listener fires only after onCreate has finished, so the
        // field is set by then.
        setUpStates();
        setUpBases();
        setUpBed();
        setUpPrices();
        setUpBath();
        setUpAvDate();
        setUpAdvertisedBy();
        setUpPropertyType();
        setUpHomeAge();
        setUpDistance();
        setUpFeatures();
        setUpSpecialFeatures();

        // Lease and pet policy listeners are attached only for rentals; on a sale search those
        // fields stay Any and ExecuteSearch adds no parameter for them.
        if(llRentalFilters.getVisibility() == View.VISIBLE) {
            setUpLeaseTerms();
            setUpPetPolicy();
        }

        // Both search buttons run the same ExecuteSearch, so the two tabs share one set of filter
        // fields.
        final View btnTab3Search = findViewById(R.id.btnSearch);
        btnTab3Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExecuteSearch();
            }
        });
        
		final View btnTab1Search = findViewById(R.id.btnSearch1);
		btnTab1Search.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ExecuteSearch();
		}});
		
        // A price range slider is built in code and appended to the price row: for sales with
        // bounds 0 and 1,000,000 and interval 50,000, for rentals with 0, 3,500 and 500. The
        // slider only changes the label; ExecuteSearch takes the price from the spinner position
        // instead.
        if(llRentalFilters.getVisibility() == View.GONE) {
            // The pattern groups digits by three, so 250000 formats as 250,000 and the ceiling as
            // 1,000,000.
            final DecimalFormat df = new DecimalFormat("####,###,###");
            final Double MinValue = 0.00;
            final Double MaxValue = 1000000.00;
            final Double Interval = 50000.00;

            RangeSeekBar<Double> seekBar = new RangeSeekBar<>(MinValue, MaxValue, Interval, getBaseContext());
            
            tvPriceRangeSelections = (TextView)findViewById(R.id.tvPriceRangeSelections);
            tvPriceRangeSelections.setText("Any");

            seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Double>() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Double minValue, Double maxValue) {

                    TextView tvPriceRangeSelections = (TextView)findViewById(R.id.tvPriceRangeSelections);

                    // A minimum at the floor reads as "Below $max", and a maximum at the ceiling
                    // reads as "Above $min"; both at once read as "Any".
                    if (minValue.doubleValue() == MinValue.doubleValue() && maxValue.doubleValue() != MaxValue.doubleValue()) {
                        // Example: dragging only the upper thumb down to 250,000 leaves the
                        // minimum at 0, so the label reads Below $250,000.
                        tvPriceRangeSelections.setText("Below $" + df.format(maxValue));
                    } else if (maxValue.doubleValue() == MaxValue.doubleValue() && minValue.doubleValue() != MinValue.doubleValue()) {
                        tvPriceRangeSelections.setText("Above $" + df.format(minValue));
                    } else if (minValue.doubleValue() == MinValue.doubleValue() & maxValue.doubleValue() == MaxValue.doubleValue()) {
                        tvPriceRangeSelections.setText("Any");
                    } else {
                        // Thumbs away from both ends give a range such as $100,000 - $300,000;
                        // when they meet on one value the label is replaced with the Exactly form.
                        tvPriceRangeSelections.setText("$" + df.format(minValue) + " - $" + df.format(maxValue));
                        if (minValue.doubleValue() == maxValue.doubleValue()) {
                            tvPriceRangeSelections.setText("Exactly $" + df.format(maxValue));
                        }
                    }
                    tvPriceRangeSelections.length();
                }
            });

            ViewGroup group = (ViewGroup)findViewById(R.id.llPriceRange);
            group.addView(seekBar);
        }

        else {
            final DecimalFormat df = new DecimalFormat("####,###,###");
            final Double MinValue = 0.00;
            final Double MaxValue = 3500.00;
            final Double Interval = 500.00;

            RangeSeekBar<Double> seekBar = new RangeSeekBar<>(MinValue, MaxValue, Interval, getBaseContext());

            tvPriceRangeSelections = (TextView)findViewById(R.id.tvPriceRangeSelections);
            tvPriceRangeSelections.setText(R.string.any);

            seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Double>() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Double minValue, Double maxValue) {

                    TextView tvPriceRangeSelections = (TextView)findViewById(R.id.tvPriceRangeSelections);

                    if (minValue.doubleValue() == MinValue.doubleValue()) {
                        // Example: lower thumb at 0 and upper thumb at 1,500 reads Below $1,500.
                        tvPriceRangeSelections.setText(String.format("Below $%s", df.format(maxValue)));
                    } else if (maxValue.doubleValue() == MaxValue.doubleValue()) {
                        // Example: upper thumb at 3,500 and lower thumb at 1,000 reads Above
                        // $1,000.
                        tvPriceRangeSelections.setText(String.format("Above $%s", df.format(minValue)));
                    } else if (minValue.doubleValue() == MinValue.doubleValue() & maxValue.doubleValue() == MaxValue.doubleValue()) {
                        tvPriceRangeSelections.setText(R.string.any);
                    } else {
                        // String.format inserts the already formatted amounts, giving for example
                        // $500 - $2,000.
                        tvPriceRangeSelections.setText(String.format("$%s - $%s", df.format(minValue), df.format(maxValue)));
                        if (minValue.doubleValue() == maxValue.doubleValue()) {
                            tvPriceRangeSelections.setText(String.format("Exactly $%s", df.format(maxValue)));
                        }
                    }
                    tvPriceRangeSelections.length();
                }
            });

            ViewGroup group = (ViewGroup)findViewById(R.id.llPriceRange);
            group.addView(seekBar);
        }
    }
	
	/**
	 * Fills the price spinner from the sale or rent array resource according to isForSale, and
	 * keeps priceIndex and priceSelection in step with the chosen row.
	 */
	private void setUpPrices() {
        String[] priceArray;

	    if(isForSale) {
            priceArray = this.getResources().getStringArray(R.array.salePriceArray);
        } else {
            priceArray = this.getResources().getStringArray(R.array.rentPriceArray);
        }

        priceIndex = 1;
        priceSelection = priceArray[0];

        ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, priceArray);
        spinnerArrayAdapter2.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        Spinner prices = (Spinner) findViewById(R.id.drpPrices);
        prices.setAdapter(spinnerArrayAdapter2);

        // Final copy so the anonymous listener can read the array chosen above.
        final String[] pricesArray = priceArray;

        prices.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same array the adapter shows, so the text lookup stays in
                // range and priceSelection always matches the visible row.
                if(position > -1) {
                    priceIndex = position;
                    priceSelection = pricesArray[position];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
	}

    /**
     * Maps each bathroom label to the value sent as bathrooms; Any becomes an empty string so the
     * parameter is left out, and a label outside these cases leaves the previous value in place.
     */
    private void setUpBath() {
        String[] bathArray = this.getResources().getStringArray(R.array.bathroomArray);
        ArrayAdapter<String> bathSpinnerArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, bathArray);
        bathSpinnerArrayAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        Spinner bath = (Spinner) findViewById(R.id.drpBathrooms);
        bath.setAdapter(bathSpinnerArrayAdapter);

        bath.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String selectedItemBath = parent.getItemAtPosition(pos).toString();

                switch (selectedItemBath){
                    case "Any":
                        setBath = "";
                        break;
                    case "1":
                        setBath = "1";
                        break;
                    case "1.5":
                        setBath = "1.5";
                        break;
                    case "2":
                        setBath = "2";
                        break;
                    case "2.5":
                        setBath = "2.5";
                        break;
                    case "3":
                        setBath = "3";
                        break;
                    case "3.5":
                        setBath = "3.5";
                        break;
                    case "4":
                        setBath = "4";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Runs only for rental searches. The label is kept in selectedPetPolicy for the summary and
     * copied into setPetPolicy for the query; Any, or nothing selected, means no petpolicy
     * parameter.
     */
    private void setUpPetPolicy() {
        String[] petPolicyArray = this.getResources().getStringArray(R.array.petPolicyArray);
        Spinner petPolicy = (Spinner) findViewById(R.id.drpPetPolicy);
        ArrayAdapter<String> petPolicySpinnerArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, petPolicyArray);
        petPolicySpinnerArrayAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        petPolicy.setAdapter(petPolicySpinnerArrayAdapter);

        petPolicy.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object propertyTypeSelected = parent.getItemAtPosition(position);
                selectedPetPolicy = propertyTypeSelected.toString();

                switch (selectedPetPolicy) {
                    case "Any":
                        setPetPolicy = "Any";
                        break;
                    case "Pets Allowed":
                        setPetPolicy = "Pets Allowed";
                        break;
                    case "No Pets":
                        setPetPolicy = "No Pets";
                        break;
                    case "Upon Approval":
                        setPetPolicy = "Upon Approval";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                setPetPolicy = "Any";
            }
        });
    }

    /**
     * Runs only for rental searches. The label is kept in selectedLeaseTerm for the summary and
     * copied into setLeaseTerms for the query; Any, or nothing selected, means no leaseterm
     * parameter.
     */
    private void setUpLeaseTerms() {
        String[] leaseTermsArray = this.getResources().getStringArray(R.array.leaseTermsArray);
        Spinner leaseTerms = (Spinner) findViewById(R.id.drpLeaseTerms);
        ArrayAdapter<String> leaseTermsSpinnerArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, leaseTermsArray);
        leaseTermsSpinnerArrayAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        leaseTerms.setAdapter(leaseTermsSpinnerArrayAdapter);

        leaseTerms.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object propertyTypeSelected = parent.getItemAtPosition(position);
                selectedLeaseTerm = propertyTypeSelected.toString();

                switch (selectedLeaseTerm) {
                    case "Any":
                        setLeaseTerms = "Any";
                        break;
                    case "Month-to-Month":
                        setLeaseTerms = "Month-to-Month";
                        break;
                    case "1 Year":
                        setLeaseTerms = "1 Year";
                        break;
                    case "2 Year":
                        setLeaseTerms = "2 Year";
                        break;
                    case "3 Year":
                        setLeaseTerms = "3 Year";
                        break;
                    case "Negotiable":
                        setLeaseTerms = "Negotiable";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                setLeaseTerms = "Any";
            }
        });
    }
	
	/**
	 * Turns the availability label into a button that opens a date picker dialog each time it is
	 * tapped.
	 */
	private void setUpAvDate() {
	        // Get current year, month and day
	        Calendar calendar = Calendar.getInstance();
	        calendar.get(Calendar.YEAR);
	        calendar.get(Calendar.MONTH);
	        calendar.get(Calendar.DAY_OF_MONTH);
	 
	        final TextView tvDateAv = (TextView)findViewById(R.id.tvAvailDate);
	        tvDateAv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Init AlertBuilder
			    	AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SearchSale.this);
			    	alertBuilder.setTitle("Pick a Date");
			    	final DatePicker dPickers = new DatePicker(SearchSale.this);
			    	final Calendar calenders = Calendar.getInstance();
			    	// The picker starts on today's date every time the dialog opens, not on the
			    	// last date chosen.
			    	dPickers.updateDate(calenders.get(Calendar.YEAR), calenders.get(Calendar.MONTH), calenders.get(Calendar.DAY_OF_MONTH));
		    		alertBuilder.setView(dPickers);
			    	
			    	alertBuilder.setCancelable(true);
			    	// The negative button, labelled Any, clears the date so no DateAvailable
			    	// parameter is sent, and resets the label text.
			    	alertBuilder.setNegativeButton("Any", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							tvDateAv.setText("Any");
							tvDateAv.setTextColor(Color.BLACK);
					    	setDateAv = "";
						}
			    	});
			    	
			    	alertBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            Calendar calSelected = Calendar.getInstance();
                            calSelected.setTimeZone(TimeZone.getDefault());
                            // DatePicker and Calendar both count months from zero, so the month
                            // passes across unchanged.
                            calSelected.set(dPickers.getYear(), dPickers.getMonth(), dPickers.getDayOfMonth());
                            Date selectedDate;
                            selectedDate = new Date(calSelected.getTimeInMillis());
                            tvDateAv.setText(DateTime.FormatShortDate(selectedDate));
                            tvDateAv.setTextColor(Color.BLACK);
                            // The query value is built with a US-locale month-day-year pattern
                            // joined by dashes, separate from the display text that
                            // DateTime.FormatShortDate produces for the label.
                            DateFormat dateFormater = new SimpleDateFormat("MM-dd-yyy", Locale.US);
                            setDateAv = dateFormater.format(selectedDate);

                            arg0.dismiss();
                        }
                    });

					final AlertDialog alertDialog = alertBuilder.create();
					alertDialog.show();
				}
			});
	}
	
	/**
	 * Maps the advertiser label to the id sent as PersonTypeId: Property Manager 12, By Owner 10,
	 * Real Estate Agent 11. Any, an unknown label or no selection give 0, which leaves the
	 * parameter out. The label itself is kept for the summary.
	 */
	private void setUpAdvertisedBy() {
        String[] advertisedBy = this.getResources().getStringArray(R.array.adByArray);
        ArrayAdapter<String> adsArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, advertisedBy);
        adsArrayAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        Spinner ads = (Spinner) findViewById(R.id.drpAdvertisedBy);
        ads.setAdapter(adsArrayAdapter);

        ads.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object advertisedBySelected = parent.getItemAtPosition(position);
                selectedAdvertisedBy = advertisedBySelected.toString();

                switch (selectedAdvertisedBy){
                    case "Any":
                        setAdBy = 0;
                        break;
                    case "Property Manager":
                        setAdBy = 12;
                        break;
                    case "By Owner":
                        setAdBy = 10;
                        break;
                    case "Real Estate Agent":
                        setAdBy = 11;
                        break;
                    default:
                        setAdBy = 0;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                setAdBy = 0;
            }
        });
    }

    /**
     * Loads the feature labels into the multi-select spinner; when the user confirms, the
     * spinner's getSelectedItem text replaces AllSelectedFeatures, which ExecuteSearch later
     * splits on commas and maps to numeric ids.
     */
    private void setUpFeatures() {
		final String[] featureArray = this.getResources().getStringArray(R.array.multiFeatureArray);
    	final List<String> featureList = Arrays.asList(featureArray);
    	final MultiSpinner fspinner = (MultiSpinner) findViewById(R.id.drpFeatures);
        fspinner.setItems(featureList, getString(R.string.select_features), new MultiSpinnerListener() {
            @Override
            public void onItemsSelected(boolean[] selected) {
                MultiSpinner featureSpinner = (MultiSpinner) findViewById(R.id.drpFeatures);
                AllSelectedFeatures = "";
                AllSelectedFeatures = featureSpinner.getSelectedItem();
            }
        });
    }

    /**
     * Same wiring as setUpFeatures for the special feature list, stored in
     * AllSelectedSpecialFeatures and turned into ids by ExecuteSearch.
     */
    private void setUpSpecialFeatures() {
        final String[] specialFeatureArray = this.getResources().getStringArray(R.array.multiSpecialFeatureArray);
        final List<String> specialFeatureList = Arrays.asList(specialFeatureArray);
        final MultiSpinner sfspinner = (MultiSpinner) findViewById(R.id.drpSpecialFeatures);
        sfspinner.setItems(specialFeatureList, getString(R.string.select_special_features), new MultiSpinnerListener() {
            @Override
            public void onItemsSelected(boolean[] selected) {
                MultiSpinner specialFeatureSpinner = (MultiSpinner) findViewById(R.id.drpSpecialFeatures);
                AllSelectedSpecialFeatures = "";
                AllSelectedSpecialFeatures = specialFeatureSpinner.getSelectedItem();
            }
        });
    }
	
    /**
     * Builds the age list in code and maps each short label to the longer phrase sent as homeage,
     * for example < 5 yrs becomes Less than 5 Years. The short label stays in selectedHomeAge for
     * the summary and is also handed to the results screen.
     */
    private void setUpHomeAge() {
        List<String> homeAges = new ArrayList<String>();
        homeAges.add(0, "Any");
        homeAges.add(1, "Newly Constructed");
        homeAges.add(2, "< 5 yrs");
        homeAges.add(3, "5 - 10 years");
        homeAges.add(4, "11 - 20 years");
        homeAges.add(5, "21 - 30 years");
        homeAges.add(6, "31 - 40 years");
        homeAges.add(7, "> 40 years");

        ArrayAdapter<String> ageOfHomeArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, homeAges);
        ageOfHomeArrayAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        Spinner ageofhome = (Spinner) findViewById(R.id.drpAgeofHome);
        ageofhome.setAdapter(ageOfHomeArrayAdapter);
        ageofhome.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object ageOfHomeSelected = parent.getItemAtPosition(position);
                selectedHomeAge = ageOfHomeSelected.toString();

                switch (selectedHomeAge){
                    case "Any":
                        setHomeAge = "Any";
                        break;
                    case "Newly Constructed":
                        setHomeAge = "Newly Constructed";
                        break;
                    case "< 5 yrs":
                        setHomeAge = "Less than 5 Years";
                        break;
                    case "5 - 10 years":
                        setHomeAge = "5 To 10 Years";
                        break;
                    case "11 - 20 years":
                        setHomeAge = "11 To 20 Years";
                        break;
                    case "21 - 30 years":
                        setHomeAge = "21 To 30 Years";
                        break;
                    case "31 - 40 years":
                        setHomeAge = "31 To 40 Years";
                        break;
                    case "> 40 years":
                        setHomeAge = "More than 40 Years";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                setHomeAge = "Any";
            }
        });
    }

    /**
     * Maps each distance label to a bucket number sent as BaseDistance, from 0 for < 5 up to 5 for
     * < 50. Any and no selection give 100, which ExecuteSearch treats as no distance filter.
     */
    private void setUpDistance() {
		List<String> distances = new ArrayList<>();
    	distances.add("Any");
    	distances.add("< 5");
    	distances.add("< 10");
    	distances.add("< 20");
    	distances.add("< 30");
    	distances.add("< 40");
    	distances.add("< 50");
    	
    	ArrayAdapter<String> distArrayAdapter = new ArrayAdapter<>(this,
    	        android.R.layout.simple_spinner_item, distances);
    	distArrayAdapter.setDropDownViewResource
    	        (android.R.layout.simple_spinner_dropdown_item);
    	
    	Spinner dist = (Spinner) findViewById(R.id.drpDistanceBase);
    	dist.setAdapter(distArrayAdapter);
    	
    	dist.setOnItemSelectedListener(new OnItemSelectedListener() {

    	    @Override
    	    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object distancesSelected = parent.getItemAtPosition(position);
                selectedDistance = distancesSelected.toString();
    	        
    	        // The original label, such as < 20, stays in selectedDistance because the summary
    	        // shows it rather than the bucket number.
    	        switch (selectedDistance){
    	            case "Any":
    	            	setDistance = 100;
    	            	break;
                    case "< 5":
                    	setDistance = 0;
                    	break;
                    case "< 10":
                    	setDistance = 1;
                    	break;
                    case "< 20":
                    	setDistance = 2;
                    	break;
                    case "< 30":
                    	setDistance = 3;
                    	break;
                    case "< 40":
                    	setDistance = 4;
                    	break;
                    case "< 50":
                    	setDistance = 5;
                    	break;
                }
    	    }

    	    @Override
    	    public void onNothingSelected(AdapterView<?> parent) {
    	    	setDistance = 100;
    	    }
    	});
    	
    }
    
    /**
     * Maps bedroom labels 1 to 7 to the same strings and Any to an empty string; a label outside
     * these cases leaves setBeds unchanged.
     */
    private void setUpBed() {
		String[] bedRoomArray = this.getResources().getStringArray(R.array.bedroomArray);
        ArrayAdapter<String> bedSpinnerArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, bedRoomArray);
        bedSpinnerArrayAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        Spinner beds = (Spinner) findViewById(R.id.drpBedrooms);
        beds.setAdapter(bedSpinnerArrayAdapter);
    	
        beds.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String selectedItemBed = parent.getItemAtPosition(pos).toString();

                switch (selectedItemBed){
                    case "Any":
                        setBeds = "";
                        break;
                    case "1":
                        setBeds = "1";
                        break;
                    case "2":
                        setBeds = "2";
                        break;
                    case "3":
                        setBeds = "3";
                        break;
                    case "4":
                        setBeds = "4";
                        break;
                    case "5":
                        setBeds = "5";
                        break;
                    case "6":
                        setBeds = "6";
                        break;
                    case "7":
                        setBeds = "7";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            	setBeds = "";
            }
        });
    }

	/**
	 * Opens a single-choice dialog of active states each time the state label is tapped, reading
	 * the list fresh from StateDBHelper on each tap.
	 */
	private void setUpStates(){
		 final TextView stateText = (TextView)findViewById(R.id.drpState);
    	    stateText.setOnClickListener(new View.OnClickListener() {
    	        @Override
    	        public void onClick(View v) {
    	            
    	        	StateDBHelper stateDb = new StateDBHelper(SearchSale.this);
    	        	ArrayList<State> stateList2 = stateDb.getActiveList();
    	        	
    	        	//use this to add an 'any' option
    	        	stateList2.add(0,null);

    	        	final State[]  stateList = stateList2.toArray(new State[stateList2.size()]);
    	        	StateArrayAdapter adapter = new StateArrayAdapter(SearchSale.this, stateList);
    	        	
    	        	AlertDialog.Builder adb = new AlertDialog.Builder(SearchSale.this);
    	            adb.setTitle("Select a State");
    	            // selectedStateIndex pre-checks the row chosen last time the dialog was used.
    	            adb.setSingleChoiceItems(adapter, selectedStateIndex, new DialogInterface.OnClickListener() {
    	                @SuppressWarnings("deprecation")
						public void onClick(DialogInterface d, int n) {
    	                	
    	                	
    	                	selectedState = stateList[n];
    	                	// Choosing Any clears the state code, greys the label and resets the
    	                	// base row; baseId and the base label keep their previous values.
    	                	if(selectedState == null) // Any is selected
							{
    	                		
								stateText.setText("Select a State");
								selectedStateCheck = false;
								stateCode = "";
								stateText.setTextColor(Color.GRAY);
								selectedBaseIndex = 0;
								
							} else {
								stateText.setText(selectedState.stateName);
								// A new state makes any earlier base meaningless, so the base
								// label, baseId and base row are reset before the base dialog is
								// opened for the new state through performClick.
								baseText.setText("Select a Base");
								selectedStateCheck = true;
								stateCode = selectedState.stateCode;
								AlertDialog ad = (AlertDialog)d;
								selectedStateIndex = ad.getListView().getCheckedItemPosition();
								baseId = 0;
								stateText.setTextColor(Color.BLACK);
								selectedBaseIndex = 0;
								//Call the base text view      
								drpBaseView.performClick();
							}

    	                	// For a real state this repeats the code assignment and closes the
    	                	// dialog. For the Any row selectedState is null, so the field access
    	                	// throws; the catch shows a toast and the dialog stays open.
    	                	try {
								stateCode = selectedState.stateCode;
								d.dismiss();
							} catch (Exception e) {
								Toast.makeText(SearchSale.this, "Select a state.", Toast.LENGTH_SHORT).show();
								Log.d("Crap", e.toString());
							}
    	                }
    	            });
    	            
    	            // Showing the dialog is guarded so a failure becomes a toast instead of ending
    	            // the activity.
    	            try {
						adb.show();
					} catch (Exception e) {
						Toast.makeText(SearchSale.this, "Unexpected error has occured.", Toast.LENGTH_SHORT).show();
						Log.d("Error", e.toString());
					}
    	        }
				
    	    });
	}
	
	/**
	 * Opens a single-choice dialog of the bases for stateCode each time the base label is tapped,
	 * including when the state picker clicks it programmatically after a state is chosen.
	 */
	private void setUpBases(){
		drpBaseView = (TextView)findViewById(R.id.drpBaseView);
		drpBaseView.setOnClickListener(new View.OnClickListener() {
    	        @Override
    	        public void onClick(View v) {
    	        	
    	        	final TextView baseText = (TextView)findViewById(R.id.drpBaseView);
    	            BaseDBHelper db = new BaseDBHelper(SearchSale.this);
    	            // The list is read for the current stateCode on every tap, so it always
    	            // follows the latest state choice.
    	            ArrayList<Base> baseList2 = db.getStateBaseList(stateCode);
    	        	
    	        	//use this to add an 'any' option
    	        	baseList2.add(0,null);

    	        	final Base[]  baseList = baseList2.toArray(new Base[baseList2.size()]);
    	        	BaseArrayAdapter adapter = new BaseArrayAdapter(SearchSale.this, baseList);
    	        	
					// Without a state the dialog is not shown and the user is asked to pick one
					// first.
					if(stateCode.isEmpty())
					{
						Toast.makeText(SearchSale.this, "Please select a state.", Toast.LENGTH_LONG).show();
					} else {
				
	    	        	AlertDialog.Builder adb = new AlertDialog.Builder(SearchSale.this);
	    	            adb.setTitle("Select a Base");
	    	            adb.setSingleChoiceItems(adapter, selectedBaseIndex, new DialogInterface.OnClickListener() {
	    	                @SuppressWarnings("deprecation")
							public void onClick(DialogInterface d, int n) {
	    	                	
	    	                	final Base selectedBase = baseList[n];
	    	                	
	    	                	// Any clears baseId, which blocks the search until a real base is
	    	                	// chosen; selectedBaseIndex keeps its previous value.
	    	                	if(selectedBase == null) // Any is selected
								{
									baseText.setText("Select a Base");
									baseId = 0;
									baseText.setTextColor(Color.GRAY);
								} else {
									baseText.setText(selectedBase.name);
									baseId = selectedBase.baseId;
									AlertDialog ad = (AlertDialog)d;
									selectedBaseIndex = ad.getListView().getCheckedItemPosition();
									baseText.setTextColor(Color.BLACK);
								}

	    	                	// As in the state picker, the null Any row makes this access
	    	                	// throw, so the catch shows a toast and the dialog stays open; a
	    	                	// real base closes the dialog here.
	    	                	try {
									baseId = selectedBase.baseId;
									d.dismiss();
								} catch (Exception e) {
									Toast.makeText(SearchSale.this, "Select a Base", Toast.LENGTH_SHORT).show();
									Log.d("Error", e.toString());
								}
	    	                }
	    	            });	 
	    	            
	    	            try {
							adb.show();
						} catch (Exception e) {
							Toast.makeText(SearchSale.this, "Unexpected error has occured.", Toast.LENGTH_SHORT).show();
							Log.d("Crap", e.toString());
						}
					}
    	        }
				
    	    });
	}

    /**
     * Maps property type labels to HomeType ids from 25 to 33; Any and no selection give 0, and
     * the label is kept for the summary.
     */
    private void setUpPropertyType() {
        String[] propertyTypeArray = this.getResources().getStringArray(R.array.propertyTypeArray);
        Spinner propertyTypes = (Spinner) findViewById(R.id.drpPropertyType);
        ArrayAdapter<String> propertyTypesSpinnerArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, propertyTypeArray);
        propertyTypesSpinnerArrayAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        propertyTypes.setAdapter(propertyTypesSpinnerArrayAdapter);

        propertyTypes.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object propertyTypeSelected = parent.getItemAtPosition(position);
                selectedPropertyType = propertyTypeSelected.toString();

                switch (selectedPropertyType){
                    case "Any":
                        setHomeType = 0;
                        break;
                    case "Single Family":
                        setHomeType = 25;
                        break;
                    case "Townhouse":
                        setHomeType = 26;
                        break;
                    case "Condo":
                        setHomeType = 27;
                        break;
                    case "Mobile Home":
                        setHomeType = 28;
                        break;
                    case "Land":
                        setHomeType = 29;
                        break;
                    case "Apartment":
                        setHomeType = 30;
                        break;
                    case "Room for Rent":
                        setHomeType = 31;
                        break;
                    case "Duplex":
                        setHomeType = 32;
                        break;
                    case "Studio":
                        setHomeType = 33;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                setHomeType = 0;
            }
        });
    }

    /**
     * Validates state and base, rebuilds URL from scratch, then appends one query parameter per
     * active filter in a fixed order while growing tvSearchTerm into a readable summary. Any
     * exception along the way shows its text in a toast and closes the activity.
     */
    protected void ExecuteSearch(){
		try {

	    	// The summary starts as Near, the chosen base label and a newline; each active filter
	    	// then appends a phrase ending in a comma and space.
	    	String closestBaseName = baseText.getText().toString();
	    	tvSearchTerm.setText("");
	    	tvSearchTerm.setText("Near " + closestBaseName + " \n");
	    	URL = "";
	    	URL = "/app?f=search";

	    	// State is checked before base, so only one message shows per attempt and nothing is
	    	// launched.
	    	if(stateCode == "" || stateText.getText() == ""){
                Toast.makeText(this, getString(R.string.select_state), Toast.LENGTH_SHORT).show();
            }
	        else if(baseId == 0 || baseText.getText() == ""){
                Toast.makeText(this, getString(R.string.select_base), Toast.LENGTH_SHORT).show();
            }
	        else {
	            mDialog = new ProgressDialog(this);
	            mDialog.setMessage("Searching...");
	            mDialog.setCancelable(false);

	            String stateQuery = "&state=" + stateCode;
	            String baseQuery = "&base=" + baseId;
	            // Example: a rent search with state code TX and base 5 gives
	            // /app?f=search&ListingType=2&state=TX&base=5 before any optional filters.
	            URL = URL + ListingType + stateQuery + baseQuery;

	            // A plus sign would read as a space in a query string, so it is percent-encoded
	            // only while appending and then restored for the summary text.
	            if(!StringUtils.isEmpty(setBeds)) {
	                setBeds = setBeds.replace("+", "%2b");
	                URL = URL + "&bedrooms=" + setBeds;
	                setBeds = setBeds.replace("%2b", "+");
	                if(setBeds.length() != 0){
	                    tvSearchTerm.setText(String.format("%s%s Bedrooms, ", tvSearchTerm.getText(), setBeds));
	                }
	            }

	            if(!StringUtils.isEmpty(setBath)) {
	                setBath = setBath.replace("+", "%2b");
	                URL = URL + "&bathrooms=" + setBath;
	                setBath = setBath.replace("%2b", "+");
	                if(setBath.length() != 0){
	                    tvSearchTerm.setText(String.format("%s%s Bathrooms, ", tvSearchTerm.getText(), setBath));
	                }
	            }
				
				// The price is sent as the spinner position, so the third row gives pricesale=2 on
				// a sale search or pricerent=2 on a rental; the Any row sends nothing.
				if(!"Any".equals(priceSelection))
                {
                    if(isForSale) {
                        URL = URL + "&pricesale=" + priceIndex;

                    } else {
                        URL = URL + "&pricerent=" + priceIndex;
                    }
                }
				
				// The summary gets the price text only when one of the price parameters was
				// appended just above.
				if(URL.contains("pricesale") || URL.contains("pricerent"))
                {
                    tvSearchTerm.setText(String.format("%s%s, ", tvSearchTerm.getText(), priceSelection));
                }

                // Toggles add a parameter only when checked; unchecked sends nothing rather than
                // 0.
                if(toggleOpenHouse.isChecked()) {
	                URL = URL + "&OpenHouse=1";
	                tvSearchTerm.setText(String.format("%sOpen House, ", tvSearchTerm.getText()));
	    		}

	            // 100 is the Any marker; any other bucket goes out as its number, with the label
	            // such as < 20 shown in the summary.
	            if(setDistance != 100) {
	                URL = URL + "&BaseDistance="+setDistance;
	                tvSearchTerm.setText(String.format("%sDistance %s, ", tvSearchTerm.getText(), selectedDistance));
	    		}

	            // setDateAv holds the dashed month-day-year string from the date dialog, or is
	            // empty for Any.
	            if(setDateAv.length() != 0) {
	                URL = URL + "&DateAvailable="+setDateAv;
	                tvSearchTerm.setText(String.format("%sAvailable on %s, ", tvSearchTerm.getText(), setDateAv));
	    		}

	            // PersonTypeId carries the id from the advertiser spinner while the summary shows
	            // its label.
	            if(setAdBy != 0) {
	                URL = URL + "&PersonTypeId="+setAdBy;
	                tvSearchTerm.setText(String.format("%s%s, ", tvSearchTerm.getText(), selectedAdvertisedBy));
	    		}

	            // HomeType carries the id from the property type spinner while the summary shows
	            // its label.
	            if(setHomeType != 0) {
	                URL = URL + "&HomeType="+setHomeType;
	                tvSearchTerm.setText(String.format("%s%s, ", tvSearchTerm.getText(), selectedPropertyType));
	    		}

                // These three phrase filters are appended as they are, spaces included, with the
                // readable label added to the summary; lease and pet stay Any on sale searches
                // because their listeners are never attached.
                if(!"Any".equals(setHomeAge))
                {
                    URL = URL + "&homeage=" + setHomeAge;
                    tvSearchTerm.setText(String.format("%s%s, ", tvSearchTerm.getText(), selectedHomeAge));
                }

                if(!"Any".equals(setLeaseTerms))
                {
                    URL = URL + "&leaseterm=" + setLeaseTerms;
                    tvSearchTerm.setText(String.format("%s%s Lease, ", tvSearchTerm.getText(), selectedLeaseTerm));
                }

                if(!"Any".equals(setPetPolicy))
                {
                    URL = URL + "&petpolicy=" + setPetPolicy;
                    tvSearchTerm.setText(String.format("%s%s, ", tvSearchTerm.getText(), selectedPetPolicy));
                }
                
                if(toggleRentToOwn.isChecked()) {
	                URL = URL + "&RentToOwn=1";
	                tvSearchTerm.setText(String.format("%sRent to Own, ", tvSearchTerm.getText()));
	    		}
	
				if(toggleFurnished.isChecked()) {
	                URL = URL + "&Furnished=1";
	                tvSearchTerm.setText(String.format("%sFurnished, ", tvSearchTerm.getText()));
	    		}

				// Each confirmed feature label is matched to its numeric id and its name added to
				// the title. The split trims spaces around commas, so Family Room, Fireplace
				// yields 29,31, and the last comma is cut before appending, giving &feature=29,31.
				if(AllSelectedFeatures.length() != 0) {
					StringBuilder sbFeatures = new StringBuilder();
					StringBuilder sbFeaturesTitle = new StringBuilder();
					List<String> featureList = Arrays.asList(AllSelectedFeatures.split("\\s*,\\s*"));
	
					for (String aFeatureList : featureList) {
						if (aFeatureList.equals("Dining Room")) {
							sbFeatures = new StringBuilder("28,");
							sbFeaturesTitle.append("Dining Room");
							sbFeaturesTitle.append(", ");
						}
	                    if (aFeatureList.equals("Family Room")) {
							sbFeatures.append("29,");
							sbFeaturesTitle.append("Family Room");
							sbFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Den/Office")) {
							sbFeatures.append("30,");
							sbFeaturesTitle.append("Den/Office");
							sbFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Fireplace")) {
							sbFeatures.append("31,");
							sbFeaturesTitle.append("Fireplace");
							sbFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Basement")) {
							sbFeatures.append("32,");
							sbFeaturesTitle.append("Basement");
							sbFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Swimming Pool")) {
							sbFeatures.append("34,");
							sbFeaturesTitle.append("Swimming Pool");
							sbFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Disability Features")) {
							sbFeatures.append("35,");
							sbFeaturesTitle.append("Disability Features");
							sbFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Washer/Dryer")) {
							sbFeatures.append("36,");
							sbFeaturesTitle.append("Washer/Dryer");
							sbFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Patio")) {
							sbFeatures.append("37,");
							sbFeaturesTitle.append("Patio");
							sbFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Deck")) {
							sbFeatures.append("38,");
							sbFeaturesTitle.append("Deck");
							sbFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Fence")) {
							sbFeatures.append("39,");
							sbFeaturesTitle.append("Fence");
							sbFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Hardwood Floors")) {
							sbFeatures.append("40,");
							sbFeaturesTitle.append("Hardwood Floors");
							sbFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Sprinkler System")) {
							sbFeatures.append("41,");
							sbFeaturesTitle.append("Sprinkler System");
							sbFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("High Speed Internet")) {
							sbFeatures.append("42,");
							sbFeaturesTitle.append("High Speed Internet");
							sbFeaturesTitle.append(", ");
						}
					}

					// When no label matched, every id from 28 to 42 is sent and the summary says
					// Any Features; this also keeps the builder non-empty before its trailing
					// comma is cut.
					if (sbFeatures.length() == 0) {
						sbFeatures = new StringBuilder("28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,");
					}
					URL = URL + "&feature=" + sbFeatures.substring(0, sbFeatures.length() - 1);

	                if(sbFeaturesTitle.length() == 0){
		                sbFeaturesTitle = new StringBuilder("Any Features, ");
	                }

                    tvSearchTerm.setText(String.format("%s%s", tvSearchTerm.getText(), sbFeaturesTitle.toString()));
                }
				
				// Special features follow the same scheme with ids 1 to 13, so Waterfront, Dog
				// Park gives &specialfeature=2,10.
				if(AllSelectedSpecialFeatures.length() != 0) {
					StringBuilder sbSpecialFeatures = new StringBuilder();
					StringBuilder sbSpecialFeaturesTitle = new StringBuilder();
					List<String> specialFeatureList = Arrays.asList(AllSelectedSpecialFeatures.split("\\s*,\\s*"));
	
					for (String aFeatureList : specialFeatureList) {
						if (aFeatureList.equals("Corner Lot")) {
							sbSpecialFeatures = new StringBuilder("1,");
							sbSpecialFeaturesTitle.append("Corner Lot");
							sbSpecialFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Waterfront")) {
							sbSpecialFeatures.append("2,");
							sbSpecialFeaturesTitle.append("Waterfront");
							sbSpecialFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Golf Course")) {
							sbSpecialFeatures.append("3,");
							sbSpecialFeaturesTitle.append("Golf Course");
							sbSpecialFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Water Access")) {
							sbSpecialFeatures.append("4,");
							sbSpecialFeaturesTitle.append("Water Access");
							sbSpecialFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Cul-de-sac")) {
							sbSpecialFeatures.append("5,");
							sbSpecialFeaturesTitle.append("Cul-de-sac");
							sbSpecialFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Water View")) {
							sbSpecialFeatures.append("6,");
							sbSpecialFeaturesTitle.append("Water View");
							sbSpecialFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Horse Property")) {
							sbSpecialFeatures.append("7,");
							sbSpecialFeaturesTitle.append("Horse Property");
							sbSpecialFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Playground")) {
							sbSpecialFeatures.append("8,");
							sbSpecialFeaturesTitle.append("Playground");
							sbSpecialFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Club House")) {
							sbSpecialFeatures.append("9,");
							sbSpecialFeaturesTitle.append("Club House");
							sbSpecialFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Dog Park")) {
							sbSpecialFeatures.append("10,");
							sbSpecialFeaturesTitle.append("Dog Park");
							sbSpecialFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Tennis Court")) {
							sbSpecialFeatures.append("11,");
							sbSpecialFeaturesTitle.append("Tennis Court");
							sbSpecialFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Sidewalks")) {
							sbSpecialFeatures.append("12,");
							sbSpecialFeaturesTitle.append("Sidewalks");
							sbSpecialFeaturesTitle.append(", ");
						}
						if (aFeatureList.equals("Community Swimming Pool")) {
							sbSpecialFeatures.append("13,");
							sbSpecialFeaturesTitle.append("Community Swimming Pool");
							sbSpecialFeaturesTitle.append(", ");
						}
					}

					// No match sends all thirteen ids and the summary reads Any Special Features.
					if (sbSpecialFeatures.length() == 0) {
						sbSpecialFeatures = new StringBuilder("1,2,3,4,5,6,7,8,9,10,11,12,13,");
					}
					URL = URL + "&specialfeature=" + sbSpecialFeatures.substring(0, sbSpecialFeatures.length() - 1);

					if(sbSpecialFeaturesTitle.length() == 0){
						sbSpecialFeaturesTitle = new StringBuilder("Any Special Features, ");
					}

					tvSearchTerm.setText(String.format("%s%s", tvSearchTerm.getText(), sbSpecialFeaturesTitle.toString()));
				}

	            // drop the trailing separator from the search header
	            String sh = tvSearchTerm.getText().toString();
	            // Example: a summary ending 3 Bedrooms, Furnished, with the trailing separator
	            // becomes one ending 3 Bedrooms, Furnished.
	            if(sh.endsWith(", ")) { tvSearchTerm.setText(sh.substring(0, sh.length()-2)); }
	            
				// The results screen is launched only on the valid path; the two validation toasts
				// above leave the user on this form.
				loadContent();
			}
			
	    	}catch(Exception ex){
	    		// Any failure while building the query ends this activity after showing the
	    		// exception text.
	    		Toast.makeText(this, "Error: "+ex, Toast.LENGTH_SHORT).show();
	    		finish();
	    	}
	}
	
	/**
	 * Passes the finished URL together with the title, price strings, listing fields, relevant
	 * bases, home age label and the state and base label texts to the results screen through
	 * SearchIntentModel.
	 */
	private void loadContent(){
        startActivity(SearchResultsActivity.getActivityIntent(this, new SearchIntentModel(URL, titleString, RentPriceFormatted, SalePriceFormatted, MBOId, MBOListingId, releventBases, selectedHomeAge, stateText.getText().toString(), baseText.getText().toString())));
    }

    /**
     * Records a screen view with the tracker each time the activity comes to the front, so
     * returning from the results screen counts again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Set screen name.
        mTracker.setScreenName("Search Sale Activity");

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this activity; it does not reopen the main screen the way the logo
        // does.
        finish();
    }
}
