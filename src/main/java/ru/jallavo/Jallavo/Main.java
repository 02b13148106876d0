/*
 * Launcher activity that sets up shared process state: the application context, the current user,
 * a cleared car list, the image loader with memory and disk caching, and location tracking that
 * writes each fix into the current user. If the user already has a server URL, it goes straight to
 * car wash search through loadCars. Otherwise, when online, it fetches the city list, fills City's
 * static list and opens the city confirmation screen. When offline, it shows the inherited
 * no-internet dialog and rewires that dialog's positive button here so it retries.
 */
package ru.jallavo.Jallavo;

import Data.Car;
import Data.City;
import Data.User;

import Location.LocationInfo;
import Location.OnLocationChangedListener;
import Location.JallavoLocationManager;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Utils.JSON;
import Utils.Messages;
import Utils.Navigation;
import Utils.Jallavo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;

public class Main extends BaseEntryActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The application object is stored rather than this activity, so the stored context does
        // not tie Jallavo to this screen.
        Jallavo.setContext(getApplication());
        User.initialize();
        // Resets any car list left from an earlier run in the same process.
        Car.setCars(null);
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(defaultOptions).build();
        ImageLoader.getInstance().init(config);
        JallavoLocationManager.initialize(this);
        JallavoLocationManager.setOnLocationChangedListener(new OnLocationChangedListener() {
            @Override
            public void onLocationChanged(LocationInfo location) {
                User.getCurrentUser().setLocation(location);
            }
        });
        // With a server URL already set, both the connection check and the city request are
        // skipped, and loadCars finishes this activity.
        if (User.getCurrentUser().getServerUrl() != null) {
            loadCars();
        } else if (checkInternetConnection()) {
            loadCities();
        }
    }

    @Override
    protected void onPrepareDialog(int id, @Nullable Dialog dialog) {
        if (dialog != null) {
            if (id == NO_INTERNET_DIALOG) {
                // The dialog is shown before the button is fetched because AlertDialog buttons
                // exist only after show; button -1 is DialogInterface.BUTTON_POSITIVE.
                dialog.show();
                ((AlertDialog) dialog).getButton(-1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A listener set directly on the Button replaces the dialog's
                        // auto-dismiss, so the dialog stays open until a retry finds a connection,
                        // and only then are cities loaded.
                        if (Jallavo.isOnline()) {
                            dialog.dismiss();
                            Main.this.loadCities();
                        }
                    }
                });
            }
            super.onPrepareDialog(id, dialog);
        }
    }

    private void loadCities() {
        RequestParameters params = new RequestParameters();
        params.setUri("http://cities.example");
        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {
                if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                    // A new list replaces any earlier cities before the JSON items are appended,
                    // so a repeated load does not duplicate entries.
                    City.setCities(new ArrayList<>());
                    JSONArray jsonArray = JSON.getArray(response.getContent());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        City.getCities().add(City.fromJson(JSON.getObject(jsonArray, i)));
                    }
                    Intent intent = Navigation.navigateConfirmCity();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Main.this.startActivity(intent);
                } else if (response.getStatus() == Request.ERROR) {
                    Messages.Error(response.getContent());
                    Main.this.finish();
                } else {
                    Messages.Error(response.getContent());
                }
            }
        });
    }
}
