/*
 * Shows the branches of the current parking company as a sortable list and opens a branch's
 * profile when one is tapped. loadControls binds the views and loadData fills them: loadResults
 * wraps the branches list held by ParkingPreview in an adapter, then loadSorting fills the sort
 * spinner and selects a default. Each spinner selection sorts that same list in place and
 * refreshes the adapter, so the row order and the click positions always agree. A tap fetches the
 * full place by id, stores it in Data.Place and opens the parking place screen. The chosen sort
 * index is saved to shared preferences and selected again on restart.
 */
package ru.jallavo.Jallavo.Parking;

import Adapters.IListItemClickListener;
import Adapters.ParkingPreviewAdapter;

import Comparators.ParkingPriceComparator;
import Comparators.PlaceDistanceComparator;
import Comparators.PlaceRatingComparator;

import Data.ParkingPreview;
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
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

import ru.jallavo.Jallavo.BaseActivity;
import ru.jallavo.Jallavo.Components.JallavoSortSpinner;
import ru.jallavo.Jallavo.R;

public class Branches extends BaseActivity
{
    // ================
    // variables
    // ---------------

    private ParkingPreviewAdapter adapter;
    private ListView results;
    private JallavoSortSpinner sort;
    /**
     * Index of the chosen sort: 0 distance, 1 price, 2 rating, matching the spinner entries built
     * in loadSorting. It is written in onSaveInstanceState and read back in onRestart.
     */
    private int m_Sorting;


    // ================
    // event handling
    // ---------------

    @Override
    public void onCreate(Bundle p_OutState)
    {
        super.onCreate(p_OutState);
    }

    public void back(View p_View)
    {
        finish();
    }


    // ================
    // loading methods
    // ---------------

    @Override
    protected void loadControls()
    {
        setContentView(R.layout.parking_search_results);

        Jallavo.getWidth(this);
        final LinearLayout menu = (LinearLayout)findViewById(R.id.btnParkingMenu);
        // The shared search-results layout is reused here, so its menu bar is hidden and the
        // branch back button is shown in its place.
        menu.setVisibility(View.GONE);

        final Button back = (Button)findViewById(R.id.btnParkingBranchesBack);
        back.setVisibility(View.VISIBLE);

        results = (ListView)findViewById(R.id.lvParkingSearchResults);
        sort = (JallavoSortSpinner)findViewById(R.id.spParkingSearchResultsSort);
    }

    @Override
    protected void loadData()
    {
        // Results load before sorting because the spinner listener ends in
        // adapter.notifyDataSetChanged, which needs the adapter to exist.
        loadResults();
        loadSorting();
    }

    private void loadResults()
    {
        // The adapter wraps the list that handleSelection later sorts in place, so a re-sort only
        // needs a notify, not a new adapter.
        adapter = new ParkingPreviewAdapter(this, ParkingPreview.getBranchesResults(this));
        adapter.setCurrent(-1);
        adapter.setOnItemListClickListener(new IListItemClickListener()
        {
            @Override
            public void handle(int p_Position)
            {
                handleClick(p_Position);
            }
        });

        results.setAdapter(adapter);
    }

    private void handleClick(int p_Position)
    {
        // The progress dialog stays up until handleRequestResponse dismisses it, whatever status
        // the request returns.
        dialog.show();
        adapter.resetCurrent();

        RequestParameters params = new RequestParameters();
        // The tapped position is looked up in the same list the spinner sorts, so it picks the
        // branch shown in that row of the current order.
        params.setUri(API.getPlace(ParkingPreview.getBranchesResults(this).get(p_Position).getId()));
        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response p_Response) {
                handleRequestResponse(p_Response);
            }
        });
    }

    private void handleRequestResponse(Response p_Response)
    {
        // Only HTTP 200 counts as success; any other status shows the response body as a warning
        // and stays on this screen.
        if ( p_Response.getStatus() == HttpURLConnection.HTTP_OK )
        {
            final Gson json = new Gson();
            // The parsed place goes into the static Data.Place holder, which the next screen
            // reads, and its id is recorded on the current user.
            Data.Place.setPlace(json.fromJson(p_Response.getContent(), Data.Place.class));

            User.getCurrentUser().setPlace(Data.Place.getPlace().getId());
            openCarWashProfile();
        }
        else
        {
            // something goes wrong!
            Messages.Warning(p_Response.getContent());
        }

        dialog.dismiss();
    }

    private void loadSorting()
    {
        // The order of these three labels fixes the indexes that handleSelection switches on.
        String[] types = new String[]{Branches.this.getString(R.string.sort_distance), Branches.this.getString(R.string.sort_price), Branches.this.getString(R.string.sort_rating)};
        final ArrayAdapter<String> sorting = new ArrayAdapter<String>(Branches.this, R.layout.jallavo_spinner, types);
        sorting.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sort.setAdapter(sorting);
        sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> p_Parent, View p_Item, int p_Position, long p_ID)
            {
                m_Sorting = p_Position;
                handleSelection(p_Position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> p_Parent) {}
        });

        // Distance is the default sort, but without a location fix the default falls to price
        // (index 1), so no warning appears on first load.
        int position = 0;
        if ( !User.getCurrentUser().isPositioning() )
        {
            // no location available, sort by price instead of distance
            position = 1;
        }
        // Selecting an entry fires onItemSelected, which stores m_Sorting and runs the first sort.
        sort.setSelection(position);
    }

    private void handleSelection(int p_Position)
    {
        switch ( p_Position )
        {
            case 0 :
                // Without a location fix, a distance sort only shows a warning and the list keeps
                // its previous order.
                if ( User.getCurrentUser().isPositioning() )
                {
                    Collections.sort(ParkingPreview.getBranchesResults(this), new PlaceDistanceComparator());
                }
                else
                {
                    Messages.Warning(getString(R.string.geolocation_failed));
                }
                break;

            case 1 :
                Collections.sort(ParkingPreview.getBranchesResults(this), new ParkingPriceComparator());
                break;

            case 2 :
                Collections.sort(ParkingPreview.getBranchesResults(this), new PlaceRatingComparator());
                break;

        }

        // Needed after every case, including the refused distance sort, because Collections.sort
        // reorders the adapter's backing list without telling it.
        adapter.notifyDataSetChanged();
    }


    // ================
    // navigation
    // ---------------

    private void openCarWashProfile()
    {
        startActivity(Navigation.navigateParkingPlace());
    }


    // ================
    // persistence
    // ---------------

    @Override
    protected void onSaveInstanceState(@NotNull Bundle p_OutState)
    {
        super.onSaveInstanceState(p_OutState);

        final SharedPreferences preferences = this.getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        // Kept in the shared "jallavo" preferences rather than the bundle, so onRestart can read it
        // back.
        editor.putInt("sorting", m_Sorting);
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();

        final SharedPreferences preferences = this.getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        // The default of 0 covers a first run with nothing stored. If 0 is restored while there is
        // no location fix, the selection shows the geolocation warning.
        m_Sorting = preferences.getInt("sorting", 0);

        sort.setSelection(m_Sorting);
    }
}
