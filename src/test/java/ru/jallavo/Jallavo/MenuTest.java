package ru.jallavo.Jallavo;

import org.junit.Test;

import ru.jallavo.Jallavo.GasStation.Search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest extends AppTest {
    @Test
    public void menuButtonOpensSideMenu() {
        chooseCity();
        Search search = start(Search.class);
        search.menu.toggle();
        assertFalse(search.menu.isMenuShowing());
        viewWithText(search, "Меню").performClick();
        assertTrue(search.menu.isMenuShowing());
        assertTrue(viewWithText(search, "Личный кабинет").isShown());
    }
}
