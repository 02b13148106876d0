/*
 * Holds the app's shared string keys and server codes, grouped into nested constant holders, plus
 * static helpers that turn those codes into Russian display text and numeric ids. A Context stored
 * once through setContext lives in a static field that isOnline and Navigation read, so setContext
 * must run before either. URI joins the current user's server address with a path.
 * AdditionalComparator orders amenity codes by the labels HumanReadableAdditional gives them. The
 * rate, amenity and id lookups call equals on the code, so a null code throws
 * NullPointerException, while an unrecognized code yields an empty string or 0.
 */
package Utils;

import Data.User;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.util.Comparator;

/**
 * The main class of application with different global methods or properties.
 */
public class Jallavo {

    public static final String CARS = "cars";
    public static final String USER = "user";
    public static final String SETTINGS = "jallavo";

    public static final String CITIES = "cities";

    /**
     * Each of the three prime services has its own branches, results and filtered key, so adding a
     * service means adding all three.
     */
    public static final String CAR_WASH_BRANCHES = "car_wash_branches";
    public static final String CAR_WASH_RESULTS = "car_wash_results";
    public static final String CAR_WASH_FILTERED = "car_wash_filtered";
    public static final String PARKING_BRANCHES = "parking_branches";
    public static final String PARKING_RESULTS = "parking_results";
    public static final String PARKING_FILTERED = "parking_filtered";
    public static final String GAS_STATION_BRANCHES = "gas_station_branches";
    public static final String GAS_STATION_RESULTS = "gas_station_results";
    public static final String GAS_STATION_FILTERED = "gas_station_filtered";

    public static final String PLACE = "place";
    public static final String RECORD = "record";
    public static final String RECORDS = "records";
    public static final String ADDITIONAL = "additional";
    public static final String BOOKMARKS = "bookmarks";

    public static final String FILTER = "filter";

    public static final String REVIEW = "review";
    public static final String REVIEWS = "reviews";

    /**
     * Last screen width in pixels recorded by getWidth; it stays 0 until getWidth has run at least
     * once.
     */
    public static float width;

    /**
     * URI appends these paths straight after the server address, so each one starts with a slash;
     * CITIES instead holds a complete address with its own scheme.
     */
    public abstract class API {
        public static final String CITIES = "http://city.example";

        public static final String VEHICLES = "/api/dictionary/vehicle/list";
        public static final String WASH_SERVICES = "/api/service/dictionary/list";
    }

    /**
     * Rate codes, paired one for one by name with the labels in RateNames; RateName and
     * HumanReadableRate map every code here except ALL, which they turn into an empty string.
     */
    public abstract class Rates {
        public static final String ALL = "all";
        public static final String PER_HOUR = "per_hour";
        public static final String PER_DAY = "per_day";
        public static final String PER_24 = "per_24";
        public static final String PER_WEEK = "per_week";
        public static final String PER_MONTH = "per_month";
        public static final String PER_NIGHT = "per_night";
    }

    public abstract class RateNames {
        public static final String ALL = "Любой";
        public static final String PER_HOUR = "За час";
        public static final String PER_DAY = "За день";
        public static final String PER_24 = "За сутки";
        public static final String PER_WEEK = "За неделю";
        public static final String PER_MONTH = "За месяц";
        public static final String PER_NIGHT = "За ночь";
    }

    /**
     * Amenity codes; each one has a label in HumanReadableAdditional and an id in AdditionalId, so
     * a new code must be added to both or it gets an empty label and id 0.
     */
    public abstract class Additional {
        public static final String SECURITY = "security";
        public static final String INDOOR_PARKING = "indoorparking";
        public static final String OUTDOOR_PARKING = "outdoorparking";
        public static final String WC = "wc";
        public static final String WIFI = "wifi";
        public static final String LOUNGE = "lounge";
        public static final String CAFE = "cafe";
        public static final String ATM = "atm";
        public static final String SHOP = "shop";
        public static final String PAY_BY_CARD = "pay_by_card";
        public static final String TERMINAL = "terminal";
        public static final String SNACK_MACHINE = "snackmachine";
        public static final String COFFEE_MACHINE =  "coffeemachine";
        public static final String CAMERA = "camera";
        public static final String SPARE_PARTS = "spareparts";
        public static final String CHEMICALS = "chemicals";
        public static final String ENGINE_OIL = "engineoil";

    }

    public abstract class PrimeServices {
        public static final String CAR_WASH = "carwash";
        public static final String PARKING = "parking";
        public static final String GAS_STATION = "gasstation";
    }

    public abstract class CarTypes {
        public static final String SMALL_NATIVE = "small_native";
        public static final String SMALL_IMPORTED = "small_imported";
        public static final String UNIVERSAL_NATIVE = "universal_native";
        public static final String BIG_CRUISER = "big_cruiser";
        public static final String VERY_SMALL_NATIVE = "very_small_native";
        public static final String VERY_SMALL_IMPORTED = "very_small_imported";
        public static final String SMALL_CRUISER_NATIVE = "small_cruiser_native";
        public static final String CRUISER_NATIVE = "cruiser_native";
        public static final String CRUISER = "cruiser";
        public static final String UNIVERSAL = "universal";
        public static final String CLASS_S = "class_s";
        public static final String QUAD_BIKE = "quad_bike";
        public static final String BUGGY = "buggy";
        public static final String BICYCLE = "bicycle";

        public static final String COMPACT_VAN = "compact_van";
        public static final String COMPACT_CROSSOVER = "compact_crossover";
        public static final String SCOOTER = "scooter";
        public static final String MOTORCYCLE  = "motorcycle";
        public static final String MINIVAN = "minivan";
        public static final String VAN = "van";
        public static final String CROSSOVER = "crossover";
        public static final String SNOW_BIKE = "snow_bike";
        public static final String WATER_BIKE = "water_bike";

        public static final String CLASS_C = "class_c";
        public static final String CLASS_D = "class_d";
        public static final String CLASS_E = "class_e";
        public static final String LIMO = "limo";
    }

    public abstract class WorkingMode {
        public static final String EVERY_DAY = "every_day";
        public static final String CLOCK = "24hours";
        public static final String SCHEDULE = "schedule";
    }

    /**
     * Private pair of tables used only by getFuelStandard: a code in FuelStandards maps to the
     * label of the same name in HumanFuelStandards.
     */
    private abstract class FuelStandards {
        public static final String EURO4 = "euro4";
        public static final String EURO5 = "euro5";
    }

    private abstract class HumanFuelStandards {
        public static final String EURO4 = "Евро 4";
        public static final String EURO5 = "Евро 5";
    }

    /**
     * Set through setContext and read with no null check by isOnline and by Navigation when it
     * builds intents, so it must be set before either runs.
     */
    private static Context context;

    public static void setContext(Context context) {
        Jallavo.context = context;
    }

    public static Context getContext() {
        return Jallavo.context;
    }

    /**
     * Checks if Internet connection present.
     * @return true if the internet connection present, false otherwise
     */
    public static boolean isOnline() {
        // Uses the stored context rather than a parameter, so setContext must have been called
        // first.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a network that is still
        // connecting already counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public static float getWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Writes the static width field as a side effect, so any later reader of width sees the
        // value from the most recent call.
        Jallavo.width = displayMetrics.widthPixels;
        return width;
    }

    /**
     * Orders amenity codes by their Russian labels, ignoring case; a code without a label maps to
     * an empty string and so sorts before every known one.
     */
    public static class AdditionalComparator implements Comparator<String> {
        @Override
        public int compare(String additionalFirst, String additionalSecond) {
            return Jallavo.HumanReadableAdditional(additionalFirst).compareToIgnoreCase(Jallavo.HumanReadableAdditional(additionalSecond));
        }
    }

    public static String getFuelStandard (String value) {
        // Stays null for a null or empty value and for any code other than the two known
        // standards.
        String standard = null;

        if (!Helpers.isNullOrEmpty(value)) {
            if (value.equals(Jallavo.FuelStandards.EURO4)) {
                standard = Jallavo.HumanFuelStandards.EURO4;
            } else if (value.equals(Jallavo.FuelStandards.EURO5)) {
                standard = Jallavo.HumanFuelStandards.EURO5;
            }
        }

        return standard;
    }

    public static String URI(String path) {
        // Puts nothing between the server address and the path, so the path must bring its own
        // leading slash; the server address is read from the current user on every call.
        return String.format("http://%s%s", User.getCurrentUser().getServerUrl(), path);
    }

    /**
     * Checks the codes in order and falls through to an empty string, so ALL and any unknown code
     * get no label; these literals match the ones in RateNames, and the two must be kept in step.
     */
    public static String RateName(String code) {
        return  code.equals(Jallavo.Rates.PER_HOUR)
                ? "За час"
                : code.equals(Jallavo.Rates.PER_DAY)
                ? "За день"
                : code.equals(Jallavo.Rates.PER_WEEK)
                ? "За неделю"
                : code.equals(Jallavo.Rates.PER_MONTH)
                ? "За месяц"
                : code.equals(Jallavo.Rates.PER_NIGHT)
                ? "За ночь"
                : code.equals(Jallavo.Rates.PER_24)
                ? "За сутки"
                : "";
    }

    /**
     * Gives the short phrase form of each rate, e.g. per_night becomes за ночь where RateName
     * gives За ночь; ALL and unknown codes give an empty string.
     */
    public static String HumanReadableRate(String code) {
        return code.equals(Jallavo.Rates.PER_HOUR)
                ? "в час"
                : code.equals(Jallavo.Rates.PER_DAY)
                ? "в день"
                : code.equals(Jallavo.Rates.PER_WEEK)
                ? "в неделю"
                : code.equals(Jallavo.Rates.PER_MONTH)
                ? "в месяц"
                : code.equals(Jallavo.Rates.PER_NIGHT)
                ? "за ночь"
                : code.equals(Jallavo.Rates.PER_24)
                ? "за сутки"
                : "";
    }

    /**
     * Covers all seventeen Additional codes; anything else, including a code from another table,
     * gives an empty string.
     */
    public static String HumanReadableAdditional (String code) {
        return code.equals(Additional.ATM)
                ? "Банкомат"
                : code.equals(Additional.CAFE)
                ? "Кафе"
                : code.equals(Additional.CAMERA)
                ? "Камера наблюдения"
                : code.equals(Additional.CHEMICALS)
                ? "Продажа химии"
                : code.equals(Additional.COFFEE_MACHINE)
                ? "Кофейный автомат"
                : code.equals(Additional.ENGINE_OIL)
                ? "Продажа масел"
                : code.equals(Additional.INDOOR_PARKING)
                ? "Крытая парковка"
                : code.equals(Additional.LOUNGE)
                ? "Комната отдыха"
                : code.equals(Additional.OUTDOOR_PARKING)
                ? "Открытая парковка"
                : code.equals(Additional.PAY_BY_CARD)
                ? "Безналичный расчет"
                : code.equals(Additional.SECURITY)
                ? "Охрана"
                : code.equals(Additional.SHOP)
                ? "Магазин"
                : code.equals(Additional.SNACK_MACHINE)
                ? "Автомат с закусками"
                : code.equals(Additional.SPARE_PARTS)
                ? "Продажа запчастей"
                : code.equals(Additional.TERMINAL)
                ? "Терминал оплаты"
                : code.equals(Additional.WC)
                ? "Туалет"
                : code.equals(Additional.WIFI)
                ? "Выход в интернет"
                : "";
    }

    /**
     * Numbers the seventeen codes from 101 to 117 in the alphabetical order of their constant
     * names, e.g. ATM is 101, CAFE is 102 and WIFI is 117; an unknown code gives 0, which lies
     * outside that range.
     */
    public static int AdditionalId(String code) {
        return code.equals(Additional.ATM) ?
                101
                : code.equals(Additional.CAFE) ?
                102
                : code.equals(Additional.CAMERA) ?
                103
                : code.equals(Additional.CHEMICALS) ?
                104
                : code.equals(Additional.COFFEE_MACHINE) ?
                105
                : code.equals(Additional.ENGINE_OIL) ?
                106
                : code.equals(Additional.INDOOR_PARKING) ?
                107
                : code.equals(Additional.LOUNGE) ?
                108
                : code.equals(Additional.OUTDOOR_PARKING) ?
                109
                : code.equals(Additional.PAY_BY_CARD) ?
                110
                : code.equals(Additional.SECURITY) ?
                111
                : code.equals(Additional.SHOP) ?
                112
                : code.equals(Additional.SNACK_MACHINE) ?
                113
                : code.equals(Additional.SPARE_PARTS) ?
                114
                : code.equals(Additional.TERMINAL) ?
                115
                : code.equals(Additional.WC) ?
                116
                : code.equals(Additional.WIFI) ?
                117
                : 0;
    }

}
