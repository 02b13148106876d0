/*
 * Shows the confirmation of a created car wash appointment. The date and time, address, place
 * name, price and service come from the current Record, and the car comes from the current user.
 * The date is built by hand from Joda-Time's weekday and month numbers, using Russian weekday
 * abbreviations and month names. The finish button returns to the search screen with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package ru.jallavo.Jallavo.CarWash;

import Data.Record;
import Data.User;

import Utils.Navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;

import org.joda.time.DateTimeConstants;
import org.joda.time.MutableDateTime;

import ru.jallavo.Jallavo.R;

public class Complete extends Activity {
	private TextView time, address, place, price, car, service;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.car_wash_appointment_created);

		// This class extends plain Activity, so views and data are loaded here right after the
		// layout is set. loadControls must run first because loadData writes into the views it
		// finds.
		init();
	}

	public void complete(View v) {
		complete();
	}

	private void complete() {
        Intent intent = Navigation.navigateCarWashSearch();

        // CLEAR_TOP drops the activities stacked above the search screen when one is already in
        // the task, so the booking screens leave the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
	}

	private void init() {
		loadControls();
		loadData();
	}

	private void loadControls() {
		time = (TextView) findViewById(R.id.lblCarWashAppointmentDate);
		address = (TextView) findViewById(R.id.lblCarWashAppointmentAddress);
		place = (TextView) findViewById(R.id.lblCarWashAppointmentPlace);
		price = (TextView) findViewById(R.id.lblCarWashAppointmentPrice);
		car = (TextView) findViewById(R.id.lblCarWashAppointmentCar);
		service = (TextView) findViewById(R.id.lblCarWashAppointmentService);
	}

	private void loadData() {
		Record record = Record.getRecord(this);

		setTime(record);

		address.setText(record.getPlace_address());
		place.setText(record.getPlace_name());
		// The pattern @@## keeps two to four significant digits: 450 gives 450, 5 gives 5.0 and
		// 12345 gives 12350, then " руб." is appended.
		price.setText(String.format("%s руб.",
						new DecimalFormat("@@##").format(record
								.getService_price())));
		// The car line is the user's vehicle, then plate and region separated by a space.
		car.setText(String.format("%s, %s %s", User
				.getCurrentUser().getVehicle(), User
				.getCurrentUser().getPlate(), User
				.getCurrentUser().getRegion()));
		service.setText(record.getService_name());
	}

	private void setTime(Record record) {
		// Joda reads the start instant in the device's default time zone, so the shown hour
		// follows that zone.
		MutableDateTime dateTime = new MutableDateTime(record.getStart());

		// Hour and minute are zero-padded to two digits; the day of month is not.
		time.setText(String.format("%s, %d %s %d, %02d:%02d",
				GetWeekDay(dateTime.getDayOfWeek()),
				dateTime.getDayOfMonth(),
				GetMonth(dateTime.getMonthOfYear()), dateTime.getYear(),
				dateTime.getHourOfDay(), dateTime.getMinuteOfHour()));
	}

	/**
	 * Maps Joda's ISO weekday number (1 Monday to 7 Sunday) to a two-letter Russian abbreviation;
	 * any other value gives an empty string.
	 */
	private String GetWeekDay(int weekDay)
	{
		String weekDayString = "";

		switch(weekDay)
		{
			case DateTimeConstants.MONDAY:
				weekDayString = "Пн";
				break;
			case DateTimeConstants.TUESDAY:
				weekDayString = "Вт";
				break;
			case DateTimeConstants.WEDNESDAY:
				weekDayString = "Ср";
				break;
			case DateTimeConstants.THURSDAY:
				weekDayString = "Чт";
				break;
			case DateTimeConstants.FRIDAY:
				weekDayString = "Пт";
				break;
			case DateTimeConstants.SATURDAY:
				weekDayString = "Сб";
				break;
			case DateTimeConstants.SUNDAY:
				weekDayString = "Вс";
				break;
		}

		return weekDayString;
	}

	/**
	 * Month names are in the genitive case because they follow the day number; a value outside 1
	 * to 12 gives an empty string.
	 */
	private String GetMonth(int month) {
		String monthString = "";

		switch(month)
		{
			case DateTimeConstants.JANUARY:
				monthString = "января";
				break;
			case DateTimeConstants.FEBRUARY:
				monthString = "февраля";
				break;
			case DateTimeConstants.MARCH:
				monthString = "марта";
				break;
			case DateTimeConstants.APRIL:
				monthString = "апреля";
				break;
			case DateTimeConstants.MAY:
				monthString = "мая";
				break;
			case DateTimeConstants.JUNE:
				monthString = "июня";
				break;
			case DateTimeConstants.JULY:
				monthString = "июля";
				break;
			case DateTimeConstants.AUGUST:
				monthString = "августа";
				break;
			case DateTimeConstants.SEPTEMBER:
				monthString = "сентября";
				break;
			case DateTimeConstants.OCTOBER:
				monthString = "октября";
				break;
			case DateTimeConstants.NOVEMBER:
				monthString = "ноября";
				break;
			case DateTimeConstants.DECEMBER:
				monthString = "декабря";
				break;
		}

		return monthString;
	}
}
