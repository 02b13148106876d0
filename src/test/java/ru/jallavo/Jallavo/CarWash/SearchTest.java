/*
 * Tests the car wash search form: picking a model and a service, the services offered for a given
 * vehicle, an empty result, and the toasts for missing choices. search() and pickCar() come from
 * the base class. Each test checks either the shared User state or what the screen started.
 */
package ru.jallavo.Jallavo.CarWash;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import Data.City;
import Data.User;
import ru.jallavo.Jallavo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends CarWashTest {
    @Test
    public void searchByVehicleAndService() {
        Search search = search();
        // Typing "лада" offers both models. Picking one stores it as the user's vehicle.
        assertEquals("Лада Гранта, Лада Калина", pickCar(search, "лада", "Лада Калина"));
        assertEquals("Лада Калина", User.getCurrentUser().getVehicle().getName());
        pickService(search, "Комплексная мойка");
        assertEquals("Комплексная мойка", ((TextView) search.findViewById(R.id.lblCarWashSearchService)).getText().toString());
        // The dirty checkbox sets the user's flag. The search then lists the two "Чистый кузов"
        // places.
        search.findViewById(R.id.cbCarWashSearchDirty).performClick();
        assertTrue(User.getCurrentUser().isDirty());
        viewWithText(search, "Найти").performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Results results = (Results) next(search);
        assertEquals("Чистый кузов, Чистый кузов на Ленинском", names((ListView) results.findViewById(R.id.lvCarWashSearchResults)));
    }

    @Test
    public void servicesOfferedForTheVehicleOnly() {
        Search search = search();
        // For the bicycle model, the services list holds only "Мойка кузова".
        pickCar(search, "вело", "Велосипед");
        search.findViewById(R.id.btnCarWashSearchServices).performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        ListView list = next(search).findViewById(R.id.lvCarWashServices);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Мойка кузова", ((Data.Service) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void emptyResultSaysSo() {
        Search search = search();
        // Changes the uri of the current user's city after Search has started. The search then
        // finds nothing, shows a toast and starts no screen.
        City spb = chooseCity();
        spb.setUri("spb.jallavo.example");
        User.getCurrentUser().setCity(spb);
        pickCar(search, "лада", "Лада Калина");
        pickService(search, "Комплексная мойка");
        assertEquals("Не найдено ни одной автомойки", toastAfter(viewWithText(search, "Найти")));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void searchNeedsVehicleAndService() {
        Search search = search();
        search.findViewById(R.id.btnCarWashSearchServices).performClick();
        assertEquals("Выберите автомобиль", ShadowToast.getTextOfLatestToast());
        viewWithText(search, "Найти").performClick();
        // The services button raised one toast, so a count of 3 means "Найти" raised two, the last
        // being "Выберите услугу".
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Выберите услугу", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
