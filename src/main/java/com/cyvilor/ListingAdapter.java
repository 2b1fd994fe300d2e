/*
 * Binds a list of HomeDetailsModel entries to RecyclerView rows built from the listing_items
 * layout. onCreateViewHolder inflates a row, and ResultHolder caches its views and attaches the
 * click handler. onBindViewHolder fills every text view and the thumbnail for a position, writing
 * empty text or the placeholder when a value is missing. Because of that, nothing from a recycled
 * row is left behind. The adapter keeps a reference to the caller's list, so clearAdapter empties
 * that same list. Clicks pass the model at the row's current position to the OnItemClickListener.
 */
package com.cyvilor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvilor.models.HomeDetailsModel;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class ListingAdapter extends RecyclerView.Adapter<ListingAdapter.ResultHolder> {

    /**
     * US currency format, e.g. 250000 becomes "$250,000.00", which binding trims to "$250,000".
     */
    private NumberFormat numberFormat = NumberFormat.getCurrencyInstance(Locale.US);


    private List<HomeDetailsModel> homeDetailsList;
    private Context mContext;
    private OnItemClickListener onItemClickListener;


    public ListingAdapter(Context mContext, List<HomeDetailsModel> homeDetailsList
            , OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.homeDetailsList = homeDetailsList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(ResultHolder holder, final int position) {
        HomeDetailsModel detailsModel = homeDetailsList.get(position);

        String city = detailsModel.getCity(), state = detailsModel.getState();
        String address = detailsModel.getStreetName();
        String priceSale = detailsModel.getPriceSale();
        String priceRent = detailsModel.getPriceRent();
        String priceRentPeriod = detailsModel.getPriceRentPeriod();
        String bedrooms = detailsModel.getBedrooms();
        String bathrooms = detailsModel.getBathrooms();
        String homeTypeName = detailsModel.getHomeTypeName();
        String imageName = detailsModel.getPic1();
        String dateCreated = detailsModel.getDateCreated();
        String baseName = detailsModel.getBaseName();
        String distance = detailsModel.getDistance();

        StringBuilder titleBuilder = new StringBuilder();
        // StringUtils.isEmpty treats null and "" alike. "Austin", "TX", "1 Main St" gives "Austin,
        // TX - 1 Main St", and a city alone gives "Austin, " with the trailing separator.
        if (!StringUtils.isEmpty(city)) titleBuilder.append(city + ", ");
        if (!StringUtils.isEmpty(state)) titleBuilder.append(state);
        if (!StringUtils.isEmpty(address)) titleBuilder.append(" - " + address);
        holder.tvListingTitle.setText(titleBuilder);

        if (!StringUtils.isEmpty(priceSale)) {
            // The price text must be whole digits; text like "1500.50" makes parseLong throw
            // NumberFormatException, which nothing here catches.
            Long val = Long.parseLong(priceSale);
            String SalePriceFormatted = numberFormat.format(val);
            // A Long always formats with ".00" cents, so removing every ".00" leaves whole
            // dollars.
            holder.tvListingSalePrice.setText("Price: " + SalePriceFormatted.replaceAll("\\.00", ""));
        } else {
            holder.tvListingSalePrice.setText("");
        }

        if (!StringUtils.isEmpty(priceRent)) {
            Long val = Long.parseLong(priceRent);
            String RentPriceFormatted = numberFormat.format(val).replaceAll("\\.00", "");
            // Case-insensitive: "Monthly" reads per month, while null or any other value reads per
            // week.
            String period = "monthly".equalsIgnoreCase(priceRentPeriod) ? " per month" : " per week";
            holder.tvListingRentPrice.setText("Rent: " + RentPriceFormatted + period);
        } else {
            holder.tvListingRentPrice.setText("");
        }

        StringBuilder detailsBuilder = new StringBuilder();
        // e.g. "3 Bed, 2 Bath (House)"; with only bedrooms present the text ends in "3 Bed, ".
        if (!StringUtils.isEmpty(bedrooms)) detailsBuilder.append(bedrooms + " Bed, ");
        if (!StringUtils.isEmpty(bathrooms)) detailsBuilder.append(bathrooms + " Bath");
        if (!StringUtils.isEmpty(homeTypeName)) detailsBuilder.append(" (" + homeTypeName + ")");
        holder.tvListingDetails.setText(detailsBuilder);

        if ((!StringUtils.isEmpty(imageName)) && (!StringUtils.isEmpty(dateCreated))) {

            // The date text must start with a slash-separated part whose first field is the month
            // and third the year. The first space-separated token is used, so "a/b/c rest" gives
            // "a_c". Fewer than three slash fields throws ArrayIndexOutOfBoundsException.
            String[] split = dateCreated.split(" ");
            String dateStr = split[0];
            // Image folder is named after the month and year of creation
            String[] mnYearArr = dateStr.split("/");
            String monthYear = mnYearArr[0] + "_" + mnYearArr[2];

            // The thumbnail URL is the asset host, the month_year folder, the "thumb" folder and
            // the image name.
            String url = "https://assets.listings.example/listings/" + monthYear + "/" + "thumb" + "/" + imageName;

            // The placeholder shows while loading and stays if the download fails.
            Picasso.get()
                    .load(url)
                    .placeholder(R.drawable.listing_placeholder)
                    .error(R.drawable.listing_placeholder)
                    .into(holder.imageView1);

        } else {
            // A recycled row may still load or show another listing's photo.
            Picasso.get().cancelRequest(holder.imageView1);
            holder.imageView1.setImageResource(R.drawable.listing_placeholder);
        }
        // Text is set on both branches so a recycled row never keeps another listing's base or
        // distance.
        if (!StringUtils.isEmpty(baseName)) holder.tvClosestBase.setText("Closest Base: " + baseName);
        else holder.tvClosestBase.setText("");
        if (!StringUtils.isEmpty(distance))
            holder.tvListingDistance.setText("Distance: " + distance);
        else holder.tvListingDistance.setText("");


    }

    @Override
    public int getItemCount() {
        return homeDetailsList.size();
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listing_items, viewGroup, false);

        return new ResultHolder(itemView);
    }

    /**
     * Returns the same value as getItemCount.
     */
    public int getCount() {
        return homeDetailsList.size();
    }

    public void clearAdapter() {
        homeDetailsList.clear();
        // Since the list is shared, the caller's list is emptied too; the notify makes the
        // RecyclerView drop every row.
        notifyDataSetChanged();
    }

    private void showLoading(View view) {
    }

    private void stopLoading(View view) {
    }

    /**
     * Not static, so the click listener can read the adapter's listener and list.
     */
    class ResultHolder extends RecyclerView.ViewHolder {
        private TextView tvListingTitle, tvListingSalePrice, tvListingRentPrice,
                tvListingDetails, tvClosestBase, tvListingDistance;
        private ImageView imageView1;
        private LinearLayout listLyt;

        ResultHolder(View view) {
            super(view);

            listLyt = itemView.findViewById(R.id.listLyt);
            tvListingTitle = itemView.findViewById(R.id.tvListingTitle);
            imageView1 = itemView.findViewById(R.id.imageView);
            tvListingSalePrice = itemView.findViewById(R.id.tvListingSalePrice);
            tvListingRentPrice = itemView.findViewById(R.id.tvListingRentPrice);
            tvListingDetails = itemView.findViewById(R.id.tvListingDetails);
            tvClosestBase = itemView.findViewById(R.id.tvClosestBase);
            tvListingDistance = itemView.findViewById(R.id.tvListingDistance);

            listLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so the item matches the row's current
                    // place after insertions or removals; while an update is pending it is unknown.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The listener gets the model object from the list, not the row's views.
                        onItemClickListener.onItemClick(homeDetailsList.get(getAdapterPosition()));
                    }
                }
            });

        }

    }

    /**
     * Single callback carrying the clicked row's model.
     */
    public interface OnItemClickListener {
        void onItemClick(HomeDetailsModel item);
    }

}
