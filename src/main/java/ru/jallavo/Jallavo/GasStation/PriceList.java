/*
 * Fuel price-list screen: loadControls inflates the layout and finds the ListView, then loadData
 * attaches a FuelPriceAdapter built from this activity. That order matters, because list is still
 * null until loadControls has run.
 */
package ru.jallavo.Jallavo.GasStation;

import Adapters.FuelPriceAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import ru.jallavo.Jallavo.BaseActivity;
import ru.jallavo.Jallavo.R;

/**
 * Точка активности прайс-листа.
 */
public class PriceList extends BaseActivity {

    private ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Кнопка "Назад" (в заголовке).
     * @param sender Отправитель.
     */
    public void back(View sender) { if (sender != null) finish(); }

    /** Загрузка интерфейса. */
    @Override
    protected void loadControls() {

        setContentView(R.layout.gas_station_price_list);

        list = findViewById(R.id.lvGasStationPriceList);
    }

    /** Загрузка данных. */
    @Override
    protected void loadData() {

        FuelPriceAdapter adapter = new FuelPriceAdapter(this);
        // The adapter receives only the context, so this screen passes no price data to it
        // directly.
        list.setAdapter(adapter);
    }
}
