/*
 * Holds the catalogue of additional services as a static list that is loaded lazily and kept as
 * JSON under the "additional" key of the "jallavo" SharedPreferences. getAdditionals reads the
 * stored JSON the first time it is called, and setAdditionals replaces the list and writes it
 * back. fromDictionary builds a new list from a server dictionary without touching the cache.
 * getName and contains loop over the static field directly without loading it, so getAdditionals
 * or setAdditionals must run first; otherwise the loop dereferences null. getResourse maps fixed
 * service ids to drawable icons.
 */
package Data;

import Utils.Jallavo;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import ru.jallavo.Jallavo.R;

/**
 * Дополнительные услуги.
 */
public class Additional {
    /**
     * Stays null until it is loaded or set, and stays null after loading if nothing is stored.
     */
    private static ArrayList<Additional> additionals;

    private String id;
    private String name;

    public static ArrayList<Additional> getAdditionals() {
        if (additionals == null) {
            additionals = initialize(Jallavo.getContext(), "additional");
        }

        return additionals;
    }

    public static void setAdditionals(ArrayList<Additional> additionals) {
        Additional.additionals = additionals;
        Additional.update("additional", Additional.additionals);
    }

    /**
     * Загрузка массива объектов класса из SharedPreferences.
     */
    private static ArrayList<Additional> initialize(Context context, String parameter) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("jallavo", Context.MODE_PRIVATE);

        // A missing key yields the text "null", which Gson reads as a null list, so getAdditionals
        // returns null and tries to load again on its next call; the lenient reader also accepts
        // loosely formed JSON.
        JsonReader reader = new JsonReader(new StringReader(sharedPreferences.getString(parameter, "null")));
        reader.setLenient(true);

        return new Gson().fromJson(reader, new TypeToken<ArrayList<Additional>>(){}.getType());
    }

    /**
     * Сохранение изменений в SharedPreferences.
     */
    private static void update(String parameter, ArrayList<Additional> data) {
        SharedPreferences sharedPreferences = Jallavo.getContext().getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        editor.putString(parameter, gson.toJson(data));
        // apply writes to disk in the background, but the static field already holds the new list,
        // so readers see it at once.
        editor.apply();
    }

    /**
     * Reads the dictionary's additional_services: each key is an id, and the first value of its
     * object the name, whatever other fields and characters the entry has. For example,
     * {"7":{"name":"Wash"}} gives id 7 and name Wash.
     */
    public static ArrayList<Additional> fromDictionary(String dictionary) throws JSONException {
        ArrayList<Additional> additionals = new ArrayList<>();
        JSONObject services = new JSONObject(dictionary).getJSONObject("additional_services");
        for (Iterator<String> ids = services.keys(); ids.hasNext(); ) {
            String id = ids.next();
            JSONObject fields = services.getJSONObject(id);
            Additional additional = new Additional();
            additional.setId(id);
            additional.setName(fields.getString(fields.keys().next()));
            additionals.add(additional);
        }
        return additionals;
    }

    /**
     * Returns the name of the first entry with a matching id, or an empty string if none matches.
     */
    public static String getName(String id) {
        String result = "";

        for (Additional a : additionals) {
            if (a.getId().equals(id)) {
                result = a.getName();
                break;
            }
        }

        return result;
    }

    /**
     * Maps each known service id to its icon and returns 0 for any other id; 0 is never a valid
     * Android resource id, so callers can test for it.
     */
    public static int getResourse(String id) {
        if (id.equals("atm")) {
            return R.drawable.advantage_bankomat;
        } else if (id.equals("cafe")) {
            return R.drawable.advantage_cafee;
        } else if (id.equals("camera")) {
            return R.drawable.advantage_camera;
        } else if (id.equals("chemicals")) {
            return R.drawable.advantage_chem;
        } else if (id.equals("coffeemachine")) {
            return R.drawable.advantage_drinkomat;
        } else if (id.equals("indoorparking")) {
            return R.drawable.advantage_indoor;
        } else if (id.equals("lounge")) {
            return R.drawable.advantage_rest;
        } else if (id.equals("outdoorparking")) {
            return R.drawable.advantage_outdoor;
        } else if (id.equals("security")) {
            return R.drawable.advantage_security;
        } else if (id.equals("shop")) {
            return R.drawable.advantage_store;
        } else if (id.equals("snackmachine")) {
            return R.drawable.advantage_foodomat;
        } else if (id.equals("spareparts")) {
            return R.drawable.advantage_service;
        } else if (id.equals("terminal")) {
            return R.drawable.advantage_terminal;
        } else if (id.equals("wc")) {
            return R.drawable.advantage_wc;
        } else if (id.equals("wifi")) {
            return R.drawable.advantage_wifi;
        } else if (id.equals("tireinflation")) {
            return R.drawable.advantage_pump;
        } else if (id.equals("engineoil")) {
            return R.drawable.advantage_oil;
        } else if (id.equals("penaltyparking")) {
            return R.drawable.advantage_prison;
        } else if (id.equals("warmparking")) {
            return R.drawable.advantage_warm;
        } else if (id.equals("tv")) {
            return R.drawable.advantage_tv;
        }

        return 0;
    }

    /**
     * Проверка наличия услуги в списке дополнительных услуг.
     * @param id Идентификатор услуги
     * @return true или false
     */
    public static boolean contains(String id) {
        boolean result = false;

        for (Additional additional : additionals) {
            if (additional.getId().equals(id)) {
                result = true;
                break;
            }
        }

        return result;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
