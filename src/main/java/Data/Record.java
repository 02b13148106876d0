/*
 * Holds one booking record and keeps two static caches of records, a single one and a list, each
 * loaded lazily from the "jallavo" preferences and saved back as JSON on every set. Loading uses
 * the context it is given, while saving uses Jallavo.getContext(). The instance setters for plate,
 * plate code, comment and status write the changed object under the single "record" key right away
 * and leave the static caches as they are.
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

/**
 * Keeps one cached record and one cached list. Each is stored as JSON in the "jallavo" preferences
 * under "record" and "records".
 */
public class Record {

	private int id;
	private String status;
	private long date_created;
	private long start;
	private long end;
	private int service_id;
	private String service_name;
	private double service_price;
	private double previous_price;
	private String service_description;
	private int vehicle_model_id;
	private String vehicle;
	private String vehicle_plate;
	private int place_id;
	private String place_name;
	private String pic;
	private String comment;
	private String place_address;
	private String vehicle_plate_code;

	/**
	 * Known status strings. setStatus does not check its argument against them.
	 */
	public static final String CONFIRMED = "confirmed";
	public static final String COMPLETE = "complete";
	public static final String CANCELED = "canceled";
	public static final String IN_PROCESS = "in_process";
	public static final String TO_BE_CONFIRMED = "to_be_confirmed";

	private static Record record;

	/**
	 * The context is used only for the first load. Writes go through Jallavo.getContext(). If
	 * nothing is stored this returns null and reloads on each call.
	 */
	public static Record getRecord(Context context) {
		if (record == null) {
			record = init(context, "record");
		}
		return record;
	}

	public static void setRecord(Record record) {
		// Passing null clears the cache and stores the JSON text null, so the next getRecord reads
		// back null.
		Record.record = record;
		update("record", Record.record);
	}

	private static ArrayList<Record> records;

	public static ArrayList<Record> getRecords(Context context) {
		// Unlike getRecord, the list is read with a lenient reader. With nothing stored it stays
		// null and is read again on each call.
		if (records == null) {
			records = initialize(context, "records");
		}
		return records;
	}

	public static void setRecords(ArrayList<Record> records) {
		Record.records = records;
		update("records", Record.records);
	}

	private static ArrayList<Record> initialize(Context context, String param) {
		SharedPreferences prefs = context.getSharedPreferences("jallavo", Context.MODE_PRIVATE);
		String json = prefs.getString(param, "null");

		JsonReader reader = new JsonReader(new StringReader(json));
		reader.setLenient(true);
		Gson gson = new Gson();
		return gson.fromJson(reader, new TypeToken<ArrayList<Record>>() {
		}.getType());
	}

	private static Record init(Context context, String param) {
		SharedPreferences prefs = context.getSharedPreferences("jallavo", Context.MODE_PRIVATE);
		String json = prefs.getString(param, "null");
		return new Gson().fromJson(json, Record.class);

	}

	/**
	 * Overload for the list; the one below writes a single record. Both serialize the whole object
	 * and replace any earlier value under param.
	 */
	private static void update(String param, ArrayList<Record> records) {
		SharedPreferences prefs = Jallavo.getContext().getSharedPreferences("jallavo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(param, new Gson().toJson(records));
		editor.apply();
	}

	private static void update(String param, Record record) {
		SharedPreferences prefs = Jallavo.getContext().getSharedPreferences("jallavo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(param, new Gson().toJson(record));
		editor.apply();
	}

	public void setVehicle_plate(String number) {
		vehicle_plate = number;
		// Saves this whole object under "record", whichever instance it is. The static record
		// field is left as it was, and the "records" entry is not rewritten.
		update("record", this);
	}

	public void setVehicle_plate_code(String code) {
		vehicle_plate_code = code;
		update("record", this);
	}

	public void setComment(String comment) {
		this.comment = comment;
		update("record", this);
	}

	public int getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public String getComment() {
		return comment;
	}

	public String getPic() {
		return pic;
	}

	public long getDate_created() {
		return date_created;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	public int getService_id() {
		return service_id;
	}

	public String getService_name() {
		return service_name;
	}

	public double getService_price() {
		return service_price;
	}

	public double getPrevious_price() {
		return previous_price;
	}

	public String getService_description() {
		return service_description;
	}

	public int getVehicle_model_id() {
		return vehicle_model_id;
	}

	public String getVehicle() {
		return vehicle;
	}

	public String getVehicle_plate() {
		return vehicle_plate;
	}

	public String getVehicle_plate_code() {
		return vehicle_plate_code;
	}

	public int getPlace_id() {
		return place_id;
	}

	public String getPlace_name() {
		// Stores the &quot; decoding back into the field, but not the &apos; one. Either way the
		// returned text is fully decoded. A null place_name throws.
		if (place_name.contains("&quot;")) {
			place_name = place_name.replace("&quot;", "\"");
		}
		return place_name.replace("&apos;", "'");
	}

	public String getPlace_address() {
		// Same shortening as in the place preview: drops "улица" and keeps two comma parts, so
		// "Main 5, Town, Region" gives "Main 5, Town". No distance is added, and a null address
		// throws.
		String[] components = place_address.replace("улица", "").trim().split(",");
		StringBuilder sb = new StringBuilder();
		sb.append(components[0]);
		if (components.length > 1) {
			sb.append(",");
			sb.append(components[1]);
		}
		return sb.toString();
	}

	public void setStatus(String status) {
		this.status = status;
		// Every status change is written to preferences at once; apply() makes the disk write
		// asynchronous.
		update("record", this);
	}
}
