/*
 * Stand-in for the app's backend web API, for tests and the local start: serves every call the app
 * makes (shared/API.md) from an in-memory JSON store loaded from stubs/backend/seed.json, over HTTP
 * on 127.0.0.1:80 and HTTPS on 127.0.0.1:443. Seeded pictures are solid-colour PNGs made from their
 * colour, uploaded ones are kept in memory; verification SMS are printed to stdout.
 */
package com.example.backend;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Backend {
    private static final String IMAGES = "http://motorsmarket.example/images/";
    private static final String JSON = "application/json; charset=utf-8";
    private static final Pattern COLOUR_KEY = Pattern.compile("([0-9a-f]{6})_(\\d{1,4})x(\\d{1,4})");
    private static final Set<String> NUMERIC = Set.of("brand_id", "model_id", "color_id", "country_id", "year", "price");
    private static final String[] AD_FIELDS = {"ad_type", "brand_id", "model_id", "color_id", "year", "price",
            "phone_1", "phone_2", "details", "country_id", "rental_period"};
    private static final Set<String> SIGNED_IN = Set.of("GET/api/ads/mine", "POST/api/ads", "POST/api/ads/{id}",
            "GET/api/ads/{id}/toggle_sold", "GET/api/users/profile", "PATCH/api/users", "GET/api/users/inc_ads_permitted");
    private static final Comparator<JSONObject> RECENT = Comparator.<JSONObject, String>comparing(a -> a.optString("created_at"))
            .thenComparingLong(a -> a.optLong("id")).reversed();

    /** The whole state: the parsed seed plus everything the calls add. Read and change it inside synchronized (store). */
    public final JSONObject store;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private HttpServer http;
    private HttpsServer https;

    private record Reply(int status, String type, byte[] body) {}

    private Backend(JSONObject store) {
        this.store = store;
    }

    public static Backend start() throws Exception {
        Backend b = new Backend(new JSONObject(Files.readString(Path.of("stubs/backend/seed.json"))));
        InetAddress local = InetAddress.getByName("127.0.0.1");
        b.http = HttpServer.create(new InetSocketAddress(local, 80), 0);
        b.https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
        b.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : List.of(b.http, b.https)) {
            server.createContext("/", b::handle);
            server.setExecutor(b.pool);
            server.start();
        }
        return b;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    /** The key store is the JVM's trust store, so the app trusts the certificate this server shows. */
    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (store) {
                reply = route(exchange.getRequestMethod(), exchange.getRequestURI(),
                        exchange.getRequestHeaders().getFirst("Content-Type"), body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, JSON, "{\"error\":\"internal error\"}".getBytes(UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type());
        exchange.sendResponseHeaders(reply.status(), reply.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private Reply route(String method, URI uri, String contentType, byte[] body) throws Exception {
        // The route key has numeric segments replaced by {id}, e.g. "GET/api/ads/{id}/toggle_sold".
        StringBuilder key = new StringBuilder(method);
        String id = null, last = "";
        for (String segment : uri.getPath().split("/")) {
            if (segment.isEmpty()) continue;
            boolean numeric = segment.matches("\\d+");
            if (numeric) id = segment;
            key.append('/').append(numeric ? "{id}" : segment);
            last = segment;
        }
        String route = key.toString();
        Map<String, String> q = query(uri.getRawQuery());
        String lang = "ar".equals(q.get("locale")) ? "ar" : "en";
        JSONObject user = user(q.get("auth_token"));
        if (SIGNED_IN.contains(route) && user == null) return error(401, "Invalid auth token");
        if (route.startsWith("GET/images/")) return image(last);
        if (route.startsWith("GET/api/ads/category/")) return adList(last, q, lang);
        if (route.startsWith("GET/api/brands/category/")) return brands(last, lang);
        JSONObject ad = id == null ? null : find("ads", id);
        if (route.startsWith("GET/api/ads/{id}") || route.startsWith("POST/api/ads/{id}")) {
            if (ad == null) return error(404, "not found");
            if (!route.equals("GET/api/ads/{id}") && !owns(user, ad)) return error(403, "Not your ad");
        }
        switch (route) {
            case "GET/api/settings": return ok(wrap("settings", settings(lang)));
            case "GET/api/countries": return ok(wrap("countries", list("countries", "country", lang, null, null)));
            case "GET/api/colors": return ok(wrap("colors", list("colors", "color", lang, null, null)));
            case "GET/api/brands/{id}/models": return ok(wrap("models", list("models", "model", lang, "brand_id", id)));
            case "GET/api/banners": return banners(q);
            case "GET/api/promotions": return promotions(q);
            case "POST/api/device": return device(body);
            case "GET/api/ads/count": return counts(q.get("country"));
            case "GET/api/ads/mine": return myAds(user, lang);
            case "POST/api/ads": return createAd(user, multipart(contentType, body), lang);
            case "GET/api/ads/{id}":
                ad.put("seen_count", ad.optInt("seen_count") + 1);
                return ok(wrap("ad", adJson(ad, lang)));
            case "POST/api/ads/{id}":
                applyAd(ad, multipart(contentType, body));
                return ok(wrap("ad", adJson(ad, lang)));
            case "GET/api/ads/{id}/toggle_sold":
                ad.put("sold", !ad.optBoolean("sold"));
                return ok(wrap("ad", adJson(ad, lang)));
            case "POST/api/users": return signUp(body);
            case "GET/api/users/verify": return verify(q.get("mobile"), q.get("verification_code"));
            case "GET/api/users/resend_verification_code": return resend(q.get("mobile"));
            case "GET/api/users/profile": return ok(wrap("user", userJson(user, lang)));
            case "PATCH/api/users": return updateUser(user, contentType, body, lang);
            case "GET/api/users/inc_ads_permitted":
                user.put("num_ads_permitted", user.optInt("num_ads_permitted") + intOr(q.get("ads"), 0));
                return ok(wrap("user", userJson(user, lang)));
            default: return error(404, "not found");
        }
    }

    // ---- reference data ----

    private JSONObject settings(String lang) throws JSONException {
        JSONObject s = store.getJSONObject("settings");
        JSONObject out = new JSONObject();
        for (String k : new String[] {"terms_of_service_type", "terms_of_service", "about_us"}) out.put(k, text(s.opt(k), lang));
        if (!s.optString("image").isEmpty()) out.put("image", wrap("original", colourUrl(s.optString("image"), 320, 480)));
        return out;
    }

    /** [{wrapper:{id,name[,country_code]}}] of a named list, optionally only items whose field equals value. */
    private JSONArray list(String key, String wrapper, String lang, String field, String value) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : items(key)) {
            if (field != null && !o.optString(field).equals(value)) continue;
            JSONObject item = new JSONObject().put("id", o.get("id")).put("name", name(o, lang));
            if (o.has("country_code")) item.put("country_code", o.get("country_code"));
            out.put(wrap(wrapper, item));
        }
        return out;
    }

    private Reply brands(String category, String lang) throws JSONException {
        String type = adType(category);
        if (type == null) return error(404, "not found");
        JSONArray out = new JSONArray();
        for (JSONObject b : items("brands"))
            if (type.equals(adType(b.optString("category"))))
                out.put(wrap("brand", new JSONObject().put("id", b.get("id")).put("name", name(b, lang))));
        return ok(wrap("brands", out));
    }

    private Reply banners(Map<String, String> q) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject b : items("banners"))
            if (matches(b, "view", q.get("view")) && (!b.has("country") || matches(b, "country", q.get("country"))))
                out.put(wrap("banner", new JSONObject().put("image", colourUrl(b.getString("color"), 320, 60)).put("url", b.optString("url"))));
        return ok(wrap("banners", out));
    }

    private Reply promotions(Map<String, String> q) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject p : items("promotions"))
            if (matches(p, "country", q.get("country")))
                out.put(wrap("promotion", wrap("image", colourUrl(p.getString("color"), 320, 200))));
        return ok(wrap("promotions", out));
    }

    private Reply device(byte[] body) throws JSONException {
        JSONObject in = new JSONObject(new String(body, UTF_8)).optJSONObject("device");
        if (in == null) return error(400, "device missing");
        for (JSONObject d : items("devices")) if (d.optString("token").equals(in.optString("token"))) return ok(wrap("device", d));
        JSONObject d = new JSONObject().put("platform", in.optString("platform")).put("token", in.optString("token"));
        store.getJSONArray("devices").put(d);
        return ok(wrap("device", d));
    }

    // ---- ads ----

    /** The ad_type a category or brand category name stands for; "rent" also takes ads marked for_rent. */
    private static String adType(String category) {
        switch (category) {
            case "cars": case "car": return "car";
            case "motorcycles": case "motorcycle": return "motorcycle";
            case "boats": case "boat": return "boat";
            case "rent": case "for_rent": return "rent";
            default: return null;
        }
    }

    private static boolean inCategory(JSONObject ad, String type) {
        return ad.optString("ad_type").equals(type) || type.equals("rent") && ad.optBoolean("for_rent");
    }

    private Reply adList(String category, Map<String, String> q, String lang) throws JSONException {
        String type = adType(category);
        if (type == null) return error(404, "not found");
        String maxPrice = q.get("max_price");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject ad : items("ads"))
            if (inCategory(ad, type) && matches(ad, "country_id", q.get("country")) && matches(ad, "brand_id", q.get("brand"))
                    && matches(ad, "model_id", q.get("model")) && matches(ad, "year", q.get("year"))
                    && (blank(maxPrice) || number(ad.optString("price")) <= number(maxPrice)))
                found.add(ad);
        found.sort("price".equals(q.get("sort"))
                ? Comparator.<JSONObject>comparingDouble(a -> number(a.optString("price"))).thenComparingLong(a -> a.optLong("id"))
                : RECENT);
        int per = intOr(q.get("per"), 20), from = Math.max(0, (intOr(q.get("page"), 1) - 1) * per);
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(found.size(), from + per); i++) out.put(wrap("ad", adJson(found.get(i), lang)));
        return ok(wrap("ads", out));
    }

    private Reply counts(String country) throws JSONException {
        JSONObject out = new JSONObject();
        for (String type : new String[] {"car", "motorcycle", "boat", "rent"}) {
            int n = 0;
            for (JSONObject ad : items("ads")) if (inCategory(ad, type) && matches(ad, "country_id", country)) n++;
            out.put(type + "_ads_count", n);
        }
        return ok(out);
    }

    private Reply myAds(JSONObject user, String lang) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject ad : items("ads")) if (owns(user, ad)) mine.add(ad);
        mine.sort(RECENT);
        JSONArray out = new JSONArray();
        for (JSONObject ad : mine) out.put(wrap("ad", adJson(ad, lang)));
        return ok(out);
    }

    private Reply createAd(JSONObject user, Map<String, byte[]> parts, String lang) throws JSONException {
        int held = 0;
        for (JSONObject ad : items("ads")) if (owns(user, ad)) held++;
        if (held >= user.optInt("num_ads_permitted"))
            return error(200, "You may hold " + user.optInt("num_ads_permitted") + " ads; purchase more to post another");
        JSONObject ad = new JSONObject().put("id", nextId(items("ads"))).put("user_id", user.get("id")).put("sold", false)
                .put("for_rent", false).put("seen_count", 0).put("created_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        applyAd(ad, parts);
        store.getJSONArray("ads").put(ad);
        return ok(wrap("ad", adJson(ad, lang)));
    }

    /** Sets the non-empty fields sent; uploaded images, when any, replace the ad's images. */
    private void applyAd(JSONObject ad, Map<String, byte[]> parts) throws JSONException {
        for (String field : AD_FIELDS) {
            String v = text(parts.get("ad[" + field + "]"));
            if (!v.isEmpty()) ad.put(field, NUMERIC.contains(field) ? value(v) : v);
        }
        for (String field : new String[] {"for_rent", "sold"})
            if (parts.containsKey("ad[" + field + "]")) ad.put(field, text(parts.get("ad[" + field + "]")).equals("true"));
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject a : items("ads")) all.addAll(images(a));
        long next = nextId(all);
        JSONArray images = new JSONArray();
        for (int i = 0; i < 5; i++) {
            byte[] file = parts.get("ad[ad_images_attributes][" + i + "][image]");
            if (file == null || file.length == 0) continue;
            String key = "upload" + next;
            uploads.put(key, file);
            images.put(new JSONObject().put("id", next++).put("key", key));
        }
        if (images.length() > 0) ad.put("images", images);
    }

    private JSONObject adJson(JSONObject ad, String lang) throws JSONException {
        JSONObject j = new JSONObject().put("id", ad.get("id"))
                .put("sold", String.valueOf(ad.optBoolean("sold"))).put("for_rent", String.valueOf(ad.optBoolean("for_rent")));
        for (String k : new String[] {"year", "ad_type", "price", "details", "seen_count", "phone_1", "phone_2", "created_at"})
            j.put(k, or(ad.opt(k)));
        j.put("brand", new JSONObject().put("id", or(ad.opt("brand_id"))).put("name", name(find("brands", ad.opt("brand_id")), lang)));
        j.put("model", new JSONObject().put("id", or(ad.opt("model_id"))).put("name", name(find("models", ad.opt("model_id")), lang)));
        j.put("color", name(find("colors", ad.opt("color_id")), lang));
        j.put("country", name(find("countries", ad.opt("country_id")), lang));
        JSONArray pictures = new JSONArray();
        for (JSONObject img : images(ad)) {
            String key = img.has("key") ? img.getString("key") : colourKey(img.getString("color"), 320, 200);
            pictures.put(new JSONObject().put("id", img.get("id")).put("image", new JSONObject()
                    .put("thumb", IMAGES + "thumb_" + key + ".png").put("wide", IMAGES + "wide_" + key + ".png")));
        }
        return j.put("ad_images", pictures);
    }

    private static List<JSONObject> images(JSONObject ad) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = ad.optJSONArray("images");
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static boolean owns(JSONObject user, JSONObject ad) {
        return user != null && ad.optString("user_id").equals(user.optString("id"));
    }

    // ---- users ----

    private Reply signUp(byte[] body) throws JSONException {
        JSONObject in = new JSONObject(new String(body, UTF_8)).optJSONObject("user");
        if (in == null) in = new JSONObject();
        String name = in.optString("name").trim(), email = in.optString("email").trim(), mobile = in.optString("mobile").trim();
        if (!mobile.isEmpty() && byMobile(mobile) != null)
            return ok(wrap("errors", new JSONArray().put("Mobile has already been taken")));
        if (name.isEmpty() || email.isEmpty() || mobile.isEmpty()) return error(200, "Name, email and mobile must be given");
        if (!email.contains("@")) return error(200, "Email is invalid");
        if (find("countries", in.opt("country_id")) == null) return error(200, "Country is invalid");
        JSONObject user = new JSONObject().put("id", nextId(items("users"))).put("name", name).put("email", email)
                .put("mobile", mobile).put("country_id", value(in.optString("country_id")))
                .put("num_ads_permitted", store.optInt("new_user_ads_permitted")).put("verified", false)
                .put("verification_code", String.format("%04d", random.nextInt(10000)));
        store.getJSONArray("users").put(user);
        sms(user);
        return ok(wrap("user", userJson(user, "en")));
    }

    private Reply verify(String mobile, String code) throws JSONException {
        JSONObject user = byMobile(mobile);
        if (user == null || blank(code) || !code.equals(user.optString("verification_code")))
            return error(200, "Invalid verification code");
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        user.put("verified", true).put("auth_token", token);
        return ok(wrap("auth_token", token));
    }

    private Reply resend(String mobile) throws JSONException {
        JSONObject user = byMobile(mobile);
        if (user == null) return error(200, "No user with this mobile");
        sms(user);
        return ok(wrap("message", "Verification code sent"));
    }

    private Reply updateUser(JSONObject user, String contentType, byte[] body, String lang) throws JSONException {
        // A JSON body is read only under a JSON content type; as a real server does, a form content
        // type makes the body form fields, and no user[...] field means nothing changes.
        JSONObject in = contentType == null || !contentType.startsWith("application/json") ? null
                : new JSONObject(new String(body, UTF_8)).optJSONObject("user");
        for (String field : new String[] {"name", "email", "mobile", "country_id"}) {
            String v = in == null ? "" : in.optString(field).trim();
            if (!v.isEmpty()) user.put(field, field.equals("country_id") ? value(v) : v);
        }
        return ok(wrap("user", userJson(user, lang)));
    }

    private static void sms(JSONObject user) {
        System.out.println("SMS to " + user.optString("mobile") + ": your verification code is " + user.optString("verification_code"));
    }

    private JSONObject userJson(JSONObject user, String lang) throws JSONException {
        JSONObject country = find("countries", user.opt("country_id"));
        return new JSONObject().put("id", user.get("id")).put("name", user.optString("name")).put("email", user.optString("email"))
                .put("mobile", user.optString("mobile")).put("num_ads_permitted", user.optInt("num_ads_permitted"))
                .put("country", new JSONObject().put("id", or(user.opt("country_id"))).put("name", name(country, lang))
                        .put("country_code", country == null ? "" : country.optString("country_code")));
    }

    private JSONObject user(String token) throws JSONException {
        if (blank(token)) return null;
        for (JSONObject u : items("users")) if (token.equals(u.optString("auth_token"))) return u;
        return null;
    }

    private JSONObject byMobile(String mobile) throws JSONException {
        if (blank(mobile)) return null;
        for (JSONObject u : items("users")) if (mobile.trim().equals(u.optString("mobile"))) return u;
        return null;
    }

    // ---- images ----

    private static String colourKey(String colour, int width, int height) {
        return colour.replace("#", "").toLowerCase() + "_" + width + "x" + height;
    }

    private static String colourUrl(String colour, int width, int height) {
        return IMAGES + colourKey(colour, width, height) + ".png";
    }

    /** An uploaded picture's bytes, or a solid-colour PNG when the key names a colour and size. */
    private Reply image(String file) throws IOException {
        String key = file.replaceFirst("^(thumb_|wide_)", "").replaceFirst("\\.[A-Za-z]+$", "");
        byte[] bytes = uploads.get(key);
        Matcher m = COLOUR_KEY.matcher(key);
        if (bytes == null && m.matches()) {
            int width = Integer.parseInt(m.group(2)), height = Integer.parseInt(m.group(3));
            int[] pixels = new int[width * height];
            Arrays.fill(pixels, Integer.parseInt(m.group(1), 16));
            BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            picture.setRGB(0, 0, width, height, pixels, 0, width);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", out);
            bytes = out.toByteArray();
        }
        if (bytes == null) return new Reply(404, JSON, "{\"error\":\"not found\"}".getBytes(UTF_8));
        boolean jpeg = bytes.length > 1 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8;
        boolean png = bytes.length > 0 && bytes[0] == (byte) 0x89;
        return new Reply(200, jpeg ? "image/jpeg" : png ? "image/png" : "application/octet-stream", bytes);
    }

    // ---- multipart/form-data ----

    /** Each part's bytes by its Content-Disposition name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) return parts;
        byte[] data = new byte[body.length + 2]; // a leading CRLF lets the first delimiter look like the others
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(ISO_8859_1);
        Pattern name = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
        int at = indexOf(data, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 2 <= data.length && data[at + delimiter.length] != '-') {
            int head = at + delimiter.length + 2;
            int next = indexOf(data, delimiter, head), split = indexOf(data, "\r\n\r\n".getBytes(ISO_8859_1), head);
            if (next < 0 || split < 0 || split > next) break;
            String headers = new String(data, head, split - head, UTF_8);
            Matcher n = name.matcher(headers);
            if (n.find()) parts.put(n.group(1), Arrays.copyOfRange(data, split + 4, next));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- small helpers ----

    private List<JSONObject> items(String key) throws JSONException {
        JSONArray a = store.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private JSONObject find(String key, Object id) throws JSONException {
        for (JSONObject o : items(key)) if (o.optString("id").equals(String.valueOf(id))) return o;
        return null;
    }

    private static long nextId(List<JSONObject> items) {
        long max = 0;
        for (JSONObject o : items) max = Math.max(max, o.optLong("id"));
        return max + 1;
    }

    /** An empty filter value matches everything. */
    private static boolean matches(JSONObject o, String field, String value) {
        return blank(value) || o.optString(field).equals(value.trim());
    }

    private static String name(JSONObject o, String lang) {
        return o == null ? "" : text(o.opt("name"), lang);
    }

    /** A {"en":…,"ar":…} text in the asked language (English when missing), or a plain value as it is. */
    private static String text(Object v, String lang) {
        return v instanceof JSONObject t ? t.optString(lang, t.optString("en")) : String.valueOf(or(v));
    }

    private static String text(byte[] part) {
        return part == null ? "" : new String(part, UTF_8).trim();
    }

    private static Object or(Object v) {
        return v == null ? "" : v;
    }

    private static Object value(String s) {
        return s.matches("-?\\d{1,18}") ? (Object) Long.parseLong(s) : s;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int intOr(String s, int otherwise) {
        try {
            return blank(s) ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return q;
    }

    private static JSONObject wrap(String key, Object value) throws JSONException {
        return new JSONObject().put(key, value);
    }

    private static Reply ok(Object json) {
        return new Reply(200, JSON, json.toString().getBytes(UTF_8));
    }

    private static Reply error(int status, String message) throws JSONException {
        return new Reply(status, JSON, wrap("error", message).toString().getBytes(UTF_8));
    }
}
