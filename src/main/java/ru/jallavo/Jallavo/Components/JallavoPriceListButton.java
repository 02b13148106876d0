/*
 * Button that names a fuel, optionally with its standard and season, and passes taps on to an
 * OnPlaceButtonClickListener. The label is bound in onFinishInflate, so setFuel must come after
 * inflation. The listener is checked at tap time and may be set at any point.
 */
package ru.jallavo.Jallavo.Components;

import Data.Fuel;
import Data.FuelSeason;
import Data.FuelStandard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.jallavo.Jallavo.R;

public class JallavoPriceListButton extends LinearLayout {
    private OnPlaceButtonClickListener listener;
    private TextView fuel;

    public JallavoPriceListButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlaceButtonClickListener(OnPlaceButtonClickListener listener) {
        this.listener = listener;
    }

    public void setFuel(Fuel fuel, FuelStandard standard, FuelSeason season) {
        // The fuel name always comes first and each non-null extra follows after a comma, so name
        // A, standard B and no season give "A, B".
        StringBuilder sb = new StringBuilder();
        sb.append(fuel.getName());
        if(standard != null)
            sb.append(String.format(", %s", standard.getName()));
        if(season != null)
            sb.append(String.format(", %s", season.getName()));

        this.fuel.setText(sb.toString());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.jallavo_price_list_button, this);

        setupViewItems();
    }

    private void setupViewItems() {
        fuel = (TextView) findViewById(R.id.lblFuelName);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.handle();
            }
        });
    }
}
