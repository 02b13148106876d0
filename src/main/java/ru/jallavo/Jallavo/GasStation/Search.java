/*
 * Lets the user pick a fuel grade, an optional Euro standard and season, and a brand, then
 * searches gas stations and opens the results screen. The choices live on User.getCurrentUser(),
 * which acts as shared state: the spinner listeners and setBrand write to it, and the restore
 * methods read it back to preselect the spinners. Fuel grades are built in code, while brands come
 * from the server for autocompletion. A search stores its previews in GasStationPreview, sets
 * their distances, loads the additional-services dictionary into Additional, and only then
 * navigates to the results.
 */
package ru.jallavo.Jallavo.GasStation;

import Adapters.BrandAdapter;
import Adapters.onBrandSelectedListener;

import Data.Additional;
import Data.Brand;
import Data.Filter;
import Data.Fuel;
import Data.FuelSeason;
import Data.FuelStandard;
import Data.GasStationPreview;
import Data.User;

import Location.JallavoLocationManager;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Utils.API;
import Utils.Helpers;
import Utils.Messages;
import Utils.Navigation;
import Utils.Jallavo;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONException;

import ru.jallavo.Jallavo.Components.JallavoSortSpinner;
import ru.jallavo.Jallavo.Menu;
import ru.jallavo.Jallavo.R;

public class Search extends Menu {
    /**
     * Position i of this spinner is types.get(i), because loadData builds its adapter from types
     * in order.
     */
    private JallavoSortSpinner fuels;
    private JallavoSortSpinner standards;
    /**
     * Rebuilt by setFuel on every fuel change, with a prompt at position 0 ahead of the standard
     * names.
     */
    private ArrayAdapter<String> fuelStandardAdapter;
    private JallavoSortSpinner seasons;
    private ArrayAdapter<String> fuelSeasonAdapter;
    private AutoCompleteTextView brand;

    /**
     * loadFuels replaces this with a new list, and the fuel spinner adapter and its listener index
     * into it by position.
     */
    private ArrayList<Fuel> types = new ArrayList<>(); // хранение типов топлива

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void menu(View view) {
        menu.showMenu();
    }

    @SuppressWarnings("unused")
    public void searchGasStations(View view) {
        // Without a chosen fuel nothing happens. The loading dialog and the keep-screen-on flag
        // are set only past this check, and the response callback clears them on both the success
        // and error branches.
        if (User.getCurrentUser().getFuel() != null) { // топливо выбрано
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // +
            JallavoLocationManager.forceUpdate();
            dialog.show(); // +

            Filter.setFilter(null); // обнуление текущего фильтра

            // проверка наличия бренда
            if (Helpers.isNullOrEmpty(brand.getText()) || User.getCurrentUser().getBrand() == null
                    || !brand.getText().toString().equals(User.getCurrentUser().getBrand().getName())) {
                // A brand counts only when the field text equals the name of the brand picked from
                // the list. Text typed without picking a suggestion, or a picked name edited
                // afterwards, clears the saved brand, so the search runs without one.
                User.getCurrentUser().setBrand(null);
            }

            RequestParameters params = new RequestParameters();
            params.setUri(API.searchGasStation());
            Request.send(params, new JallavoRequestListener() {
                @Override
                public void onRequestResult(Response response) {
                    // Only HTTP 200 is parsed. Any other status shows the response body as the
                    // warning text.
                    if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                        JsonReader reader = new JsonReader(new StringReader(response.getContent()));
                        // Lenient mode lets Gson accept JSON that strict parsing would reject.
                        reader.setLenient(true);
                        ArrayList<GasStationPreview> stations = new Gson().fromJson(reader, new TypeToken<ArrayList<GasStationPreview>>() {}.getType());
                        GasStationPreview.setStations(stations); // сохранение доступных АЗС
                        // An empty list still replaces the stored stations, but the results screen
                        // is not opened.
                        if (stations.size() == 0) {
                            Messages.Warning("Не найдено ни одной АЗС");
                        } else {
                            openSearchResults();
                        }
                    } else {
                        Messages.Warning(response.getContent());
                    }
                    // Runs after either branch, so the screen may sleep again and the dialog
                    // closes whether or not stations were found.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // -
                    dialog.dismiss(); // -
                }
            });
        }
    }

    /**
     * Distances are set on every stored preview before the dictionary request, so they are in
     * place before the results screen opens.
     */
    private void openSearchResults() { // открытие результатов поиска
        // модификация информации об АЗС
        for (GasStationPreview preview : GasStationPreview.getStations()) {
            preview.setDistance();
        }

        // загрузка описаний дополнительных услуг
        RequestParameters params = new RequestParameters();
        params.setUri(API.getDictionary());
        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response request) {
                try {
                    Additional.setAdditionals(Additional.fromDictionary(request.getContent()));
                    // The results screen opens only after the dictionary is stored. A
                    // JSONException leaves the user on this screen with a message.
                    open();
                } catch (JSONException ignored) {
                    Messages.Warning("Извините, возникла непредвиденная ошибка");
                }
            }
        });
    }

    private void open() {
        startActivity(Navigation.navigateGasStationSearchResults());
    }

    @Override
    protected void loadControls() {
        // loadData uses the views found here, so this must run before it.
        setContentView(R.layout.gas_station_search);

        // Stays up until the brand request in loadData answers, and that callback dismisses it on
        // both success and failure.
        dialog.show(); // +

        current = GAS_STATIONS;
        fuels = findViewById(R.id.spFuel);
        standards = findViewById(R.id.spStandard);
        seasons = findViewById(R.id.spSeason);
        brand = findViewById(R.id.actGasStationSearchBrand);
    }

    @Override
    protected void loadData() {
        // The fuel list must exist before the adapter below is built from it and before
        // restoreFuel searches it.
        loadFuels();

        ArrayList<String> fuels = new ArrayList<>();
        for (Fuel fuel : types) {
            fuels.add(fuel.getName());
        }
        ArrayAdapter<String> fuelAdapter = new ArrayAdapter<>(this, R.layout.jallavo_spinner, fuels);
        fuelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.fuels.setAdapter(fuelAdapter);
        // setFuel runs before the listener is attached and already stores the fuel on the user.
        // When the spinner reports a selection of that same grade, the ids match, so a saved
        // standard and season are kept.
        setFuel(restoreFuel());
        this.fuels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Standard and season belong to the previous grade, so they are reset only on a
                // real change. For example, switching from 95 with Euro 5 to 80 clears both, and
                // 80 then hides both spinners.
                if (User.getCurrentUser().getFuel() == null || !types.get(position).getId().equals(User.getCurrentUser().getFuel().getId())) {
                    User.getCurrentUser().setStandard(null);
                    User.getCurrentUser().setSeason(null);
                    setFuel(types.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        RequestParameters params = new RequestParameters(); // загрузка доступных брендов для автозаполнения
        params.setUri(API.getGasolineBrands());
        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response result) {
                if (result.getStatus() == HttpURLConnection.HTTP_OK) { // запрос обработан успешно
                    // парсинг ответа
                    JsonReader reader = new JsonReader(new StringReader(result.getContent()));
                    reader.setLenient(true);
                    ArrayList<Brand> brands = new Gson().fromJson(reader, new TypeToken<ArrayList<Brand>>() {}.getType());

                    BrandAdapter brandAdapter = new BrandAdapter(Jallavo.getContext(), brands);
                    // A picked suggestion goes through setBrand, which stores the brand and copies
                    // its name into the field, so the check in searchGasStations keeps it.
                    brandAdapter.setOnListItemClickListener(new onBrandSelectedListener() {
                        @Override
                        public void handle(Brand brand) {
                            Search.this.setBrand(brand);
                        }
                    });

                    // Suggestions appear after three typed characters.
                    Search.this.brand.setThreshold(3);
                    Search.this.brand.setAdapter(brandAdapter);
                } else {
                    Messages.Warning(result.getContent());
                    Search.this.brand.setVisibility(View.GONE);
                }

                // Reached on both branches, closing the dialog opened in loadControls.
                dialog.dismiss(); // -
            }
        });

        // Runs right after the brand request is sent, not after it answers, so the spinners are
        // preselected while brands are still loading. Its call to setSelection on the fuel spinner
        // comes after the one in restoreFuel.
        restoreView(); // обновление элементов спиннеров
    }

//region Region: методы загрузки типов топлива

    private void loadFuels() {
        // Euro 4 and Euro 5 form one list shared by 92, 95, 98 and diesel. Only diesel gets the
        // summer and winter seasons, and 80 has neither, so setFuel hides both extra spinners for
        // it.
        FuelStandard euro4 = new FuelStandard();
        euro4.setId("euro4");
        euro4.setName("Евро 4");
        FuelStandard euro5 = new FuelStandard();
        euro5.setId("euro5");
        euro5.setName("Евро 5");
        ArrayList<FuelStandard> standard = new ArrayList<>();
        standard.add(euro4);
        standard.add(euro5);

        FuelSeason summer = new FuelSeason();
        summer.setId("summer");
        summer.setName("Лето");
        FuelSeason winter = new FuelSeason();
        winter.setId("winter");
        winter.setName("Зима");
        ArrayList<FuelSeason> season = new ArrayList<>();
        season.add(summer);
        season.add(winter);

        // Index 2 of this list is the 95 grade, the default used by restoreFuel and restoreView.
        types = new ArrayList<>();

        Fuel f80 = new Fuel();
        f80.setId("80");
        f80.setName("80, Нормаль");
        types.add(f80);

        Fuel f92 = new Fuel();
        f92.setId("92");
        f92.setName("92, Регуляр");
        f92.setStandards(standard);
        types.add(f92);

        Fuel f95 = new Fuel();
        f95.setId("95");
        f95.setName("95, Премиум");
        f95.setStandards(standard);
        types.add(f95);

        Fuel f98 = new Fuel();
        f98.setId("98");
        f98.setName("98, Супер");
        f98.setStandards(standard);
        types.add(f98);

        Fuel diesel = new Fuel();
        diesel.setId("diesel");
        diesel.setName("ДТ");
        diesel.setStandards(standard);
        diesel.setSeasons(season);
        types.add(diesel);
    }

//endregion

//region Region: методы работы с сохраненной информацией об пользователе

    private void setFuel(final Fuel fuel) { // установка сохраненного топлива
        // Stored first, so the fuel is saved even when both spinners below end up hidden.
        User.getCurrentUser().setFuel(fuel);
        if (fuel.getStandards() != null && fuel.getStandards().size() > 0) {
            standards.setVisibility(View.VISIBLE);

            ArrayList<String> standards = new ArrayList<>();
            // Position 0 is the prompt meaning no standard, so the names are offset by one. With
            // 92 the list is prompt, Euro 4, Euro 5, and position 2 maps to getStandards().get(1),
            // Euro 5.
            standards.add(getString(R.string.gas_station_search_standard));
            for (FuelStandard standard : fuel.getStandards()) {
                standards.add(standard.getName());
            }

            fuelStandardAdapter = new ArrayAdapter<>(this, R.layout.jallavo_spinner, standards);
            fuelStandardAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.standards.setAdapter(fuelStandardAdapter);
            this.standards.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (position > 0) {
                        setStandard(fuel.getStandards().get(position - 1));
                    } else {
                        setStandard(null);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // Puts the spinner on the prompt for the new fuel. restoreStandard may move it to a
            // saved standard afterwards.
            this.standards.setSelection(0);
        } else { // отсутствие выбора эвро
            // A grade without standards keeps no standard on the user, so a value from the
            // previous grade is not carried over.
            User.getCurrentUser().setStandard(null);
            standards.setVisibility(View.GONE);
        }
        if (fuel.getSeasons() != null && fuel.getSeasons().size() > 0) {
            seasons.setVisibility(View.VISIBLE);

            ArrayList<String> seasons = new ArrayList<>();
            // Same offset as the standards list: for diesel, position 1 is summer and position 2
            // is winter.
            seasons.add(getString(R.string.gas_station_search_season));
            for (FuelSeason season : fuel.getSeasons()) {
                seasons.add(season.getName());
            }

            fuelSeasonAdapter = new ArrayAdapter<>(this, R.layout.jallavo_spinner, seasons);
            fuelSeasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.seasons.setAdapter(fuelSeasonAdapter);
            this.seasons.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (position > 0) {
                        setSeason(fuel.getSeasons().get(position - 1));
                    } else {
                        setSeason(null);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            this.seasons.setSelection(0);
        } else { // отсутсвие сезона
            User.getCurrentUser().setSeason(null);
            seasons.setVisibility(View.GONE);
        }
    }

    private void setStandard(FuelStandard standard) {
        User.getCurrentUser().setStandard(standard);
    }

    private void setSeason(FuelSeason season) {
        User.getCurrentUser().setSeason(season);
    }

    private void setBrand(Brand brand) {
        User.getCurrentUser().setBrand(brand);
        // The field text then equals the brand name, which searchGasStations requires in order to
        // keep the brand.
        this.brand.setText(brand.getName());
        this.brand.dismissDropDown();
    }

    /**
     * With a saved fuel found by id, the spinner is set to its index plus one and that fuel is
     * returned. With no saved fuel the spinner goes to position 2. A saved id that matches no
     * grade leaves the spinner unchanged and still returns types.get(2), the 95 grade.
     */
    private Fuel restoreFuel() {
        User instance = User.getCurrentUser();
        if (instance.getFuel() != null) {
            for (Fuel type : types) {
                if (type.getId().equals(instance.getFuel().getId())) {
                    fuels.setSelection(types.indexOf(type) + 1);
                    return type;
                }
            }
        } else {
            fuels.setSelection(2);
        }
        return types.get(2);
    }

    private void restoreStandard(Fuel type) {
        User instance = User.getCurrentUser();
        // A missing saved standard selects the prompt. A saved one is looked up by id and selected
        // at its index plus one, so Euro 5 at index 1 gives position 2. No match, or a grade
        // without standards, leaves the spinner unchanged.
        if (instance.getStandard() == null) {
            standards.setSelection(0);
        } else if (instance.getStandard() != null && type.getStandards() != null) {
            for (FuelStandard standard : type.getStandards()) {
                if (standard.getId().equals(instance.getStandard().getId())) {
                    standards.setSelection(type.getStandards().indexOf(standard) + 1);
                    return;
                }
            }
        }
    }

    private void restoreSeason(Fuel type) {
        User instance = User.getCurrentUser();
        // Same rule as restoreStandard: winter at index 1 gives position 2.
        if (instance.getSeason() == null) {
            seasons.setSelection(0);
        } else if (instance.getSeason() != null && type.getSeasons() != null) {
            for (FuelSeason season : type.getSeasons()) {
                if (season.getId().equals(instance.getSeason().getId())) {
                    seasons.setSelection(type.getSeasons().indexOf(season) + 1);
                    return;
                }
            }
        }
    }

    private void restoreView() {
        User user = User.getCurrentUser();

        if (user.getFuel() != null) {
            for (Fuel type : types) {
                if (type.getId().equals(user.getFuel().getId())) {
                    // Selects the grade at its own index, so a saved 95 puts the fuel spinner at
                    // position 2, which the fuel listener maps back to 95. Standard and season are
                    // then restored for that grade.
                    fuels.setSelection(types.indexOf(type));
                    restoreStandard(type);
                    restoreSeason(type);
                    break;
                }
            }
        } else {
            fuels.setSelection(2);
        }
    }

//endregion
}
