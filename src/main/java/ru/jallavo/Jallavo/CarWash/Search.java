/*
 * Lets the user pick a vehicle and a wash service, then searches for car washes and opens the
 * results screen. The choices live on the shared current user object rather than in this screen,
 * so every handler reads and writes them there. Loading restores the user's last vehicle and
 * service, then fills the car picker from a cached car list or from the vehicle dictionary
 * request. The service button fetches all services, keeps those provided for the vehicle's type in
 * the shared Service list and opens the picker for a result. A search stores the found washes,
 * then loads the additionals dictionary before opening the results.
 */
package ru.jallavo.Jallavo.CarWash;

import Adapters.CarAdapter;
import Adapters.IListItemClickListener;

import Data.Additional;
import Data.Car;
import Data.CarWashPreview;
import Data.Filter;
import Data.Service;
import Data.User;

import Location.JallavoLocationManager;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Utils.API;
import Utils.Messages;
import Utils.Navigation;
import Utils.Jallavo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import ru.jallavo.Jallavo.Components.JallavoTextView;
import ru.jallavo.Jallavo.Menu;
import ru.jallavo.Jallavo.R;

public class Search extends Menu implements IListItemClickListener {

    private AutoCompleteTextView cars;
    private CheckBox dirty;
    private TextView service;
    private JallavoTextView description;

    /**
     * Request code for the service picker; onActivityResult matches it to know the result came
     * from that screen.
     */
    private final int SERVICE = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Click handler for the search button; the non-null check lets it run only when called from a
     * view.
     */
    public void search(View v) {
        if (v != null) {
            try {
                // Keeps the screen on while the search is in flight; every exit path below clears
                // this flag again.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                JallavoLocationManager.forceUpdate();

                // The warnings do not stop the method, so with nothing chosen the id lookup below
                // throws and ends in the catch.
                if (User.getCurrentUser().getVehicle() == null)
                    Messages.Warning(getString(R.string.select_vehicle));

                if (User.getCurrentUser().getService() == null)
                    Messages.Warning(getString(R.string.select_service));

                dialog.show();
                // Clears any filter left over from an earlier search before new results arrive.
                Filter.setFilter(null);

                RequestParameters parameters = new RequestParameters();
                parameters.setUri(API.searchCarWashes(User.getCurrentUser().getVehicle().getId(), User.getCurrentUser().getService().getId()));

                Request.send(parameters, new JallavoRequestListener() {
                    @Override
                    public void onRequestResult(Response response) {
                        handleRequestResponse(response);
                    }
                });
            }
            catch (Exception e) {
                // Any failure while building or sending the request undoes the keep-screen-on flag
                // and the progress dialog shown above.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                dialog.dismiss();
            }
        }
    }

    /**
     * Runs on the search reply and, on every path, clears the screen flag and closes the dialog at
     * the end.
     */
    private void handleRequestResponse(Response response) {
        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
            JsonReader jsonReader = new JsonReader(new StringReader(response.getContent()));
            // Lenient parsing accepts a reply body that is not strict JSON.
            jsonReader.setLenient(true);

            Gson gson = new Gson();
            ArrayList<CarWashPreview> washes = gson.fromJson(jsonReader, new TypeToken<ArrayList<CarWashPreview>>() {}.getType());

            // Stores the washes in shared state, where openSearchResults and the results screen
            // read them.
            CarWashPreview.setWashes(washes);

            // An empty list gives a warning and keeps the user here; only a non-empty one moves
            // on.
            if (CarWashPreview.getWashes(this).size() == 0)
                Messages.Warning(getString(R.string.car_wash_empty_search));
            else
                openSearchResults();
        }
        else
            Messages.Error(response.getContent());

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialog.dismiss();
    }

    /**
     * Computes each wash's distance first, then fetches the additionals dictionary; the results
     * screen opens only from the reply to that second request.
     */
    private void openSearchResults() {
        for(CarWashPreview carWash : CarWashPreview.getWashes(this)) {
            carWash.setDistance();
        }

        final RequestParameters parameters = new RequestParameters();
        parameters.setUri(API.getDictionary());

        Request.send(parameters, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {

                try {
                    Additional.setAdditionals(Additional.fromDictionary(response.getContent()));
                    // Opens results only after the dictionary is stored. A JSONException leaves
                    // the user on this screen with a message.
                    open();
                } catch (JSONException ignored) {
                    Messages.Warning("Извините, возникла непредвиденная ошибка");
                }
            }
        });
    }

    private void open() {
        startActivity(Navigation.navigateCarWashSearchResult());
    }

    /**
     * Fills this screen with data; it reads the views assigned in loadControls, so those must
     * already exist.
     */
    @Override
    protected void loadData() {
        current = CAR_WASH;

        // Resets the service list so the picker never shows entries from an earlier vehicle.
        Service.Services = new ArrayList<>();
        // Shows the stored vehicle and service at once from user state, before the car list is
        // known.
        initialRestore();
        loadCars();
    }

    /**
     * Binds the car list to the picker, then checks the stored vehicle against that list.
     */
    private void setCars() {
        CarAdapter adapter = new CarAdapter(Car.getCars(), this);
        cars.setAdapter(adapter);

        restoreView();
    }

    /**
     * Uses the cached car list when present and fetches the vehicle dictionary only when it is
     * null; the dialog is closed on each branch.
     */
    private void loadCars() {
        dialog.show();

        ArrayList<Car> collection = Car.getCars();
        if (collection != null) {
            setCars();
            dialog.dismiss();
        }
        else {
            RequestParameters parameters = new RequestParameters();
            parameters.setUri(Jallavo.URI("/api/dictionary/vehicle/list"));

            Request.send(parameters, new JallavoRequestListener() {
                @Override
                public void onRequestResult(Response response) {
                    try {
                        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                            JsonReader jsonReader = new JsonReader(new StringReader(response.getContent()));
                            jsonReader.setLenient(true);

                            Gson gson = new Gson();
                            ArrayList<Car> collection = gson.fromJson(jsonReader, new TypeToken<ArrayList<Car>>() {}.getType());

                            Car.setCars(collection);
                            setCars();
                        } else {
                            Messages.Error(response.getContent());
                            // Even on an error reply the stored choices are re-checked, so a
                            // vehicle missing from the cache is cleared.
                            restoreView();
                        }
                    }
                    catch (Exception e) {
                        Messages.Warning("Извините, возникла непредвиденная ошибка");
                    }

                    // Placed after the try so the dialog closes whether parsing succeeded or
                    // threw.
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void loadControls() {
        setContentView(R.layout.car_wash_search);

        LinearLayout services = (LinearLayout)findViewById(R.id.btnCarWashSearchServices);
        services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                services();
            }
        });

        dirty = (CheckBox) findViewById(R.id.cbCarWashSearchDirty);
        dirty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                User.getCurrentUser().setDirty(isChecked);
            }
        });

        service = (TextView) findViewById(R.id.lblCarWashSearchService);
        description = (JallavoTextView) findViewById(R.id.lblCarWashSearchServiceDescription);
        description.setVisibility(View.GONE);

        cars = (AutoCompleteTextView) findViewById(R.id.actCarWashSearchCarModel);
        // Suggestions drop down only after three typed characters.
        cars.setThreshold(3);
        cars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the car field refetches the list only when it is null or empty; a filled
                // list is left as is.
                if (Car.getCars() == null || Car.getCars().size() == 0) {
                    dialog.show();
                    RequestParameters parameters = new RequestParameters();
                    parameters.setUri(Jallavo.URI("/api/dictionary/vehicle/list"));

                    Request.send(parameters, new JallavoRequestListener() {
                        @Override
                        public void onRequestResult(Response response) {
                            try {
                                if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                                    JsonReader jsonReader = new JsonReader(new StringReader(response.getContent()));
                                    jsonReader.setLenient(true);

                                    Gson gson = new Gson();
                                    ArrayList<Car> collection = gson.fromJson(jsonReader, new TypeToken<ArrayList<Car>>() {}.getType());

                                    Car.setCars(collection);
                                    // Only rebinds the adapter; unlike setCars it does not
                                    // re-check the stored vehicle.
                                    reload();
                                }
                                }
                                catch (Exception e) {
                                    Messages.Warning("Извините, возникла непредвиденная ошибка");
                                }

                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        LinearLayout btnMenu = (LinearLayout) findViewById(R.id.btnCarWashSearchMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.showMenu();
            }
        });

        // Called once the handlers are set.
        menu.toggle();
    }

    private void reload() {
        CarAdapter adapter = new CarAdapter(Car.getCars(), this);
        cars.setAdapter(adapter);
    }

    /**
     * Service choice needs a vehicle, because filter reads the vehicle's type.
     */
    private void services() {
        if (User.getCurrentUser().getVehicle() == null)
            Messages.Warning(getString(R.string.select_vehicle));
        else {
            dialog.show();

            RequestParameters parameters = new RequestParameters();
            parameters.setUri(API.getCarWashServices());
            Request.send(parameters, new JallavoRequestListener() {
                @Override
                public void onRequestResult(Response response) {
                    if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                        try {
                            // The reply is a JSON array; each element is read back as a string and
                            // mapped to a Service by Gson.
                            JSONArray services = new JSONArray(response.getContent());
                            Service.Services = new ArrayList<>();

                            for (int i = 0; i< services.length(); i++) {
                                String value = services.getString(i);
                                Service service = new Gson().fromJson(value, Service.class);
                                Service.Services.add(service);
                            }

                            // Filtering and opening the picker happen only after the whole list
                            // parsed; a JSONException skips both with no message.
                            filter();
                        }
                        catch(JSONException ignored) {}
                    }
                    else
                        Messages.Error(response.getContent());

                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Keeps only the services provided for the chosen vehicle's type, then opens the list.
     */
    private void filter() {
        ArrayList<Service> provided = new ArrayList<>();
        for (Service service : Service.Services) {
            if (service.isServiceProviding(User.getCurrentUser().getVehicle().getType()))
                provided.add(service);
        }
        // Replaces the shared list with the subset; the picker screen indexes into this list by
        // position.
        Service.Services = provided;
        openServices();
    }

    private void openServices() {
        startActivityForResult(Navigation.navigateCarWashServices(), SERVICE);
    }

    /**
     * Looks the stored vehicle up by id in the loaded car list; if it is not found, both vehicle
     * and service are cleared and the fields keep what initialRestore put there.
     */
    private void restoreView() {
        Car user = User.getCurrentUser().getVehicle();
        Service service = User.getCurrentUser().getService();

        if (user != null) {
            Car car = Car.getCar(user.getId());
            if (car != null) {
                // Swaps in the list's instance so later code uses the loaded car data.
                User.getCurrentUser().setVehicle(car);
                cars.setText(car.getName());
                cars.dismissDropDown();

                if (service != null) {
                    this.service.setText(service.getName());
                    this.service.setTextColor(Color.BLACK);

                    if (service.getDescription() != null && !service.getDescription().equals("")) {
                        description.setText(service.getDescription());
                        description.setVisibility(View.VISIBLE);
                    }
                }
            }
            else {
                User.getCurrentUser().setVehicle(null);
                User.getCurrentUser().setService(null);
            }
        }

        // Runs whether or not a vehicle was stored, so the checkbox always mirrors the user's
        // dirty flag.
        dirty.setChecked(User.getCurrentUser().isDirty());
    }

    /**
     * Shows the stored choices without checking them against the car list; restoreView does that
     * check later.
     */
    private void initialRestore() {
        Car user = User.getCurrentUser().getVehicle();
        Service service = User.getCurrentUser().getService();

        if (user != null) {

            cars.setText(user.getName());
            cars.dismissDropDown();

            if (service != null) {
                this.service.setText(service.getName());
                this.service.setTextColor(Color.BLACK);

                if (service.getDescription() != null && !service.getDescription().equals("")) {
                    description.setText(service.getDescription());
                    description.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SERVICE:
                // The picker sets the user's service before returning RESULT_OK, so the choice is
                // read from the user, not from the Intent; a cancel leaves the labels unchanged.
                if (resultCode == RESULT_OK) {
                    Service service = User.getCurrentUser().getService();

                    if (service != null) {
                        this.service.setText(service.getName());
                        this.service.setTextColor(Color.BLACK);

                        if (service.getDescription() != null && !service.getDescription().equals("")) {
                            // Unlike the restore paths, this path trims the description and hides
                            // it when empty.
                            description.setText(service.getDescription().trim());
                            description.setVisibility(View.VISIBLE);
                        } else
                            description.setVisibility(View.GONE);

                    }
                }
                break;
        }
    }

    /**
     * Called by the car adapter with the chosen car's id; an id not found in the list changes
     * nothing.
     */
    @Override
    public void handle(int id) {
        Car car = Car.getCar(id);

        if (car != null) {
            User.getCurrentUser().setVehicle(car);
            cars.setText(car.getName());
            cars.dismissDropDown();

            final Service service = User.getCurrentUser().getService();
            // Dropped so the next service request builds the list for the new vehicle type.
            Service.Services = null;

            // A kept service survives the switch only if the new type is provided; otherwise the
            // label returns to its hint in gray.
            if (service != null && !service.isServiceProviding(User.getCurrentUser().getVehicle().getType())) {
                User.getCurrentUser().setService(null);
                description.setVisibility(View.GONE);
                this.service.setText(R.string.car_wash_search_service_hint);
                this.service.setTextColor(getResources().getColor(R.color.dark_gray));
            }
        }
    }

}
