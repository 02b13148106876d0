/*
 * Parking variant of the shared place profile, filled from the place held in Data.Place.
 * loadControls binds the parking layout and hands each control to the inherited loaders. loadData
 * then requests the place's rates and either fills the rates component or hides it. loadBranches
 * fetches every parking of the same company, stores them as the branches results, sets their
 * distances and opens the Branches list. The other overrides direct authentication to a
 * bookmark-parking transition and the map to MapPlace.
 */
package ru.jallavo.Jallavo.Parking;

import Data.ParkingPreview;
import Data.Rate;
import Data.User;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Utils.API;
import Utils.Messages;
import Utils.Navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import ru.jallavo.Jallavo.Components.JallavoAdditionalServices;
import ru.jallavo.Jallavo.Components.JallavoParkingRates;
import ru.jallavo.Jallavo.Components.JallavoPlaceButton;
import ru.jallavo.Jallavo.Components.JallavoPlaceHeader;
import ru.jallavo.Jallavo.Components.JallavoPlaceMap;
import ru.jallavo.Jallavo.R;

public class Place extends ru.jallavo.Jallavo.Common.Place
{
    // ================
    // variables
    // ---------------

    private JallavoParkingRates rates;


    // ================
    // event handling
    // ---------------

    @Override
    public void onCreate(Bundle p_OutState)
    {
        super.onCreate(p_OutState);
    }


    // ================
    // event handling
    // ---------------

    @Override
    protected void authenticate()
    {
        // Records the BOOKMARK_PARKING transition on the current user before opening the
        // authentication request screen.
        User.getCurrentUser().setTransition(User.ETransitions.BOOKMARK_PARKING);
        startActivity(Navigation.navigateAuthenticationRequest());
    }


    // ================
    // event handling
    // ---------------

    @Override
    protected void loadBranches()
    {
        // The dialog is dismissed at the end of the callback whatever the status, so a failed
        // request simply closes it without a message.
        dialog.show();
        RequestParameters params = new RequestParameters();
        // Branches are requested by the current place's company id, not by its own id.
        params.setUri(API.getParkingBranches(Data.Place.getPlace().getCompany_id()));
        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response p_Response) {
                if ( p_Response.getStatus() == HttpURLConnection.HTTP_OK )
                {
                    final JsonReader reader = new JsonReader(new StringReader(p_Response.getContent()));
                    // Lenient mode lets the reader accept JSON that strict parsing would reject.
                    reader.setLenient(true);

                    final Gson json = new Gson();
                    final Type type = new TypeToken<ArrayList<ParkingPreview>>() {}.getType();
                    final ArrayList<ParkingPreview> list = json.fromJson(reader, type);
                    // The list is stored before the size check, so even an empty result replaces
                    // the previous branches.
                    ParkingPreview.setBranchesResults(list);

                    // With no branches, only a warning is shown and no screen opens.
                    if ( list.size() == 0 )
                    {
                        Messages.Warning("Парковки не найдены");
                    }
                    else
                    {
                        openSearchResults();
                    }
                }

                dialog.dismiss();
            }
        });
    }

    private void openSearchResults()
    {
        for ( ParkingPreview preview : ParkingPreview.getBranchesResults(this) )
        {
            // Each preview's distance is set before Branches opens, whose default sort is by
            // distance when a location fix exists.
            preview.setDistance();
        }

        startActivity(new Intent(this, Branches.class));
    }


    // ================
    // event handling
    // ---------------

    @Override
    protected void loadMap()
    {
        // The map screen reads the same Data.Place, so nothing needs to be passed in the intent.
        startActivity(new Intent(this, MapPlace.class));
    }


    // ================
    // loading methods
    // ---------------

    @Override
    protected void loadControls()
    {
        setContentView(R.layout.parking_place);

        // rates is bound here because the loadData callback uses it to show or hide the rates.
        rates = (JallavoParkingRates)         findViewById(R.id.rParking);

        final Data.Place place = Data.Place.getPlace();
        // controls
        final JallavoPlaceHeader header = (JallavoPlaceHeader) findViewById(R.id.hParking);
        final JallavoAdditionalServices services = (JallavoAdditionalServices) findViewById(R.id.asParking);
        final LinearLayout phone = (LinearLayout) findViewById(R.id.llParkingPhone);
        final LinearLayout email = (LinearLayout) findViewById(R.id.llParkingEmail);
        final JallavoPlaceButton reviews = (JallavoPlaceButton) findViewById(R.id.btnParkingReviews);
        final JallavoPlaceButton branches = (JallavoPlaceButton) findViewById(R.id.btnParkingBranches);
        final JallavoPlaceButton carWash = (JallavoPlaceButton) findViewById(R.id.btnParkingCarWash);
        final JallavoPlaceButton gasStation = (JallavoPlaceButton) findViewById(R.id.btnParkingGasStation);
        final JallavoPlaceMap address = (JallavoPlaceMap) findViewById(R.id.btnParkingAddress);
        final TextView description = (TextView) findViewById(R.id.lblParkingDescription);
        final ImageView gallery = (ImageView) findViewById(R.id.btnParkingGallery);


        // Every loader below fills its control from the same current place; the header gets a
        // fixed title.
        loadHeader("Парковка", header);
        loadAddress(place, address);
        loadDescription(place, description);
        loadGallery(place, gallery);
        loadAdditionalServices(place, services);
        loadPhone(place, phone);
        loadEmails(place, email);
        loadReviews(place, reviews);
        loadBranches(place, branches);
        loadCarWash(place, carWash);
        loadGasStation(place, gasStation);
    }

    @Override
    protected void loadData()
    {
        RequestParameters params = new RequestParameters();
        // Rates are requested by the current place's id, and the response is parsed as a list of
        // Rate.
        params.setUri(API.getParkingRates(Data.Place.getPlace().getId()));
        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response p_Response) {
                if ( p_Response.getStatus() == HttpURLConnection.HTTP_OK )
                {
                    final JsonReader reader = new JsonReader(new StringReader(p_Response.getContent()));
                    reader.setLenient(true);

                    final Gson json = new Gson();
                    final Type type = new TypeToken<ArrayList<Rate>>() {}.getType();
                    final ArrayList<Rate> list = json.fromJson(reader, type);

                    loadRates(list);
                }
                else
                {
                    // On any non-200 status the rates block is hidden rather than left empty.
                    rates.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadRates(ArrayList<Rate> p_Rates)
    {
        rates.setRates(p_Rates);
    }
}
