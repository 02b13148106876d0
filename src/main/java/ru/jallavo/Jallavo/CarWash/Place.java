/*
 * Car-wash version of the shared place screen: it fills the inherited hooks to show the place held
 * in Data.Place, load its service list, fetch branches and send the user on to TimeGrid or
 * authentication. loadControls lays out the page, and loadData requests this place's services. The
 * reply is copied into CarWash.Services. Where an entry matches the user's chosen service id, it
 * replaces that service on the current User with this place's price and timing. The services
 * button opens a picker under SERVICE, and onActivityResult refreshes the button from User once
 * the picker returns RESULT_OK. loadBranches queries the company's other branches and opens the
 * branches list only when the reply is non-empty.
 */
package ru.jallavo.Jallavo.CarWash;

import Data.CarWash;
import Data.CarWashPreview;
import Data.CarWashService;
import Data.Service;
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
import java.net.HttpURLConnection;
import java.util.ArrayList;

import ru.jallavo.Jallavo.Components.JallavoAdditionalServices;
import ru.jallavo.Jallavo.Components.JallavoClearing;
import ru.jallavo.Jallavo.Components.JallavoPlaceButton;
import ru.jallavo.Jallavo.Components.JallavoPlaceHeader;
import ru.jallavo.Jallavo.Components.JallavoPlaceMap;
import ru.jallavo.Jallavo.Components.JallavoServices;
import ru.jallavo.Jallavo.R;

public class Place extends ru.jallavo.Jallavo.Common.Place
{
    /**
     * Request code for PlaceServices, matched in onActivityResult.
     */
    private final int SERVICE = 100;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    public void appointment(View sender)
    {
        appointment();
    }

    @Override
    public void back(View sender)
    {
        if (sender != null)
        {
            finish();
        }
    }

    @Override
    protected void appointment()
    {
        // Without a vehicle the user is sent to the search screen; TimeGrid opens only once a
        // vehicle exists.
        if (User.getCurrentUser().getVehicle() == null)
            startActivity(Navigation.navigateCarWashSearch());
        else
        {
            // Stores the SERVICE value as the user's grid day before TimeGrid starts.
            User.getCurrentUser().setGridDay(SERVICE);
            Intent intent = new Intent(this, TimeGrid.class);
            startActivity(intent);
        }
    }

    @Override
    protected void authenticate()
    {
        // Records the BOOKMARK_CAR_WASH transition on the current user before the authentication
        // request screen opens.
        User.getCurrentUser().setTransition(User.ETransitions.BOOKMARK_CAR_WASH);
        startActivity(Navigation.navigateAuthenticationRequest());
    }

    @Override
    protected void loadMap()
    {
        Intent intent = new Intent(this, MapPlace.class);
        startActivity(intent);
    }

    @Override
    protected void loadBranches()
    {
        User user = User.getCurrentUser();

        // handleRequestResponse dismisses the dialog on every reply.
        dialog.show();
        RequestParameters parameters = new RequestParameters();
        // The query needs the place's company id plus the user's vehicle and service ids, so both
        // the vehicle and the service must be non-null here.
        parameters.setUri(API.getCarWashBranches(
                Data.Place.getPlace().getCompany_id(),
                user.getVehicle().getId(),
                user.getService().getId()));

        Request.send(parameters, new JallavoRequestListener()
        {
            @Override
            public void onRequestResult(Response response)
            {
                handleRequestResponse(response);
            }
        });
    }

    private void handleRequestResponse(Response response)
    {
        if (response.getStatus() == HttpURLConnection.HTTP_OK)
        {
            JsonReader reader = new JsonReader(new StringReader(response.getContent()));
            // Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted
            // names.
            reader.setLenient(true);

            ArrayList<CarWashPreview> branches = new Gson().fromJson(reader, new TypeToken<ArrayList<CarWashPreview>>(){}.getType());
            CarWashPreview.setBranchesResults(branches);
            // The count is read back through getBranchesResults after storing, so the check
            // applies to what that accessor returns; an empty result only warns and the user stays
            // on this screen.
            if (CarWashPreview.getBranchesResults(this).size() == 0)
            {
                Messages.Warning(getString(R.string.car_wash_empty_search));
            } else
            {
                openSearchResults();
            }
        }
        else
        {
            Messages.Warning(response.getContent());
        }

        dialog.dismiss();
    }

    private void openSearchResults()
    {
        // Distances are computed for every stored branch before the branches screen is started.
        for (CarWashPreview cwp : CarWashPreview.getBranchesResults(this))
        {
            cwp.setDistance();
        }
        startActivity(Navigation.navigateCarWashBranches());
    }

    @Override
    protected void loadData()
    {
        dialog.show();
        RequestParameters parameters = new RequestParameters();
        parameters.setUri(API.getCarWashServices(Data.Place.getPlace().getId()));
        Request.send(parameters, new JallavoRequestListener()
        {
            @Override
            public void onRequestResult(Response response)
            {
                // A failed request shows no message; the dialog closes and the services button
                // keeps the user's existing service.
                if (response.getStatus() == HttpURLConnection.HTTP_OK)
                {
                    JsonReader reader = new JsonReader(new StringReader(response.getContent()));
                    reader.setLenient(true);

                    ArrayList<CarWashService> services = new Gson().fromJson(reader, new TypeToken<ArrayList<CarWashService>>(){}.getType());
                    sortServices(services);
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void loadControls()
    {
        setContentView(R.layout.car_wash_place);
        // Every loader below reads this same Data.Place object, so it must already be set when
        // this screen starts.
        Data.Place carWash  = Data.Place.getPlace();

        JallavoPlaceHeader header = (JallavoPlaceHeader)findViewById(R.id.hCarWash);
        JallavoPlaceMap address = (JallavoPlaceMap)findViewById(R.id.btnCarWashAddress);
        JallavoClearing clearing = (JallavoClearing)findViewById(R.id.clearingCarWash);
        JallavoAdditionalServices additionalServices = (JallavoAdditionalServices)findViewById(R.id.asCarWash);
        JallavoServices services = (JallavoServices)findViewById(R.id.btnCarWashServices);
        LinearLayout phone = (LinearLayout)findViewById(R.id.llCarWashPhone);
        LinearLayout email = (LinearLayout)findViewById(R.id.llCarWashEmail);
        JallavoPlaceButton reviews = (JallavoPlaceButton)findViewById(R.id.btnCarWashReviews);
        JallavoPlaceButton branches = (JallavoPlaceButton)findViewById(R.id.btnCarWashBranches);
        JallavoPlaceButton gasStation = (JallavoPlaceButton)findViewById(R.id.btnCarWashGasStation);
        JallavoPlaceButton parking = (JallavoPlaceButton)findViewById(R.id.btnCarWashParking);
        TextView description = (TextView)findViewById(R.id.lblCarWashPlaceDescription);
        ImageView gallery = (ImageView)findViewById(R.id.imgCarWashGallery);
        TextView workingMode =(TextView)findViewById(R.id.lblCarWashWorkingMode);

        loadHeader("Автомойка", header);
        loadAddress(carWash, address);
        loadClearing(carWash, clearing);
        loadDescription(carWash, description);
        loadGallery(carWash, gallery);
        loadAdditionalServices(carWash, additionalServices);
        loadPhone(carWash, phone);
        loadEmails(carWash, email);
        loadReviews(carWash, reviews);
        loadBranches(carWash, branches);
        loadGasStation(carWash, gasStation);
        loadParking(carWash, parking);
        loadServices(services);
        loadPlaceWorkingMode(carWash, workingMode);
    }

    private void loadServices(JallavoServices services)
    {
        // Shows whatever service the user holds now; sortServices may replace it once this place's
        // own prices arrive.
        services.setService(User.getCurrentUser().getService());
        services.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // SERVICE ties this launch to its branch in onActivityResult.
                startActivityForResult(Navigation.navigateCarWashPlaceServices(), SERVICE);
            }
        });
    }
    
    private void sortServices(ArrayList<CarWashService> allServices)
    {
        // Copies the reply into the shared list that the picker indexes by row; the order stays as
        // received and nothing is reordered.
        CarWash.Services = new ArrayList<>(allServices);

        for (CarWashService s : CarWash.Services)
        {
            // Matching is by dictionary id against the user's current service. The replacement
            // keeps that id, so later entries with the same id still match and the last one wins.
            if (s.getDictionary_id() == User.getCurrentUser().getService().getId())
            {
                Service service = new Service();
                service.setPrice(s.getPrice());
                service.setTime(s.getMinutes());
                service.setName(s.getName());
                service.setDescription(s.getDescription());
                service.setDirty_factor(s.getDirty_factor());
                service.setId(s.getDictionary_id());
                service.setTotal(s.getTotal_price());                
                User.getCurrentUser().setService(service);
                // The button is refreshed here because this runs in the network reply, after
                // loadControls has already drawn it.
                JallavoServices services = (JallavoServices)findViewById(R.id.btnCarWashServices);
                services.setService(User.getCurrentUser().getService());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case SERVICE:
            {
                // A cancelled picker leaves User and the button unchanged; on RESULT_OK the picker
                // has already stored the new service on User.
                if (resultCode == RESULT_OK)
                {
                    JallavoServices services = (JallavoServices) findViewById(R.id.btnCarWashServices);
                    services.setService(User.getCurrentUser().getService());
                }
                break;
            }
            default:break;
        }
    }
}
