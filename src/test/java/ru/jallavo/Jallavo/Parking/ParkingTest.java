/*
 * Tests the parking section: sorting the list, the filter dialog with its rate period, price
 * slider and services, map pins and info windows, the price shown for each rate period, the night
 * slider's range, a parking with no rates, and the profile with its rate blocks and branches.
 * parking() reaches Results through the side menu. map() opens MapResults from a results screen,
 * and window() finds the info window for a named pin. Reopening the filter shows the same dialog,
 * so its settings carry over unless Reset or Cancel is pressed.
 */
package ru.jallavo.Jallavo.Parking;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import Data.ParkingPreview;
import Data.User;
import ru.jallavo.Jallavo.AppTest;
import ru.jallavo.Jallavo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ParkingTest extends AppTest {
    /** Parking from the side menu, as a user finds it. */
    private static Results parking() {
        chooseCity();
        return section("Парковки");
    }

    private static String shown(Activity screen) {
        return names(screen.findViewById(R.id.lvParkingSearchResults));
    }

    private static <T extends Activity> T open(Activity screen, String name) {
        // The opened screen is settled before it is returned, so callers can read it right away.
        return settled(openRow(screen, screen.findViewById(R.id.lvParkingSearchResults), name));
    }

    /**
     * Each control sits beside its label under a shared parent, so it is found through the label.
     */
    private static void tapIn(Dialog dialog, String label, int control) {
        ((View) viewWithText(dialog.getWindow().getDecorView(), label).getParent()).findViewById(control).performClick();
    }

    @Test
    public void allParkingsSortedByPriceAndRating() {
        Results results = parking();
        // The sort spinner starts at position 1, which puts Мойка Люкс first.
        assertEquals(1, ((Spinner) results.findViewById(R.id.spSort)).getSelectedItemPosition());
        assertEquals("Мойка Люкс", shown(results).split(", ")[0]);
        ((Spinner) results.findViewById(R.id.spSort)).setSelection(2);
        waitFor(() -> true);
        assertEquals("Парковка у метро", shown(results).split(", ")[0]);
        ListView list = results.findViewById(R.id.lvParkingSearchResults);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("120 мест"));
    }

    @Test
    public void filterByRatePeriodAndServices() {
        Results results = parking();
        viewWithText(results, "Фильтр").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The company and price filters start hidden, and choosing the "За час" period reveals the
        // price slider.
        assertEquals(View.GONE, dialog.findViewById(R.id.filterCompanies).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.filterPrice).getVisibility());
        tapIn(dialog, "За час", R.id.rbButton);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.filterPrice).getVisibility());
        dialog.findViewById(R.id.btnFilter).performClick();
        // The hourly period keeps two parkings. The slider at 0 then keeps only Мойка Люкс.
        assertEquals("Мойка Люкс, Парковка у метро", shown(results));
        viewWithText(results, "Фильтр").performClick();
        ((android.widget.SeekBar) dialog.findViewById(R.id.sbFilterPrice)).setProgress(0);
        dialog.findViewById(R.id.btnFilter).performClick();
        assertEquals("Мойка Люкс", shown(results));
        viewWithText(results, "Фильтр").performClick();
        // Reset clears the period and price before the "Охрана" service is ticked. The order is
        // not fixed, so a TreeSet sorts the names before comparing.
        dialog.findViewById(R.id.btnReset).performClick();
        tapIn(dialog, "Охрана", R.id.cbCheck);
        dialog.findViewById(R.id.btnFilter).performClick();
        assertEquals("Парковка Центр, Парковка у метро", String.join(", ", new java.util.TreeSet<>(java.util.Arrays.asList(shown(results).split(", ")))));
    }

    /** Taps the pin of the named parking and returns the info window it shows. */
    private static View window(MapResults map, String name) {
        ViewGroup mapView = map.findViewById(R.id.map);
        ViewGroup pins = (ViewGroup) mapView.getChildAt(0);
        for (int i = 0; i < pins.getChildCount(); i++) {
            pins.getChildAt(i).performClick();
            View window = ((ViewGroup) mapView.getChildAt(1)).getChildAt(0);
            if (text(window, R.id.lblMarkerPlaceName).equals(name)) return window;
        }
        throw new AssertionError("no pin for " + name);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static MapResults map(Results results) {
        viewWithText(results, "Карта").performClick();
        return settled((MapResults) next(results));
    }

    @Test
    public void parkingsOnTheMap() {
        MapResults map = map(parking());
        // One pin is shown for each of the three parkings.
        assertEquals(3, pins(map).getChildCount());
        View window = window(map, "Парковка у метро");
        // The hourly rate label is visible and reads "За 1 час", and the discounted price contains
        // 80.
        assertTrue(window.findViewById(R.id.lblMarkerRate).getVisibility() == View.VISIBLE);
        assertEquals("За 1 час", text(window, R.id.lblMarkerRate));
        assertTrue(text(window, R.id.lblMarkerDiscountPrice).contains("80"));
        window.performClick();
        waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        assertEquals(Place.class.getName(), started(map));
    }

    /** Night, week and month rates: each period shows its own price, in the rows and on the map. */
    @Test
    public void ratePeriodsShowTheirOwnPrice() {
        Results results = parking();
        View window = window(map(results), "Парковка Центр");
        // With no filter set, Парковка Центр shows its week rate: 5000 in full, 4500 after the
        // discount.
        assertEquals("5000 руб. | 4500 руб. | За 1 неделю", text(window, R.id.lblMarkerPrice) + " | "
                + text(window, R.id.lblMarkerDiscountPrice) + " | " + text(window, R.id.lblMarkerRate));
        viewWithText(results, "Фильтр").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapIn(dialog, "За неделю", R.id.rbButton);
        dialog.findViewById(R.id.btnFilter).performClick();
        ListView list = results.findViewById(R.id.lvParkingSearchResults);
        // Filtering by week makes the first row show the discounted week price.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("4500 руб. За 1 неделю"));
        viewWithText(results, "Фильтр").performClick();
        tapIn(dialog, "За ночь", R.id.rbButton);
        // Picking night and then cancelling leaves the week pricing unchanged.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("4500 руб. За 1 неделю"));
        viewWithText(results, "Фильтр").performClick();
        tapIn(dialog, "За ночь", R.id.rbButton);
        // Filtering by night keeps only Парковка Центр. Its row and its map window then show 300
        // for one night.
        dialog.findViewById(R.id.btnFilter).performClick();
        assertEquals("Парковка Центр", shown(results));
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("300 руб. За 1 ночь"));
        window = window(map(results), "Парковка Центр");
        assertEquals("300 руб. | За 1 ночь", text(window, R.id.lblMarkerPrice) + " | " + text(window, R.id.lblMarkerRate));
    }

    /** The night slider runs from the lowest night price, 200, to the highest, 300. */
    @Test
    public void nightPricesSetTheSliderRange() {
        chooseCity();
        // Two parkings are built with Gson from this template, one night rate each at 200 and 300,
        // and are set directly before Results starts.
        String night = "{\"id\": %d, \"name\": \"Ночная %d\", \"parking_rates\": [{\"rate_mode\": \"per_night\", \"rate_quantity\": 1, \"price\": %d, \"total_price\": %d}]}";
        ParkingPreview.setParking(new com.google.gson.Gson().fromJson("[" + String.format(night, 1, 1, 200, 200) + ", " + String.format(night, 2, 2, 300, 300) + "]",
                new com.google.gson.reflect.TypeToken<java.util.ArrayList<ParkingPreview>>() {}.getType()));
        Results results = start(Results.class);
        viewWithText(results, "Фильтр").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapIn(dialog, "За ночь", R.id.rbButton);
        ((android.widget.SeekBar) dialog.findViewById(R.id.sbFilterPrice)).setProgress(0);
        assertEquals("200 руб.", ((TextView) dialog.findViewById(R.id.lblFilterPrice)).getText().toString());
        dialog.findViewById(R.id.btnFilter).performClick();
        assertEquals("Ночная 1", shown(results));
    }

    @Test
    public void aParkingWithNoKnownRateHasNoPrice() {
        // With an empty parking_rates list, getRatePricing(1, false) gives "Нет данных" and
        // getClosest gives 0.
        ParkingPreview none = new com.google.gson.Gson().fromJson("{\"parking_rates\": []}", ParkingPreview.class);
        assertEquals("Нет данных", none.getRatePricing(1, false));
        assertEquals(0, none.getClosest());
    }

    @Test
    public void profileWithRatesAndBranches() {
        Results results = parking();
        Place place = open(results, "Парковка у метро");
        // Opening the row stores this parking's id, 7, on the user.
        assertEquals(7, User.getCurrentUser().getPlace());
        // The hour block is waited for; the day block then shows, while the month block stays
        // hidden for this parking.
        waitFor(() -> place.findViewById(R.id.perHour).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, place.findViewById(R.id.perDay).getVisibility());
        assertEquals(View.GONE, place.findViewById(R.id.perMonth).getVisibility());
        assertTrue(((TextView) place.findViewById(R.id.lblRatesUpdatedOn)).getText().toString().startsWith("Обновлено"));
        assertTrue(texts(place.getWindow().getDecorView()).stream().anyMatch(t -> t.endsWith("80 руб")));
        assertTrue(viewWithText(place, "За 1 час, Пн-Пт, 08:00-20:00").isShown());
        touch(place, place.findViewById(R.id.btnParkingBranches));
        waitFor(() -> shadowOf(place).peekNextStartedActivity() != null);
        Branches branches = settled((Branches) next(place));
        assertEquals(2, ((ListView) branches.findViewById(R.id.lvParkingSearchResults)).getAdapter().getCount());
        // In Branches, the menu button is hidden and a back button shows instead.
        assertFalse(branches.findViewById(R.id.btnParkingMenu).isShown());
        assertTrue(branches.findViewById(R.id.btnParkingBranchesBack).isShown());
        Place branch = open(branches, "Парковка Центр");
        // Парковка Центр has a month rate, so its month block appears.
        waitFor(() -> branch.findViewById(R.id.perMonth).getVisibility() == View.VISIBLE);
        // Going back through branch, branches and place returns to results, where another row
        // still opens and the map still has three pins.
        back(results, branch, branches, place);
        open(results, "Мойка Люкс");
        assertEquals("Мойка Люкс", Data.Place.getPlace().getName());
        assertEquals(3, pins(map(results)).getChildCount());
    }
}
