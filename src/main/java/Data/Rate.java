/*
 * Holds one rate of a place as plain fields with getters; setRateMode is the only setter, and
 * fields that nothing fills stay null or zero.
 */
package Data;

import java.util.ArrayList;

public class Rate {
	private int discount;
	private int id;
	private int number_of_slots;
	private int place_id;
	private double price;
	private String rate_condition;
	private String rate_mode;
	private int rate_quantity;
	private double total_price;
	private String updated_on;
	private ArrayList<String> work_days;
	private String work_from;
	private String work_to;

	/**
	 * Replaces rate_mode as given; the value is not checked against any fixed set of mode strings.
	 */
	public void setRateMode(String mode) {
		rate_mode = mode;
	}

	public double getTotal_price() {
		return total_price;
	}

	public int getDiscount() {
		return discount;
	}

	public double getPrice() {
		return price;
	}

	public int getPlace_id() {
		return place_id;
	}

	public int getNumber_of_slots() {
		return number_of_slots;
	}

	public String getWork_to() {
		return work_to;
	}

	/**
	 * Returns the list itself, not a copy, so a caller's changes show up in this rate.
	 */
	public ArrayList<String> getWork_days() {
		return work_days;
	}

	public String getUpdated_on() {
		return updated_on;
	}

	public String getRate_mode() {
		return rate_mode;
	}

	public int getRate_quantity() {
		return rate_quantity;
	}

	public int getId() {
		return id;
	}

	public String getRate_condition() {
		return rate_condition;
	}

	public String getWork_from() {
		return work_from;

	}
}
