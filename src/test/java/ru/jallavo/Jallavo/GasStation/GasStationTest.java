/*
 * Tests the gas-station section against the test server: the search form, sorting and filtering of
 * results, the map, and a station's profile with its price list and branches. search() picks a
 * city and opens Search. choose() and brand() fill in the form, results() presses "Найти" and
 * returns the Results screen, and shown() reads the station names in a list. The fuel, standard
 * and season choices are read back from the User singleton. The map and profile tests both start
 * from a list returned by results().
 */
package ru.jallavo.Jallavo.GasStation;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import Data.User;
import ru.jallavo.Jallavo.AppTest;
import ru.jallavo.Jallavo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GasStationTest extends AppTest {
    private static Search search() {
        chooseCity();
        return settled(start(Search.class));
    }

    /**
     * The given id names a container, and the Spinner actually set is its inner spSort.
     */
    private static void choose(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner).findViewById(R.id.spSort)).setSelection(position);
        // A condition that is already true is passed, so the selection's effects are checked only
        // after this call returns.
        waitFor(() -> true);
    }

    /**
     * Filters the autocomplete adapter on the typed prefix and waits for exactly one suggestion.
     * The prefix must therefore match one brand only. The suggestion's name is checked and its row
     * is clicked.
     */
    private static void brand(Search search, String typed, String name) {
        ListAdapter adapter = ((AutoCompleteTextView) search.findViewById(R.id.actGasStationSearchBrand)).getAdapter();
        ((android.widget.Filterable) adapter).getFilter().filter(typed);
        waitFor(() -> adapter.getCount() == 1);
        // The row is inflated under a fresh FrameLayout that is not on screen; the click relies on
        // the row's own listener.
        View row = adapter.getView(0, null, new FrameLayout(search));
        assertEquals(name, ((TextView) row.findViewById(R.id.lblGasBrandName)).getText().toString());
        row.performClick();
    }

    /**
     * Presses "Найти", waits for the started activity and returns it, settled, as Results.
     */
    private static Results results(Search search) {
        viewWithText(search, "Найти").performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        return settled((Results) next(search));
    }

    private static String shown(Activity screen) {
        return names(screen.findViewById(R.id.lvGasStationSearchResults));
    }

    private static <T extends Activity> T open(Activity screen, String name) {
        return openRow(screen, screen.findViewById(R.id.lvGasStationSearchResults), name);
    }

    @Test
    public void searchByFuelStandardAndBrand() {
        Search search = search();
        // With no choice made yet the fuel is "95", and the season spinner is hidden for it.
        assertEquals("95", User.getCurrentUser().getFuel().getId());
        assertFalse(search.findViewById(R.id.spSeason).isShown());
        // Position 2 of the standard spinner maps to the id "euro5".
        choose(search, R.id.spStandard, 2);
        assertEquals("euro5", User.getCurrentUser().getStandard().getId());
        brand(search, "лук", "Лукойл");
        // The order of the results is not fixed, so the names are sorted before comparing.
        assertEquals("Лукойл на Варшавке, Лукойл на Тверской, Чистый кузов", sorted(shown(results(search))));
    }

    /**
     * Splits on ", ", sorts alphabetically and joins again; for example "b, a" becomes "a, b".
     */
    private static String sorted(String names) {
        String[] parts = names.split(", ");
        java.util.Arrays.sort(parts);
        return String.join(", ", parts);
    }

    @Test
    public void dieselSeasonAndEmptySearch() {
        Search search = search();
        // Fuel position 4 reveals the season spinner, and position 2 there selects "winter".
        choose(search, R.id.spFuel, 4);
        assertTrue(search.findViewById(R.id.spSeason).isShown());
        choose(search, R.id.spSeason, 2);
        assertEquals("winter", User.getCurrentUser().getSeason().getId());
        assertEquals("Лукойл на Тверской", shown(results(search)));
        // Going back to fuel position 0 hides the standard spinner and sets the user's season to
        // null.
        choose(search, R.id.spFuel, 0);
        assertFalse(search.findViewById(R.id.spStandard).isShown());
        assertNull(User.getCurrentUser().getSeason());
        brand(search, "газ", "Газпромнефть");
        // This fuel and brand match nothing, so a toast is shown instead of opening a results
        // screen.
        assertEquals("Не найдено ни одной АЗС", toastAfter(viewWithText(search, "Найти")));
    }

    @Test
    public void sortAndFilterResults() {
        Results results = results(search());
        // Sort position 1 orders by rating, highest first. Each adjacent pair is checked, and the
        // top rating must be 4.0.
        choose(results, R.id.spGasStationSearchResultsSort, 1);
        ListView list = results.findViewById(R.id.lvGasStationSearchResults);
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            assertTrue(((Data.PlacePreview) list.getAdapter().getItem(i - 1)).getRating() >= ((Data.PlacePreview) list.getAdapter().getItem(i)).getRating());
        }
        assertEquals(4.0, ((Data.PlacePreview) list.getAdapter().getItem(0)).getRating(), 0);
        viewWithText(results, "Фильтр").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The price filter stays hidden for gas stations.
        assertEquals(View.GONE, dialog.findViewById(R.id.filterPrice).getVisibility());
        ((View) viewWithText(dialog.getWindow().getDecorView(), "Банкомат").getParent()).findViewById(R.id.cbCheck).performClick();
        dialog.findViewById(R.id.btnFilter).performClick();
        assertEquals("Лукойл на Тверской", shown(results));
        results.findViewById(R.id.btnResultsFilter).performClick();
        // Reopening the filter shows the same dialog object, so the earlier tick is still set
        // until Reset clears it.
        dialog.findViewById(R.id.btnReset).performClick();
        ((View) viewWithText(dialog.getWindow().getDecorView(), "Роснефть на Каширке").getParent()).findViewById(R.id.cbCheck).performClick();
        dialog.findViewById(R.id.btnFilter).performClick();
        assertEquals("Роснефть на Каширке", shown(results));
    }

    @Test
    public void stationsOnTheMap() {
        Results results = results(search());
        viewWithText(results, "Карта").performClick();
        MapResults map = settled((MapResults) next(results));
        assertTrue(viewWithText(map, "АЗС").isShown());
        ViewGroup mapView = map.findViewById(R.id.map);
        // The map's first child holds the four pins, and its second child holds the info window
        // opened by a pin click.
        assertEquals(4, ((ViewGroup) mapView.getChildAt(0)).getChildCount());
        ((ViewGroup) mapView.getChildAt(0)).getChildAt(0).performClick();
        View window = ((ViewGroup) mapView.getChildAt(1)).getChildAt(0);
        String name = ((TextView) window.findViewById(R.id.lblMarkerPlaceName)).getText().toString();
        // Clicking the info window opens Place, and the loaded place must have the name shown in
        // the window.
        window.performClick();
        waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        assertEquals(Place.class.getName(), started(map));
        assertEquals(name, Data.Place.getPlace().getName());
    }

    @Test
    public void profilePriceListAndBranches() {
        Results results = results(search());
        Place place = settled(open(results, "Лукойл на Варшавке"));
        assertEquals("Лукойл на Варшавке", ((TextView) place.findViewById(R.id.lblPlaceName)).getText().toString());
        // Opening the row stores this station's id, 4, on the user.
        assertEquals(4, User.getCurrentUser().getPlace());
        touch(place, place.findViewById(R.id.btnGasStationPriceList));
        waitFor(() -> shadowOf(place).peekNextStartedActivity() != null);
        PriceList prices = settled((PriceList) next(place));
        // The price list shows four rows, one of which is labelled "Дизель, Евро 5".
        assertEquals(4, ((ListView) prices.findViewById(R.id.lvGasStationPriceList)).getAdapter().getCount());
        assertTrue(viewWithText(prices, "Дизель, Евро 5").isShown());
        place.findViewById(R.id.btnGasStationBranches).performClick();
        waitFor(() -> shadowOf(place).peekNextStartedActivity() != null);
        Branches branches = settled((Branches) next(place));
        assertEquals("Лукойл на Варшавке, Лукойл на Тверской", sorted(shown(branches)));
        // Branches hides the filter button that Results shows.
        assertFalse(branches.findViewById(R.id.btnResultsFilter).isShown());
        viewWithText(branches, "Карта").performClick();
        assertEquals(MapResults.class.getName(), started(branches));
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) place.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // Offline, the branches button shows the connection toast and starts no activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        place.findViewById(R.id.btnGasStationBranches).performClick();
        settled(place);
        assertEquals(place.getString(R.string.check_internet_connection), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(place).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);
        // The network is restored before going back through branches, prices and place to results,
        // so later loads can reach the server.
        back(results, branches, prices, place);
        settled(open(results, "Роснефть на Каширке"));
        assertEquals("Роснефть на Каширке", Data.Place.getPlace().getName());
        viewWithText(results, "Карта").performClick();
        // The map opened from results still shows all four pins after a profile has been visited.
        assertEquals(4, pins(next(results)).getChildCount());
    }
}
