/*
 * Helpers that drive the car wash screens the way a user would, shared by the car wash test
 * classes. Each helper builds on the one before it: results() runs search(), pickCar() and
 * pickService(), profile() opens a row of those results, grid() opens a profile's time grid,
 * book() logs in and taps a slot, and booked() fills and sends the form. Each later screen is
 * taken with next() from the screen that started it, so the steps must run in this order. Clock
 * times are turned into instants with the fixed offset CITY.
 */
package ru.jallavo.Jallavo.CarWash;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.ZoneOffset;

import Data.Car;
import ru.jallavo.Jallavo.AppTest;
import ru.jallavo.Jallavo.Components.JallavoTimeButton;
import ru.jallavo.Jallavo.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drives the car wash search as a user would, for the car wash jobs' tests. */
public abstract class CarWashTest extends AppTest {
    /**
     * Fixed UTC+3 offset used by tomorrow(); for example, tomorrow(10, 0) is 07:00 UTC on the next
     * day.
     */
    protected static final ZoneOffset CITY = ZoneOffset.ofHours(3);

    /**
     * A city must be chosen before Search starts. The wait on Car.getCars() makes sure the model
     * list is loaded, so pickCar() has something to filter.
     */
    protected static Search search() {
        chooseCity();
        Search search = start(Search.class);
        waitFor(() -> Car.getCars() != null);
        return search;
    }

    /** Types part of a model and taps the suggestion with the given name; returns the names offered. */
    protected static String pickCar(Search search, String typed, String model) {
        // Filters the model field's adapter directly instead of typing into the view.
        ListAdapter adapter = ((AutoCompleteTextView) search.findViewById(R.id.actCarWashSearchCarModel)).getAdapter();
        ((android.widget.Filterable) adapter).getFilter().filter(typed);
        // Filtering finishes later, so this waits for at least one row; if nothing matches the
        // typed text, the wait never passes.
        waitFor(() -> adapter.getCount() > 0);
        StringBuilder offered = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh into a throwaway parent, only so that its label can be
            // read.
            View row = adapter.getView(i, null, new FrameLayout(search));
            String name = ((TextView) row.findViewById(R.id.lblCarModel)).getText().toString();
            // A separator goes in only before names after the first, which gives "Лада Гранта,
            // Лада Калина".
            offered.append(offered.length() == 0 ? "" : ", ").append(name);
            // An ACTION_UP on the matching row stands in for the tap. The loop still goes on, so
            // every offered name ends up in the result.
            if (name.equals(model)) row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        return offered.toString();
    }

    /**
     * The intent that Services was started with is kept before next() takes the screen, because
     * Search must later receive its result under that same intent.
     */
    protected static void pickService(Search search, String service) {
        search.findViewById(R.id.btnCarWashSearchServices).performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        android.content.Intent intent = shadowOf(search).peekNextStartedActivity();
        Services services = (Services) next(search);
        tap(services, service);
        // Services must have finished with RESULT_OK. Its result is then handed back to Search by
        // hand, with no data.
        assertEquals(Activity.RESULT_OK, shadowOf(services).getResultCode());
        shadowOf(search).receiveResult(intent, Activity.RESULT_OK, null);
    }

    /** Searches for the given car and service and opens the results. */
    protected static Results results(String typed, String model, String service) {
        Search search = search();
        pickCar(search, typed, model);
        pickService(search, service);
        // "Найти" starts Results, which the wait and next() pick up.
        viewWithText(search, "Найти").performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        return (Results) next(search);
    }

    /**
     * The date is taken in the CITY offset, so a run near midnight UTC still picks the next local
     * day.
     */
    protected static long tomorrow(int hour, int minute) {
        return LocalDate.now(CITY).plusDays(1).atTime(hour, minute).toInstant(CITY).toEpochMilli();
    }

    /** The time grid of the profile's place, on tomorrow's page. */
    protected static TimeGrid grid(Place place) {
        viewWithText(place, "Записаться").performClick();
        TimeGrid grid = settled((TimeGrid) next(place));
        grid.findViewById(101).performClick();
        return settled(grid);
    }

    /**
     * Starts from the label carrying the time and climbs its parents until it reaches the button,
     * because the found view need not be the button itself.
     */
    protected static JallavoTimeButton slot(TimeGrid grid, String time) {
        View view = viewWithText(grid.findViewById(R.id.timeGrid), time);
        while (!(view instanceof JallavoTimeButton)) view = (View) view.getParent();
        return (JallavoTimeButton) view;
    }

    /**
     * Reads the custom state_disabled attribute from the button's drawable state rather than
     * isEnabled().
     */
    protected static boolean disabled(JallavoTimeButton button) {
        for (int state : button.getDrawableState()) if (state == R.attr.state_disabled) return true;
        return false;
    }

    /** Books tomorrow's 10:00 at "Чистый кузов" through the grid and returns the form. */
    protected static Appointment book() throws Exception {
        // Logs in before booking; the rest of the path is the same as the profile path.
        login("79991112233");
        TimeGrid grid = grid(profile("Мойка кузова"));
        // Tapping a free slot starts the appointment form, which is settled before it is returned.
        slot(grid, "10:00").performClick();
        waitFor(() -> shadowOf(grid).peekNextStartedActivity() != null);
        return settled((Appointment) next(grid));
    }

    /** Books and confirms tomorrow's 10:00 at "Чистый кузов" through the screens; returns the done screen. */
    protected static Complete booked() throws Exception {
        // The name, plate and region fields are filled before "Записаться" is sent; the send
        // starts Complete.
        Appointment form = book();
        ((android.widget.EditText) form.findViewById(R.id.txtPersonName)).setText("Иван");
        ((android.widget.EditText) form.findViewById(R.id.txtCarPlate)).setText("А123ВС");
        ((android.widget.EditText) form.findViewById(R.id.txtCarRegion)).setText("77");
        viewWithText(form, "Записаться").performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        return (Complete) next(form);
    }

    /** The profile of "Чистый кузов" reached from the results, as a user gets there. */
    protected static Place profile(String service) {
        // Always searches "лада", then picks "Лада Калина" and opens the "Чистый кузов" row; only
        // the service varies.
        Results results = results("лада", "Лада Калина", service);
        return settled(openRow(results, results.findViewById(R.id.lvCarWashSearchResults), "Чистый кузов"));
    }

}
