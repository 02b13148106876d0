/*
 * Caches one shared list of rate descriptions, read lazily from the "jallavo" preferences under
 * "rate_descriptions" and written back there whenever setRates replaces it. getRates and setRates
 * share the static rates field, and the preferences hold its JSON copy.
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

public class RateDescription {
	private static ArrayList<RateDescription> rates;
	private String name;
	private String[] end;
	private String type;

	public static ArrayList<RateDescription> getRates() {
		// When nothing is stored, the "null" default parses to null, so this returns null and
		// retries the read on every call.
		if (rates == null) {
			rates = initialize();
		}
		return rates;
	}

	public static void setRates(ArrayList<RateDescription> rates) {
		RateDescription.rates = rates;
		// The cache is swapped before the write. apply() updates the in-memory preferences at once
		// and writes to disk in the background.
		update(rates);
	}

	private static ArrayList<RateDescription> initialize() {
		SharedPreferences prefs = Jallavo.getContext().getSharedPreferences("jallavo", Context.MODE_PRIVATE);
		String json = prefs.getString("rate_descriptions", "null");
		JsonReader reader = new JsonReader(new StringReader(json));
		// Lenient parsing accepts loosely formed JSON instead of failing on it.
		reader.setLenient(true);
		Gson gson = new Gson();
		ArrayList<RateDescription> result = gson.fromJson(reader, new TypeToken<ArrayList<RateDescription>>() {
		}.getType());
		return result;
	}

	private static void update(ArrayList<RateDescription> washes) {
		SharedPreferences prefs = Jallavo.getContext().getSharedPreferences("jallavo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("rate_descriptions", new Gson().toJson(washes));
		editor.apply();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getEnd() {
		return end;
	}

	public void setEnd(String[] end) {
		this.end = end;
	}
}
