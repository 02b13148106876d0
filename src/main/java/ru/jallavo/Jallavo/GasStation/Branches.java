/*
 * Shows branch results in a list with a sort spinner and opens a station's profile when an item is
 * tapped. loadControls binds the views that loadData then fills, so it must run first. A tap
 * fetches the place by id and stores it as the current Place and on the current user before
 * opening the profile. A failed response shows its body as a warning. The chosen sort index is
 * written to shared preferences when state is saved and selected again on restart.
 */
package ru.jallavo.Jallavo.GasStation;

import Adapters.GasStationPreviewAdapter;
import Adapters.IListItemClickListener;

import Data.GasStationPreview;
import Data.Place;
import Data.User;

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

import org.jetbrains.annotations.NotNull;

import java.net.HttpURLConnection;

import ru.jallavo.Jallavo.BaseActivity;
import ru.jallavo.Jallavo.Components.JallavoSortSpinner;
import ru.jallavo.Jallavo.R;

public class Branches extends BaseActivity {

    private ListView results;
    private JallavoSortSpinner sort;
    private GasStationPreviewAdapter adapter;
    private int m_Sorting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void map(View view) {
        Intent intent = Navigation.navigateGasStationResultsMap();

        intent.putExtra("type", 1);
        startActivity(intent);
    }

    public void back(View view) {
        if (view != null)
            finish();
    }

    @Override
    protected void loadControls() {
        setContentView(R.layout.gas_station_search_results);

        Jallavo.getWidth(this);

        results = (ListView) findViewById(R.id.lvGasStationSearchResults);
        sort = (JallavoSortSpinner) findViewById(R.id.spGasStationSearchResultsSort);
        // The shared results layout's filter has no handler here.
        findViewById(R.id.btnResultsFilter).setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        loadResults();
        loadSorting();
    }

    private void loadResults() {
        adapter = new GasStationPreviewAdapter(this, GasStationPreview.getBranchesResults());
        adapter.setCurrent(-1);

        adapter.setOnListItemClickListener(new IListItemClickListener() {
            @Override
            public void handle(int position) {
                // The dialog stays up until the response arrives; dismiss runs on both the success
                // path and the failure path.
                dialog.show();

                adapter.resetCurrent();

                RequestParameters params = new RequestParameters();
                // The place id comes from the filtered preview list at the tapped position.
                params.setUri(API.getPlace(GasStationPreview.getFiltered().get(position).getId()));

                Request.send(params, new JallavoRequestListener() {
                    @Override
                    public void onRequestResult(Response response) {
                        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                            // The place and its id are both stored before openGasStationProfile
                            // runs.
                            Place.setPlace(new Gson().fromJson(response.getContent(), Place.class));
                            User.getCurrentUser().setPlace(Place.getPlace().getId());

                            openGasStationProfile();
                        } else
                            Messages.Warning(response.getContent());

                        dialog.dismiss();
                    }
                });

            }
        });

        results.setAdapter(adapter);
    }

    private void loadSorting() {
        // Index 0 sorts by distance and index 1 by rating; adapter.sort and the saved "sorting"
        // value both use these positions.
        String[] types = new String[]{
                getString(R.string.sort_distance),
                getString(R.string.sort_rating)
        };

        ArrayAdapter<String> sorting = new ArrayAdapter<String>(this, R.layout.jallavo_spinner, types);
        sorting.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sort.setAdapter(sorting);
        sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Stored even when sorting is refused, so the saved index follows the spinner
                // rather than the list order.
                m_Sorting = position;

                // Without a position fix, neither option sorts the list and a warning is shown
                // instead.
                if (User.getCurrentUser().isPositioning())
                    adapter.sort(position);
                else
                    Messages.Warning(getString(R.string.geolocation_failed));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The first choice is distance (0) with a position fix and rating (1) without one.
        int i = !User.getCurrentUser().isPositioning() ? 1 : 0;
        sort.setSelection(i);
    }

    private void openGasStationProfile() {
        startActivity(Navigation.navigateGasStationProfile());
    }

    @Override
    protected void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The index is kept in the private "jallavo" preferences rather than the bundle, and
        // onRestart reads it back, with 0 as the default if nothing was saved.
        SharedPreferences prefs = this.getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("sorting", m_Sorting);
        editor.apply();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        SharedPreferences prefs = this.getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        m_Sorting = prefs.getInt("sorting", 0);

        sort.setSelection(m_Sorting);
    }
}
