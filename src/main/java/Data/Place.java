/*
 * Full description of a place (contact data, photos, services, branches, coordinates and weekly
 * working hours) with one shared instance cached as JSON under "place" in the "jallavo"
 * preferences. getPlace loads it lazily and setPlace replaces and saves it. getStartTime and
 * getEndTime read working_mode and working_hours to find the earliest bookable start and the
 * latest end on a day some days ahead; getStartTime also fills breakStart and breakEnd, so
 * getBreakStart and getBreakEnd return the values from its last call. working_hours needs seven
 * "HH:MM-HH:MM" entries, Monday first.
 */
package Data;

import Utils.Jallavo;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.joda.time.MutableDateTime;

public class Place {

    /**
     * Gson uses the no-argument constructor, so fields missing from stored JSON keep these
     * defaults, such as empty lists instead of null.
     */
    private int id = 0;
    private int company_id = 0;
    private String name = "";
    private String address = "";
    private String description = "";
    private double lat = 0;
    private double lng = 0;
    private double rating = 0;
    private int reviews_number = 0;
    private String working_mode = "";
    private ArrayList<Pic> pic = new ArrayList<>();
    private boolean pay_by_card = false;
    private ArrayList<String> working_hours = new ArrayList<>();
    private ArrayList<String> additional_services = new ArrayList<>();
    private Address address_components = new Address();
    private boolean bookmarked = false;
    private ArrayList<Branch> branches = new ArrayList<>();
    private ArrayList<String> phones = new ArrayList<>();
    private ArrayList<String> emails = new ArrayList<>();
    private ArrayList<String> prime_services = new ArrayList<>();
    private String working_break = "";
    private MutableDateTime breakStart;
    private MutableDateTime breakEnd;
    private static Place place;


    /**
     * Null until a place has been saved; a null result is read again from preferences on each
     * call.
     */
    public static Place getPlace() {
        if (place == null) {
            place = initialize(Jallavo.getContext(), "place");
        }
        return place;
    }

    public static void setPlace(Place place) {
        Place.place = place;
        update("place", place);
    }

    private static Place initialize(Context ctx, String property) {
        SharedPreferences sharedPref = ctx.getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        // Reads the stored text directly, without the lenient JsonReader the list caches use.
        return new Gson().fromJson(sharedPref.getString(property, "null"), Place.class);
    }

    private static void update(String property, Place data) {
        SharedPreferences sharedPref = Jallavo.getContext().getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(property, new Gson().toJson(data));
        editor.apply();
    }

    public MutableDateTime getBreakStart() {
        return breakStart;
    }

    public MutableDateTime getBreakEnd() {
        return breakEnd;
    }

    public MutableDateTime getStartTime(int day_shift) {
        // Cleared first so a call that finds no break leaves both getters returning null.
        breakStart = null;
        breakEnd = null;
        int minutes, wday;
        MutableDateTime now = MutableDateTime.now();
        now.addDays(day_shift);
        // Rounds up to the next multiple of five minutes, always moving forward: 10:07 becomes
        // 10:10 and 10:10 becomes 10:15.
        minutes = 5 - now.getMinuteOfHour() % 5;
        now.addMinutes(minutes);
        now.setSecondOfMinute(0);
        now.setMillisOfSecond(0);
        if (working_mode.equals("24hours")) {
            // Around the clock: today keeps the rounded current time, later days start at
            // midnight.
            if (day_shift > 0)
                now.setMillisOfDay(0);
        } else {
            // Joda's getDayOfWeek runs 1 for Monday to 7 for Sunday, so subtracting 1 gives the
            // list index.
            String time = working_hours.get(now.getDayOfWeek() - 1);
            String[] interval = time.split("-");
            int start_hour = Integer.parseInt(interval[0].split(":")[0].trim());
            int start_minute = Integer.parseInt(interval[0].split(":")[1].trim());
            now.setHourOfDay(start_hour);
            now.setMinuteOfHour(start_minute);
            // Shifting the 1-based day by 2 gives the 0-based index of the previous day; Monday
            // (1) gives -1, which wraps to 6, Sunday.
            wday = getPreviousWeekDay(now.getDayOfWeek(), 2);
            String pre_interval_string = working_hours.get(wday);
            String[] pre_interval = pre_interval_string.split("-");
            int pre_start_hour = Integer.parseInt(pre_interval[0].split(":")[0].trim());
            int pre_end_hour = Integer.parseInt(pre_interval[1].split(":")[0].trim());
            // The previous day's hours run past midnight, so the gap until today's opening is a break
            if (pre_end_hour < pre_start_hour) {
                // Example: previous day 20:00-02:00 and opening 08:00 give a break from 02:00 to
                // 07:59, and the start moves to midnight because the place is still open from the
                // night before.
                breakStart = new MutableDateTime(now);
                breakStart.setHourOfDay(pre_end_hour);
                breakStart.setMinuteOfHour(Integer.parseInt(pre_interval[1].split(":")[1].trim()));
                breakStart.setSecondOfMinute(0);
                breakStart.setMillisOfSecond(0);
                breakEnd = new MutableDateTime(now);
                breakEnd.addMinutes(-1);
                now.setMillisOfDay(0);
            }
            // For today only, a start already in the past is replaced by the current time rounded
            // up to five minutes.
            if (day_shift == 0 && MutableDateTime.now().getMillis() > now.getMillis()) {
                now = MutableDateTime.now();
                minutes = 5 - now.getMinuteOfHour() % 5;
                now.addMinutes(minutes);
                now.setSecondOfMinute(0);
                now.setMillisOfSecond(0);
                // A rounded time strictly inside the break jumps to breakEnd, and the break is
                // cleared: at 03:12 with the break above, the result is 07:59.
                if (breakStart != null && now.getMillis() > breakStart.getMillis() && now.getMillis() < breakEnd.getMillis()) {
                    now = new MutableDateTime(breakEnd);
                    breakStart = null;
                    breakEnd = null;
                }
            }
        }
        return now;
    }

    /**
     * Unlike getStartTime, this does not round the current time, so a closing time set here keeps
     * the current seconds and milliseconds.
     */
    public MutableDateTime getEndTime(int day_shift) {
        MutableDateTime now = MutableDateTime.now();
        now.addDays(day_shift);
        if (working_mode.equals("24hours")) {
            // 86399999 ms is 24 × 3600 × 1000 − 1, the last millisecond of the day.
            now.setMillisOfDay(86399999);
        } else {
            String time = working_hours.get(now.getDayOfWeek() - 1);
            String[] interval = time.split("-");
            int start_hour = Integer.parseInt(interval[0].split(":")[0].trim());
            int end_hour = Integer.parseInt(interval[1].split(":")[0].trim());
            // Only the hour parts are compared: a closing hour below the opening hour means the
            // shift runs past midnight, so the day's end is used.
            if (end_hour < start_hour) {
                now.setMillisOfDay(86399999);
            } else {
                now.setHourOfDay(Integer.parseInt(interval[1].split(":")[0].trim()));
                now.setMinuteOfHour(Integer.parseInt(interval[1].split(":")[1].trim()));
            }
        }
        return now;
    }

    public int getId() {
        return id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public String getName() {
        // Only &quot; and &apos; are unescaped. Other entities are returned as stored.
        String result = name.replace("&quot;", "\"");
        result = result.replace("&apos;", "'");
        return result;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        String result = description.replace("&quot;", "\"");
        result = result.replace("&apos;", "'");
        return result;
    }

    public double getRating() {
        return rating;
    }

    public int getReviews_number() {
        return reviews_number;
    }

    public ArrayList<Pic> getPic() {
        return pic;
    }

    public boolean isPay_by_card() {
        return pay_by_card;
    }

    public ArrayList<String> getWorking_hours() {
        return working_hours;
    }

    public String getWorking_mode() {
        return working_mode;
    }

    public String getWorking_break() {
        return working_break;
    }

    public ArrayList<String> getAdditional_services() {
        return additional_services;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public ArrayList<String> getPhones() {
        return phones;
    }

    public ArrayList<String> getEmails() {
        return emails;
    }

    public ArrayList<Branch> getBranches() {
        return branches;
    }

    public ArrayList<String> getPrime_services() {
        return prime_services;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * Narrowing to float keeps about seven significant digits of the coordinate.
     */
    public float getLatF() {
        return (float) lat;
    }

    public float getLngF() {
        return (float) lng;
    }

    public Address getAddress_components() {
        return address_components;
    }

    /**
     * Adds 7 only when the difference is negative, so results stay in 0 to 6 for inputs 1 to 7 and
     * shift 2.
     */
    private int getPreviousWeekDay(int wday, int shift) {
        int temp = wday - shift;
        if (temp < 0) {
            temp += 7;
        }
        return temp;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }
}
