/*
 * Shows the shared service list and returns the user's pick to the calling screen. A tap stores
 * the service at that position on the current user and finishes with RESULT_OK, while back
 * finishes with RESULT_CANCELED.
 */
package ru.jallavo.Jallavo.CarWash;

import Adapters.IListItemClickListener;
import Adapters.ServiceAdapter;

import Data.Service;
import Data.User;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import ru.jallavo.Jallavo.R;

public class Services extends Activity implements IListItemClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_wash_services);

        init();
    }

    public void back(View v) { if (v !=null) {
        setResult(RESULT_CANCELED);
        finish();
    } }

    private void init() {
        ServiceAdapter adapter = new ServiceAdapter(this);
        ListView services = (ListView) findViewById(R.id.lvCarWashServices);
        services.setAdapter(adapter);
    }

    @Override
    public void handle(int position) {
        // The position indexes the shared list the caller set before opening this screen, so both
        // must refer to the same list.
        User.getCurrentUser().setService(Service.Services.get(position));
        setResult(RESULT_OK);
        finish();
    }

}
