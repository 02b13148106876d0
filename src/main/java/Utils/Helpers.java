/*
 * Small static helpers shared across the app: null-or-empty checks for String and Editable, a
 * lazily built cache of the app's four typefaces loaded from assets, and lookups that turn month
 * and weekday numbers into Russian labels. getFont relies on Jallavo.getContext() only on its
 * first call, when the cache is filled; later calls reuse the stored typefaces.
 */
package Utils;

import android.graphics.Typeface;
import android.text.Editable;

import java.util.HashMap;

public abstract class Helpers {

    public static boolean isNullOrEmpty(String data) {
        // Only the exact empty string counts; a blank value such as " " returns false.
        return (data == null || data.equals(""));
    }

    public static boolean isNullOrEmpty(Editable data){
        // An Editable is checked through its text, so an empty input field counts as empty.
        return (data == null || isNullOrEmpty(data.toString()));
    }

    public static Typeface getFont() {
        return getFont("regular");
    }

    /**
     * Starts null and is filled with all four faces on the first getFont call, then reused, so
     * each font file is loaded from assets once.
     */
    private static HashMap<String, Typeface> fonts;
    public static Typeface getFont(String type){
        if (fonts == null) {
            fonts = new HashMap<String, Typeface>();
            fonts.put("black", Typeface.createFromAsset(Jallavo.getContext().getAssets(), "jallavo-black.ttf"));
            fonts.put("bold", Typeface.createFromAsset(Jallavo.getContext().getAssets(), "jallavo-bold.ttf"));
            fonts.put("light", Typeface.createFromAsset(Jallavo.getContext().getAssets(), "jallavo-light.ttf"));
            fonts.put("regular", Typeface.createFromAsset(Jallavo.getContext().getAssets(), "jallavo-regular.ttf"));
        }
        // Keys are black, bold, light and regular; any other type, such as "italic", returns null.
        return fonts.get(type);
    }

    // month is 1-based (1 = January)
    public static String getMonth(int month) {
        String result = "";
        // Numbers outside 1 to 12, such as 0 or 13, match no case and return the empty string.
        switch (month){
            case 1:
                result = "янв";
                break;
            case 2:
                result = "фев";
                break;
            case 3:
                result = "мар";
                break;
            case 4:
                result = "апр";
                break;
            case 5:
                result = "мая";
                break;
            case 6:
                result = "июн";
                break;
            case 7:
                result = "июл";
                break;
            case 8:
                result = "авг";
                break;
            case 9:
                result = "сен";
                break;
            case 10:
                result = "окт";
                break;
            case 11:
                result = "ноя";
                break;
            case 12:
                result = "дек";
                break;
        }
        return (result);
    }

    // day is 1-based, starting with Monday
    public static String getWeekDay(int day){
        String result = "";
        // Calendar.DAY_OF_WEEK counts Sunday as 1, so its values must be shifted before use here;
        // 7 gives "Вс" and anything outside 1 to 7 gives "".
        switch (day){
            case 1:
                result = "Пн";
                break;
            case 2:
                result = "Вт";
                break;
            case 3:
                result = "Ср";
                break;
            case 4:
                result = "Чт";
                break;
            case 5:
                result = "Пт";
                break;
            case 6:
                result = "Сб";
                break;
            case 7:
                result = "Вс";
                break;
        }
        return (result);
    }

    public static String getWeekDayLowerCase(int day) {
        return getWeekDay(day).toLowerCase();
    }

    public static String getMonthLong(int month){
        // Returns the genitive month name used after a day number, so 3 gives "марта" as in "8
        // марта"; out-of-range values give "".
        String result = "";
        switch (month){
            case 1:
                result = "января";
                break;
            case 2:
                result = "февраля";
                break;
            case 3:
                result = "марта";
                break;
            case 4:
                result = "апреля";
                break;
            case 5:
                result = "мая";
                break;
            case 6:
                result = "июня";
                break;
            case 7:
                result = "июля";
                break;
            case 8:
                result = "августа";
                break;
            case 9:
                result = "сентября";
                break;
            case 10:
                result = "октября";
                break;
            case 11:
                result = "ноября";
                break;
            case 12:
                result = "декабря";
                break;
        }
        return (result);
    }
}
