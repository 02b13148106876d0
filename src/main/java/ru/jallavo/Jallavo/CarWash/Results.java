/*
 * Lists car-wash search results with a sort spinner, a filter and a link to the map view, and
 * opens a place's profile when a row is tapped. loadData builds the adapter first because the
 * spinner's sort callbacks and the CarWashFilter both act on it. A tap fetches the full place by
 * id, stores it on Data.Place and the user, and opens the profile for a result; when that returns,
 * the list scrolls back to the viewed place. The chosen sort index is kept in SharedPreferences
 * across saving and restarting.
 */
package ru.jallavo.Jallavo.CarWash;

import Adapters.CarWashPreviewAdapter;
import Adapters.IListItemClickListener;

import Data.CarWashPreview;
import Data.User;

import Filters.CarWashFilter;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Utils.API;
import Utils.Messages;
import Utils.Navigation;
import Utils.Jallavo;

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

public class Results extends BaseActivity
{
    private ListView results;
    private CarWashPreviewAdapter adapter;
    private CarWashFilter filter;
    /**
     * Index of the selected sort option: 0 distance, 1 price, 2 rating, 3 time, matching the
     * spinner order built in loadSorting.
     */
    private int m_Sorting;
    private JallavoSortSpinner sort;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    public void filter(View sender)
    {
        filter.open();
    }

    @Override
    protected void loadControls()
    {
        setContentView(R.layout.car_wash_search_results);
        Jallavo.getWidth(this);
        results = (ListView)findViewById(R.id.lvCarWashSearchResults);
        sort = (JallavoSortSpinner)findViewById(R.id.spCarWashSearchResultsSort);
    }

    @Override
    protected void loadData()
    {
        // Order matters: loadSorting and the filter both use the adapter that loadResults creates.
        loadResults();
        loadSorting();
        User.getCurrentUser().setCurrentSearch("carwash");
        filter = new CarWashFilter(this, CarWashPreview.getWashes(this), adapter);
    }

    public void map(View sender)
    {
        startActivity(Navigation.navigateCarWashResultsMap());
    }

    public void back(View sender)
    {
        if (sender != null)
        {
            finish();
        }
    }

    private void loadResults()
    {
        adapter = new CarWashPreviewAdapter(this, CarWashPreview.getWashes(this));
        // Starts with no row marked as current.
        adapter.setCurrent(-1);
        adapter.setOnListItemClickListener(new IListItemClickListener()
        {
            @Override
            public void handle(int position)
            {
                handleClick(position);
            }
        });
        results.setAdapter(adapter);
    }

    private void handleClick(final int position)
    {
        dialog.show();
        adapter.resetCurrent();
        RequestParameters parameters = new RequestParameters();
        // The row position indexes the filtered list, so that list must match what the adapter
        // shows.
        CarWashPreview preview = CarWashPreview.getFiltered(this).get(position);
        parameters.setUri(API.getPlace(preview.getId()));
        // The user's session cookie is sent with the place request.
        parameters.setCookie(User.getCurrentUser().getCookie());
        Request.send(parameters, new JallavoRequestListener()
        {
            @Override
            public void onRequestResult(Response response)
            {
                handleResponse(response, position);
            }
        });
    }

    private void handleResponse(Response response, int position)
    {
        if (response.getStatus() == HttpURLConnection.HTTP_OK)
        {
            Data.Place.setPlace(new Gson().fromJson(response.getContent(), Data.Place.class));
            // The filtered list is read again when the reply arrives, so it must not change
            // between the tap and the response.
            User.getCurrentUser().getService().setPrice(CarWashPreview.getFiltered(this).get(position).getTotal_price());
            User.getCurrentUser().setPlace(Data.Place.getPlace().getId());
            openCarWashProfile();
        }
        else
        {
            Messages.Warning(response.getContent());
        }

        dialog.dismiss();
    }

    private void loadSorting()
    {
        String[] types = new String[]
                {
                        getString(R.string.sort_distance),
                        getString(R.string.sort_price),
                        getString(R.string.sort_rating),
                        getString(R.string.sort_time)
                };

        ArrayAdapter<String> sorting = new ArrayAdapter<String>(this, R.layout.jallavo_spinner, types);
        sorting.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sort.setAdapter(sorting);
        sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                m_Sorting = position;
                select(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Distance is preselected only when positioning is on; otherwise price is.
        int selected = User.getCurrentUser().isPositioning() ? 0 : 1;
        sort.setSelection(selected);
    }

    private void select(int position)
    {
        // Distance needs the user's position. Without it a warning shows and the spinner moves to
        // price, which calls the listener again with position 1 and sorts by price.
        if (position == 0 && !User.getCurrentUser().isPositioning())
        {
            Messages.Warning(getString(R.string.geolocation_failed));
            sort.setSelection(1);
        }
        else
        {
            adapter.sort(position);
        }
    }

    private void openCarWashProfile()
    {
        // onActivityResult does not check this request code and reacts to any returning activity.
        startActivityForResult(Navigation.navigateCarWashProfile(), 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // scroll back to the place that was just viewed once the list is laid out
        results.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                CarWashPreview cwp = null;
                // Finds the viewed place by id; if it is no longer in the filtered list, the
                // scroll position stays as it is.
                for (CarWashPreview preview : CarWashPreview.getFiltered(getBaseContext()))
                {
                    if (preview.getId() == Data.Place.getPlace().getId())
                    {
                        cwp = preview;
                        break;
                    }
                }
                if (cwp!= null)
                    results.setSelection(CarWashPreview.getFiltered(getBaseContext()).indexOf(cwp));
            }
        }, 50);
    }

    @Override
    protected void onSaveInstanceState(@NotNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The index goes to the "jallavo" preferences rather than the bundle, so onRestart can
        // read it back.
        SharedPreferences preferences = getSharedPreferences("jallavo", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("sorting", m_Sorting);
        editor.apply();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        // A branches list opened from here has replaced the shared list; this screen's rows and
        // map act on its own.
        adapter.publish();
        SharedPreferences preferences = this.getSharedPreferences("jallavo", MODE_PRIVATE);
        // Falls back to distance (0) when nothing was saved; if positioning is off, select then
        // swaps that to price.
        m_Sorting = preferences.getInt("sorting", 0);
        sort.setSelection(m_Sorting);
    }
}
