/*
 * Wraps org.json reads so that missing, null or mistyped values yield a default instead of an
 * exception. Every field getter first asks contains, which treats an absent key and a JSON null
 * alike, then returns "", 0, false or an empty container when the value is not usable. Only the
 * list getters and getObject(JSONObject, String) return null, and only when the field is present
 * but cannot be read as the requested type.
 */
package Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSON {
    private static final String NULL = "null";

    public static String getString(JSONObject object, String field) {

        String result = "";

        try {
            if (contains(object, field)) {
                // org.json coerces non-string values here, so a number 5 comes back as "5".
                result = object.getString(field);
            }
        } catch (JSONException e) {
        }

        return result;

    }

    public static int getInt(JSONObject object, String field) {

        int result = 0;

        try {
            if (contains(object, field)){
                // Numbers and numeric strings are converted, with decimals truncated: 4.9 and
                // "4.9" both give 4; a non-numeric value is caught and leaves 0.
                result = object.getInt(field);
            }
        } catch (JSONException e){
        }

        return result;

    }

    public static boolean getBoolean(JSONObject object, String field) {

        boolean result = false;

        try {
            if (contains(object, field)){
                result = object.getBoolean(field);
            }
        } catch (JSONException e){
        }

        return result;
    }

    public static long getLong(JSONObject object, String field) {

        long result = 0;

        try {
            if (contains(object, field)){
                result = object.getLong(field);
            }
        } catch (JSONException e){
        }

        return result;
    }

    public static double getDouble(JSONObject object, String field){

        double result = 0;

        try {
            if (contains(object, field)){
                result = object.getDouble(field);
            }
        } catch (JSONException e){
        }

        return result;
    }

    public static ArrayList<Double> getDoubleArray(JSONObject object, String field) {

        ArrayList<Double> doubles = new ArrayList<Double>();

        try {

            if (contains(object, field)){
                JSONArray array = object.getJSONArray(field);
                for (int i = 0; i < array.length(); i++) {
                    doubles.add(array.getDouble(i));
                }
            }
        } catch (JSONException e) {
            // A present but unreadable field makes the whole result null, unlike an absent field,
            // which gives an empty list; e.g. [1, "x"] yields null.
            doubles = null;
        }

        return doubles;
    }

    public static ArrayList<String> getStringList(JSONObject object, String field){
        ArrayList<String> strings = new ArrayList<String>();
        try {
            if (contains(object, field)) {
                JSONArray array = object.getJSONArray(field);
                for (int i = 0; i < array.length(); i++) {
                    strings.add(array.getString(i));
                }
            }
        } catch (JSONException e){
            strings = null;
        }
        return strings;
    }

    public static JSONObject getObject(JSONObject object, String field) {

        JSONObject result = new JSONObject();

        try {

            if (contains(object, field)){
                // Absent gives an empty object and a non-object value gives null, so callers must
                // check for null.
                result = object.getJSONObject(field);
            }
        } catch (JSONException e) {
            result = null;
        }

        return result;
    }

    public static JSONObject getObject(JSONArray array, int position){

        JSONObject jsonObject;

        try {
            jsonObject = array.getJSONObject(position);
        } catch (Exception e){
            // Out-of-range positions, non-object elements and a null array all end here, since
            // every exception is caught.
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }

    public static JSONObject getObject(String content) {

        JSONObject object;

        try {
            object = new JSONObject(content);
        } catch (Exception e){
            object = new JSONObject();
        }

        return object;
    }

    public static JSONArray getArray(String content) {
        JSONArray array;

        try {
            array = new JSONArray(content);
        } catch (JSONException e){
            // Only JSONException is caught here, unlike getObject(String), which catches every
            // exception.
            array = new JSONArray();
        }

        return array;
    }

    public static JSONArray getArray(JSONObject object, String field) {

        JSONArray result;

        try {

            if (contains(object, field)) {
                result = object.getJSONArray(field);
            } else {
                result = new JSONArray();
            }

        } catch (JSONException e) {
            // Every path yields an array, never null: absent, JSON null and non-array fields all
            // give an empty one.
            result = new JSONArray();
        }

        return result;
    }

    // a field holding JSON null counts as absent
    private static boolean contains(JSONObject object, String field){
        boolean result = false;

        try {
            // The value is compared through its string form, so a string field holding the text
            // "null" is treated as absent too, while arrays and objects pass because their text
            // differs.
            result = object.has(field) && !object.getString(field).equals(NULL);
        } catch (JSONException e) {
        }

        return result;

    }
}
