/*
 * Lets the user change the current city from a menu screen. loadData shows the cities menu button
 * and fetches the list of cities from a fixed URL. On a 200 reply, it rebuilds the shared
 * City.getCities() list from the JSON array and binds it to the CityList view. Choosing a city
 * stores it on the current user and shows a confirmation.
 */
package ru.jallavo.Jallavo.Common;

import Data.City;
import Data.User;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Utils.JSON;
import Utils.Messages;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;

import ru.jallavo.Jallavo.Components.CityList;
import ru.jallavo.Jallavo.Components.OnCitySelectedListener;
import ru.jallavo.Jallavo.Menu;
import ru.jallavo.Jallavo.R;

public class ChangeCity  extends Menu
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadControls()
    {
        this.setContentView(R.layout.city_choose);
        // Sets the inherited current field to CITY, both defined in Menu.
        current = CITY;
    }

    @Override
    public void menu(View view)
    {
        menu.showMenu();
    }

    @Override
    protected void loadData()
    {
        ((LinearLayout)this.findViewById(R.id.btnCitiesMenu)).setVisibility(View.VISIBLE);
        loadCities();
    }

    private void loadCities()
    {
        dialog.show();

        final RequestParameters parameters = new RequestParameters();
        parameters.setUri("http://city.app.example");

        Request.send(parameters, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response)
            {
                if (response.getStatus() == HttpURLConnection.HTTP_OK)
                {
                    // The list is replaced with a new empty one before filling, so reloading does
                    // not add duplicates. This happens only on a 200 reply, so a failed request
                    // leaves the earlier list untouched.
                    City.setCities(new ArrayList<City>());

                    JSONArray array = JSON.getArray(response.getContent());

                    for (int i = 0; i < array.length(); i++)
                    {
                        City.getCities().add(City.fromJson(JSON.getObject(array, i)));
                    }

                    loadCityList();
                }
                else
                {
                    Messages.Error(response.getContent());
                }

                // The dialog is dismissed on both the success and the error branch.
                dialog.dismiss();
            }
        });
    }

    private void loadCityList()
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

    /**
     * This only changes the user's city and shows a message; it neither reloads data nor leaves
     * the screen.
     */
    public void handle(City city)
    {
        User.getCurrentUser().setCity(city);
        Messages.Warning("Город успешно изменен");
    }
}
