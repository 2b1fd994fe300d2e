// Stand-in for the listings web service that the app reaches at Internet.websiteLocation, which
// can't be had here. A small HTTP server on 127.0.0.1 (any free port) that does the real work on
// the seeded data in listings.json: accounts and the tokens issued at login, bases, listings and
// their search, favorites and saved searches per account, and the contact and seller messages it
// receives. It routes by the f parameter whatever the path, and serves the listings' photos.
package listingservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Each request is parsed from its query, plus its form body on POST, and is then answered under
 * the server's own lock, so the four daemon worker threads never touch the tokens, counters or
 * data at the same time; only photos are drawn outside that lock. New accounts, profile edits,
 * favorites and counts change the in-memory copy of listings.json and last only as long as this
 * object. A RuntimeException while answering is sent as a success=false JSON answer with status
 * 200, like every other answer from send.
 */
public class ListingServer {

    static final int PAGE_SIZE = 24;
    /** Columns of a listing row in search, proximity and saved answers. */
    static final String[] ROW_COLUMNS = {"ListingId", "TotalNoResults", "AdNumber", "StreetName", "PAddress1", "PCity", "PState",
            "Bedrooms", "Bathrooms", "PriceSale", "PriceRent", "PriceRentperiod", "DateCreated", "CustomURL", "ListingLongitude",
            "ListingLatitude", "BaseName", "Distance", "Base1Id", "HomeTypeName", "Pic1"};
    static final String[] ACCOUNT_REQUIRED = {"FirstName", "LastName", "Address1", "City", "State", "Zip", "Phone", "Email"};

    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Map<String, String>> messages = new ArrayList<>();
    private final Map<String, Integer> served = new HashMap<>();
    private int termsAccepted;

    public static ListingServer start() throws IOException {
        return new ListingServer();
    }

    private ListingServer() throws IOException {
        try (InputStream in = ListingServer.class.getResourceAsStream("listings.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "listing-service");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The contact, seller and password-reset messages received so far, each with its kind under "f". */
    public synchronized List<Map<String, String>> messages() {
        return new ArrayList<>(messages);
    }

    public synchronized int termsAccepted() {
        return termsAccepted;
    }

    /** How many calls of function f have been answered. */
    public synchronized int served(String f) {
        return served.getOrDefault(f, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/photos/")) {
                send(exchange, "image/png", photo(path));
                return;
            }
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String body;
            synchronized (this) {
                body = path.startsWith("/app/me/acceptterms") ? acceptTerms() : route(params);
            }
            send(exchange, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, "application/json; charset=utf-8", fail(String.valueOf(e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String route(Map<String, String> p) {
        String f = p.getOrDefault("f", "");
        served.merge(f, 1, Integer::sum);
        switch (f) {
            case "sync": return sync(p);
            case "login": return login(p);
            case "forgot": return forgot(p);
            case "logout": return logout(p);
            case "validate": return validate(p);
            case "create": return create(p);
            case "profile": return profile(p);
            case "search": return search(p);
            case "proximity": return proximity(p);
            case "listing": return listing(p);
            case "save": return save(p, true);
            case "unsave": return save(p, false);
            case "saved": return saved(p);
            case "searches": return searches(p);
            case "contact": return contact(p);
            case "emailme": return emailMe(p);
            default: return fail("Unknown function '" + f + "'.");
        }
    }

    // ---- sync ----

    /** All bases when the app's timecode is not the current one, none when it is. */
    private String sync(Map<String, String> p) {
        JsonObject out = new JsonObject();
        JsonObject bases = data.getAsJsonObject("bases").deepCopy();
        if (data.get("timecode").getAsString().equals(p.get("d"))) {
            bases.add("data", new JsonArray());
        }
        out.add("bases", bases);
        out.add("appviews", data.get("appviews"));
        out.add("timecode", data.get("timecode"));
        return out.toString();
    }

    // ---- accounts ----

    private String login(Map<String, String> p) {
        JsonObject account = account(p.get("username"));
        if (account == null || !account.get("Password").getAsString().equals(p.get("password"))) {
            return fail("Wrong username or password.");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.get("Email").getAsString());
        JsonObject out = ok("Logged in.");
        out.addProperty("token", token);
        out.add("profile", profileOf(account));
        return out.toString();
    }

    private String forgot(Map<String, String> p) {
        if (account(p.get("username")) == null) {
            return fail("No account was found for that email address.");
        }
        keep("forgot", p);
        return ok("Password reset instructions have been sent.").toString();
    }

    private String logout(Map<String, String> p) {
        if (tokens.remove(String.valueOf(p.get("token"))) == null) {
            return fail("You are not logged in.");
        }
        return ok("Logged out.").toString();
    }

    private String validate(Map<String, String> p) {
        JsonObject account = member(p);
        if (account == null) {
            return fail("Token has expired.");
        }
        JsonObject out = ok("");
        out.add("profile", profileOf(account));
        return out.toString();
    }

    private String create(Map<String, String> p) {
        String missing = missing(p, ACCOUNT_REQUIRED, "SecurityAnswer", "Password");
        if (missing != null) {
            return fail("Please fill in " + missing + ".");
        }
        if (!p.get("Password").equals(p.get("VerifyPassword"))) {
            return fail("Passwords do not match.");
        }
        if (account(p.get("Email")) != null) {
            return fail("An account with this email address already exists.");
        }
        JsonObject account = new JsonObject();
        update(account, p);
        account.addProperty("Password", p.get("Password"));
        data.getAsJsonArray("accounts").add(account);
        return ok("Your account has been created.").toString();
    }

    private String profile(Map<String, String> p) {
        JsonObject account = member(p);
        if (account == null) {
            return fail("Token has expired.");
        }
        String missing = missing(p, ACCOUNT_REQUIRED);
        if (missing != null) {
            return fail("Please fill in " + missing + ".");
        }
        String email = p.get("Email");
        JsonObject other = account(email);
        if (other != null && other != account) {
            return fail("An account with this email address already exists.");
        }
        String oldEmail = account.get("Email").getAsString();
        update(account, p);
        if (!p.getOrDefault("Password", "").isEmpty()) {
            account.addProperty("Password", p.get("Password"));
        }
        if (!oldEmail.equalsIgnoreCase(email)) {
            tokens.replaceAll((token, owner) -> owner.equals(oldEmail) ? email : owner);
            moveKey(data.getAsJsonObject("favorites"), oldEmail, email);
            moveKey(data.getAsJsonObject("searches"), oldEmail, email);
        }
        return ok("Your profile has been updated.").toString();
    }

    private void update(JsonObject account, Map<String, String> p) {
        for (String field : new String[] {"FirstName", "Middle", "LastName", "Address1", "Address2", "City", "State", "Phone",
                "Fax", "Email", "Birthday", "SecurityAnswer"}) {
            account.addProperty(field, p.getOrDefault(field, ""));
        }
        String zip = p.get("Zip").replaceAll("\\D.*$", "");
        account.addProperty("Zip", zip);
        account.addProperty("ReferrerId", Integer.parseInt(p.getOrDefault("ReferrerId", "0")));
        account.addProperty("QuestionId", Integer.parseInt(p.getOrDefault("QuestionId", "0")));
        account.addProperty("ModifyDate", new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US).format(new java.util.Date()));
    }

    private JsonObject profileOf(JsonObject account) {
        JsonObject profile = account.deepCopy();
        profile.remove("Password");
        return profile;
    }

    private JsonObject account(String email) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("Email").getAsString().equalsIgnoreCase(String.valueOf(email))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The account of the request's token, or null. */
    private JsonObject member(Map<String, String> p) {
        String email = tokens.get(String.valueOf(p.get("token")));
        return email == null ? null : account(email);
    }

    // ---- listings ----

    private String search(Map<String, String> p) {
        JsonObject base = base(p.get("base"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("listings")) {
            JsonObject l = e.getAsJsonObject();
            if (matches(l, p, base)) {
                found.add(l);
            }
        }
        if (base != null) {
            double lat = base.get("latitude").getAsDouble(), lng = base.get("longitude").getAsDouble();
            found.sort(Comparator.comparingDouble(l -> miles(l, lat, lng)));
            return rows(found, page(p), lat, lng);
        }
        return rows(found, page(p), null, null);
    }

    private boolean matches(JsonObject l, Map<String, String> p, JsonObject base) {
        if (p.containsKey("ListingType") && l.get("ListingType").getAsInt() != Integer.parseInt(p.get("ListingType"))) return false;
        if (p.containsKey("state") && !l.get("PState").getAsString().equals(p.get("state"))) return false;
        if (p.containsKey("base") && l.get("Base1Id").getAsInt() != Integer.parseInt(p.get("base"))) return false;
        if (p.containsKey("bedrooms") && Double.parseDouble(l.get("Bedrooms").getAsString()) < Double.parseDouble(p.get("bedrooms"))) return false;
        if (p.containsKey("bathrooms") && Double.parseDouble(l.get("Bathrooms").getAsString()) < Double.parseDouble(p.get("bathrooms"))) return false;
        if (p.containsKey("pricesale") && !inRange(l.get("PriceSale"), data.getAsJsonArray("salePriceRanges"), p.get("pricesale"))) return false;
        if (p.containsKey("pricerent") && !inRange(l.get("PriceRent"), data.getAsJsonArray("rentPriceRanges"), p.get("pricerent"))) return false;
        if ("1".equals(p.get("OpenHouse")) && !l.get("OpenHouse").getAsBoolean()) return false;
        if ("1".equals(p.get("RentToOwn")) && !l.get("IsRentToOwn").getAsBoolean()) return false;
        if ("1".equals(p.get("Furnished")) && !l.get("Furnished").getAsBoolean()) return false;
        if (p.containsKey("BaseDistance") && base != null) {
            double limit = data.getAsJsonArray("baseDistances").get(Integer.parseInt(p.get("BaseDistance"))).getAsDouble();
            if (miles(l, base.get("latitude").getAsDouble(), base.get("longitude").getAsDouble()) >= limit) return false;
        }
        if (p.containsKey("DateAvailable") && date(l.get("AvailableDate").getAsString(), "M/d/yyyy h:mm:ss a")
                .after(date(p.get("DateAvailable"), "MM-dd-yyyy"))) return false;
        if (p.containsKey("PersonTypeId") && l.get("PersonTypeId").getAsInt() != Integer.parseInt(p.get("PersonTypeId"))) return false;
        if (p.containsKey("HomeType") && l.get("HomeTypeId").getAsInt() != Integer.parseInt(p.get("HomeType"))) return false;
        if (p.containsKey("homeage") && !l.get("HomeAge").getAsString().equals(p.get("homeage"))) return false;
        if (p.containsKey("leaseterm") && !l.get("LeaseTerm").getAsString().equals(p.get("leaseterm"))) return false;
        if (p.containsKey("petpolicy") && !l.get("PetPolicy").getAsString().equals(p.get("petpolicy"))) return false;
        return hasAll(l.getAsJsonArray("Features"), p.get("feature")) && hasAll(l.getAsJsonArray("SpecialFeatures"), p.get("specialfeature"));
    }

    private static boolean inRange(JsonElement price, JsonArray ranges, String index) {
        JsonElement range = ranges.get(Integer.parseInt(index));
        if (range.isJsonNull()) {
            return true;
        }
        if (price.getAsString().isEmpty()) {
            return false;
        }
        double value = price.getAsDouble();
        return value >= range.getAsJsonArray().get(0).getAsDouble() && value < range.getAsJsonArray().get(1).getAsDouble();
    }

    private static boolean hasAll(JsonArray have, String wanted) {
        if (wanted == null || wanted.isEmpty()) {
            return true;
        }
        for (String id : wanted.split(",")) {
            if (!have.contains(new com.google.gson.JsonPrimitive(Integer.parseInt(id.trim())))) {
                return false;
            }
        }
        return true;
    }

    /** Listings within 50 miles of ll=lat,lng, nearest first. */
    private String proximity(Map<String, String> p) {
        String[] ll = p.getOrDefault("ll", "").split(",");
        if (ll.length != 2) {
            return fail("ll must be latitude,longitude.");
        }
        double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("listings")) {
            if (miles(e.getAsJsonObject(), lat, lng) <= 50) {
                found.add(e.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparingDouble(l -> miles(l, lat, lng)));
        return rows(found, page(p), lat, lng);
    }

    /** The details of the listing with that AdNumber; an empty answer when there is none. */
    private String listing(Map<String, String> p) {
        JsonObject l = listingBy("AdNumber", p.get("id"));
        if (l == null) {
            return "";
        }
        JsonObject out = l.deepCopy();
        out.add("Features", names(l.getAsJsonArray("Features"), data.getAsJsonObject("features")));
        out.add("SpecialFeatures", names(l.getAsJsonArray("SpecialFeatures"), data.getAsJsonObject("specialFeatures")));
        JsonArray photos = new JsonArray();
        for (int i = 1; i <= l.get("PhotoCount").getAsInt(); i++) {
            photos.add(baseUrl() + "/photos/regular/" + l.get("AdNumber").getAsString() + "-" + i + ".png");
        }
        out.add("Photos", photos);
        return out.toString();
    }

    private static JsonArray names(JsonArray ids, JsonObject names) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            out.add(names.get(id.getAsString()));
        }
        return out;
    }

    private String save(Map<String, String> p, boolean save) {
        JsonObject account = member(p);
        if (account == null) {
            return fail("Please log in to keep favorites.");
        }
        String id = p.get("id");
        if (listingBy("ListingId", id) == null) {
            return fail("Listing not found.");
        }
        JsonArray favorites = favoritesOf(account);
        com.google.gson.JsonPrimitive entry = new com.google.gson.JsonPrimitive(id);
        if (save) {
            if (!favorites.contains(entry)) {
                favorites.add(entry);
            }
            return ok("The listing was added to your favorites.").toString();
        }
        if (!favorites.remove(entry)) {
            return fail("The listing is not among your favorites.");
        }
        return ok("The listing was removed from your favorites.").toString();
    }

    private String saved(Map<String, String> p) {
        JsonObject account = member(p);
        if (account == null) {
            return fail("Token has expired.");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement id : favoritesOf(account)) {
            JsonObject l = listingBy("ListingId", id.getAsString());
            if (l != null) {
                found.add(l);
            }
        }
        return rows(found, 1, null, null);
    }

    private String searches(Map<String, String> p) {
        JsonObject account = member(p);
        if (account == null) {
            return fail("Token has expired.");
        }
        JsonObject out = new JsonObject();
        out.add("columns", new Gson().toJsonTree(new String[] {"Name", "CreateDate", "Url"}));
        JsonArray rows = new JsonArray();
        JsonElement list = data.getAsJsonObject("searches").get(account.get("Email").getAsString());
        if (list != null) {
            for (JsonElement s : list.getAsJsonArray()) {
                JsonArray row = new JsonArray();
                row.add(s.getAsJsonObject().get("Name"));
                row.add(s.getAsJsonObject().get("CreateDate"));
                row.add(s.getAsJsonObject().get("Url"));
                rows.add(row);
            }
        }
        out.add("data", rows);
        return out.toString();
    }

    private JsonArray favoritesOf(JsonObject account) {
        JsonObject favorites = data.getAsJsonObject("favorites");
        String email = account.get("Email").getAsString();
        if (!favorites.has(email)) {
            favorites.add(email, new JsonArray());
        }
        return favorites.getAsJsonArray(email);
    }

    /** One page of listing rows; Distance is filled when there is a point to measure from. */
    private String rows(List<JsonObject> found, int page, Double lat, Double lng) {
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            JsonObject l = found.get(i);
            JsonArray row = new JsonArray();
            for (String column : ROW_COLUMNS) {
                switch (column) {
                    case "TotalNoResults": row.add(found.size()); break;
                    case "BaseName": row.add(base(l.get("Base1Id").getAsString()).get("name")); break;
                    case "Distance": row.add(lat == null ? "" : String.format(Locale.US, "%.1f miles", miles(l, lat, lng))); break;
                    default: row.add(l.get(column));
                }
            }
            rows.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("columns", new Gson().toJsonTree(ROW_COLUMNS));
        out.add("data", rows);
        return out.toString();
    }

    private JsonObject listingBy(String key, String value) {
        for (JsonElement e : data.getAsJsonArray("listings")) {
            if (e.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(String.valueOf(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The base with that id as an object of the sync columns, or null. */
    private JsonObject base(String id) {
        JsonObject bases = data.getAsJsonObject("bases");
        JsonArray columns = bases.getAsJsonArray("columns");
        for (JsonElement row : bases.getAsJsonArray("data")) {
            if (row.getAsJsonArray().get(0).getAsString().equals(id)) {
                JsonObject base = new JsonObject();
                for (int i = 0; i < columns.size(); i++) {
                    base.add(columns.get(i).getAsString(), row.getAsJsonArray().get(i));
                }
                return base;
            }
        }
        return null;
    }

    /** Great-circle distance in miles from the listing to lat,lng. */
    static double miles(JsonObject l, double lat, double lng) {
        double lat1 = Math.toRadians(l.get("ListingLatitude").getAsDouble()), lat2 = Math.toRadians(lat);
        double dLat = lat2 - lat1, dLng = Math.toRadians(lng - l.get("ListingLongitude").getAsDouble());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(a));
    }

    // ---- messages ----

    private String contact(Map<String, String> p) {
        String missing = missing(p, new String[] {"FirstName", "LastName", "Email", "Message"});
        if (missing != null) {
            return fail("Please fill in " + missing + ".");
        }
        keep("contact", p);
        return ok("Thank you for contacting us. We will answer within one business day.").toString();
    }

    private String emailMe(Map<String, String> p) {
        String missing = missing(p, new String[] {"listingid", "name", "email", "phone", "comments"});
        if (missing != null) {
            return fail("Please fill in " + missing + ".");
        }
        if (listingBy("ListingId", p.get("listingid")) == null) {
            return fail("Listing not found.");
        }
        keep("emailme", p);
        return ok("Your message has been sent to the seller.").toString();
    }

    private String acceptTerms() {
        termsAccepted++;
        return ok("Thank you for accepting the terms of use.").toString();
    }

    private void keep(String kind, Map<String, String> p) {
        Map<String, String> message = new LinkedHashMap<>(p);
        message.put("f", kind);
        messages.add(message);
    }

    // ---- helpers ----

    /** The first of the fields that is missing or blank, or null. */
    private static String missing(Map<String, String> p, String[] fields, String... more) {
        List<String> all = new ArrayList<>(Arrays.asList(fields));
        all.addAll(Arrays.asList(more));
        for (String field : all) {
            if (p.getOrDefault(field, "").trim().isEmpty()) {
                return field;
            }
        }
        return null;
    }

    private static void moveKey(JsonObject map, String from, String to) {
        if (map.has(from)) {
            map.add(to, map.remove(from));
        }
    }

    private static int page(Map<String, String> p) {
        return Math.max(1, Integer.parseInt(p.getOrDefault("pg", "1")));
    }

    private static java.util.Date date(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad date " + text);
        }
    }

    private static JsonObject ok(String message) {
        return answer(true, message);
    }

    private static String fail(String message) {
        return answer(false, message).toString();
    }

    /** Some screens read success and message, others the Message of ServiceResponse: both are given. */
    private static JsonObject answer(boolean success, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("success", success);
        out.addProperty("message", message);
        out.addProperty("Message", message);
        return out;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** A plain picture for /photos/{regular|large}/{name}.png, coloured after the name. */
    private static byte[] photo(String path) throws IOException {
        boolean large = path.startsWith("/photos/large/");
        BufferedImage image = new BufferedImage(large ? 320 : 160, large ? 240 : 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.replace("/large/", "/regular/").hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // An empty body still goes out as one (chunked), so the app reads "" rather than no answer.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
