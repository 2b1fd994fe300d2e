/*
 * Binds raw listing JSON objects to ListView rows built from the listing_items layout, and loads
 * each thumbnail with Universal Image Loader. getCount builds the loader configuration and display
 * options and calls init on the shared ImageLoader. ListView reads the count before asking for
 * rows, so the loader is set up before getView calls displayImage. getView reuses rows through the
 * ResultHolder tag and writes a view only when its JSON key is present. The adapter keeps a
 * reference to the caller's list, which clearAdapter empties.
 */
package com.cyvilor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ListingResultAdapter extends BaseAdapter {

    /**
     * Overwritten on every getView call and read only within it.
     */
    String SalePriceFormatted = "";
    String RentPriceFormatted = "";
    private ArrayList<JSONObject> resultArray;
    Context context;

    private ImageLoader imageLoader;
    private ImageLoaderConfiguration config;
    private DisplayImageOptions options;
    private File cacheDir;


    public ListingResultAdapter(Context context, ArrayList<JSONObject> resultArray) {

        this.context = context;

        this.resultArray = resultArray;
        // Process-wide singleton; it is configured later in getCount.
        imageLoader = ImageLoader.getInstance();

    }

    @Override
    public int getCount() {

        // Disk cache folder "moblisting/Cache" under the external storage root.
        cacheDir = new File(Environment.getExternalStorageDirectory(),"moblisting/Cache");
        // Five loader threads at priority NORM_PRIORITY + 2, which is 7. Memory cache capped at 2
        // * 1024 * 1024 = 2,097,152 bytes, with decoded images held at most 200 x 200 and one size
        // per URI.
        config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY + 2)
                .denyCacheImageMultipleSizesInMemory() .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheExtraOptions(200, 200)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .
                        defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        // Shows the placeholder while an image loads, and caches results in memory and on disk.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.listing_placeholder).
                cacheInMemory().cacheInMemory().cacheOnDisc().build();
        imageLoader.init(config);

        return resultArray.size();
    }

    @Override
    public Object getItem(int position) {

        return resultArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View inView, ViewGroup root) {

        ResultHolder holder;

        // A new row is inflated and its views looked up once into a holder stored as the tag; a
        // reused row gets its holder back from the tag.
        if (inView == null) {

            inView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listing_items,
                    root, false);
            holder = new ResultHolder();
            holder.tvListingTitle = (TextView) inView.findViewById(R.id.tvListingTitle);
            holder.imageView1 = (ImageView) inView.findViewById(R.id.imageView);
            holder.tvListingSalePrice = (TextView) inView.findViewById(R.id.tvListingSalePrice);
            holder.tvListingRentPrice = (TextView) inView.findViewById(R.id.tvListingRentPrice);
            holder.tvListingDetails = (TextView) inView.findViewById(R.id.tvListingDetails);
            holder.tvClosestBase = (TextView) inView.findViewById(R.id.tvClosestBase);
            holder.tvListingDistance = (TextView) inView.findViewById(R.id.tvListingDistance);

            inView.setTag(holder);

        } else {

            holder = (ResultHolder) inView.getTag();
        }

        JSONObject json = resultArray.get(position);

        try {
            StringBuilder titleBuilder = new StringBuilder();
            // PAddress1 wins over PStreet. "Austin", "TX", "Main St" from PStreet gives "Austin,
            // TX - Main St".
            if (json.has("PCity")) {
                titleBuilder.append(json.getString("PCity") + ", ");
            }
            if(json.has("PState")) {
                titleBuilder.append(json.getString("PState"));
            }
            if (json.has("PAddress1")) {
                titleBuilder.append(" - "+json.getString("PAddress1"));
            } else if (json.has("PStreet")) {
                titleBuilder.append(" - "+json.getString("PStreet"));
            }
            holder.tvListingTitle.setText(titleBuilder);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a read error the partly built title is dropped and the view cleared.
            holder.tvListingTitle.setText("");
        }

        // Without the key, the price view keeps whatever a recycled row last showed.
        if (json.has("PriceSale")) {
            try {
                Object val = json.get("PriceSale");
                // An empty string or null means no price, and the view is hidden. The raw value
                // is compared, so a numeric JSON value goes on to parsing.
                if (!val.equals("") && !json.isNull("PriceSale")) {
                    // A whole-number JSON value parses through its text, e.g. 250000 gives
                    // "$250,000". A non-integer value throws NumberFormatException, which the
                    // JSONException catch does not handle.
                    Long price = Long.parseLong(val.toString());
                    NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
                    SalePriceFormatted = nf.format(price);
                    holder.tvListingSalePrice.setText("Price: "+SalePriceFormatted.replaceAll("\\.00", ""));
                    holder.tvListingSalePrice.setVisibility(View.VISIBLE);
                } else {
                    SalePriceFormatted = "";
                    holder.tvListingSalePrice.setText(SalePriceFormatted);
                    // A blank price hides the view so it takes no space in the row.
                    holder.tvListingSalePrice.setVisibility(View.GONE);
                }
            } catch (JSONException e) {

            }
        }

        if (json.has("PriceRent")) {
            try {
                Object val = json.get("PriceRent");
                if (!val.equals("") && !json.isNull("PriceRent")) {
                    Long price = Long.parseLong(val.toString());
                    NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
                    RentPriceFormatted = nf.format(price).replaceAll("\\.00", "");
                    // optString returns "" for a missing period.
                    String RentPriceperiod = json.optString("PriceRentperiod");
                    // Exact, case-sensitive match on "monthly". Anything else, a missing period
                    // too, reads per week.
                    RentPriceperiod = RentPriceperiod.equals("monthly") ? " per month" : " per week";
                    holder.tvListingRentPrice.setText("Rent: "+RentPriceFormatted + RentPriceperiod);
                    holder.tvListingRentPrice.setVisibility(View.VISIBLE);
                } else {
                    RentPriceFormatted = "";
                    // A null text shows as empty.
                    holder.tvListingRentPrice.setText(null);
                    holder.tvListingRentPrice.setVisibility(View.GONE);
                }

            } catch (JSONException e) {

            }
        }
        try {
            StringBuilder detailsBuilder = new StringBuilder();
            // Same layout as the title, e.g. "3 Bed, 2 Bath (House)".
            if (json.has("Bedrooms")) {
                detailsBuilder.append(json.getString("Bedrooms") + " Bed, ");
            }
            if(json.has("Bathrooms")) {
                detailsBuilder.append(json.getString("Bathrooms") + " Bath");
            }
            if (json.has("HomeTypeName")) {
                detailsBuilder.append(" (" + json.getString("HomeTypeName") + ")");
            }
            holder.tvListingDetails.setText(detailsBuilder);
        } catch (JSONException e) {
            e.printStackTrace();
            holder.tvListingDetails.setText("");
        }

        if (json.has("Pic1")) {

            try {
                String imageName = json.getString("Pic1");
                // With an empty name or no "DateCreated", the image view is left unchanged.
                if ((!imageName.isEmpty()) && (json.has("DateCreated"))) {

                    String dateCreated = json.getString("DateCreated");
                    String[] split = dateCreated.split(" ");
                    String dateStr = split[0];
                    // Image folder is named after the month and year of creation
                    String[] mnYearArr = dateStr.split("/");
                    // The first and third slash fields of the first space-separated token form the
                    // folder, so "a/b/c rest" gives "a_c". Fewer than three fields throws
                    // ArrayIndexOutOfBoundsException, which is not caught.
                    String monthYear = mnYearArr[0] + "_" + mnYearArr[2];


                    // The thumbnail URL is the asset host, the month_year folder, the "thumb"
                    // folder and the image name.
                    String url = "https://assets.listings.example/listings/"+monthYear+"/"+"thumb"+"/"+imageName;

                    imageLoader.displayImage(url, holder.imageView1, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            showLoading(view);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            stopLoading(view);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            stopLoading(view);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            stopLoading(view);
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (json.has("BaseName")) {
            try {
                holder.tvClosestBase.setText("Closest Base: " + json.getString("BaseName"));
            } catch (JSONException e) {
                e.printStackTrace();
                holder.tvClosestBase.setText("");
            }
        }

        if (json.has("Distance")) {
            try {
                // getString also turns a numeric distance into text.
                String val = json.getString("Distance");
                holder.tvListingDistance.setText("Distance: " + val);
            } catch (JSONException e) {
                e.printStackTrace();
                holder.tvListingDistance.setText("");
            }
        }


        return inView;
    }

    public void clearAdapter() {
        // Empties the caller's own list, then redraws the now-empty ListView.
        resultArray.clear();
        notifyDataSetChanged();
    }

    /**
     * Static because it only holds view references and never needs the adapter.
     */
    static class ResultHolder {

        TextView tvListingTitle, tvListingSalePrice, tvListingRentPrice,
        tvListingDetails, tvClosestBase, tvListingDistance;
        ImageView imageView1;

    }

    private void showLoading(View view) {
    }

    private void stopLoading(View view) {
    }
}
