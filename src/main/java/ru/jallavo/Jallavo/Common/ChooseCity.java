/*
 * Shows the shared City.getCities() list in a CityList when the user picks a city at startup.
 * Picking one stores it on the current user. loadCars from BaseEntryActivity then runs only if
 * checkInternetConnection passes.
 */
package ru.jallavo.Jallavo.Common;

import Data.City;
import Data.User;

import android.os.Bundle;

import ru.jallavo.Jallavo.BaseEntryActivity;
import ru.jallavo.Jallavo.Components.CityList;
import ru.jallavo.Jallavo.Components.OnCitySelectedListener;
import ru.jallavo.Jallavo.R;

public class ChooseCity extends BaseEntryActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.city_choose);

        loadData();
    }

    private void loadData()
    {
        final CityList lvCities = (CityList) findViewById(R.id.lCities);
        lvCities.setCities(City.getCities());

        lvCities.setOnCitySelectedListener(new OnCitySelectedListener() {
            @Override
            public void onSelect(City city)
            {
                handle(city);
            }
        });
    }

    public void handle(City city)
    {
        User.getCurrentUser().setCity(city);

        // With no connection the city is still stored, but nothing else happens here.
        if (this.checkInternetConnection())
        {
            loadCars();
        }
    }
}
