// Replacement for the salon booking server, which cannot be had here: answers every path under
// /salon_booking/ that the app calls, from state kept in memory and seeded from seed.json beside
// this file. Runs standalone (java ... salonstub.SalonServer <port>) or in-process (start(0)).
// Card payments go through a page that stands in for the gateway: it answers unpaid unless a
// test's own call to setGatewayPays(true) has told it to pay.
package salonstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class SalonServer {
    private static final String ROOT = "/salon_booking/";
    private static final int PAGE_SIZE = 20;
    private static SalonServer instance;
    private static volatile boolean gatewayPays;

    private final HttpServer http;
    private final String base;
    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> tokens = new HashSet<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> cart = new ArrayList<>();
    private final List<JsonObject> bookings = new ArrayList<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> inquiries = new ArrayList<>();
    private final List<JsonObject> transactions = new ArrayList<>();
    private final List<JsonObject> records = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> failures = new HashMap<>();
    private int nextId = 1;

    private SalonServer(int port) throws IOException {
        seed = new JsonParser().parse(Files.readString(Paths.get(System.getProperty("salon.seed", "stubs/server/salonstub/seed.json")))).getAsJsonObject();
        expandSeries("services", "service_series", "service_name");
        expandSeries("products", "product_series", "product_name");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + ROOT;
        http.createContext(ROOT, this::handle);
        http.start();
    }

    /** Starts the server once per JVM and returns it. */
    public static synchronized SalonServer start(int port) throws IOException {
        if (instance == null) instance = new SalonServer(port);
        return instance;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Salon server replacement at " + start(Integer.parseInt(args[0])).baseUrl());
    }

    public String baseUrl() {
        return base;
    }

    /**
     * Makes the next request to path answer status error with the message, as a failing server would;
     * "path?page_number=2" fails only that page of a list.
     */
    public synchronized void failNext(String path, String message) {
        failures.put(path, message);
    }

    /** The code that the text message to this mobile number carried; replies never hold it. */
    public synchronized String sentOtp(String mobile) {
        return str(find(users, u -> str(u, "mobile").equals(mobile)), "otp");
    }

    /** Only a test's own call sets whether the stand-in card gateway pays. */
    public static void setGatewayPays(boolean pays) {
        gatewayPays = pays;
    }

    private void expandSeries(String list, String series, String nameKey) {
        JsonArray items = seed.getAsJsonArray(list);
        for (JsonElement s : seed.getAsJsonArray(series)) {
            JsonObject template = s.getAsJsonObject();
            for (int i = 1; i <= template.get("count").getAsInt(); i++) {
                JsonObject item = template.deepCopy();
                item.remove("count");
                item.addProperty("id", String.valueOf(items.size() + 1));
                item.addProperty(nameKey, str(template, nameKey) + " " + i);
                items.add(item);
            }
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(ROOT.length());
            if (path.startsWith("images/") || path.startsWith("uploads/")) {
                byte[] png = path.startsWith("images/") ? png(path.hashCode()) : uploads.get(path);
                send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
                return;
            }
            if (path.startsWith("payment/payment-process-mobile-app/") || path.startsWith("payment/payment-success-mobile-app/")
                    || path.startsWith("wallet/wallet_payment_process_mobile_app/")) {
                String target;
                synchronized (this) {
                    target = gateway(path);
                }
                ex.getResponseHeaders().add("Location", base + target);
                send(ex, 302, "text/html", new byte[0]);
                return;
            }
            if (path.endsWith("_redirect") || path.endsWith("_fail")) {
                send(ex, 200, "text/html", ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            byte[] file = null;
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                file = multipart(body, type.substring(type.indexOf("boundary=") + 9), p);
            } else {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            JsonObject reply;
            synchronized (this) {
                boolean post = ex.getRequestMethod().equals("POST");
                String failing = failures.containsKey(path) ? path : path + "?page_number=" + p.get("page_number");
                if (failures.containsKey(failing)) {
                    reply = error(failures.remove(failing));
                } else if (post && !tokens.contains(p.get("csrf_new_salon"))) {
                    reply = error("Invalid request token, please restart the app");
                } else {
                    reply = answer(path, p, file, post);
                }
            }
            send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", error(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void form(String body, Map<String, String> p) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Reads text parts into p and returns the bytes of the file part. */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> p) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : all.split("--" + boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4, part.length() - 2);
            String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) file = content.getBytes(StandardCharsets.ISO_8859_1);
            else p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return file;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        if (message != null) o.addProperty("errormessage", message);
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("errormessage", message);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject find(Iterable<?> items, Predicate<JsonObject> test) {
        for (Object item : items) {
            JsonObject o = item instanceof JsonObject ? (JsonObject) item : ((JsonElement) item).getAsJsonObject();
            if (test.test(o)) return o;
        }
        return null;
    }

    private static List<JsonObject> filter(Iterable<?> items, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (Object item : items) {
            JsonObject o = item instanceof JsonObject ? (JsonObject) item : ((JsonElement) item).getAsJsonObject();
            if (test.test(o)) out.add(o);
        }
        return out;
    }

    private JsonObject byId(String list, String id) {
        return find(seed.getAsJsonArray(list), o -> str(o, "id").equals(id));
    }

    private JsonObject user(Map<String, String> p) {
        return find(users, u -> str(u, "id").equals(p.getOrDefault("user_id", "")));
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private String otp() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    private String image(String name) {
        return base + "images/" + name + ".png";
    }

    /** One page of items with the paging fields the lists read. */
    private static JsonObject page(List<JsonObject> items, Map<String, String> p) {
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page_number", "1").trim()));
        JsonObject o = ok(null);
        o.addProperty("total_data_count", items.size());
        JsonArray data = new JsonArray();
        items.stream().skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE).forEach(data::add);
        o.add("data", data);
        if (data.size() == 0) o.addProperty("errormessage", "No records found");
        return o;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private void notify(JsonObject booking, String title) {
        JsonObject n = new JsonObject();
        n.addProperty("id", id());
        n.addProperty("user_id", str(booking, "user_id"));
        n.addProperty("title", title);
        n.addProperty("created_on", now());
        notifications.add(0, n);
    }

    private JsonObject service(JsonObject s, String userId) {
        JsonObject o = s.deepCopy();
        o.addProperty("service_image_url", image("service" + str(s, "id")));
        o.addProperty("in_cart", find(cart, c -> str(c, "user_id").equals(userId) && str(c, "service_id").equals(str(s, "id"))) == null ? 0 : 1);
        return o;
    }

    /** An offer as the dashboard's deals and the offers list send it, with its image as a URL. */
    private JsonObject deal(JsonObject offer) {
        JsonObject o = offer.deepCopy();
        o.addProperty("deal_image", image(str(offer, "image")));
        return o;
    }

    private JsonObject product(JsonObject s) {
        JsonObject o = s.deepCopy();
        o.addProperty("product_photo_url", image("product" + str(s, "id")));
        return o;
    }

    private JsonObject publicUser(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.remove("otp");
        return o;
    }

    private JsonObject loggedIn(JsonObject u, String message) {
        JsonObject o = ok(message);
        o.add("user_data", publicUser(u));
        o.addProperty("is_email_available", !str(u, "email").isEmpty());
        o.addProperty("action", "Login");
        return o;
    }

    private JsonObject newUser(Map<String, String> fields) {
        JsonObject u = new JsonObject();
        u.addProperty("id", id());
        for (String key : Arrays.asList("username", "email", "mobile", "country_code", "password", "fb_id", "g_id", "dob")) {
            u.addProperty(key, fields.getOrDefault(key, ""));
        }
        u.addProperty("address", "");
        u.addProperty("gender", "");
        u.addProperty("profile_photo", "");
        u.addProperty("wallet_amount", "0");
        users.add(u);
        return u;
    }

    /** An amount as the app shows it: 94.5, 300. */
    private static String money(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private void transaction(JsonObject u, String type, String narration, double credit, double debit) {
        u.addProperty("wallet_amount", money(u.get("wallet_amount").getAsDouble() + credit - debit));
        JsonObject t = new JsonObject();
        t.addProperty("user_id", str(u, "id"));
        t.addProperty("transaction_type", type);
        t.addProperty("narration", narration);
        t.addProperty("created_on", now());
        t.addProperty("currency", str(seed.getAsJsonObject("site_config"), "currency"));
        t.addProperty("credit", money(credit));
        t.addProperty("debit", money(debit));
        transactions.add(0, t);
    }

    /** Confirms a booking once it is paid or taken by cash, and takes its services out of the cart. */
    private void confirm(JsonObject booking, String payBy) {
        booking.addProperty("pay_by", payBy);
        booking.addProperty("confirm_payment_status", "cod".equals(payBy) ? "Pending" : "Paid");
        booking.addProperty("accept_status", "Accepted");
        List<String> booked = Arrays.asList(str(booking, "services_ids").split(","));
        cart.removeIf(c -> str(c, "user_id").equals(str(booking, "user_id")) && booked.contains(str(c, "service_id")));
        notify(booking, "Your booking of " + str(booking, "service_name") + " on " + str(booking, "booking_date") + " is confirmed");
    }

    private double total(JsonObject booking) {
        return booking.get("grand_total_amount").getAsDouble();
    }

    /** The stand-in card gateway and the wallet payment page: returns the path to redirect to. */
    private String gateway(String path) {
        String[] parts = path.split("/");
        JsonObject u = find(users, o -> str(o, "id").equals(parts[2]));
        if (path.startsWith("wallet/")) {
            if (u == null || !gatewayPays) return "wallet/add_money_to_wallet_fail";
            transaction(u, "credit", "Money added to wallet", Integer.parseInt(parts[4]), 0);
            return "wallet/wallet_success_mobile_app_redirect";
        }
        boolean card = path.startsWith("payment/payment-process-mobile-app/");
        JsonObject booking = find(bookings, b -> str(b, "id").equals(parts[parts.length - 1]));
        if (u == null || booking == null || !str(booking, "pay_by").isEmpty()) return "payment/payment_fail_mobile_app_redirect";
        if (card && !gatewayPays) return "payment/payment_fail_mobile_app_redirect";
        if (!card) {
            if (u.get("wallet_amount").getAsDouble() < total(booking)) return "payment/payment_fail_mobile_app_redirect";
            transaction(u, "debit", "Paid for booking " + str(booking, "id"), 0, total(booking));
        }
        confirm(booking, card ? "card" : "wallet");
        return "payment/payment_success_mobile_app_redirect";
    }

    // ---------------------------------------------------------------- the requests

    private JsonObject answer(String path, Map<String, String> p, byte[] file, boolean post) {
        JsonObject o;
        JsonObject u = user(p);
        String uid = p.getOrDefault("user_id", "");
        switch (path) {
            case "common_request/get_tocken": {
                String token = Long.toHexString(random.nextLong());
                tokens.add(token);
                o = ok(null);
                o.addProperty("tocken", token);
                return o;
            }
            case "common_request/get_common_list_ddr": {
                JsonObject lists = new JsonObject();
                lists.add("services_type", seed.get("services_type"));
                o = ok(null);
                o.add("user_data", lists);
                o.add("data", lists);
                return o;
            }
            case "common_request/mobile_code_api":
                o = ok(null);
                o.add("user_data", seed.get("countries"));
                return o;
            case "common_request/get_site_config":
                o = ok(null);
                o.add("data", seed.get("site_config"));
                return o;
            case "dashboard/get_dashboard_data": {
                o = ok(null);
                JsonArray categories = new JsonArray();
                for (JsonElement c : seed.getAsJsonArray("categories")) {
                    JsonObject cat = c.getAsJsonObject().deepCopy();
                    cat.addProperty("category_image", image(str(cat, "category_image")));
                    categories.add(cat);
                }
                JsonArray deals = new JsonArray();
                seed.getAsJsonArray("offers").forEach(d -> deals.add(deal(d.getAsJsonObject())));
                JsonArray products = new JsonArray();
                seed.getAsJsonArray("products").forEach(pr -> products.add(product(pr.getAsJsonObject())));
                o.add("category_data", categories);
                o.add("deal_data", deals);
                o.add("product_data", products);
                return o;
            }
            case "dashboard/get_service_list": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject s : filter(seed.getAsJsonArray("services"), s -> str(s, "category_id").equals(p.get("cat_id")))) {
                    list.add(service(s, uid));
                }
                return page(list, p);
            }
            case "product/get_services_details": {
                JsonObject s = byId("services", p.get("id"));
                if (s == null) return error("Service not found");
                o = ok(null);
                o.add("data", array(List.of(service(s, uid))));
                return o;
            }
            case "add_to_cart/add_to_cart": {
                if (u == null) return error("Please login first");
                String serviceId = p.getOrDefault("service_id", ""), productId = p.getOrDefault("product_id", "");
                JsonObject s = byId("services", serviceId), pr = byId("products", productId);
                if (s == null && pr == null) return error("Item not found");
                if (find(cart, c -> str(c, "user_id").equals(uid) && (s != null ? str(c, "service_id").equals(serviceId) : str(c, "product_id").equals(productId))) != null) {
                    return error("This item is already in your cart");
                }
                JsonObject c = s != null ? service(s, uid) : new JsonObject();
                c.addProperty("service_id", s != null ? serviceId : "");
                if (pr != null) {
                    c.addProperty("product_id", productId);
                    c.addProperty("service_name", str(pr, "product_name"));
                    c.addProperty("price", str(pr, "product_price"));
                    c.addProperty("duration", "0");
                    c.addProperty("service_image_url", image("product" + productId));
                }
                c.addProperty("id", id());
                c.addProperty("user_id", uid);
                c.addProperty("datetime", now());
                cart.add(c);
                return ok("Added to cart");
            }
            case "add_to_cart/get_add_to_cart_list":
                o = page(filter(cart, c -> str(c, "user_id").equals(uid)), p);
                o.remove("total_data_count");
                return o;
            case "add_to_cart/remove_from_cart":
                return cart.removeIf(c -> str(c, "user_id").equals(uid) && str(c, "id").equals(p.get("cart_id")))
                        ? ok("Service removed from cart") : error("Cart item not found");
            case "booking/get_offer_details": {
                JsonObject offer = byId("offers", p.get("id"));
                if (offer == null) return error("Offer not found");
                JsonObject d = offer.deepCopy();
                d.addProperty("category_name", str(byId("categories", str(offer, "category_id")), "category_name"));
                d.addProperty("service_name", str(byId("services", str(offer, "service_id")), "service_name"));
                o = ok(null);
                JsonArray data = new JsonArray();
                data.add(d);
                o.add("data", data);
                return o;
            }
            case "booking/get_offer_list": {
                List<String> categories = Arrays.asList(p.getOrDefault("category_id", "").split(","));
                List<String> services = Arrays.asList(p.getOrDefault("service_id", "").split(","));
                o = ok(null);
                JsonArray offers = new JsonArray();
                filter(seed.getAsJsonArray("offers"), f -> categories.contains(str(f, "category_id")) || services.contains(str(f, "service_id")))
                        .forEach(f -> offers.add(deal(f)));
                o.add("data", offers);
                return o;
            }
            case "booking/get_specialist_list": {
                String day = weekday(p.get("booking_date"));
                o = ok(null);
                JsonArray data = new JsonArray();
                for (JsonObject s : filter(seed.getAsJsonArray("specialists"), s -> s.getAsJsonArray("days").toString().contains("\"" + day + "\""))) {
                    JsonObject sp = s.deepCopy();
                    sp.remove("days");
                    sp.addProperty("photo", image(str(s, "photo")));
                    data.add(sp);
                }
                o.add("data", data);
                return o;
            }
            case "booking/get_available_booking_slot": {
                String date = p.get("check_date"), staff = p.get("staff_id");
                o = ok(null);
                o.add("data", array(filter(seed.getAsJsonArray("slots"), slot -> find(bookings, b -> str(b, "booking_date").equals(date)
                        && str(b, "staff_id").equals(staff) && str(b, "booking_slot").equals(str(slot, "id"))
                        && !str(b, "accept_status").equals("Reject")) == null)));
                return o;
            }
            case "payment/add_service_booking": {
                if (u == null) return error("Please login first");
                String date = p.getOrDefault("booking_date", ""), slot = p.getOrDefault("booking_slot", ""), staff = p.getOrDefault("staff_id", "");
                if (find(bookings, b -> str(b, "booking_date").equals(date) && str(b, "staff_id").equals(staff)
                        && str(b, "booking_slot").equals(slot) && !str(b, "accept_status").equals("Reject")) != null) {
                    return error("This time slot is already booked, please choose another");
                }
                List<String> ids = Arrays.asList(p.getOrDefault("services_ids", "").split(","));
                JsonObject b = new JsonObject();
                b.addProperty("id", id());
                b.addProperty("user_id", uid);
                double total = 0;
                List<String> names = new ArrayList<>();
                String category = "";
                for (String sid : ids) {
                    JsonObject s = byId("services", sid);
                    if (s == null) return error("Service not found");
                    total += Double.parseDouble(str(s, "price"));
                    names.add(str(s, "service_name"));
                    category = str(byId("categories", str(s, "category_id")), "category_name");
                }
                total += total * Double.parseDouble(str(seed.getAsJsonObject("site_config"), "service_tax")) / 100;
                b.addProperty("services_ids", String.join(",", ids));
                b.addProperty("service_name", String.join(", ", names));
                b.addProperty("category_name", category);
                b.addProperty("booking_date", date);
                b.addProperty("booking_slot", slot);
                b.addProperty("booking_slot_ids", str(find(seed.getAsJsonArray("slots"), s -> str(s, "id").equals(slot)), "value"));
                b.addProperty("staff_id", staff);
                b.addProperty("service_type_id", p.getOrDefault("service_type_id", ""));
                b.addProperty("currency", str(seed.getAsJsonObject("site_config"), "currency"));
                b.addProperty("grand_total_amount", money(total));
                b.addProperty("pay_by", "");
                b.addProperty("confirm_payment_status", "Unpaid");
                b.addProperty("accept_status", "Pending");
                JsonArray photos = new JsonArray();
                photos.add(image("service" + ids.get(0)));
                b.add("photos", photos);
                bookings.add(0, b);
                o = ok("Booking created");
                o.addProperty("booking_id", str(b, "id"));
                return o;
            }
            case "user/check-coupan": {
                JsonObject coupon = find(seed.getAsJsonArray("coupons"), c -> str(c, "code").equalsIgnoreCase(p.getOrDefault("couponcode", "")));
                if (coupon == null) return error("Invalid coupon code");
                o = ok("Coupon applied");
                o.addProperty("discount_amount", str(coupon, "discount_amount"));
                return o;
            }
            case "payment/wallet_amount_check":
                o = ok(null);
                o.addProperty("available_wallet_amount", u == null ? "0" : str(u, "wallet_amount"));
                return o;
            case "payment/payment-success-mobile-app": {
                JsonObject b = find(bookings, x -> str(x, "id").equals(p.get("booking_id")) && str(x, "user_id").equals(uid));
                if (b == null) return error("Booking not found");
                confirm(b, p.getOrDefault("pay_by", "cod"));
                return ok("Your booking is confirmed");
            }
            case "booking/ongoing_service":
            case "booking/done_service": {
                boolean ongoing = path.equals("booking/ongoing_service");
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
                return page(filter(bookings, b -> str(b, "user_id").equals(uid) && !str(b, "pay_by").isEmpty()
                        && ongoing == (!str(b, "accept_status").equals("Reject") && str(b, "booking_date").compareTo(today) >= 0)), p);
            }
            case "payment/cancel_appointment": {
                JsonObject b = find(bookings, x -> str(x, "id").equals(p.get("booking_id")) && str(x, "user_id").equals(uid));
                if (b == null) return error("Booking not found");
                b.addProperty("accept_status", "Reject");
                notify(b, "Your booking of " + str(b, "service_name") + " on " + str(b, "booking_date") + " is cancelled");
                return ok("Your booking is cancelled");
            }
            case "booking/ongoing_n_done_service_details":
            case "booking/booking_invoice": {
                JsonObject b = find(bookings, x -> str(x, "id").equals(p.get("booked_id")) && str(x, "user_id").equals(uid));
                if (b == null) return error("Booking not found");
                o = ok(null);
                JsonObject d = b.deepCopy();
                if (path.endsWith("invoice")) {
                    d = new JsonObject();
                    d.addProperty("invoice", "<html><body><h1>Invoice " + str(b, "id") + "</h1><p>" + str(b, "service_name") + " on "
                            + str(b, "booking_date") + "</p><p>Total " + str(b, "currency") + " " + str(b, "grand_total_amount") + "</p></body></html>");
                }
                o.add("data", d);
                return o;
            }
            case "help/conversation_details": {
                List<JsonObject> list = filter(messages, m -> str(m, "booking_id").equals(p.get("booking_id")));
                if (find(bookings, b -> str(b, "id").equals(p.get("booking_id"))) == null) return error("Booking not found");
                o = page(list, p);
                o.remove("errormessage");
                return o;
            }
            case "help/send_message": {
                if (p.getOrDefault("message", "").trim().isEmpty()) return error("Please enter a message");
                JsonObject m = new JsonObject();
                m.addProperty("id", id());
                m.addProperty("booking_id", p.get("booking_id"));
                m.addProperty("message_type", "outgoing");
                m.addProperty("reply_type", p.getOrDefault("message_type", "text"));
                m.addProperty("reply", p.get("message"));
                m.addProperty("time", now());
                messages.add(0, m);
                o = ok(null);
                o.add("last_message_data", m);
                return o;
            }
            case "help/delete_single_message":
                return messages.removeIf(m -> str(m, "id").equals(p.get("message_id"))) ? ok("Message deleted") : error("Message not found");
            case "product/get_product_list": {
                List<JsonObject> list = new ArrayList<>();
                seed.getAsJsonArray("products").forEach(pr -> list.add(product(pr.getAsJsonObject())));
                return page(list, p);
            }
            case "product/get_product_details": {
                JsonObject pr = byId("products", p.get("id"));
                if (pr == null) return error("Product not found");
                o = ok(null);
                o.add("data", array(List.of(product(pr))));
                return o;
            }
            case "product/add_product_inquiry": {
                JsonObject pr = byId("products", p.get("product_id"));
                if (u == null || pr == null) return error("Product not found");
                if (p.getOrDefault("message", "").trim().isEmpty()) return error("Please enter your inquiry");
                JsonObject i = product(pr);
                i.addProperty("user_id", uid);
                i.addProperty("message", p.get("message"));
                inquiries.add(0, i);
                return ok("Your inquiry is sent");
            }
            case "product/get_product_inquiry_list":
                return page(filter(inquiries, i -> str(i, "user_id").equals(uid)), p);
            case "wallet/transaction_history": {
                if (u == null) return error("User not found");
                List<JsonObject> list = filter(transactions, t -> str(t, "user_id").equals(uid));
                o = ok(null);
                o.addProperty("wallet_amount", str(u, "wallet_amount"));
                o.addProperty("last_transaction_date", list.isEmpty() ? "" : str(list.get(0), "created_on"));
                o.add("data", array(list));
                return o;
            }
            case "wallet/withdrawal_request_to_admin": {
                if (u == null) return error("User not found");
                int amount;
                try {
                    amount = Integer.parseInt(p.getOrDefault("request_amount", "").trim());
                } catch (NumberFormatException e) {
                    return error("Please enter a valid amount");
                }
                if (amount <= 0 || amount > u.get("wallet_amount").getAsDouble()) return error("The amount is more than your wallet balance");
                JsonObject w = new JsonObject();
                w.addProperty("kind", "withdrawal");
                w.addProperty("user_id", uid);
                w.addProperty("amount", amount);
                records.add(w);
                return ok("Your withdrawal request is sent to the admin");
            }
            case "Register/get_user_data": {
                if (u == null) return error("User not found");
                o = ok(null);
                JsonArray data = new JsonArray();
                data.add(publicUser(u));
                o.add("user_data", data);
                return o;
            }
            case "update_user/details":
                if (u == null) return error("User not found");
                u.addProperty("username", p.getOrDefault("name", ""));
                u.addProperty("mobile", p.getOrDefault("mobile", ""));
                u.addProperty("email", p.getOrDefault("e_mail", ""));
                u.addProperty("address", p.getOrDefault("address", ""));
                u.addProperty("gender", p.getOrDefault("gender", ""));
                return ok("Profile updated");
            case "update_user/photo": {
                if (u == null || file == null) return error("No photo received");
                String name = "uploads/profile_" + uid + "_" + id() + ".jpg";
                uploads.put(name, file);
                u.addProperty("profile_photo", base + name);
                return ok("Profile photo updated");
            }
            case "contact/submit_contact": {
                JsonObject c = new JsonObject();
                c.addProperty("kind", "contact");
                for (String key : Arrays.asList("name", "email", "country_code", "phone", "subject", "description")) {
                    if (p.getOrDefault(key, "").trim().isEmpty()) return error("Please fill in " + key);
                    c.addProperty(key, p.get(key));
                }
                records.add(c);
                return ok("Thank you for contacting us, we will get back to you soon");
            }
            case "dashboard/get_notification_list":
                o = ok(null);
                o.add("data", array(filter(notifications, n -> str(n, "user_id").equals(uid))));
                return o;
            case "dashboard/cms_data": {
                JsonObject page = find(seed.getAsJsonArray("cms"), c -> str(c, "page_title").equalsIgnoreCase(p.getOrDefault("page_title", "")));
                if (page == null) return error("Page not found");
                o = ok(null);
                o.add("user_data", page);
                return o;
            }
            case "login/login_or_register": {
                String mobile = p.getOrDefault("mobile", "");
                if (!mobile.matches("\\d{7,13}")) return error("Please enter a valid mobile number");
                JsonObject user = find(users, x -> str(x, "mobile").equals(mobile));
                if (user == null) {
                    Map<String, String> fields = new HashMap<>();
                    fields.put("mobile", mobile);
                    fields.put("country_code", p.getOrDefault("country_code", ""));
                    user = newUser(fields);
                }
                user.addProperty("otp", otp());
                return loggedIn(user, "OTP sent to your mobile number");
            }
            case "login/varify_mobile_check_otp":
                if (u == null || !str(u, "otp").equals(p.getOrDefault("verify_otp", ""))) return error("Invalid OTP, please try again");
                return ok("Mobile number verified");
            case "login/resend_mobile_otp":
                if (u == null) return error("User not found");
                u.addProperty("otp", otp());
                return ok("OTP sent again");
            case "login/verify_email":
                if (u == null || !p.getOrDefault("email", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error("Please enter a valid email");
                u.addProperty("email", p.get("email"));
                return ok("OTP sent to " + p.get("email"));
            case "register/save_register": {
                String mobile = p.getOrDefault("mobile", ""), email = p.getOrDefault("email", "");
                // A user whom login_or_register made has no name yet, even with the email verify_email stored.
                JsonObject existing = find(users, x -> str(x, "mobile").equals(mobile));
                if (find(users, x -> x != existing && !str(x, "email").isEmpty() && str(x, "email").equalsIgnoreCase(email)) != null) return error("This email is already registered");
                if (existing != null && !str(existing, "username").isEmpty()) return error("This mobile number is already registered");
                Map<String, String> fields = new HashMap<>(p);
                fields.put("country_code", p.getOrDefault("mobile_country_code", ""));
                JsonObject user = existing != null ? existing : newUser(fields);
                for (String key : Arrays.asList("username", "email", "password")) user.addProperty(key, p.getOrDefault(key, ""));
                user.addProperty("latitude", p.getOrDefault("KeyLat", ""));
                user.addProperty("longitude", p.getOrDefault("KeyLong", ""));
                return ok("Registration successful, please login");
            }
            case "":
                return bare(p, u, post);
            default:
                return error("Unknown request " + path);
        }
    }

    /** Requests sent to the bare base, told apart by their fields. */
    private JsonObject bare(Map<String, String> p, JsonObject u, boolean post) {
        JsonObject o;
        if (!post) {
            // The membership plans and the search list both ask here with a GET and no fields,
            // so one list answers both: each plan also names itself as a search entry.
            o = ok(null);
            JsonArray data = new JsonArray();
            for (JsonElement plan : seed.getAsJsonArray("plans")) {
                JsonObject entry = plan.getAsJsonObject().deepCopy();
                entry.addProperty("category_name", "Membership");
                entry.addProperty("tag_name", str(entry, "plan_name"));
                data.add(entry);
            }
            o.add("user_data", data);
            return o;
        }
        if (p.containsKey("fb_id") || p.containsKey("g_id")) {
            String fb = p.getOrDefault("fb_id", ""), g = p.getOrDefault("g_id", "");
            if (fb.isEmpty() && g.isEmpty()) return error("Social login failed");
            JsonObject user = find(users, x -> (!fb.isEmpty() && str(x, "fb_id").equals(fb)) || (!g.isEmpty() && str(x, "g_id").equals(g)));
            if (user == null) {
                Map<String, String> fields = new HashMap<>(p);
                fields.put("username", p.getOrDefault("name", ""));
                user = newUser(fields);
            }
            return loggedIn(user, "Login successful");
        }
        if (p.containsKey("old_password")) {
            if (u == null || !str(u, "password").equals(p.get("old_password"))) return error("Current password is wrong");
            u.addProperty("password", p.get("new_password"));
            return ok("Password changed");
        }
        if (p.containsKey("vendor_id") || p.containsKey("sub_category_id") || p.containsKey("last_id")) {
            JsonObject lead = find(records, r -> str(r, "id").equals(p.getOrDefault("last_id", "")));
            if (p.containsKey("verification_code")) {
                if (lead == null || !str(lead, "otp").equals(p.get("verification_code"))) return error("Invalid OTP, please try again");
                lead.addProperty("status", p.getOrDefault("update_status", ""));
                return ok("Your request is sent");
            }
            if (lead == null) {
                lead = new JsonObject();
                lead.addProperty("kind", "service_request");
                lead.addProperty("id", id());
                records.add(lead);
            }
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!e.getKey().equals("csrf_new_salon")) lead.addProperty(e.getKey(), e.getValue());
            }
            lead.addProperty("otp", otp());
            o = ok(p.containsKey("vendor_id") ? "Your request is sent" : "OTP sent to your mobile number");
            o.addProperty("last_id", str(lead, "id"));
            return o;
        }
        if (p.containsKey("email")) {
            return find(users, x -> str(x, "email").equalsIgnoreCase(p.get("email"))) == null
                    ? error("No account with this email") : ok("A password reset link is sent to your email");
        }
        if (u != null) {
            o = ok("You have no active plan");
            o.add("user_data", new JsonArray());
            return o;
        }
        return error("Unknown request");
    }

    private static String weekday(String date) {
        try {
            return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    /** A 48 by 48 PNG of one solid colour, picked by the seed. */
    private static byte[] png(int seed) {
        int size = 48;
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int i = y * (size * 3 + 1) + 1 + x * 3;
                raw[i] = (byte) (64 + (seed & 0x7F));
                raw[i + 1] = (byte) (64 + ((seed >> 7) & 0x7F));
                raw[i + 2] = (byte) (64 + ((seed >> 14) & 0x7F));
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", Arrays.copyOf(buffer, length));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
