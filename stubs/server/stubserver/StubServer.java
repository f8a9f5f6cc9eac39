// Stand-in backend for the app's web service: a small in-memory server written from the app's calls
// (the contract in API.md), not the real backend. World data: data.json beside this package; images: images/.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers HTTP requests on the loopback address from an in-memory JSON world read once from the
 * data file (the stubs.data property, or its default path), and serves PNG files from the images
 * folder beside that file. For each request, the query string and then the form body are parsed
 * into one map, so a body value replaces a query value with the same key. The trimmed path is then
 * dispatched while holding the server's lock. A Fail becomes {"status":0,"msg":...} and any other
 * error becomes a "server error" reply, both sent with HTTP 200; only a missing image gets 404.
 * Sign-up, sign-in, favourites, notification deletion and feedback change the world's JSON arrays
 * in place, and the public accessors read those same objects under the same lock. Hit counts are
 * kept in their own map, outside the world.
 */
public class StubServer {

    private static final String[] DAY_NAMES = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JSONObject world;
    private final File imagesDir;
    private final Map<String, Integer> hits = new HashMap<>();

    /** A request that cannot be answered: becomes {"status":0,"msg":...}. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Fail(String msg) { super(msg); }
    }

    /** One business offering one special (in one subcategory) on the requested day. */
    private record Match(JSONObject biz, JSONObject offer, double km) { }

    private StubServer(int port) throws IOException, JSONException {
        File data = new File(System.getProperty("stubs.data", "stubs/server/data.json")).getAbsoluteFile();
        world = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        imagesDir = new File(data.getParentFile(), "images");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad stub data file", e);
        }
    }

    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    // ---- test-facing state ----

    /** The live world (cities, businesses, offers, banners, app_version, users, favourites, notifications, feedback). */
    public synchronized JSONObject data() { return world; }

    public synchronized int hits(String memberId, String hitType) {
        return hits.getOrDefault(memberId + "|" + hitType, 0);
    }

    /** Stored feedback, each {email, name, mobile, description}. */
    public synchronized JSONArray feedback() { return world.optJSONArray("feedback"); }

    public synchronized boolean isFavourite(String appId, String memberId) {
        return findFav(appId, memberId) >= 0;
    }

    /** The stored notifications of a user (the live objects). */
    public synchronized JSONArray notifications(String appId) {
        JSONArray out = new JSONArray();
        for (JSONObject n : list("notifications")) if (n.optString("app_id").equals(appId)) out.put(n);
        return out;
    }

    /** The live user record, or null. */
    public synchronized JSONObject user(String email) {
        for (JSONObject u : list("users")) if (u.optString("email").equalsIgnoreCase(email)) return u;
        return null;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                String name = path.substring("/images/".length());
                File f = new File(imagesDir, name);
                if (!name.contains("/") && !name.contains("..") && f.isFile()) {
                    send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "application/json; charset=utf-8", fail("no such image").toString().getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            JSONObject out;
            try {
                synchronized (this) {
                    out = dispatch(path.replaceAll("^/+|/+$", ""), p);
                }
            } catch (Fail f) {
                out = fail(f.getMessage());
            } catch (RuntimeException | JSONException e) {
                out = fail("server error: " + e);
            }
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException ignored) {
            // the client went away; nothing left to answer
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Form / query decoding; missing, empty and "null" values are left out so they all read as absent. */
    private static void parse(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            pair = pair.replaceFirst("^\\?+", ""); // "url??a=b" and "url?&a=b" shapes
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1)).trim();
            if (!v.isEmpty() && !v.equals("null")) into.put(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a raw '%' the client did not escape
        }
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null) throw new Fail("missing " + key);
        return v;
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("status", 0).put("msg", msg);
    }

    private static JSONObject ok(String msg) throws JSONException {
        return new JSONObject().put("status", 1).put("msg", msg);
    }

    private JSONObject dispatch(String endpoint, Map<String, String> p) throws JSONException {
        switch (endpoint) {
            case "banners": return banners(p);
            case "cities": return cities();
            case "hitcounter": return hitcounter(p);
            case "business_details": return rows(matches(p, need(p, "city_id"), need(p, "day_id"), null, null, need(p, "member_id"), null), p);
            case "search": return search(p);
            case "search_filtered_data": return search(p);
            case "see_all_business": return rows(matches(p, need(p, "city_id"), need(p, "day_id"), need(p, "special_id"),
                    Set.of(need(p, "subcat_id")), null, null), p);
            case "cat_with_first_itemslist": return groups(p, null);
            case "filter_list_based_oncategory": return groups(p, Set.of(need(p, "subcat_id").split("\\s*,\\s*")));
            case "filter_options": return filterOptions(p);
            case "autocomplete": return autocomplete();
            case "signup": return signup(p);
            case "signin": return signin(p);
            case "forgot_password": return forgotPassword(p);
            case "add_favourite":
                try {
                    return addFavourite(p);
                } catch (Fail f) {
                    return fail(f.getMessage()).put("isFav", "0"); // API.md s.4.15: isFav is mandatory in every reply
                }
            case "favourite_list": return favouriteList(p);
            case "notifications": return notificationList(p);
            case "notification_detail": return notificationDetail(p);
            case "delete_notification": return deleteNotification(p);
            case "feedback": return feedback(p);
            case "gallery": return gallery(p);
            case "app_version": return new JSONObject().put("status", 1).put("data", new JSONObject(world.getJSONObject("app_version").toString()));
            default: return fail("unknown endpoint");
        }
    }

    // ---- world look-ups ----

    private List<JSONObject> list(String key) {
        JSONArray a = world.optJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        return out;
    }

    private JSONObject byKey(String listKey, String key, String value) {
        for (JSONObject o : list(listKey)) if (o.optString(key).equals(value)) return o;
        return null;
    }

    private JSONObject business(String memberId) throws JSONException {
        JSONObject b = byKey("businesses", "member_id", memberId);
        if (b == null) throw new Fail("unknown business " + memberId);
        return b;
    }

    private String cityName(String id) {
        JSONObject c = byKey("cities", "id", id);
        return c == null ? "" : c.optString("name");
    }

    private String subcatName(String id) throws JSONException {
        for (JSONObject cat : list("categories")) {
            JSONArray subs = cat.getJSONArray("subcategories");
            for (int i = 0; i < subs.length(); i++) {
                if (subs.getJSONObject(i).optString("id").equals(id)) return subs.getJSONObject(i).optString("name");
            }
        }
        return "";
    }

    private static String dayName(String dayId) {
        try {
            return DAY_NAMES[Integer.parseInt(dayId)];
        } catch (RuntimeException e) {
            return "";
        }
    }

    private String imagePath() { return baseUrl() + "images/"; }

    // ---- location ----

    /** {lat, lng} from the request, or null when not given (or both zero). */
    private static double[] location(Map<String, String> p) {
        try {
            double lat = Double.parseDouble(p.get("latitude")), lng = Double.parseDouble(p.get("longitude"));
            return lat == 0 && lng == 0 ? null : new double[] {lat, lng};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double km(double[] loc, JSONObject biz) throws JSONException {
        if (loc == null) return 0;
        try {
            double lat2 = Double.parseDouble(biz.optString("latitude")), lng2 = Double.parseDouble(biz.optString("longitude"));
            double dLat = Math.toRadians(lat2 - loc[0]), dLng = Math.toRadians(lng2 - loc[1]);
            double a = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(loc[0])) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
            return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }

    /** Distance ids: 0/1/2 = under 5/10/20 km; anything else (4, -1, none) = any distance. */
    private static double maxKm(Map<String, String> p) {
        String d = p.getOrDefault("distance", "");
        return d.equals("0") ? 5 : d.equals("1") ? 10 : d.equals("2") ? 20 : Double.MAX_VALUE;
    }

    // ---- matching offers ----

    /** Offers of businesses in the city on the day, narrowed by special, subcategories, member and name; by distance when located. */
    private List<Match> matches(Map<String, String> p, String cityId, String dayId, String specialId,
                                Set<String> subcats, String memberId, String nameLike) throws JSONException {
        double[] loc = location(p);
        double max = loc == null ? Double.MAX_VALUE : maxKm(p);
        List<Match> out = new ArrayList<>();
        for (JSONObject offer : list("offers")) {
            if (specialId != null && !offer.optString("special_id").equals(specialId)) continue;
            if (subcats != null && !subcats.contains(offer.optString("subcat_id"))) continue;
            if (memberId != null && !offer.optString("member_id").equals(memberId)) continue;
            if (!offer.getJSONArray("days").toString().contains("\"" + dayId + "\"")) continue;
            JSONObject biz = byKey("businesses", "member_id", offer.optString("member_id"));
            if (biz == null || !biz.optString("city_id").equals(cityId)) continue;
            if (nameLike != null && !biz.optString("name").toLowerCase(Locale.ROOT).contains(nameLike.toLowerCase(Locale.ROOT))) continue;
            double d = km(loc, biz);
            if (d < max) out.add(new Match(biz, offer, d));
        }
        if (loc != null) out.sort(Comparator.comparingDouble(Match::km));
        return out;
    }

    /** One business row: the 24 keys of API.md s.3 (the offer, when given, supplies comment, special_image and ids). */
    private JSONObject row(JSONObject biz, JSONObject offer, String dayId, double km, boolean located, String appId) throws JSONException {
        String cityId = biz.optString("city_id");
        JSONObject city = byKey("cities", "id", cityId);
        JSONArray gallery = biz.optJSONArray("gallery");
        JSONArray specialImages = new JSONArray();
        JSONArray src = offer == null ? null : offer.optJSONArray("special_image");
        if (src != null) {
            for (int i = 0; i < src.length(); i++) {
                JSONObject s = src.getJSONObject(i);
                specialImages.put(new JSONObject().put("comment", s.optString("comment")).put("specialImage", s.optString("specialImage")));
            }
        }
        return new JSONObject()
                .put("restaurant_name", biz.optString("name"))
                .put("member_id", biz.optString("member_id"))
                .put("address", biz.optString("address"))
                .put("comment", offer == null ? "" : offer.optString("comment"))
                .put("mobile", biz.optString("mobile"))
                .put("image", biz.optString("image"))
                .put("available_image", gallery != null && gallery.length() > 0)
                .put("url", biz.optString("url"))
                .put("distance", located ? String.format(Locale.US, "%.1fKM", km) : "0KM")
                .put("latitude", biz.optString("latitude"))
                .put("longitude", biz.optString("longitude"))
                .put("city", city == null ? "" : city.optString("name"))
                .put("proviance", city == null ? "" : city.optString("province"))
                .put("postal_code", biz.optString("postal_code"))
                .put("country", biz.optString("country"))
                .put("opening_hour", biz.optString("opening_hour"))
                .put("special_image", specialImages)
                .put("busi_fav", appId != null && findFav(appId, biz.optString("member_id")) >= 0 ? 1 : 0)
                .put("day_id", dayId == null ? "" : dayId)
                .put("premium", biz.optString("premium"))
                .put("business_phone_no", biz.optString("business_phone_no"))
                .put("subcat_id", offer == null ? "" : offer.optString("subcat_id"))
                .put("city_id", cityId)
                .put("special_id", offer == null ? "" : offer.optString("special_id"));
    }

    private JSONArray toRows(List<Match> ms, Map<String, String> p) throws JSONException {
        JSONArray rows = new JSONArray();
        boolean located = location(p) != null;
        for (Match m : ms) rows.put(row(m.biz(), m.offer(), p.get("day_id"), m.km(), located, p.get("app_id")));
        return rows;
    }

    private JSONObject rows(List<Match> ms, Map<String, String> p) throws JSONException {
        return new JSONObject().put("status", 1).put("imagepath", imagePath()).put("data", toRows(ms, p));
    }

    // ---- endpoints ----

    private JSONObject banners(Map<String, String> p) throws JSONException {
        String day = need(p, "day_id");
        JSONArray data = new JSONArray();
        for (JSONObject b : list("banners")) {
            if (!b.getJSONArray("days").toString().contains("\"" + day + "\"")) continue;
            JSONObject biz = business(b.optString("member_id"));
            data.put(new JSONObject().put("restaurant_name", biz.optString("name")).put("comment", b.optString("comment"))
                    .put("image", b.optString("image")).put("url", biz.optString("url")).put("member_id", biz.optString("member_id"))
                    .put("address", biz.optString("address")).put("mobile", biz.optString("mobile")));
        }
        return new JSONObject().put("status", 1).put("imagepath", imagePath()).put("data", data);
    }

    private JSONObject cities() throws JSONException {
        JSONArray cities = new JSONArray(), specials = new JSONArray(), business = new JSONArray();
        for (JSONObject c : list("cities")) cities.put(new JSONObject().put("id", c.optString("id")).put("name", c.optString("name")));
        for (JSONObject s : list("specials")) {
            specials.put(new JSONObject().put("id", s.optString("id")).put("name", s.optString("name")).put("type", s.optString("type")));
        }
        for (JSONObject b : list("businesses")) business.put(new JSONObject().put("member_id", b.optString("member_id")).put("logo", b.optString("logo")));
        JSONObject share = world.getJSONObject("share");
        JSONObject android = new JSONObject().put("link", share.optString("link")).put("isDevice", share.optString("isDevice"))
                .put("description", share.optString("description"));
        return new JSONObject().put("status", 1).put("city", cities).put("special", specials).put("imagepath", imagePath())
                .put("business", business).put("shareURL", new JSONObject().put("Android", android));
    }

    private JSONObject hitcounter(Map<String, String> p) throws JSONException {
        String key = need(p, "member_id") + "|" + need(p, "hit_type");
        hits.merge(key, 1, Integer::sum);
        return ok("hit counted").put("count", hits.get(key));
    }

    private JSONObject search(Map<String, String> p) throws JSONException {
        return rows(matches(p, need(p, "city_id"), need(p, "day_id"), need(p, "special_id"), null, null, p.get("searchKey")), p);
    }

    /** Category groups (only those with businesses), each with its business_list. */
    private JSONObject groups(Map<String, String> p, Set<String> subcats) throws JSONException {
        List<Match> all = matches(p, need(p, "city_id"), need(p, "day_id"), need(p, "special_id"), subcats, null, null);
        JSONArray data = new JSONArray();
        for (JSONObject cat : list("categories")) {
            JSONArray subs = cat.getJSONArray("subcategories");
            for (int i = 0; i < subs.length(); i++) {
                String id = subs.getJSONObject(i).optString("id");
                List<Match> in = new ArrayList<>();
                for (Match m : all) if (m.offer().optString("subcat_id").equals(id)) in.add(m);
                if (in.isEmpty()) continue;
                data.put(new JSONObject().put("subcat_id", id).put("subcat_name", subs.getJSONObject(i).optString("name"))
                        .put("business_list", toRows(in, p)));
            }
        }
        return new JSONObject().put("status", 1).put("imagepath", imagePath()).put("data", data);
    }

    private JSONObject filterOptions(Map<String, String> p) throws JSONException {
        Set<String> present = new HashSet<>();
        for (Match m : matches(p, need(p, "city_id"), need(p, "day_id"), need(p, "special_id"), null, null, null)) {
            present.add(m.offer().optString("subcat_id"));
        }
        JSONArray data = new JSONArray();
        for (JSONObject cat : list("categories")) {
            JSONArray subs = cat.getJSONArray("subcategories"), out = new JSONArray();
            for (int i = 0; i < subs.length(); i++) {
                JSONObject s = subs.getJSONObject(i);
                if (present.contains(s.optString("id"))) out.put(new JSONObject().put("name", s.optString("name")).put("id", s.optString("id")));
            }
            if (out.length() > 0) data.put(new JSONObject().put("category", cat.optString("name")).put("subCatgory", out));
        }
        return new JSONObject().put("status", 1).put("data", data);
    }

    private JSONObject autocomplete() throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject b : list("businesses")) data.put(new JSONObject().put("brand_name", b.optString("name")));
        return new JSONObject().put("status", 1).put("data", data);
    }

    private JSONObject newUser(Map<String, String> p, String loginType) throws JSONException {
        int max = 0;
        for (JSONObject u : list("users")) max = Math.max(max, Integer.parseInt(u.optString("app_id", "0")));
        String appId = String.valueOf(max + 1);
        JSONObject u = new JSONObject().put("app_id", appId).put("email", p.getOrDefault("email", ""))
                .put("password", p.getOrDefault("password", "")).put("name", p.getOrDefault("name", ""))
                .put("mobile", p.getOrDefault("phone", "")).put("login_type", loginType)
                .put("login_code", "lc" + appId + "-" + UUID.randomUUID().toString().substring(0, 8))
                .put("device_type", p.getOrDefault("device_type", "")).put("device_id", p.getOrDefault("device_id", ""))
                .put("oauth_provider", p.getOrDefault("oauth_provider", "")).put("oauth_uid", p.getOrDefault("oauth_uid", ""));
        world.getJSONArray("users").put(u);
        return u;
    }

    private JSONObject signup(Map<String, String> p) throws JSONException {
        String email = need(p, "email");
        need(p, "password");
        if (user(email) != null) return fail("This email is already registered");
        newUser(p, p.getOrDefault("login_type", "1"));
        return ok("Registration successful, please sign in");
    }

    private JSONObject signin(Map<String, String> p) throws JSONException {
        JSONObject u = null;
        String provider = p.get("oauth_provider"), uid = p.get("oauth_uid");
        if (provider != null && uid != null) {
            for (JSONObject x : list("users")) {
                if (x.optString("oauth_provider").equals(provider) && x.optString("oauth_uid").equals(uid)) u = x;
            }
            if (u == null && p.get("email") != null) u = user(p.get("email"));
            if (u == null) u = newUser(p, p.getOrDefault("login_type", provider));
            u.put("oauth_provider", provider).put("oauth_uid", uid);
        } else {
            u = user(need(p, "email"));
            if (u == null || !u.optString("password").equals(need(p, "password"))) return fail("Invalid email or password");
        }
        if (p.get("device_id") != null) u.put("device_id", p.get("device_id"));
        if (p.get("device_type") != null) u.put("device_type", p.get("device_type"));
        return ok("Signed in successfully").put("data", new JSONObject().put("app_id", u.optString("app_id"))
                .put("login_code", u.optString("login_code")).put("login_type", u.optString("login_type"))
                .put("email", u.optString("email")).put("name", u.optString("name")).put("mobile", u.optString("mobile")));
    }

    private JSONObject forgotPassword(Map<String, String> p) throws JSONException {
        String email = need(p, "email");
        if (user(email) == null) return fail("This email is not registered");
        return ok("Password reset instructions have been sent to " + email);
    }

    /** The user the (app_id, login_code) pair belongs to. */
    private JSONObject auth(Map<String, String> p) throws JSONException {
        String appId = need(p, "app_id"), code = need(p, "login_code");
        for (JSONObject u : list("users")) {
            if (u.optString("app_id").equals(appId) && u.optString("login_code").equals(code)) return u;
        }
        throw new Fail("Invalid user, please sign in again");
    }

    private int findFav(String appId, String memberId) {
        List<JSONObject> favs = list("favourites");
        for (int i = 0; i < favs.size(); i++) {
            if (favs.get(i).optString("app_id").equals(appId) && favs.get(i).optString("member_id").equals(memberId)) return i;
        }
        return -1;
    }

    private JSONObject addFavourite(Map<String, String> p) throws JSONException {
        String appId = auth(p).optString("app_id");
        String act = need(p, "act"), memberId = need(p, "member_id");
        business(memberId);
        int at = findFav(appId, memberId);
        if (act.equalsIgnoreCase("Add")) {
            if (at < 0) {
                JSONObject f = new JSONObject().put("app_id", appId).put("member_id", memberId);
                for (String k : new String[] {"subcat_id", "city_id", "special_id", "day_id"}) f.put(k, p.getOrDefault(k, ""));
                world.getJSONArray("favourites").put(f);
            }
            return ok("Added to favourites").put("isFav", "1");
        }
        if (act.equalsIgnoreCase("Remove")) {
            if (at >= 0) world.getJSONArray("favourites").remove(at);
            return ok("Removed from favourites").put("isFav", "0");
        }
        return fail("unknown act " + act);
    }

    private JSONObject favouriteList(Map<String, String> p) throws JSONException {
        String appId = auth(p).optString("app_id");
        JSONArray data = new JSONArray();
        for (JSONObject f : list("favourites")) {
            if (!f.optString("app_id").equals(appId)) continue;
            JSONObject biz = byKey("businesses", "member_id", f.optString("member_id"));
            if (biz == null) continue;
            JSONObject offer = null;
            for (JSONObject o : list("offers")) {
                if (o.optString("member_id").equals(f.optString("member_id")) && o.optString("special_id").equals(f.optString("special_id"))
                        && o.optString("subcat_id").equals(f.optString("subcat_id"))) offer = o;
            }
            JSONObject row = row(biz, offer, f.optString("day_id"), 0, false, appId);
            for (String k : new String[] {"subcat_id", "city_id", "special_id", "day_id"}) row.put(k, f.optString(k));
            data.put(row);
        }
        return ok("Favourite list").put("imagepath", imagePath()).put("data", data);
    }

    private JSONObject notificationList(Map<String, String> p) throws JSONException {
        String appId = auth(p).optString("app_id");
        JSONArray data = new JSONArray();
        for (JSONObject n : list("notifications")) {
            if (!n.optString("app_id").equals(appId)) continue;
            JSONObject biz = byKey("businesses", "member_id", n.optString("member_id"));
            data.put(new JSONObject()
                    .put("rest_name", biz == null ? "" : biz.optString("name"))
                    .put("member_id", n.optString("member_id"))
                    .put("image", biz == null ? "" : biz.optString("image"))
                    .put("message", n.optString("message"))
                    .put("day_id", n.optString("day_id"))
                    .put("day_name", dayName(n.optString("day_id")))
                    .put("city_id", n.optString("city_id"))
                    .put("city_name", cityName(n.optString("city_id")))
                    .put("subcat_id", n.optString("subcat_id"))
                    .put("subcat_name", subcatName(n.optString("subcat_id")))
                    .put("noti_id", n.optString("noti_id"))
                    .put("special_id", n.optString("special_id"))
                    .put("date", n.optString("date"))
                    .put("del_status", n.optString("del_status", "0")));
        }
        return ok("Notification list").put("imagepath", imagePath()).put("data", data);
    }

    private JSONObject notificationDetail(Map<String, String> p) throws JSONException {
        String memberId = need(p, "member_id"), cityId = need(p, "city_id"), dayId = need(p, "day_id");
        String specialId = need(p, "special_id"), subcatId = need(p, "subcat_id");
        need(p, "app_id");
        JSONObject biz = business(memberId);
        List<Match> ms = matches(p, cityId, dayId, specialId, Set.of(subcatId), memberId, null);
        JSONObject r = ms.isEmpty() ? row(biz, null, dayId, 0, false, p.get("app_id"))  // offer gone: the business itself
                : row(biz, ms.get(0).offer(), dayId, 0, false, p.get("app_id"));
        r.put("subcat_id", subcatId).put("special_id", specialId);
        return new JSONObject().put("status", 1).put("imagepath", imagePath()).put("data", new JSONArray().put(r));
    }

    private JSONObject deleteNotification(Map<String, String> p) throws JSONException {
        String appId = auth(p).optString("app_id");
        String type = need(p, "type");
        JSONArray all = world.getJSONArray("notifications");
        if (type.equals("2")) {
            for (int i = all.length() - 1; i >= 0; i--) if (all.getJSONObject(i).optString("app_id").equals(appId)) all.remove(i);
            return ok("All notifications deleted");
        }
        if (!type.equals("1")) return fail("unknown type " + type);
        String id = need(p, "noti_id");
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            if (n.optString("app_id").equals(appId) && n.optString("noti_id").equals(id)) {
                all.remove(i);
                return ok("Notification deleted");
            }
        }
        return fail("No such notification");
    }

    private JSONObject feedback(Map<String, String> p) throws JSONException {
        JSONObject f = new JSONObject().put("email", need(p, "email")).put("name", p.getOrDefault("name", ""))
                .put("mobile", p.getOrDefault("mobile", "")).put("description", need(p, "description"));
        world.getJSONArray("feedback").put(f);
        return ok("Thank you for your feedback");
    }

    private JSONObject gallery(Map<String, String> p) throws JSONException {
        JSONArray src = business(need(p, "member_id")).optJSONArray("gallery"), data = new JSONArray();
        if (src != null) {
            for (int i = 0; i < src.length(); i++) {
                JSONObject g = src.getJSONObject(i);
                data.put(new JSONObject().put("specialImage", g.optString("specialImage")).put("comment", g.optString("comment")));
            }
        }
        return new JSONObject().put("status", 1).put("imagepath", imagePath()).put("data", data);
    }
}
