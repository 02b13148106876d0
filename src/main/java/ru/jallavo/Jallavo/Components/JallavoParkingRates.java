/*
 * Container that sorts a place's parking rates into six mode sections and shows when they were
 * last updated. setRates groups the rates by their mode string, then fills and reveals each
 * section that received at least one rate. It also writes a caption from the earliest updated_on
 * timestamp. The six sections and the caption label are found by id after onFinishInflate inflates
 * parking_rates, so setRates depends on that having run.
 */
package ru.jallavo.Jallavo.Components;

import Data.Rate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import ru.jallavo.Jallavo.R;

public class JallavoParkingRates extends LinearLayout {
    private JallavoParkingRateMode hour;
    private JallavoParkingRateMode day;
    private JallavoParkingRateMode week;
    private JallavoParkingRateMode month;
    private JallavoParkingRateMode night;
    private JallavoParkingRateMode round;

    private TextView updatedOn;

    public JallavoParkingRates(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRates(ArrayList<Rate> rates) {
        // An empty list changes nothing: the sections and the caption keep their previous state.
        if(rates.size() != 0) {
            ArrayList<Rate> h = new ArrayList<>();
            ArrayList<Rate> d = new ArrayList<>();
            ArrayList<Rate> w = new ArrayList<>();
            ArrayList<Rate> m = new ArrayList<>();
            ArrayList<Rate> n = new ArrayList<>();
            ArrayList<Rate> r = new ArrayList<>();

            ArrayList<String> dates = new ArrayList<>();

            // Rates whose mode matches none of the six strings land in no section, but their
            // timestamps are still collected.
            for(Rate rate : rates) {
                if(rate.getRate_mode().equals("per_hour"))
                    h.add(rate);
                else if(rate.getRate_mode().equals("per_day"))
                    d.add(rate);
                else if(rate.getRate_mode().equals("per_week"))
                    w.add(rate);
                else if(rate.getRate_mode().equals("per_month"))
                    m.add(rate);
                else if(rate.getRate_mode().equals("per_night"))
                    n.add(rate);
                else if(rate.getRate_mode().equals("per_24"))
                    r.add(rate);

                dates.add(rate.getUpdated_on());
            }

            // Starts from the first timestamp and keeps any smaller one, so the caption shows the
            // earliest update. For example, 5 March 14:30 and 7 March 09:00 give "Обновлено 5 мар,
            // 14:30".
            DateTime dt = DateTime.parse(dates.get(0));
            for(String date : dates)
                if(dt.getMillis() > DateTime.parse(date).getMillis())
                    dt = DateTime.parse(date);
            if(dt != null)
                updatedOn.setText(String.format("Обновлено %d %s, %s", dt.getDayOfMonth(), getMonth(dt.getMonthOfYear()),
                        DateTimeFormat.forPattern("HH:mm").print(dt)));

            // A section is filled and made visible only when its group has rates. Sections without
            // rates are not hidden here, so their visibility comes from the layout or an earlier
            // call.
            if(h.size() > 0) {
                hour.setRates(h);
                hour.setMode("per_hour");
                hour.setVisibility(VISIBLE);
            }

            if(d.size() > 0) {
                day.setRates(d);
                day.setMode("per_day");
                day.setVisibility(VISIBLE);
            }

            if(n.size() > 0) {
                night.setRates(n);
                night.setMode("per_night");
                night.setVisibility(VISIBLE);
            }

            if(r.size() > 0) {
                round.setRates(r);
                round.setMode("per_24");
                round.setVisibility(VISIBLE);
            }

            if(w.size() > 0) {
                week.setRates(w);
                week.setMode("per_week");
                week.setVisibility(VISIBLE);
            }

            if(m.size() > 0) {
                month.setRates(m);
                month.setMode("per_month");
                month.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Maps month numbers 1 to 12 to Russian short names, using the genitive мая for May; any other
     * number yields an empty string.
     */
    private String getMonth(int month) {
        return month == 1 ? "янв" : month == 2 ? "фев" : month == 3 ? "мар" : month == 4 ? "апр" : month == 5 ? "мая" :
                month == 6 ? "июн" : month == 7 ? "июл" : month == 8 ? "авг" : month == 9 ? "сен" : month == 10 ? "окт" :
                        month == 11 ? "ноя" : month == 12 ? "дек" : "";
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.parking_rates, this);
        setupViewItems();
    }

    /**
     * Binds the six mode sections by id; each is a JallavoParkingRateMode declared inside the
     * inflated parking_rates layout.
     */
    private void setupViewItems() {
        updatedOn = (TextView) findViewById(R.id.lblRatesUpdatedOn);
        hour = (JallavoParkingRateMode) findViewById(R.id.perHour);
        day = (JallavoParkingRateMode) findViewById(R.id.perDay);
        week = (JallavoParkingRateMode) findViewById(R.id.perWeek);
        month = (JallavoParkingRateMode) findViewById(R.id.perMonth);
        night = (JallavoParkingRateMode) findViewById(R.id.perNight);
        round = (JallavoParkingRateMode) findViewById(R.id.perRound);
    }
}
