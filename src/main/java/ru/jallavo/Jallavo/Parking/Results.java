/*
 * Shows the parking search results in a list, lets the user sort and filter them, and opens the
 * profile of a tapped place. loadData builds the adapter and the filter, then calls loadSorting
 * last, and loadSorting uses the spinner that loadControls looks up. A tap fetches the place by
 * id, stores it in Data.Place and on the current user, and opens the profile for a result. On
 * return the list is rebound to the filtered previews and scrolled back to that place. The chosen
 * sort index is kept in m_Sorting and goes to shared preferences on state save; it is read back on
 * restart.
 */
package ru.jallavo.Jallavo.Parking;

import Adapters.IListItemClickListener;
import Adapters.ParkingPreviewAdapter;

import Data.ParkingPreview;
import Data.User;

import Filters.ParkingFilter;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Utils.API;
import Utils.Messages;
import Utils.Navigation;
import Utils.Jallavo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import ru.jallavo.Jallavo.Components.JallavoSortSpinner;
import ru.jallavo.Jallavo.Menu;
import ru.jallavo.Jallavo.R;

public class Results extends Menu {
    /**
     * Assigned in loadData rather than loadControls, so onActivityResult relies on loadData having
     * run.
     */
    ListView results;
    private ParkingPreviewAdapter adapter;
    private ParkingFilter filter;
    /**
     * Index into the spinner entries: 0 distance, 1 price, 2 rating, in the order loadSorting
     * builds them.
     */
    private int m_Sorting;
    private JallavoSortSpinner sort;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadControls() {
        setContentView(R.layout.parking_search_results);
        current = PARKING;
        sort = findViewById(R.id.spParkingSearchResultsSort);
    }

    public void map(View view) {
        startActivity(Navigation.navigateParkingResultsMap());
    }

    public void filter(View view) {
        // filter is created in loadData, so this button only works after loadData.
        filter.open();
    }

    @Override
    protected void loadData() {
        Jallavo.getWidth(this);
        User.getCurrentUser().setCurrentSearch("parking");

        ArrayList<ParkingPreview> previews = ParkingPreview.getParkingResults(this);
        adapter = new ParkingPreviewAdapter(this, previews);
        adapter.setCurrent(-1);
        adapter.setOnItemListClickListener(new IListItemClickListener() {
            @Override
            public void handle(int position) {
                // The dialog stays up until the callback, which dismisses it on both success and
                // failure.
                dialog.show();
                adapter.resetCurrent();
                RequestParameters params = new RequestParameters();
                // The tapped position is looked up in ParkingPreview.getFiltered(), so the
                // adapter's rows must follow the order of that list.
                params.setUri(API.getPlace(ParkingPreview.getFiltered().get(position).getId()));
                params.setCookie(User.getCurrentUser().getCookie());
                Request.send(params, new JallavoRequestListener() {
                    @Override
                    public void onRequestResult(Response response) {
                        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                            // The parsed place goes into the shared Data.Place slot, and its id
                            // goes on the user, before the profile screen is started.
                            Data.Place.setPlace(new Gson().fromJson(response.getContent(), Data.Place.class));
                            User.getCurrentUser().setPlace(Data.Place.getPlace().getId());
                            openParkingProfile();
                        } else {
                            // For any status other than 200 the response body is shown as a
                            // warning and nothing is opened.
                            Messages.Warning(response.getContent());
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
        results = findViewById(R.id.lvParkingSearchResults);
        results.setAdapter(adapter);
        // The filter gets the same adapter that the list shows, so filtering changes the visible
        // rows.
        filter = new ParkingFilter(this, ParkingPreview.getParkingResults(this), adapter);

        // Runs last because picking a spinner item calls adapter.sort, so the adapter must already
        // exist.
        loadSorting();
    }

    private void loadSorting() {
        String[] types = {getString(R.string.sort_distance), getString(R.string.sort_price), getString(R.string.sort_rating)};
        ArrayAdapter<String> sorting = new ArrayAdapter<>(this, R.layout.jallavo_spinner, types);
        sorting.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sort.setAdapter(sorting);
        sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                m_Sorting = position;
                select(m_Sorting);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Without positioning the screen starts on price (1), otherwise on distance (0). Once the
        // spinner reports the selection, the listener sorts the list.
        int sortingIndex = !User.getCurrentUser().isPositioning() ? 1 : 0;
        sort.setSelection(sortingIndex);
    }

    @Override
    public void menu(View view) {
        menu.showMenu();
    }

    /**
     * Distance sorting needs a location. Example: the user picks 0 while positioning is off, so a
     * warning is shown and the spinner moves to 1, whose selection event sets m_Sorting to 1 and
     * sorts by price.
     */
    private void select(int position) {
        if ((position == 0) && !User.getCurrentUser().isPositioning()) {
            Messages.Warning(getString(R.string.geolocation_failed));
            sort.setSelection(1);
        } else {
            adapter.sort(position);
        }
    }

    private void openParkingProfile() {
        // onActivityResult does not check this request code; it refreshes after any returning
        // activity.
        startActivityForResult(Navigation.navigateParkingPlace(), 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on the list's UI queue 50 ms later rather than inline.
        results.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rebinds before the lookup below, so the index it finds matches the rows shown.
                adapter.setFiltered(ParkingPreview.getFiltered());
                ParkingPreview opened = null;
                // Finds the row of the place that was last opened. If it is no longer in the
                // filtered list, opened stays null and the scroll position is left as it is.
                for (ParkingPreview preview : ParkingPreview.getFiltered())
                    if (preview.getId() == Data.Place.getPlace().getId()) {
                        opened = preview;
                        break;
                    }
                // Scrolls the list so the opened place's row is selected.
                if (opened != null) results.setSelection(ParkingPreview.getFiltered().indexOf(opened));
            }
        }, 50);
    }

    @Override
    protected void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the sort index is saved, under "sorting" in the private "jallavo" preferences file.
        SharedPreferences preferences = getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("sorting", m_Sorting);
        editor.apply();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SharedPreferences preferences = getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        // Falls back to 0 (distance) when nothing was saved. setSelection goes through select, so
        // distance without positioning still ends on price.
        m_Sorting = preferences.getInt("sorting", 0);
        sort.setSelection(m_Sorting);
    }
}
