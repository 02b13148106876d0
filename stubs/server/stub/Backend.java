/*
 * Stand-in backend state and rules for StubServer (the real backend cannot be had here): cities,
 * dictionaries, places, the time grid and bookings, records, reviews, bookmarks and accounts,
 * kept in memory and seeded from stub/seed.json. The SMS it would send is printed instead.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class Backend {
    private static final long MINUTE = 60000L;
    private static final long DAY = 1440 * MINUTE;

    public static class Reply {
        final int status;
        final String type;
        final byte[] body;
        String cookie;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static class City { String name, url, timezone; double lat, lng; }
    static class Vehicle { int id; String name, type, keywords; }
    static class Service { int id; String name, description; double dirty_factor; Map<String, Integer> min_time_for_car; }
    static class Brand { int id; String name, thumb; }
    static class PlaceService { int id, dictionary_id; double price, total_price; }
    static class Fuel { int id; String type, standard = "", season = "", label = ""; double price, price_discount; }
    static class Rate { int id, rate_quantity, discount; String rate_mode, rate_condition, work_from, work_to; double price, total_price; List<String> work_days; }
    static class Place {
        int id, company_id, boxes, brand, slots;
        String host, name, description, route, street_number, locality, working_mode, working_break;
        double lat, lng;
        boolean pay_by_card;
        List<String> working_hours, additional_services, phones, emails, prime_services, pics;
        List<PlaceService> carwash = new ArrayList<>();
        List<Fuel> fuels = new ArrayList<>();
        List<Rate> rates = new ArrayList<>();
    }
    static class Review {
        int id, place_id, rating, days_ago, upvotes, downvotes;
        String author_name, text, user, approved = "true";
        long created_on;
        boolean blocked;
        Set<String> up = new HashSet<>(), down = new HashSet<>();
    }
    static class Seed {
        List<City> cities; Map<String, String> additional_services; List<Vehicle> vehicles;
        List<Service> services; List<Brand> brands; List<Place> places; List<Review> reviews;
    }
    static class User { String phone, password, name = "", pendingPhone, token; Set<Integer> bookmarks = new LinkedHashSet<>(); }
    static class Record {
        int id, place_id, service_id, vehicle_model_id;
        long start, end, date_created;
        String user, status, plate = "", code = "", comment = "";
        boolean hold = true;
        double price;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private Seed seed;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final List<Record> records = new ArrayList<>();
    private final List<String> sms = new ArrayList<>();
    private long seededAt;
    private int nextId = 1000;

    public Backend() {
        reset();
    }

    /** Back to the seed data: no accounts, bookings or new reviews. */
    public synchronized void reset() {
        seed = gson.fromJson(new InputStreamReader(Backend.class.getResourceAsStream("/stub/seed.json"), StandardCharsets.UTF_8), Seed.class);
        seededAt = System.currentTimeMillis();
        for (Review r : seed.reviews) r.created_on = seededAt - r.days_ago * DAY;
        users.clear();
        sessions.clear();
        records.clear();
        sms.clear();
    }

    /** The texts the server would have sent by SMS, oldest first. */
    public synchronized List<String> sentSms() {
        return new ArrayList<>(sms);
    }

    synchronized Reply answer(String method, String host, String path, Map<String, String> p, String sid) {
        User user = sid == null ? null : sessions.get(sid);
        if (path.equals("/")) return json(seed.cities.stream().map(c -> gson.toJsonTree(c)).collect(toArray()));
        if (path.equals("/static_dictionary.json")) return dictionary();
        if (path.equals("/tos")) return new Reply(200, "text/html; charset=utf-8", ("<html><body><h1>Правила пользования</h1>"
                + "<p>Записываясь на услугу, вы соглашаетесь приехать вовремя или отменить запись.</p></body></html>").getBytes(StandardCharsets.UTF_8));
        if (path.startsWith("/img/")) return image(path.substring(5).replace(".png", ""));
        if (!path.startsWith("/api/")) return text(404, "Not found");
        String api = path.substring(5);
        switch (api) {
            case "dictionary/vehicle/list": return json(seed.vehicles.stream().map(v -> vehicle(v, host)).collect(toArray()));
            case "service/carwash/list": return json(seed.services.stream().map(s -> gson.toJsonTree(s)).collect(toArray()));
            case "carwashplaces": return carWashes(host, p, pl -> true);
            case "company/filial/info": return carWashes(host, p, pl -> pl.company_id == num(p, "company_id"));
            case "place": return place(host, num(p, "place_id"), user);
            case "service/carwash/place/list": return placeServices(num(p, "place_id"), num(p, "vehicle_model_id"));
            case "timegrid/info": return timeGrid(num(p, "place_id"), Long.parseLong(p.get("date")));
            case "gas/brand/list": return json(seed.brands.stream().map(b -> brand(b, host)).collect(toArray()));
            case "gasplaces": return gasStations(host, p, pl -> !p.containsKey("brand") || pl.brand == num(p, "brand"));
            case "company/filial/gasplace": return gasStations(host, p, pl -> pl.company_id == num(p, "company_id"));
            case "place_gas_station": return priceList(num(p, "place_id"));
            case "parking": return parkings(host, pl -> true);
            case "company/filial/parking": return parkings(host, pl -> pl.company_id == num(p, "company_id"));
            case "place_parking": return rates(num(p, "place_id"));
            case "reviews/place": return json(reviewsOf(num(p, "place_id"), user));
            case "register": return register(p.get("register-phone"));
            case "login_check": return login(p.get("login-phone"), p.get("login-password"));
            default: break;
        }
        if (user == null) return text(401, "Unauthorized");
        switch (api) {
            case "reserve/create": return reserve(user, p);
            case "reserve/approve": return approve(user, p);
            case "reserve/reject": return reject(user, num(p, "id"));
            case "record/view": return viewRecord(user, num(p, "id"));
            case "record/update": return updateRecord(user, p);
            case "record/cancel": return cancelRecord(user, num(p, "id"));
            case "profile/order/list": return orders(user);
            case "reviews/my_reviews": return myReviews(user);
            case "reviews/add": return method.equals("POST") ? addReview(user, p) : text(405, "POST only");
            case "reviews/edit": return editReview(user, p);
            case "reviews/delete": return deleteReview(user, num(p, "review_id"));
            case "reviews/upvote": return vote(user, num(p, "review_id"), true);
            case "reviews/downvote": return vote(user, num(p, "review_id"), false);
            case "reviews/get_my_review": return myReview(user, num(p, "place_id"));
            case "bookmarks/add": return toggleBookmark(user, num(p, "place_id"));
            case "bookmarks/my": return bookmarks(user, host);
            case "bookmarks/remove": return removeBookmarks(user, p.get("place_ids"));
            case "profile/name/change": return changeName(user, p.get("name"));
            case "profile/phone/token/send": return sendToken(user, p.get("phone"));
            case "profile/phone/change": return changePhone(user, p.get("phone"), p.get("token"));
            case "profile/password/change": return changePassword(user, p.get("old_password"), p.get("new_password"));
            default: return text(404, "Not found");
        }
    }

    // ---------- replies ----------

    private static java.util.stream.Collector<JsonElement, JsonArray, JsonArray> toArray() {
        return java.util.stream.Collector.of(JsonArray::new, JsonArray::add, (a, b) -> { a.addAll(b); return a; });
    }

    private static Reply json(JsonElement body) {
        return new Reply(200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int status, String body) {
        return new Reply(status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof JsonElement) o.add((String) pairs[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) pairs[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) pairs[i], (Boolean) v);
            else if (v != null) o.addProperty((String) pairs[i], v.toString());
        }
        return o;
    }

    private JsonArray strings(List<?> list) {
        return gson.toJsonTree(list == null ? new ArrayList<>() : list).getAsJsonArray();
    }

    private static int num(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.trim().isEmpty() ? 0 : Integer.parseInt(v.trim());
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("\\D", "");
    }

    private static String url(String host, String name) {
        return "http://" + host + "/img/" + name + ".png";
    }

    private Reply image(String name) {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 160; x++) for (int y = 0; y < 120; y++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            return text(500, "image");
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    private Reply dictionary() {
        JsonObject services = new JsonObject();
        seed.additional_services.forEach((id, name) -> services.add(id, obj("name", name)));
        return json(obj("additional_services", services));
    }

    private JsonObject vehicle(Vehicle v, String host) {
        JsonObject o = gson.toJsonTree(v).getAsJsonObject();
        o.addProperty("thumb", url(host, "car" + v.id));
        return o;
    }

    private JsonObject brand(Brand b, String host) {
        return obj("id", b.id, "name", b.name, "thumb", url(host, b.thumb));
    }

    // ---------- places ----------

    private Place place(int id) {
        return seed.places.stream().filter(pl -> pl.id == id).findFirst().orElse(null);
    }

    private City city(String host) {
        return seed.cities.stream().filter(c -> c.url.equals(host)).findFirst().orElse(seed.cities.get(0));
    }

    private ZoneOffset zone(Place pl) {
        return ZoneOffset.of(city(pl.host).timezone);
    }

    private List<Place> places(String host, String practice, Predicate<Place> filter) {
        return seed.places.stream().filter(pl -> pl.host.equals(host) && pl.prime_services.contains(practice) && filter.test(pl)).collect(Collectors.toList());
    }

    private List<Review> approvedReviews(int placeId) {
        return seed.reviews.stream().filter(r -> r.place_id == placeId && "true".equals(r.approved) && !r.blocked).collect(Collectors.toList());
    }

    private double rating(Place pl) {
        return approvedReviews(pl.id).stream().mapToInt(r -> r.rating).average().orElse(0);
    }

    private static String address(Place pl) {
        return pl.route + ", " + pl.street_number;
    }

    private JsonObject addressComponents(Place pl) {
        JsonArray location = new JsonArray();
        location.add(pl.lat);
        location.add(pl.lng);
        return obj("country", "Россия", "administrative_area_level_1", pl.locality, "locality", pl.locality, "sublocality", "",
                "postal_code", "", "route", pl.route, "street_number", pl.street_number,
                "formatted_address", pl.locality + ", " + address(pl), "location", location);
    }

    private List<Place> branches(Place pl) {
        return seed.places.stream().filter(o -> o.company_id == pl.company_id && o.id != pl.id).collect(Collectors.toList());
    }

    private JsonObject preview(Place pl, String host) {
        return obj("id", pl.id, "company_id", pl.company_id, "name", pl.name, "address", address(pl), "lat", pl.lat, "lng", pl.lng,
                "rating", rating(pl), "reviews_number", approvedReviews(pl.id).size(), "pic", url(host, pl.pics.get(0)),
                "big_pic", url(host, pl.pics.get(0)), "branches", branches(pl).size(), "add_services", strings(pl.additional_services));
    }

    private Reply place(String host, int id, User user) {
        Place pl = place(id);
        if (pl == null) return text(409, "Место не найдено");
        JsonArray pics = new JsonArray();
        for (int i = 0; i < pl.pics.size(); i++) pics.add(obj("id", i + 1, "big", url(host, pl.pics.get(i)), "thumb", url(host, pl.pics.get(i))));
        JsonArray branches = new JsonArray();
        for (Place b : branches(pl)) branches.add(obj("id", b.id, "prime_services", strings(b.prime_services), "address_components", addressComponents(b), "address", address(b)));
        return json(obj("id", pl.id, "company_id", pl.company_id, "name", pl.name, "address", address(pl), "description", pl.description,
                "lat", pl.lat, "lng", pl.lng, "rating", rating(pl), "reviews_number", approvedReviews(pl.id).size(),
                "working_mode", pl.working_mode, "working_hours", strings(pl.working_hours), "pic", pics, "pay_by_card", pl.pay_by_card,
                "additional_services", strings(pl.additional_services), "address_components", addressComponents(pl),
                "bookmarked", user != null && user.bookmarks.contains(pl.id), "branches", branches, "phones", strings(pl.phones),
                "emails", strings(pl.emails), "prime_services", strings(pl.prime_services), "working_break", pl.working_break));
    }

    // ---------- car wash ----------

    private Vehicle vehicle(int id) {
        return seed.vehicles.stream().filter(v -> v.id == id).findFirst().orElse(null);
    }

    private Service service(int id) {
        return seed.services.stream().filter(s -> s.id == id).findFirst().orElse(null);
    }

    private static PlaceService offer(Place pl, int serviceId) {
        return pl.carwash.stream().filter(s -> s.dictionary_id == serviceId).findFirst().orElse(null);
    }

    /** Minutes of a service for a vehicle's type; -1 when it is not offered for that type. */
    private static int minutes(Service s, Vehicle v) {
        return s.min_time_for_car.getOrDefault(v.type, -1);
    }

    private static long duration(Service s, Vehicle v, boolean dirty) {
        double minutes = minutes(s, v) * (dirty ? s.dirty_factor : 1);
        return (long) Math.ceil(minutes / 5) * 5 * MINUTE;
    }

    private Reply carWashes(String host, Map<String, String> p, Predicate<Place> filter) {
        Vehicle v = vehicle(num(p, "vehicle_id"));
        Service s = service(p.containsKey("carwash_dictionary_id") ? num(p, "carwash_dictionary_id") : num(p, "dictionary_service_id"));
        JsonArray result = new JsonArray();
        if (v == null || s == null || minutes(s, v) < 0) return json(result);
        for (Place pl : places(host, "carwash", filter)) {
            PlaceService offer = offer(pl, s.id);
            if (offer == null) continue;
            JsonObject o = preview(pl, host);
            o.addProperty("price", offer.price);
            o.addProperty("total_price", offer.total_price);
            o.addProperty("service_time", minutes(s, v));
            o.addProperty("closest_record", closest(pl, duration(s, v, false)));
            result.add(o);
        }
        return json(result);
    }

    private Reply placeServices(int placeId, int vehicleId) {
        Place pl = place(placeId);
        Vehicle v = vehicle(vehicleId);
        JsonArray result = new JsonArray();
        if (pl == null || v == null) return json(result);
        for (PlaceService offer : pl.carwash) {
            Service s = service(offer.dictionary_id);
            if (minutes(s, v) < 0) continue;
            result.add(obj("id", offer.id, "dictionary_id", s.id, "name", s.name, "description", s.description, "price", offer.price,
                    "total_price", offer.total_price, "minutes", minutes(s, v), "dirty_factor", s.dirty_factor));
        }
        return json(result);
    }

    // ---------- time grid and bookings ----------

    /** Opening and closing minute of the day, or null when the place is closed that day. */
    private static int[] hours(Place pl, LocalDate day) {
        if ("24hours".equals(pl.working_mode)) return new int[]{0, 1440};
        String h = pl.working_hours.get(day.getDayOfWeek().getValue() - 1);
        if (h == null || !h.contains("-")) return null;
        return new int[]{minuteOf(h.split("-")[0]), minuteOf(h.split("-")[1])};
    }

    private static int minuteOf(String hhmm) {
        String[] parts = hhmm.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private long midnight(Place pl, LocalDate day) {
        return day.atStartOfDay().toInstant(zone(pl)).toEpochMilli();
    }

    private long[] breakOf(Place pl, LocalDate day) {
        if (pl.working_break == null || !pl.working_break.contains("-")) return null;
        long m = midnight(pl, day);
        return new long[]{m + minuteOf(pl.working_break.split("-")[0]) * MINUTE, m + minuteOf(pl.working_break.split("-")[1]) * MINUTE};
    }

    private List<Record> active(Place pl) {
        return records.stream().filter(r -> r.place_id == pl.id && (r.hold || r.status.equals("to_be_confirmed")
                || r.status.equals("confirmed") || r.status.equals("in_process"))).collect(Collectors.toList());
    }

    /** Null when a booking of [t, t + length) fits, else why not. */
    private String refusal(Place pl, long t, long length, Record except) {
        if (t % (5 * MINUTE) != 0) return "Время записи должно быть кратно 5 минутам";
        if (t <= System.currentTimeMillis()) return "Выбранное время уже прошло";
        LocalDate day = Instant.ofEpochMilli(t).atOffset(zone(pl)).toLocalDate();
        int[] hours = hours(pl, day);
        long m = midnight(pl, day);
        // A 24-hour place works through midnight, so only its start has to fall in the day.
        if (hours == null || t < m + hours[0] * MINUTE || t + length > m + hours[1] * MINUTE && !"24hours".equals(pl.working_mode)) return "В это время место не работает";
        long[] pause = breakOf(pl, day);
        if (pause != null && t < pause[1] && t + length > pause[0]) return "Выбранное время попадает на перерыв";
        long busy = active(pl).stream().filter(r -> r != except && r.start < t + length && r.end > t).count();
        if (busy >= pl.boxes) return "Выбранное время уже занято";
        return null;
    }

    private long closest(Place pl, long length) {
        long t = (System.currentTimeMillis() + 15 * MINUTE) / (5 * MINUTE) * (5 * MINUTE) + 5 * MINUTE;
        for (long end = t + 7 * DAY; t < end; t += 5 * MINUTE) {
            if (refusal(pl, t, length, null) == null) return t;
        }
        return 0;
    }

    private Reply timeGrid(int placeId, long date) {
        Place pl = place(placeId);
        if (pl == null) return text(409, "Место не найдено");
        LocalDate day = Instant.ofEpochMilli(date).atOffset(zone(pl)).toLocalDate();
        long m = midnight(pl, day);
        int[] hours = hours(pl, day);
        long[] pause = breakOf(pl, day);
        JsonArray boxes = new JsonArray();
        for (int i = 1; i <= pl.boxes; i++) boxes.add(obj("id", i, "name", "Бокс " + i));
        JsonArray booked = new JsonArray();
        for (Record r : active(pl)) {
            if (r.start < m + DAY && r.end > m) booked.add(obj("id", r.id, "record_id", r.id, "start", r.start, "end", r.end));
        }
        return json(obj("start", hours == null ? m : m + hours[0] * MINUTE, "end", hours == null ? m : m + Math.min(hours[1], 1439) * MINUTE,
                "work_break_from", pause == null ? 0 : pause[0], "work_break_to", pause == null ? 0 : pause[1], "boxes", boxes, "booked", booked));
    }

    private JsonObject record(Record r) {
        Place pl = place(r.place_id);
        Service s = service(r.service_id);
        Vehicle v = vehicle(r.vehicle_model_id);
        return obj("id", r.id, "status", r.status, "date_created", r.date_created, "start", r.start, "end", r.end,
                "service_id", s.id, "service_name", s.name, "service_description", s.description, "service_price", r.price,
                "previous_price", offer(pl, s.id).price, "vehicle_model_id", v.id, "vehicle", v.name, "vehicle_plate", r.plate,
                "vehicle_plate_code", r.code, "place_id", pl.id, "place_name", pl.name, "place_address", address(pl),
                "pic", url(pl.host, pl.pics.get(0)), "comment", r.comment);
    }

    private Record own(User user, int id) {
        return records.stream().filter(r -> r.id == id && r.user.equals(user.phone)).findFirst().orElse(null);
    }

    private Reply reserve(User user, Map<String, String> p) {
        Place pl = place(num(p, "place_id"));
        Service s = service(num(p, "dictionary_service_id"));
        Vehicle v = vehicle(num(p, "vehicle_model_id"));
        if (pl == null || s == null || v == null || offer(pl, s.id) == null || minutes(s, v) < 0) return text(409, "Услуга недоступна для этого автомобиля");
        long start = Long.parseLong(p.get("timestamp"));
        long length = duration(s, v, Boolean.parseBoolean(p.get("is_very_dirty")));
        String why = refusal(pl, start, length, null);
        if (why != null) return text(409, why);
        Record r = new Record();
        r.id = nextId++;
        r.user = user.phone;
        r.place_id = pl.id;
        r.service_id = s.id;
        r.vehicle_model_id = v.id;
        r.start = start;
        r.end = start + length;
        r.status = "to_be_confirmed";
        r.price = offer(pl, s.id).total_price;
        r.date_created = System.currentTimeMillis();
        records.add(r);
        return json(record(r));
    }

    private Reply approve(User user, Map<String, String> p) {
        Record r = own(user, num(p, "id"));
        if (r == null || !r.hold) return text(409, "Бронь не найдена");
        r.hold = false;
        r.plate = p.getOrDefault("vehicle_plate", "");
        r.code = p.getOrDefault("vehicle_plate_code", "");
        r.comment = p.getOrDefault("comment", "");
        r.date_created = System.currentTimeMillis();
        return json(obj("success", true));
    }

    private Reply reject(User user, int id) {
        Record r = own(user, id);
        if (r != null && r.hold) records.remove(r);
        return json(obj("success", true));
    }

    private Reply viewRecord(User user, int id) {
        Record r = own(user, id);
        return r == null || r.hold ? text(403, "Forbidden") : json(record(r));
    }

    private static boolean open(Record r) {
        return !r.hold && (r.status.equals("to_be_confirmed") || r.status.equals("confirmed"));
    }

    private Reply updateRecord(User user, Map<String, String> p) {
        Record r = own(user, num(p, "id"));
        if (r == null || !open(r)) return text(409, "Эту запись нельзя изменить");
        Place pl = place(r.place_id);
        Service s = service(num(p, "dictionary_service_id"));
        Vehicle v = vehicle(num(p, "vehicle_model_id"));
        long start = Long.parseLong(p.get("timestamp"));
        if (s == null || v == null || offer(pl, s.id) == null || minutes(s, v) < 0) return text(409, "Услуга недоступна для этого автомобиля");
        if (start != r.start || s.id != r.service_id || v.id != r.vehicle_model_id) {
            long length = duration(s, v, false);
            String why = refusal(pl, start, length, r);
            if (why != null) return text(409, why);
            r.start = start;
            r.end = start + length;
            r.service_id = s.id;
            r.vehicle_model_id = v.id;
            r.price = offer(pl, s.id).total_price;
        }
        r.plate = p.getOrDefault("vehicle_plate", "");
        r.code = p.getOrDefault("vehicle_plate_code", "");
        r.comment = p.getOrDefault("comment", "");
        return json(record(r));
    }

    private Reply cancelRecord(User user, int id) {
        Record r = own(user, id);
        if (r == null || !open(r)) return text(409, "Эту запись нельзя отменить");
        r.status = "canceled";
        return json(obj("success", true));
    }

    private Reply orders(User user) {
        JsonArray orders = records.stream().filter(r -> r.user.equals(user.phone) && !r.hold)
                .sorted(Comparator.comparingLong((Record r) -> r.start).reversed()).map(this::record).collect(toArray());
        return json(obj("result", true, "orders", orders));
    }

    // ---------- gas stations and parking ----------

    private static boolean matches(Fuel f, Map<String, String> p) {
        return (!p.containsKey("type") || f.type.equals(p.get("type"))) && (!p.containsKey("standard") || f.standard.equals(p.get("standard")))
                && (!p.containsKey("season") || f.season.equals(p.get("season")));
    }

    private Reply gasStations(String host, Map<String, String> p, Predicate<Place> filter) {
        JsonArray result = new JsonArray();
        for (Place pl : places(host, "gasstation", filter)) {
            Fuel f = pl.fuels.stream().filter(x -> matches(x, p)).findFirst().orElse(null);
            if (f == null) continue;
            JsonObject o = preview(pl, host);
            o.addProperty("gasoline_type", f.type);
            o.addProperty("gasoline_standard", f.standard);
            o.addProperty("gasoline_season", f.season);
            o.addProperty("gasoline_sort", f.label);
            o.addProperty("gasoline_id", f.id);
            o.addProperty("price", f.price);
            o.addProperty("total_price", f.price_discount);
            o.addProperty("brand_pic", url(host, "brand" + pl.brand));
            result.add(o);
        }
        return json(result);
    }

    private Reply priceList(int placeId) {
        Place pl = place(placeId);
        if (pl == null) return text(409, "Место не найдено");
        return json(pl.fuels.stream().map(f -> (JsonElement) obj("id", f.id, "label", f.label, "type", f.type, "standard", f.standard,
                "updated_on", seededAt, "price_discount", f.price_discount, "price_total", f.price, "available", true)).collect(toArray()));
    }

    private Reply parkings(String host, Predicate<Place> filter) {
        JsonArray result = new JsonArray();
        for (Place pl : places(host, "parking", filter)) {
            JsonObject o = preview(pl, host);
            o.addProperty("number_of_slots", pl.slots);
            o.add("parking_rates", pl.rates.stream().map(r -> (JsonElement) obj("price", r.price, "total_price", r.total_price, "discount", r.discount,
                    "rate_mode", r.rate_mode, "rate_condition", r.rate_condition, "rate_quantity", r.rate_quantity)).collect(toArray()));
            result.add(o);
        }
        return json(result);
    }

    private String iso(Place pl, long millis) {
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(OffsetDateTime.ofInstant(Instant.ofEpochMilli(millis), zone(pl)).withNano(0));
    }

    private String iso(Place pl, LocalDate day, String hhmm) {
        return iso(pl, day.atTime(LocalTime.parse(hhmm)).toInstant(zone(pl)).toEpochMilli());
    }

    private Reply rates(int placeId) {
        Place pl = place(placeId);
        if (pl == null) return text(409, "Место не найдено");
        LocalDate today = LocalDate.now(zone(pl));
        return json(pl.rates.stream().map(r -> (JsonElement) obj("id", r.id, "place_id", pl.id, "rate_mode", r.rate_mode,
                "rate_quantity", r.rate_quantity, "rate_condition", r.rate_condition, "price", r.price, "total_price", r.total_price,
                "discount", r.discount, "number_of_slots", pl.slots, "updated_on", iso(pl, seededAt), "work_days", strings(r.work_days),
                "work_from", iso(pl, today, r.work_from), "work_to", iso(pl, today, r.work_to))).collect(toArray()));
    }

    // ---------- reviews ----------

    private Review review(int id) {
        return seed.reviews.stream().filter(r -> r.id == id).findFirst().orElse(null);
    }

    private JsonObject review(Review r, User user) {
        Place pl = place(r.place_id);
        String me = user == null ? null : user.phone;
        return obj("id", r.id, "place_id", r.place_id, "rating", r.rating, "text", r.text, "author_name", r.author_name,
                "created_on", r.created_on, "upvotes", r.upvotes + r.up.size(), "downvotes", r.downvotes + r.down.size(),
                "upvoted_by_me", r.up.contains(me), "downvoted_by_me", r.down.contains(me), "created_by_me", me != null && me.equals(r.user),
                "approved", r.approved, "blocked", r.blocked, "place_name", pl.name, "place_address", address(pl), "practices", strings(pl.prime_services));
    }

    private JsonArray reviewsOf(int placeId, User user) {
        return seed.reviews.stream().filter(r -> r.place_id == placeId && ("true".equals(r.approved) && !r.blocked || user != null && user.phone.equals(r.user)))
                .sorted(Comparator.comparingLong((Review r) -> r.created_on).reversed()).map(r -> (JsonElement) review(r, user)).collect(toArray());
    }

    private Reply myReviews(User user) {
        return json(seed.reviews.stream().filter(r -> user.phone.equals(r.user)).map(r -> (JsonElement) review(r, user)).collect(toArray()));
    }

    private Review mine(User user, int placeId) {
        return seed.reviews.stream().filter(r -> r.place_id == placeId && user.phone.equals(r.user)).findFirst().orElse(null);
    }

    private static String clean(String s) {
        return s == null ? "" : s.replace("%20", " ").trim();
    }

    /** Null when the name, text and rating of a review are acceptable, else why not. */
    private static String invalid(Map<String, String> p) {
        if (clean(p.get("author_name")).isEmpty() || clean(p.get("review_text")).isEmpty()) return "Заполните имя и текст отзыва";
        int rating = num(p, "review_rating");
        return rating < 1 || rating > 5 ? "Оценка должна быть от 1 до 5" : null;
    }

    private Reply addReview(User user, Map<String, String> p) {
        Place pl = place(num(p, "place_id"));
        if (pl == null) return text(409, "Место не найдено");
        if (mine(user, pl.id) != null) return text(409, "Вы уже оставили отзыв об этом месте");
        String why = invalid(p);
        if (why != null) return text(409, why);
        Review r = new Review();
        r.id = nextId++;
        r.place_id = pl.id;
        r.user = user.phone;
        r.created_on = System.currentTimeMillis();
        fill(r, p);
        seed.reviews.add(r);
        return json(review(r, user));
    }

    private void fill(Review r, Map<String, String> p) {
        r.author_name = clean(p.get("author_name"));
        r.text = clean(p.get("review_text"));
        r.rating = num(p, "review_rating");
    }

    private Reply editReview(User user, Map<String, String> p) {
        Review r = review(num(p, "review_id"));
        if (r == null || !user.phone.equals(r.user)) return text(403, "Forbidden");
        String why = invalid(p);
        if (why != null) return text(409, why);
        fill(r, p);
        return json(review(r, user));
    }

    private Reply deleteReview(User user, int id) {
        Review r = review(id);
        boolean own = r != null && user.phone.equals(r.user);
        if (own) seed.reviews.remove(r);
        return json(obj("success", own));
    }

    private Reply vote(User user, int id, boolean up) {
        Review r = review(id);
        if (r == null) return text(409, "Отзыв не найден");
        Set<String> same = up ? r.up : r.down;
        (up ? r.down : r.up).remove(user.phone);
        if (!same.remove(user.phone)) same.add(user.phone);
        return json(obj("success", true, "upvotes", r.upvotes + r.up.size(), "downvotes", r.downvotes + r.down.size()));
    }

    private Reply myReview(User user, int placeId) {
        Review r = mine(user, placeId);
        return json(r == null ? obj("success", false) : obj("success", true, "review", review(r, user)));
    }

    // ---------- bookmarks ----------

    private Reply toggleBookmark(User user, int placeId) {
        if (place(placeId) == null) return json(obj("success", false));
        if (!user.bookmarks.remove(placeId)) user.bookmarks.add(placeId);
        return json(obj("success", true, "bookmarked", user.bookmarks.contains(placeId)));
    }

    private Reply bookmarks(User user, String host) {
        JsonArray result = new JsonArray();
        for (int id : user.bookmarks) {
            Place pl = place(id);
            JsonObject o = preview(pl, host);
            o.add("practices", strings(pl.prime_services));
            result.add(o);
        }
        return json(result);
    }

    private Reply removeBookmarks(User user, String ids) {
        for (String id : (ids == null ? "" : ids).split(",")) {
            if (!id.trim().isEmpty()) user.bookmarks.remove(Integer.parseInt(id.trim()));
        }
        return json(obj("success", true));
    }

    // ---------- accounts ----------

    private String code(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private void send(String phone, String text) {
        String line = "SMS +" + phone + ": " + text;
        System.out.println(line);
        sms.add(line);
    }

    private Reply register(String rawPhone) {
        String phone = digits(rawPhone);
        if (phone.length() < 10) return json(obj("success", false, "message", "Укажите номер телефона полностью"));
        User user = users.computeIfAbsent(phone, k -> new User());
        user.phone = phone;
        user.password = code(6);
        send(phone, "Ваш пароль от личного кабинета Jallavo: " + user.password);
        return json(obj("success", true, "message", "Пароль выслан"));
    }

    private Reply login(String rawPhone, String password) {
        User user = users.get(digits(rawPhone));
        if (user == null || !user.password.equals(password)) return text(403, "Неверный логин или пароль");
        String sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(sid, user);
        Reply reply = json(obj("success", true, "message", "Добро пожаловать", "me", obj("name", user.name, "phone", user.phone, "identity", user.phone)));
        reply.cookie = "sid=" + sid;
        return reply;
    }

    private Reply changeName(User user, String name) {
        user.name = name == null ? "" : name.trim();
        return json(obj("result", true, "identity", user.phone, "phone", user.phone, "name", user.name));
    }

    private Reply sendToken(User user, String rawPhone) {
        String phone = digits(rawPhone);
        if (phone.length() < 10) return json(obj("result", false, "message", "Укажите номер телефона полностью"));
        if (users.containsKey(phone) && users.get(phone) != user) return json(obj("result", false, "message", "Этот номер уже используется"));
        user.pendingPhone = phone;
        user.token = code(4);
        send(phone, "Код подтверждения Jallavo: " + user.token);
        return json(obj("result", true, "message", "Код подтверждения выслан на номер +" + phone));
    }

    private Reply changePhone(User user, String rawPhone, String token) {
        String phone = digits(rawPhone);
        if (user.token == null || !phone.equals(user.pendingPhone) || !user.token.equals(token == null ? "" : token.trim())) {
            return json(obj("result", false, "message", "Неверный код подтверждения"));
        }
        users.remove(user.phone);
        for (Record r : records) if (r.user.equals(user.phone)) r.user = phone;
        for (Review r : seed.reviews) if (user.phone.equals(r.user)) r.user = phone;
        user.phone = phone;
        user.pendingPhone = null;
        user.token = null;
        users.put(phone, user);
        return json(obj("result", true, "message", "Телефон изменен"));
    }

    private Reply changePassword(User user, String old, String password) {
        if (old == null || !old.equals(user.password)) return json(obj("result", false, "message", "Неверный текущий пароль"));
        if (password == null || password.isEmpty()) return json(obj("result", false, "message", "Укажите новый пароль"));
        user.password = password;
        return json(obj("result", true, "message", "Пароль успешно изменен"));
    }
}
