/*
 * Section for one rate mode: a header naming the pricing unit and a container holding one
 * JallavoParkingRate row per rate. The header and container are bound in onFinishInflate, so the
 * view must come from XML before setMode or setRates is called. The Context kept by the
 * constructor is used to build the row views.
 */
package ru.jallavo.Jallavo.Components;

import Data.Rate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.jallavo.Jallavo.R;

public class JallavoParkingRateMode extends LinearLayout {
    private Context context;

    private TextView mode;
    private LinearLayout rates;

    public JallavoParkingRateMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setMode(String mode) {
        // An unrecognised mode leaves the header text as it was.
        if(mode.equals("per_hour"))
            this.mode.setText(String.format("СТОИМОСТЬ, В ЧАС"));
        else if(mode.equals("per_day"))
            this.mode.setText(String.format("СТОИМОСТЬ, В ДЕНЬ"));
        else if(mode.equals("per_night"))
            this.mode.setText(String.format("СТОИМОСТЬ, ЗА НОЧЬ"));
        else if(mode.equals("per_24"))
            this.mode.setText(String.format("СТОИМОСТЬ, ЗА СУТКИ"));
        else if(mode.equals("per_week"))
            this.mode.setText(String.format("СТОИМОСТЬ, В НЕДЕЛЮ"));
        else if(mode.equals("per_month"))
            this.mode.setText(String.format("СТОИМОСТЬ, В МЕСЯЦ"));
    }

    public void setRates(ArrayList<Rate> rates) {
        // Old rows are removed first, so repeated calls replace the list instead of adding to it;
        // new rows are added in the order of the given list.
        if(this.rates.getChildCount() > 0)
            this.rates.removeAllViews();

        for(Rate r : rates) {
            JallavoParkingRate vpr = new JallavoParkingRate(context);
            vpr.setRate(r);
            this.rates.addView(vpr);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.rate_mode_layout, this);
        setupViewItems();
    }

    private void setupViewItems() {
        mode = (TextView) findViewById(R.id.lblRateMode);
        rates = (LinearLayout) findViewById(R.id.lRates);
    }
}
