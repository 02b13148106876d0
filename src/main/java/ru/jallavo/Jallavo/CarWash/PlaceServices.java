/*
 * Lets the user pick one car-wash service for the current place and reports the choice back to the
 * screen that opened it. A tapped row becomes a Service built from the CarWash.Services entry at
 * the same index. That Service is stored on the current User, and the screen finishes with
 * RESULT_OK. Back finishes with RESULT_CANCELED and leaves User untouched.
 */
package ru.jallavo.Jallavo.CarWash;

import Adapters.CarWashServiceAdapter;
import Adapters.IListItemClickListener;

import Data.CarWash;
import Data.CarWashService;
import Data.Service;
import Data.User;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import ru.jallavo.Jallavo.R;

public class PlaceServices extends Activity
{
    private ListView services;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_wash_place_services);
        init();
    }

    public void back(View sender)
    {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void init()
    {
        loadControls();
        loadData();
    }

    private void loadControls()
    {
        services = (ListView)findViewById(R.id.lvCarWashServices);
    }

    private void loadData()
    {
        CarWashServiceAdapter adapter = new CarWashServiceAdapter(this);
        adapter.setOnListItemClickListener(new IListItemClickListener()
        {
            @Override
            public void handle(int position)
            {
                // Relies on the adapter rows being in the same order as CarWash.Services, which
                // must already be filled when a row is tapped.
                CarWashService s = CarWash.Services.get(position);
                Service service = new Service();
                service.setPrice(s.getPrice());
                service.setTime(s.getMinutes());
                service.setName(s.getName());
                service.setDescription(s.getDescription());
                service.setDirty_factor(s.getDirty_factor());
                service.setId(s.getDictionary_id());
                service.setTotal(s.getTotal_price());
                User.getCurrentUser().setService(service);
                setResult(RESULT_OK);
                finish();
            }
        });
        services.setAdapter(adapter);
    }
}
