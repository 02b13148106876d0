package ru.jallavo.Jallavo.GasStation;

import Adapters.GasStationPreviewAdapter;
import Adapters.IListItemClickListener;

import Data.GasStationPreview;
import Data.User;

import Filters.GasStationFilter;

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

/**
 * Точка активности списка результатов поиска АЗС.
 */
public class Results extends BaseActivity {

    private ListView results;
    private JallavoSortSpinner sort;
    private GasStationPreviewAdapter adapter;
    private int sortOrder;
    private GasStationFilter filter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Кнопка "Карта" (в заголовке).
     * @param sender Отправитель.
     */
    public void map(View sender) {

        startActivity(Navigation.navigateGasStationResultsMap());
    }

    /**
     * Кнопка "Фильтр" (в заголовке).
     * @param sender Отправитель.
     */
    public void filter(View sender) { filter.open(); }

    /**
     * Кнопка "Назад" (в заголовке).
     * @param sender Отправитель.
     */
    public void back(View sender) { if (sender != null) finish(); }

    /**
     * Загрузка интерфейса.
     */
    @Override
    protected void loadControls() {

        setContentView(R.layout.gas_station_search_results);

        Jallavo.getWidth(this);

        results = findViewById(R.id.lvGasStationSearchResults);
        sort = findViewById(R.id.spGasStationSearchResultsSort);
    }

    /**
     * Загрузка данных.
     */
    @Override
    protected void loadData() {

        loadResults();
        loadSorting();
        User.getCurrentUser().setCurrentSearch("gasstation");

        // The filter must be created after loadResults, because it needs the adapter built there.
        filter = new GasStationFilter(this, GasStationPreview.getStations(), adapter);
    }

    /**
     * Загрузка результатов поиска.
     */
    private void loadResults() {

        adapter = new GasStationPreviewAdapter(this, GasStationPreview.getStations());

        // сброс предыдущего выбранного элемента
        adapter.setCurrent(-1);

        adapter.setOnListItemClickListener(new IListItemClickListener() {
            @Override
            public void handle(int position) {

                dialog.show();

                // сброс предыдущего выбора
                adapter.resetCurrent();

                // запрос данных о месте
                RequestParameters params = new RequestParameters();
                // The position indexes the filtered list, not getStations, so it must match what
                // the adapter currently shows.
                params.setUri(API.getPlace(((GasStationPreview) GasStationPreview.getFiltered().get(position)).getId()));
                params.setCookie(User.getCurrentUser().getCookie());

                Request.send(params, new JallavoRequestListener() {
                    @Override
                    public void onRequestResult(Response response) {

                        if (response.getStatus() != HttpURLConnection.HTTP_OK)
                            Messages.Warning(response.getContent());
                        else {

                            // установка данных о месте
                            Data.Place.setPlace(new Gson().fromJson(response.getContent(), Data.Place.class));
                            // The user's current place is recorded before the profile opens.
                            // onActivityResult later uses the same place to find the row.
                            User.getCurrentUser().setPlace(Data.Place.getPlace().getId());

                            // переход на страницу профиля
                            openGasStationProfile();
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
        // The adapter is attached only after the click listener is set, so no click reaches the
        // adapter without it.
        results.setAdapter(adapter);
    }

    /**
     * Загрузка элемента сортировки.
     */
    private void loadSorting() {

        // подготовка элементов сортировки
        String[] items = {getString(R.string.sort_distance), getString(R.string.sort_rating)};

        // стилизация выпадающего списка сортировки
        ArrayAdapter<String> sorting = new ArrayAdapter<>(this, R.layout.jallavo_spinner, items);
        sorting.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sort.setAdapter(sorting);

        // присвоение события смены позиции
        sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // sortOrder is stored before the geolocation check, so it briefly holds 0 even
                // when distance sorting is refused.
                sortOrder = position;

                // если геопозиция не определена, сортировку по дистанции не производить
                if (position == 0 && !User.getCurrentUser().isPositioning()) {
                    Messages.Warning(getString(R.string.geolocation_failed));
                    // Selecting item 1 calls this listener again with position 1, which sorts by
                    // rating and overwrites sortOrder with 1.
                    sort.setSelection(1);
                } else
                    adapter.sort(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // по умолчанию если геопозиция определена, сортировать по дистанции, иначе по рейтингу
        int position = User.getCurrentUser().isPositioning() ? 0 : 1;
        // A fresh screen always starts with distance when positioning is available and with rating
        // otherwise. The saved order is not used here.
        sort.setSelection(position);
    }

    /**
     * Переход на страницу профиля места.
     */
    private void openGasStationProfile() { startActivityForResult(Navigation.navigateGasStationProfile(), 100); }

    /**
     * Обработка возврата из профиля места.
     * @param requestCode Идентификатор запроса.
     * @param resultCode Код возврата.
     * @param data Данные.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // This runs for any request code. The 50 ms delay lets the list lay out again before it
        // scrolls to the place that was last opened.
        results.postDelayed(new Runnable() {
            @Override
            public void run() {

                GasStationPreview selected = null;

                for (GasStationPreview p : GasStationPreview.getFiltered())
                    if (p.getId() == Data.Place.getPlace().getId()) {
                        selected = p;
                        break;
                    }

                // If the place is no longer in the filtered list, the scroll position is left as
                // it is.
                if (selected != null)
                    results.setSelection(GasStationPreview.getFiltered().indexOf(selected));
            }
        }, 50);
    }

    /**
     * Сохранение параметров активности.
     * @param outState Параметры сохранения.
     */
    @Override
    protected void onSaveInstanceState(@NotNull Bundle outState) {

        super.onSaveInstanceState(outState);

        // The sort order goes to shared preferences, not outState, so it outlives this activity
        // instance.
        SharedPreferences preferences = getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("sorting", sortOrder);
        editor.apply();
    }

    /**
     * Восстановление параметров активности.
     */
    @Override
    public void onRestart() {

        super.onRestart();
        // A branches list opened from here has replaced the shared list; this screen's rows and
        // map act on its own.
        adapter.publish();

        SharedPreferences preferences = getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        // The order is read back only on restart, not on create; 0 (distance) is the default.
        // Restoring 0 without a position fix falls back to rating through the listener.
        sortOrder = preferences.getInt("sorting", 0);
        sort.setSelection(sortOrder);
    }
}
