/*
 * Tests the side menu of the section screens: opening it, switching sections, the parking section
 * loading its data before its screen starts, and the personal section asking for login first and
 * then going on. openMenu() picks a city, starts the car wash Search and checks that the menu goes
 * from closed to open after "Меню" is tapped. The User singleton carries the pending transition
 * from the menu tap, through login, to the records screen.
 */
package ru.jallavo.Jallavo;

import android.widget.EditText;

import org.junit.Test;

import Data.ParkingPreview;
import Data.User;
import ru.jallavo.Jallavo.CarWash.Search;
import ru.jallavo.Jallavo.Common.Authentication;
import ru.jallavo.Jallavo.Common.AuthenticationRequest;
import ru.jallavo.Jallavo.Parking.Results;
import ru.jallavo.Jallavo.Records.UserRecords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTest {
    private Search openMenu() {
        chooseCity();
        Search search = start(Search.class);
        // The menu field is read directly to check whether the menu is open.
        assertFalse(search.menu.isMenuShowing());
        tap(search, "Меню");
        assertTrue(search.menu.isMenuShowing());
        return search;
    }

    @Test
    public void menuButtonOpensSideMenu() {
        chooseCity();
        // The gas-station Search has its own menu, which must show the "Личный кабинет" entry once
        // opened.
        ru.jallavo.Jallavo.GasStation.Search search = start(ru.jallavo.Jallavo.GasStation.Search.class);
        assertFalse(search.menu.isMenuShowing());
        viewWithText(search, "Меню").performClick();
        assertTrue(search.menu.isMenuShowing());
        assertTrue(viewWithText(search, "Личный кабинет").isShown());
    }

    @Test
    public void sectionsReplaceEachOther() {
        Search search = openMenu();
        tap(search, "АЗС");
        assertEquals(ru.jallavo.Jallavo.GasStation.Search.class.getName(), started(search));
        // Switching section also finishes the current screen.
        assertTrue(search.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void parkingSectionLoadsParkingsFirst() throws Exception {
        java.lang.reflect.Field seed = stub.Backend.class.getDeclaredField("seed");
        seed.setAccessible(true);
        java.lang.reflect.Field services = seed.get(server.backend).getClass().getDeclaredField("additional_services");
        services.setAccessible(true);
        ((java.util.Map<String, String>) services.get(seed.get(server.backend))).put("wash", "Мойка: ручная, бесконтактная");
        Search search = openMenu();
        tap(search, "Парковки");
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals(Results.class.getName(), started(search));
        // All three parkings are loaded by the time Results is started.
        assertEquals(3, ParkingPreview.getParkingResults(search).size());
        assertEquals("Мойка: ручная, бесконтактная", Data.Additional.getName("wash"));
    }

    @Test
    public void personalSectionAsksForLoginAndContinuesAfterIt() throws Exception {
        Search search = openMenu();
        tap(search, "Мои записи");
        assertEquals(AuthenticationRequest.class.getName(), started(search));
        // The wanted destination is stored as RECORDS on the user, so login can continue there.
        assertEquals(User.ETransitions.RECORDS, User.getCurrentUser().getTransition());
        // login returns the password for this phone, which is typed into the form below.
        String password = login("79991112233");
        User.getCurrentUser().setCookie(null);
        Authentication authentication = start(Authentication.class);
        ((EditText) authentication.findViewById(R.id.txtAuthenticationPhone)).setText("79991112233");
        ((EditText) authentication.findViewById(R.id.txtAuthenticationPassword)).setText(password);
        viewWithText(authentication, "Войти").performClick();
        // After "Войти", the pending RECORDS transition leads to UserRecords.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals(UserRecords.class.getName(), started(search));
    }
}
