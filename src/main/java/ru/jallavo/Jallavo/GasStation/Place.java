/*
 * Shows a gas-station profile screen on top of the shared Place base activity. It fills the
 * layout's controls from the current Data.Place, and adds a price-list button driven by the user's
 * fuel, standard and season. Two requests feed follow-up screens. The branches request stores the
 * parsed GasStationPreview list in a static holder and opens the branches list. The price-list
 * request puts the parsed FuelPrice entries in FuelPrice.PriceList and then starts PriceList. Each
 * request shows the shared progress dialog first and dismisses it inside its callback, whatever
 * the outcome.
 */
package ru.jallavo.Jallavo.GasStation;

import Data.FuelPrice;
import Data.GasStationPreview;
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

import ru.jallavo.Jallavo.Components.OnPlaceButtonClickListener;
import ru.jallavo.Jallavo.Components.JallavoAdditionalServices;
import ru.jallavo.Jallavo.Components.JallavoPlaceButton;
import ru.jallavo.Jallavo.Components.JallavoPlaceHeader;
import ru.jallavo.Jallavo.Components.JallavoPlaceMap;
import ru.jallavo.Jallavo.Components.JallavoPriceListButton;
import ru.jallavo.Jallavo.R;

/**
 * Точка активности профиля АЗС.
 */
public class Place extends ru.jallavo.Jallavo.Common.Place {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Кнопка "Назад" (в заголовке).
     * @param sender Отправитель.
     */
    @Override
    public void back(View sender) { finish(); }

    /**
     * Запрос авторизации пользователя.
     */
    @Override
    protected void authenticate() {

        // регистрация перехода после авторизации
        User.getCurrentUser().setTransition(User.ETransitions.BOOKMARK_GAS_STATION);

        // переход к авторизации
        startActivity(Navigation.navigateAuthenticationRequest());
    }

    /**
     * Загрузка филиалов компании.
     */
    @Override
    protected void loadBranches() {

        // The dialog stays up until the callback runs, so every return path below (error, empty,
        // found) needs its own dismiss call.
        dialog.show();

        User user = User.getCurrentUser();

        RequestParameters params = new RequestParameters();
        // Branches are looked up by the place's company and the user's chosen fuel, so a user
        // without a selected fuel would throw here before any request is sent.
        params.setUri(API.getGasStationBranches(Data.Place.getPlace().getCompany_id(), user.getFuel().getId()));

        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {
                // A failed request shows its message and keeps the previous branches.
                if (response.getStatus() != HttpURLConnection.HTTP_OK) {
                    Messages.Warning(response.getContent());
                    dialog.dismiss();
                    return;
                }

                JsonReader jsonReader = new JsonReader(new StringReader(response.getContent()));
                // Lenient mode lets Gson accept slightly malformed JSON from the server instead of
                // throwing.
                jsonReader.setLenient(true);

                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // GasStationPreview objects rather than generic maps.
                Type listType = new TypeToken<ArrayList<GasStationPreview>>() {}.getType();
                ArrayList<GasStationPreview> results = new Gson().fromJson(jsonReader, listType);

                // The list is stored before it is checked, so an OK response with an empty array
                // or JSON null still replaces the previously stored branches.
                GasStationPreview.setBranchesResults(results);

                // A null result (a JSON null body) and an empty array both end in the not-found
                // warning, and no navigation happens.
                if (results == null || results.size() == 0)
                    Messages.Warning("АЗС не найдены");
                else
                    openSearchResults();

                dialog.dismiss();
            }
        });
    }

    /**
     * Переход в список результатов поиска.
     */
    private void openSearchResults() {

        // Distances are computed on every stored preview just before navigating, so the branches
        // screen receives them already filled in.
        for (GasStationPreview p : GasStationPreview.getBranchesResults())
            p.setDistance();

        startActivity(Navigation.navigateGasStationBranches());
    }

    /**
     * Загрузка данных.
     */
    @Override
    protected void loadData() { }

    /**
     * Загрузка интерфейса.
     */
    @Override
    protected void loadControls() {

        // The layout has to be inflated before any findViewById call below, or those lookups
        // return null.
        setContentView(R.layout.gas_station_place);

        Data.Place place = Data.Place.getPlace();

        JallavoPlaceHeader hGasStation = findViewById(R.id.hGasStation);
        JallavoAdditionalServices asGasStation = findViewById(R.id.asGasStation);
        JallavoPriceListButton btnGasStationPriceList = findViewById(R.id.btnGasStationPriceList);
        LinearLayout llGasStationPhone = findViewById(R.id.llGasStationPhone);
        LinearLayout llGasStationEmail = findViewById(R.id.llGasStationEmail);
        JallavoPlaceButton btnGasStationReviews = findViewById(R.id.btnGasStationReviews);
        JallavoPlaceButton btnGasStationBranches = findViewById(R.id.btnGasStationBranches);
        JallavoPlaceButton btnGasStationCarWash = findViewById(R.id.btnGasStationCarWash);
        JallavoPlaceButton btnGasStationParking = findViewById(R.id.btnGasStationParking);
        JallavoPlaceMap btnGasStationAddress = findViewById(R.id.btnGasStationAddress);
        TextView lblGasStationDescription = findViewById(R.id.lblGasStationDescription);
        ImageView btnGasStationGallery = findViewById(R.id.btnGasStationGallery);

        // Each loader fills one control, and all of them except the header and the price list read
        // the same place snapshot taken above.
        loadHeader("АЗС", hGasStation);
        loadAddress(place, btnGasStationAddress);
        loadDescription(place, lblGasStationDescription);
        loadGallery(place, btnGasStationGallery);
        loadAdditionalServices(place, asGasStation);
        // The price list is the only control filled from the user's preferences rather than from
        // the place.
        loadPriceList(btnGasStationPriceList);
        loadPhone(place, llGasStationPhone);
        loadEmails(place, llGasStationEmail);
        loadReviews(place, btnGasStationReviews);
        // This two-argument overload comes from the base class and is separate from the
        // no-argument loadBranches above, which sends the request.
        loadBranches(place, btnGasStationBranches);
        loadCarWash(place, btnGasStationCarWash);
        loadParking(place, btnGasStationParking);
    }

    /**
     * Переход на экран с картой заведения.
     */
    @Override
    protected void loadMap() { startActivity(Navigation.navigateGasStationProfileMap()); }

    /**
     * Загрузка прайс-листа.
     * @param priceListButton Элемент интерфейса прайс-листа.
     */
    private void loadPriceList(JallavoPriceListButton priceListButton) {

        User user = User.getCurrentUser();
        // The button shows the user's current fuel, standard and season, and only a tap on it
        // sends the price-list request.
        priceListButton.setFuel(user.getFuel(), user.getStandard(), user.getSeason());
        priceListButton.setOnPlaceButtonClickListener(new OnPlaceButtonClickListener() {
            @Override
            public void handle() {
                loadPriceList();
            }
        });
    }

    /**
     * Запрос на загрузку прайс-листа.
     */
    private void loadPriceList() {

        dialog.show();

        RequestParameters params = new RequestParameters();
        // Prices are requested by the place's own id, unlike branches, which are looked up by its
        // company id.
        params.setUri(API.getGasStationPriceList(Data.Place.getPlace().getId()));

        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {

                if (response.getStatus() != HttpURLConnection.HTTP_OK)
                    Messages.Warning(response.getContent());
                else {

                    JsonReader jsonReader = new JsonReader(new StringReader(response.getContent()));
                    jsonReader.setLenient(true);

                    Type listType = new TypeToken<ArrayList<FuelPrice>>() {}.getType();
                    // The parsed list goes into a static field shared with other screens, and
                    // PriceList is opened only after it has been assigned.
                    FuelPrice.PriceList = new Gson().fromJson(jsonReader, listType);
                    openPriceList();
                }
                // Dismissed after both the error and success branches, so the dialog never stays
                // open after a response arrives.
                dialog.dismiss();
            }
        });
    }

    /**
     * Переход на экран прайс-листа.
     */
    private void openPriceList() { startActivity(new Intent(this, PriceList.class)); }
}
