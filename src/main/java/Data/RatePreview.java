/*
 * Holds the price figures and mode of one rate for display, with a getter and setter for each
 * field; getRateModeDescription passes the mode string to Jallavo.HumanReadableRate to get its
 * readable form.
 */
package Data;

import Utils.Jallavo;

public class RatePreview {
	/**
	 * Fields start at zero or an empty string, so the getters return those values until something
	 * sets them.
	 */
	private double price = 0;
	private double total_price = 0;
	private int discount = 0;
	private String rate_mode = "";

	public enum Mode {
		HOUR, DAY, WEEK, MONTH;
	}

	private String rate_condition = "";
	private int rate_quantity = 0;

	/**
	 * Writes the same field as setRate_mode.
	 */
	public void setRateMode(String mode) {
		this.rate_mode = mode;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getTotal_price() {
		return total_price;
	}

	public void setTotal_price(double total_price) {
		this.total_price = total_price;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public String getRate_mode() {
		return rate_mode;
	}

	public void setRate_mode(String rate_mode) {
		this.rate_mode = rate_mode;
	}

	public String getRate_condition() {
		return rate_condition;
	}

	public void setRate_condition(String rate_condition) {
		this.rate_condition = rate_condition;
	}

	public int getRate_quantity() {
		return rate_quantity;
	}

	public void setRate_quantity(int rate_quantity) {
		this.rate_quantity = rate_quantity;
	}

	public String getRateModeDescription() {
		// rate_mode is passed unchanged, so this gets an empty string when no mode was ever set.
		return Jallavo.HumanReadableRate(rate_mode);
	}
}
