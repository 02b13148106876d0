/*
 * Holds one place's summary and turns raw fields into display text: getName decodes two HTML
 * entities, getRating rounds to a whole number, and getAddress shortens the address and appends
 * the distance. Only setDistance writes a field in this code. It fills distance from lat and lng,
 * and getAddress reads that value, so setDistance must run after the coordinates are in place.
 */
package Data;

import java.util.ArrayList;

public class PlacePreview {
	/**
	 * -1 means not yet computed; getAddress adds the distance suffix only when the value is above
	 * zero.
	 */
	private double distance = -1;
	private int branches = 0;
	private String name = "";
	private double rating = 0;
	private String pic = "";
	private int company_id = 0;
	private WorkingMode working_mode = new WorkingMode();
	private String big_pic = "";
	private int reviews_number = 0;
	private String address = "";
	private double lat = 0;
	private double lng = 0;
	private ArrayList<String> add_services = new ArrayList<>();
	private String brand_pic = "";
	private String type = "";
	private int id = 0;

	public double getDistance() {
		return distance;
	}

	public int getBranches() {
		return branches;
	}

	public String getName() {
		return name.replace("&quot;", "\"").replace("&apos;", "'");
	}

	public double getRating() {
		// Rounds half up by truncating and checking the remainder: 3.5 gives 4, 3.49 gives 3. The
		// result is always a whole number despite the double return type.
		int rate = (int) rating;
		if ((rating - rate) >= 0.5) {
			rate += 1;
		}
		return rate;
	}

	public String getPic() {
		return pic;
	}

	public int getCompany_id() {
		return company_id;
	}

	public WorkingMode getWorking_mode() {
		return working_mode;
	}

	public String getBig_pic() {
		return big_pic;
	}

	public int getReviews_number() {
		return reviews_number;
	}

	public String getAddress() {
		// Removes the word "улица", keeps the first two comma parts and adds the distance to one
		// decimal: "Main 5, Town, Region" with distance 2.34 gives "Main 5, Town (~ 2.3 км)".
		// String.format uses the default locale, so the decimal mark may be a comma. An empty
		// address gives an empty first part, and a null one throws.
		String[] components = address.replace("улица", "").trim().split(",");
		StringBuilder sb = new StringBuilder();
		sb.append(components[0]);
		if (components.length > 1) {
			sb.append(",");
			sb.append(components[1]);
		}
		if (distance > 0.0d) {
			sb.append(String.format(" (~ %3.1f км)", distance));
		}
		return sb.toString();
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public void setDistance() {
		distance = User.calculateDistance(lat, lng);
	}

	public ArrayList<String> getAdd_services() {
		return add_services;
	}

	public String getBrand_pic() {
		return brand_pic;
	}

	public String getType() {
		return type;
	}

	public int getId() {
		return id;
	}
}
