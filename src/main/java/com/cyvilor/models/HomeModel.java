/*
 * Turns a table-style response, where Gson fills a list of column names ("columns") and a list of
 * rows ("data"), into a list of HomeDetailsModel objects. getHomeDetailsModels first calls
 * parseHomeListResponse to group the cells into a map from column name to that column's values in
 * row order, then builds one model per row by reading index i from each known column's list.
 * SerializedNameEnum names the columns that are looked up; other columns are grouped but not read.
 */
package com.cyvilor.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeModel {
    @SerializedName("columns")
    private List<String> homeColumnsKey;
    /**
     * Each inner list is one row, with cells in the order of the column names.
     */
    @SerializedName("data")
    private List<List<String>> homeColumnsValue;
    private List<HomeDetailsModel> homeDetailsModels;

    /**
     * Returns the raw list from Gson; getHomeDetailsModels reads its arguments, not these fields,
     * so callers pass the lists in.
     */
    public List<String> getHomeColumnsKey() {
        return homeColumnsKey;
    }

    public List<List<String>> getHomeColumnsValue() {
        return homeColumnsValue;
    }

    /**
     * Method to parse each column and its values in the section array to map collection
     */
    private Map<String, List<String>> parseHomeListResponse(List<String> homeColumnsKey, List<List<String>> homeColumnsValue) {
        // Example: columns [ListingId, PCity] with rows [[7, Austin], [9, Reno]] give {ListingId:
        // [7, 9], PCity: [Austin, Reno]}.
        Map<String, List<String>> homeColumnsMap = new HashMap<>();

        // Null or empty columns or rows yield an empty map.
        if (homeColumnsKey != null && !homeColumnsKey.isEmpty() && homeColumnsValue != null && !homeColumnsValue.isEmpty()) {
            for (int i=0; i<homeColumnsValue.size(); i++) {
                List<String> homeColumnsValueRows = homeColumnsValue.get(i);

                // Stops at the shorter of the row and the column list: cells past the last column
                // are dropped, and a short row adds nothing for its missing columns, so a column's
                // list matches row numbers only when every row is full length.
                for (int j=0; j<homeColumnsValueRows.size() && j<homeColumnsKey.size(); j++) {
                    String innerKey = homeColumnsKey.get(j);
                    String innerValue = homeColumnsValueRows.get(j);

                    // Column names are expected to be distinct; a repeated name would append both
                    // columns' cells to one list, giving it two entries per row.
                    if (homeColumnsMap.containsKey(innerKey)) {
                        // key is already there so just add values
                        List<String> mapValues = homeColumnsMap.get(innerKey);
                        // Appends to the list already in the map, so values stay in row order.
                        mapValues.add(innerValue);
                    } else {
                        // create new list of string to hold values
                        List<String> mapValues = new ArrayList<>();
                        mapValues.add(innerValue);
                        // now insert innerKey
                        homeColumnsMap.put(innerKey, mapValues);
                    }
                }
            }
        }
        return homeColumnsMap;
    }

    /**
     * Method to return Home models containing home model data
     */
    public List<HomeDetailsModel> getHomeDetailsModels(List<String> homeColumnsKey, List<List<String>>
            homeColumnsValue) {
        // Parsing happens first; the same null and empty checks follow, so such input ends in the
        // empty list at the end.
        Map<String, List<String>> homeColumnsMap = parseHomeListResponse(homeColumnsKey, homeColumnsValue);

        if (homeColumnsMap != null && homeColumnsKey != null && !homeColumnsKey.isEmpty() &&
                homeColumnsValue != null && !homeColumnsValue.isEmpty()) {
            // no of results
            int totalNoResults = homeColumnsValue.size();

            List<HomeDetailsModel> homeDetailsModels = new ArrayList<>();
            // One pass per row; each of the twenty checks below copies one column's cell into the
            // matching setter.
            for (int i=0; i<totalNoResults; i++) {

                // Each model starts with all fields null; a column absent from the response leaves
                // its field null.
                HomeDetailsModel homeDetails = new HomeDetailsModel();

                if (homeColumnsMap.containsKey(SerializedNameEnum.TOTAL_RESULTS.getSerializedName())) {
                    String totalNoResultsStr = homeColumnsMap.get(SerializedNameEnum.TOTAL_RESULTS.getSerializedName()).get(i);
                    homeDetails.setTotalNoResults(totalNoResultsStr);
                }

                if (homeColumnsMap.containsKey(SerializedNameEnum.ID.getSerializedName())) {
                    // Index i picks row i's cell, relying on the alignment kept by
                    // parseHomeListResponse; with columns [ListingId, PCity] and rows [[7,
                    // Austin], [9, Reno]], i = 1 gives listing 9 in Reno.
                    String listingId = homeColumnsMap.get(SerializedNameEnum.ID.getSerializedName()).get(i);
                    homeDetails.setListingId(listingId);
                }

                if (homeColumnsMap.containsKey(SerializedNameEnum.ADD_NUMBER.getSerializedName())) {
                    String adNumber = homeColumnsMap.get(SerializedNameEnum.ADD_NUMBER.getSerializedName()).get(i);
                    homeDetails.setAdNumber(adNumber);
                }

                if (homeColumnsMap.containsKey(SerializedNameEnum.STREET_NAME.getSerializedName())) {
                    String streetName = homeColumnsMap.get(SerializedNameEnum.STREET_NAME.getSerializedName()).get(i);
                    homeDetails.setStreetName(streetName);
                }

                // The PCity and PState columns fill city and state.
                if (homeColumnsMap.containsKey(SerializedNameEnum.CITY.getSerializedName())) {
                    String city = homeColumnsMap.get(SerializedNameEnum.CITY.getSerializedName()).get(i);
                    homeDetails.setCity(city);
                }

                if (homeColumnsMap.containsKey(SerializedNameEnum.STATE.getSerializedName())) {
                    String state = homeColumnsMap.get(SerializedNameEnum.STATE.getSerializedName()).get(i);
                    homeDetails.setState(state);
                }

                if (homeColumnsMap.containsKey(SerializedNameEnum.BEDROOMS.getSerializedName())) {
                    String bedrooms = homeColumnsMap.get(SerializedNameEnum.BEDROOMS.getSerializedName()).get(i);
                    homeDetails.setBedrooms(bedrooms);
                }

                if (homeColumnsMap.containsKey(SerializedNameEnum.BATHROOMS.getSerializedName())) {
                    String bathrooms = homeColumnsMap.get(SerializedNameEnum.BATHROOMS.getSerializedName()).get(i);
                    homeDetails.setBathrooms(bathrooms);
                }

                if (homeColumnsMap.containsKey(SerializedNameEnum.PRICE_SALE.getSerializedName())) {
                    String priceSale = homeColumnsMap.get(SerializedNameEnum.PRICE_SALE.getSerializedName()).get(i);
                    homeDetails.setPriceSale(priceSale);
                }

                if (homeColumnsMap.containsKey(SerializedNameEnum.PRICE_RENT.getSerializedName())) {
                    String priceRent = homeColumnsMap.get(SerializedNameEnum.PRICE_RENT.getSerializedName()).get(i);
                    homeDetails.setPriceRent(priceRent);
                }

                if (homeColumnsMap.containsKey(SerializedNameEnum.DATE_CREATED.getSerializedName())) {
                    String dateCreated = homeColumnsMap.get(SerializedNameEnum.DATE_CREATED.getSerializedName()).get(i);
                    homeDetails.setDateCreated(dateCreated);
                }

                if (homeColumnsMap.containsKey(SerializedNameEnum.CUSTOM_URL.getSerializedName())) {
                    String customURL = homeColumnsMap.get(SerializedNameEnum.CUSTOM_URL.getSerializedName()).get(i);
                    homeDetails.setCustomURL(customURL);
                }

                // Looked up as PriceRentperiod, matching the key spelling in HomeDetailsModel.
                if (homeColumnsMap.containsKey(SerializedNameEnum.PRICE_RENT_PERIOD.getSerializedName())) {
                    String priceRentPeriod = homeColumnsMap.get(SerializedNameEnum.PRICE_RENT_PERIOD.getSerializedName()).get(i);
                    homeDetails.setPriceRentPeriod(priceRentPeriod);
                }

                // Coordinates are copied as text, without parsing.
                if (homeColumnsMap.containsKey(SerializedNameEnum.LONGITUDE.getSerializedName())) {
                    String listingLongitude = homeColumnsMap.get(SerializedNameEnum.LONGITUDE.getSerializedName()).get(i);
                    homeDetails.setListingLongitude(listingLongitude);
                }

                if (homeColumnsMap.containsKey(SerializedNameEnum.LATITUDE.getSerializedName())) {
                    String listingLatitude = homeColumnsMap.get(SerializedNameEnum.LATITUDE.getSerializedName()).get(i);
                    homeDetails.setListingLatitude(listingLatitude);
                }

                if (homeColumnsMap.containsKey(SerializedNameEnum.BASE_NAME.getSerializedName())) {
                    String baseName = homeColumnsMap.get(SerializedNameEnum.BASE_NAME.getSerializedName()).get(i);
                    homeDetails.setBaseName(baseName);
                }

                if (homeColumnsMap.containsKey(SerializedNameEnum.DISTANCE.getSerializedName())) {
                    String distance = homeColumnsMap.get(SerializedNameEnum.DISTANCE.getSerializedName()).get(i);
                    homeDetails.setDistance(distance);
                }

                if (homeColumnsMap.containsKey(SerializedNameEnum.BASE_ID.getSerializedName())) {
                    String base1Id = homeColumnsMap.get(SerializedNameEnum.BASE_ID.getSerializedName()).get(i);
                    homeDetails.setBase1Id(base1Id);
                }

                if (homeColumnsMap.containsKey(SerializedNameEnum.HOME_TYPE.getSerializedName())) {
                    String homeTypeName = homeColumnsMap.get(SerializedNameEnum.HOME_TYPE.getSerializedName()).get(i);
                    homeDetails.setHomeTypeName(homeTypeName);
                }

                if (homeColumnsMap.containsKey(SerializedNameEnum.PIC.getSerializedName())) {
                    String picURL = homeColumnsMap.get(SerializedNameEnum.PIC.getSerializedName()).get(i);
                    homeDetails.setPic1(picURL);
                }

                // Models are added in row order, so the result keeps the order of the data rows.
                homeDetailsModels.add(homeDetails);
            }

            return homeDetailsModels;
        }
        // Null or empty input returns a new empty list, never null.
        return new ArrayList<>();
    }

    /**
     * Each constant's string must equal a column name exactly, including case; a mismatch silently
     * leaves that field null in every model.
     */
    enum SerializedNameEnum {
        TOTAL_RESULTS("TotalNoResults"),
        ID("ListingId"),
        ADD_NUMBER("AdNumber"),
        STREET_NAME("StreetName"),
        CITY("PCity"),
        STATE("PState"),
        BEDROOMS("Bedrooms"),
        BATHROOMS("Bathrooms"),
        PRICE_SALE("PriceSale"),
        PRICE_RENT("PriceRent"),
        DATE_CREATED("DateCreated"),
        CUSTOM_URL("CustomURL"),
        PRICE_RENT_PERIOD("PriceRentperiod"),
        LONGITUDE("ListingLongitude"),
        LATITUDE("ListingLatitude"),
        BASE_NAME("BaseName"),
        DISTANCE("Distance"),
        BASE_ID("Base1Id"),
        HOME_TYPE("HomeTypeName"),
        PIC("Pic1");

        private String serializedName;

        SerializedNameEnum(String name) {
            serializedName = name;
        }

        /**
         * Returns the column name used as the map key.
         */
        public String getSerializedName() {
            return serializedName;
        }
    }
}
