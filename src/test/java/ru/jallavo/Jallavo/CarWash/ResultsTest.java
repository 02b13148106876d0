/*
 * Tests the car wash results screen: sorting and how the sort survives a restart, the need for a
 * position before sorting by distance, the filter dialog, and the results map. Every test starts
 * from results("лада", "Лада Калина", "Мойка кузова"). With no user position set, the default sort
 * is position 1 and gives "Чистый кузов на Ленинском, Чистый кузов, Мойка Люкс". Once the user's
 * position is known, the sort starts at position 0 and orders by distance. The helpers read the
 * list through shown() and rows(), and pick filter checkboxes through check().
 */
package ru.jallavo.Jallavo.CarWash;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import Data.User;
import ru.jallavo.Jallavo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ResultsTest extends CarWashTest {
    private static String shown(Results results) {
        return names((ListView) results.findViewById(R.id.lvCarWashSearchResults));
    }

    /**
     * Selects a spinner position inside the sort container, then gives the change a turn to apply
     * before the list is read.
     */
    private static void sortBy(Results results, int position) {
        ((Spinner) results.findViewById(R.id.spCarWashSearchResultsSort).findViewById(R.id.spSort)).setSelection(position);
        waitFor(() -> true);
    }

    @Test
    public void sortByPriceRatingAndTimeRemembered() {
        Results results = results("лада", "Лада Калина", "Мойка кузова");
        assertEquals("Чистый кузов на Ленинском, Чистый кузов, Мойка Люкс", shown(results));
        sortBy(results, 2);
        // Position 2 puts "Чистый кузов" first.
        assertEquals("Чистый кузов", shown(results).split(", ")[0]);
        sortBy(results, 3);
        ListView list = results.findViewById(R.id.lvCarWashSearchResults);
        // Position 3 orders by getClosest_record ascending; each pair of adjacent items is
        // checked.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            assertTrue(((Data.CarWashPreview) list.getAdapter().getItem(i - 1)).getClosest_record() <= ((Data.CarWashPreview) list.getAdapter().getItem(i)).getClosest_record());
        }
        sortBy(results, 2);
        // A fresh Results goes through pause, save, stop, restart and resume. Its chosen position
        // 2 must still be selected afterwards.
        ActivityController<Results> controller = Robolectric.buildActivity(Results.class).setup();
        sortBy(controller.get(), 2);
        controller.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
        waitFor(() -> true);
        assertEquals(2, ((Spinner) controller.get().findViewById(R.id.spSort)).getSelectedItemPosition());
    }

    @Test
    public void distanceNeedsAPosition() {
        Results results = results("лада", "Лада Калина", "Мойка кузова");
        // With no position there is no " км)" distance in any row. Choosing 0 shows a toast and
        // the selection falls back to 1.
        assertTrue(!rows(results).contains(" км)"));
        sortBy(results, 0);
        assertEquals("Не удалось определить местоположение", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((Spinner) results.findViewById(R.id.spSort)).getSelectedItemPosition());
        // With a position set, a new search starts at 0 and orders by distance, which puts "Мойка
        // Люкс" first.
        User.getCurrentUser().setLat(55.78);
        User.getCurrentUser().setLng(37.70);
        results = results("лада", "Лада Калина", "Мойка кузова");
        assertEquals(0, ((Spinner) results.findViewById(R.id.spSort)).getSelectedItemPosition());
        assertEquals("Мойка Люкс, Чистый кузов на Ленинском, Чистый кузов", shown(results));
        assertTrue(rows(results).contains(" км)"));
    }

    /** The texts of every row the results list shows. */
    private static String rows(Results results) {
        ListView list = results.findViewById(R.id.lvCarWashSearchResults);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.append(texts(list.getAdapter().getView(i, null, list)));
        return rows.toString();
    }

    /**
     * The label's parent is taken as the row, and the checkbox is looked up inside that row.
     */
    private static View check(Dialog dialog, String label) {
        View row = (View) viewWithText(dialog.getWindow().getDecorView(), label).getParent();
        return row.findViewById(R.id.cbCheck);
    }

    @Test
    public void filterByCompanyAndServicesResetAndCancel() {
        Results results = results("лада", "Лада Калина", "Мойка кузова");
        viewWithText(results, "Фильтр").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup companies = dialog.findViewById(R.id.fcgCompanies);
        // The dialog offers two companies. Checking "Мойка Люкс" and applying leaves only that
        // place.
        assertEquals(2, companies.getChildCount());
        check(dialog, "Мойка Люкс").performClick();
        dialog.findViewById(R.id.btnFilter).performClick();
        assertEquals("Мойка Люкс", shown(results));
        // The same dialog object is shown again, so the dialog variable keeps pointing at its
        // views.
        results.findViewById(R.id.btnResultsFilter).performClick();
        // Reset clears the company choice. Then only the internet service is checked, which leaves
        // "Чистый кузов".
        dialog.findViewById(R.id.btnReset).performClick();
        check(dialog, "Выход в интернет").performClick();
        dialog.findViewById(R.id.btnFilter).performClick();
        assertEquals("Чистый кузов", shown(results));
        results.findViewById(R.id.btnResultsFilter).performClick();
        dialog.findViewById(R.id.btnReset).performClick();
        // Reset followed by Cancel must keep the filter that was last applied.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertEquals("Чистый кузов", shown(results));
        results.findViewById(R.id.btnResultsFilter).performClick();
        dialog.findViewById(R.id.btnReset).performClick();
        ((android.widget.SeekBar) dialog.findViewById(R.id.sbFilterPrice)).setProgress(100);
        assertEquals("400 руб.", ((android.widget.TextView) dialog.findViewById(R.id.lblFilterPrice)).getText().toString());
        check(dialog, "Выход в интернет").performClick();
        check(dialog, "Выход в интернет").performClick();
        assertEquals("400 руб.", ((android.widget.TextView) dialog.findViewById(R.id.lblFilterPrice)).getText().toString());
        dialog.findViewById(R.id.btnFilter).performClick();
        assertEquals("Чистый кузов на Ленинском, Чистый кузов", shown(results));
        assertTrue(!dialog.isShowing());
    }

    /** A map of no washes opens, centred nowhere, when the user's position is not known. */
    @Test
    public void anEmptyMapOpens() {
        Results results = results("лада", "Лада Калина", "Мойка кузова");
        // The shared filtered list is emptied before the map opens, so no pins are drawn.
        Data.CarWashPreview.setFiltered(new java.util.ArrayList<>());
        viewWithText(results, "Карта").performClick();
        MapResults map = (MapResults) next(results);
        assertEquals(0, pins(map).getChildCount());
    }

    /** Back from a profile's branches, the rows and the map act on the list the results show. */
    @Test
    public void rowsAndMapAfterBranchesWereOpenedAndClosed() {
        Results results = results("лада", "Лада Калина", "Мойка кузова");
        ListView list = results.findViewById(R.id.lvCarWashSearchResults);
        // Opens the "Чистый кузов" profile and its branches, then goes back to the results.
        Place place = settled(openRow(results, list, "Чистый кузов"));
        place.findViewById(R.id.btnCarWashBranches).performClick();
        waitFor(() -> shadowOf(place).peekNextStartedActivity() != null);
        back(results, settled(next(place)), place);
        // After coming back, opening a row and the map must still act on the three results, not on
        // the branch list.
        settled(openRow(results, list, "Мойка Люкс"));
        assertEquals("Мойка Люкс", Data.Place.getPlace().getName());
        viewWithText(results, "Карта").performClick();
        MapResults map = (MapResults) next(results);
        assertEquals(3, pins(map).getChildCount());
    }

    @Test
    public void resultsOnTheMap() {
        Results results = results("лада", "Лада Калина", "Мойка кузова");
        viewWithText(results, "Карта").performClick();
        MapResults map = (MapResults) next(results);
        assertTrue(viewWithText(map, "Автомойки").isShown());
        ViewGroup pins = pins(map);
        assertEquals(3, pins.getChildCount());
        // The third pin shows "Мойка Люкс". Its info window is the first child of the map's second
        // child, and tapping it opens that place's profile.
        pins.getChildAt(2).performClick();
        viewWithText(map, "Мойка Люкс");
        View window = ((ViewGroup) ((ViewGroup) map.findViewById(R.id.map)).getChildAt(1)).getChildAt(0);
        window.performClick();
        waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        assertEquals(Place.class.getName(), started(map));
        assertEquals("Мойка Люкс", Data.Place.getPlace().getName());
    }
}
