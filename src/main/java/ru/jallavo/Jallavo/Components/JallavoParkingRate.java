/*
 * Row view for one parking rate: an optional condition line, a description built from quantity,
 * work days and work hours, and a price. setRate reads a Rate and builds each part through
 * getQuantity, getWorkDays and getWorkHours, which turn mode strings, day codes and time strings
 * into short Russian text. The layout is inflated in the one-argument constructor when the row is
 * built in code, or in onFinishInflate when it comes from XML. setupViewItems must run before
 * setRate so the three labels are bound.
 */
package ru.jallavo.Jallavo.Components;

import Data.Rate;

import Utils.Helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import ru.jallavo.Jallavo.R;

public class JallavoParkingRate extends LinearLayout {
    private TextView condition;
    private TextView description;
    private TextView price;

    /**
     * Inflates at once because a row created in code is not inflated from XML and so never reaches
     * onFinishInflate; JallavoParkingRateMode builds its rows this way.
     */
    public JallavoParkingRate(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.rate_layout, this);
        setupViewItems();
    }

    public void setRate(Rate rate) {
        // The condition line is made visible only when there is text; otherwise its visibility
        // stays as the layout sets it.
        if(!Helpers.isNullOrEmpty(rate.getRate_condition())) {
            condition.setText(String.format("%s", rate.getRate_condition()));
            condition.setVisibility(VISIBLE);
        }

        // Joins the three parts with commas. For example, quantity 3 per_hour, days mo to fr and
        // hours 09:00 to 18:00 give "За 3 часа, Пн-Пт, 09:00-18:00".
        description.setText(String.format("%s, %s, %s", getQuantity(rate), getWorkDays(rate.getWork_days()), getWorkHours(rate.getWork_from(), rate.getWork_to())));

        // Zero is shown as "Бесплатно". Any other price is shown whole, with up to two decimals.
        if(rate.getTotal_price() == 0) {
            price.setText("Бесплатно");
        } else
            price.setText(new DecimalFormat("#.##").format(rate.getTotal_price()) + " руб");
    }

    private String getQuantity(Rate rate) {
        int quantity = rate.getRate_quantity();
        String mode = "";
        // units holds the last digit and tens the tens digit. For 23, units is 3 and tens is 2.
        int units = quantity % 10;
        int tens = (quantity % 100 - units) / 10;

        // The many-form is used for the teens (tens == 1), for last digits 0 and 5–9, and the
        // few-form for last digits 2–4. So 1 gives час, 3 gives часа, 12 gives часов and 21 gives
        // час. An unknown mode leaves mode empty, giving "За 3 ".
        if(rate.getRate_mode().equals("per_hour"))
            if(tens == 1 || units >= 5 || units == 0)
                mode = "часов";
            else
                if(units > 1 && units < 5)
                    mode = "часа";
                else
                    mode = "час";
        else if(rate.getRate_mode().equals("per_day"))
            if(tens == 1 || units >= 5 || units == 0)
                mode = "дней";
            else
                if(units > 1 && units < 5)
                    mode = "дня";
                else
                    mode = "день";
        else if(rate.getRate_mode().equals("per_week"))
            if(tens == 1 || units >= 5 || units == 0)
                mode = "недель";
            else
                if(units > 1 && units < 5)
                    mode = "недели";
                else
                    mode = "неделю";
        else if(rate.getRate_mode().equals("per_month"))
            if(tens == 1 || units >= 5 || units == 0)
                mode = "месяцев";
            else
                if(units > 1 && units < 5)
                    mode = "месяца";
                else
                    mode = "месяц";
        else if(rate.getRate_mode().equals("per_night"))
            if(tens == 1 || units >= 5 || units == 0)
                mode = "ночей";
            else
                if(units > 1 && units < 5)
                    mode = "ночи";
                else
                    mode = "ночь";
        else if(rate.getRate_mode().equals("per_24"))
            if(tens == 1 || units >= 5 || units == 0)
                mode = "суток";
            else
                if(units > 1 && units < 5)
                    mode = "суток";
                else
                    mode = "сутки";

        // The per_24 branch uses суток for both the many-form and the few-form, so 1 gives "За 1
        // сутки" while 3 and 11 both give суток.
        return String.format("За %d %s", quantity, mode);
    }

    /**
     * A list of seven entries is shown as Пн-Вс without checking which codes it holds. Five
     * entries that are exactly the weekdays become Пн-Пт, and anything else is spelled out day by
     * day.
     */
    private String getWorkDays(ArrayList<String> days) {
        if(days.size() == 7)
            return "Пн-Вс";
        else if(days.size() == 5 && days.contains(WeekDayAbbreviations.MONDAY) && days.contains(WeekDayAbbreviations.TUESDAY) &&
                days.contains(WeekDayAbbreviations.WEDNESDAY) && days.contains(WeekDayAbbreviations.THURSDAY) &&
                days.contains(WeekDayAbbreviations.FRIDAY))
            return "Пн-Пт";
        else {
            // Each known code is appended as its Russian abbreviation plus a comma, in the list's
            // own order, and unknown codes are skipped; for ["sa", "su"] this builds "Сб,Вс,".
            StringBuilder sb = new StringBuilder();

            for(String day : days) {
                if(day.equals(WeekDayAbbreviations.MONDAY)) {
                    sb.append(WeekDayAbbreviationsRussian.MONDAY);
                    sb.append(",");
                } else if(day.equals(WeekDayAbbreviations.TUESDAY)) {
                    sb.append(WeekDayAbbreviationsRussian.TUESDAY);
                    sb.append(",");
                } else if(day.equals(WeekDayAbbreviations.WEDNESDAY)) {
                    sb.append(WeekDayAbbreviationsRussian.WEDNESDAY);
                    sb.append(",");
                } else if(day.equals(WeekDayAbbreviations.THURSDAY)) {
                    sb.append(WeekDayAbbreviationsRussian.THURSDAY);
                    sb.append(",");
                } else if(day.equals(WeekDayAbbreviations.FRIDAY)) {
                    sb.append(WeekDayAbbreviationsRussian.FRIDAY);
                    sb.append(",");
                } else if(day.equals(WeekDayAbbreviations.SATURDAY)) {
                    sb.append(WeekDayAbbreviationsRussian.SATURDAY);
                    sb.append(",");
                } else if(day.equals(WeekDayAbbreviations.SUNDAY)) {
                    sb.append(WeekDayAbbreviationsRussian.SUNDAY);
                    sb.append(",");
                }
            }

            // Drops the trailing comma, turning "Сб,Вс," into "Сб,Вс".
            return sb.toString().substring(0, sb.length() - 1);
        }
    }

    /**
     * Both times are parsed with Joda's DateTime.parse and reprinted as HH:mm, so only the hour
     * and minute reach the label.
     */
    private String getWorkHours(String from, String to) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern("HH:mm");
        // convert from string to date
        DateTime dtFrom = DateTime.parse(from);
        String timeFrom = dtf.print(dtFrom);
        // convert from string to date
        DateTime dtTo = DateTime.parse(to);
        // convert to string
        String timeTo = dtf.print(dtTo);

        String period = String.format("%s-%s", timeFrom, timeTo);

        // A period covering the whole day, or identical raw from and to strings, is shown as 24ч.
        // For example, 00:00 to 23:59 gives 24ч, while 08:00 to 20:00 stays "08:00-20:00".
        if(period.equals("00:00-23:59") || from.equals(to))
            period = "24ч";

        return period;
    }

    /**
     * XML path: inflates the same rate_layout that the code-built constructor uses, then binds the
     * labels.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.rate_layout, this);
        setupViewItems();
    }

    /**
     * Looks the three labels up inside the inflated layout, so it must follow inflation or
     * findViewById returns null.
     */
    private void setupViewItems() {
        condition = (TextView) findViewById(R.id.lblRateCondition);
        description = (TextView) findViewById(R.id.lblRateDescription);
        price = (TextView) findViewById(R.id.lblRatePrice);
    }

    /**
     * Day codes as they appear in a rate's work_days list; getWorkDays compares against these.
     */
    private class WeekDayAbbreviations {
        public static final String MONDAY = "mo";
        public static final String TUESDAY = "tu";
        public static final String WEDNESDAY = "we";
        public static final String THURSDAY = "th";
        public static final String FRIDAY = "fr";
        public static final String SATURDAY = "sa";
        public static final String SUNDAY = "su";
    }

    /**
     * Russian short day names that getWorkDays emits, one for each code above.
     */
    private class WeekDayAbbreviationsRussian {
        public static final String MONDAY = "Пн";
        public static final String TUESDAY = "Вт";
        public static final String WEDNESDAY = "Ср";
        public static final String THURSDAY = "Чт";
        public static final String FRIDAY = "Пт";
        public static final String SATURDAY = "Сб";
        public static final String SUNDAY = "Вс";
    }
}
