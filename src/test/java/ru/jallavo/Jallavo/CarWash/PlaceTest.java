/*
 * Tests the main car wash profile screen. This covers the place's fields, choosing another
 * service, the branch list, the link to a gas station at the same spot, and reaching car wash from
 * a parking before any search. Most tests open the profile through profile() and read labels with
 * the text() helpers. The Activity text() overload reads labels on a screen; the View overload
 * reads a label inside a compound view.
 */
package ru.jallavo.Jallavo.CarWash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import Data.User;
import ru.jallavo.Jallavo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaceTest extends CarWashTest {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsThePlaceAndTheChosenService() {
        // The price shows as a double followed by "руб.", so 800 reads "800.0 руб.".
        Place place = profile("Комплексная мойка");
        assertEquals("Чистый кузов", text(place, R.id.lblPlaceName));
        assertEquals("Профсоюзная улица, 100", text(place, R.id.lblPlaceAddress));
        assertEquals("08:00-22:00", text(place, R.id.lblCarWashWorkingMode));
        assertEquals(View.VISIBLE, place.findViewById(R.id.clearingCarWash).getVisibility());
        assertEquals("Мойка и АЗС у МКАД", text(place, R.id.lblCarWashPlaceDescription));
        assertEquals("Комплексная мойка", text(place, R.id.lblCarWashPlaceServiceName));
        assertEquals("800.0 руб.", text(place, R.id.lblCarWashPlaceServicePrice));
        // Opening the profile also stores the place's id, 1, on the current user.
        assertEquals(1, User.getCurrentUser().getPlace());
    }

    @Test
    public void anotherServiceAtThisCarWash() {
        Place place = profile("Мойка кузова");
        touch(place, place.findViewById(R.id.btnCarWashServices));
        // The intent is peeked before next() takes the screen, so the chosen service can be sent
        // back later.
        Intent intent = shadowOf(place).peekNextStartedActivity();
        PlaceServices services = (PlaceServices) next(place);
        ListView list = services.findViewById(R.id.lvCarWashServices);
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 carries a discount mark. Row 0 is then drawn into that same recycled view, so its
        // discount image, total price and strike-through must all be reset.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgServiceDiscount).getVisibility());
        list.getAdapter().getView(0, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.imgServiceDiscount).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.lblServiceTotalPrice).getVisibility());
        assertEquals(0, ((TextView) row.findViewById(R.id.lblServicePrice)).getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
        tap(services, "Химчистка салона");
        assertEquals(Activity.RESULT_OK, shadowOf(services).getResultCode());
        // The result is delivered by hand. The profile then shows the chosen service and its
        // price, 3000.0.
        shadowOf(place).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("Химчистка салона", text(place, R.id.lblCarWashPlaceServiceName));
        assertEquals("3000.0 руб.", text(place, R.id.lblCarWashPlaceServicePrice));
    }

    @Test
    public void companyBranchesWithoutAFilter() {
        Place place = profile("Мойка кузова");
        // The badge on the branches button reads "1", while the opened list shows two names, the
        // other branch and this place.
        assertEquals("1", text(place.findViewById(R.id.btnCarWashBranches), R.id.lblCount));
        place.findViewById(R.id.btnCarWashBranches).performClick();
        waitFor(() -> shadowOf(place).peekNextStartedActivity() != null);
        Branches branches = (Branches) next(place);
        assertEquals("Чистый кузов на Ленинском, Чистый кузов", names(branches.findViewById(R.id.lvCarWashSearchResults)));
        // The branches list hides the filter button that search results have.
        assertTrue(!branches.findViewById(R.id.btnResultsFilter).isShown());
        Place branch = settled(openRow(branches, branches.findViewById(R.id.lvCarWashSearchResults), "Чистый кузов на Ленинском"));
        assertEquals("Круглосуточно", text(branch, R.id.lblCarWashWorkingMode));
        // "Карта" on the branches list opens MapResults.
        viewWithText(branches, "Карта").performClick();
        assertEquals(MapResults.class.getName(), started(branches));
    }

    @Test
    public void gasStationAtTheSamePlace() {
        Place place = profile("Мойка кузова");
        // This place has no parking button but does have a gas station button. The round trip goes
        // to the gas station profile and back to a car wash Place.
        assertEquals(View.GONE, place.findViewById(R.id.btnCarWashParking).getVisibility());
        touch(place, place.findViewById(R.id.btnCarWashGasStation));
        Activity station = settled(next(place));
        assertTrue(station instanceof ru.jallavo.Jallavo.GasStation.Place);
        touch(station, station.findViewById(R.id.btnGasStationCarWash));
        assertEquals(Place.class.getName(), started(station));
    }

    /** Before any car wash search, a parking's «Автомойка» leads to the search, not the profile. */
    @Test
    public void carWashOfAParkingBeforeAVehicleIsChosen() {
        // Only a city is chosen and no car wash search is run, so the parking's car wash button
        // must start Search rather than Place.
        chooseCity();
        Activity parkings = section("Парковки");
        Activity parking = settled(openRow(parkings, parkings.findViewById(R.id.lvParkingSearchResults), "Мойка Люкс"));
        touch(parking, parking.findViewById(R.id.btnParkingCarWash));
        assertEquals(Search.class.getName(), started(parking));
    }

    /**
     * View overload used for the count label inside the branches button.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
