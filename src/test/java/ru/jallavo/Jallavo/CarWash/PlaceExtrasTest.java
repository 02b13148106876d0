/*
 * Tests the profile's extras: the photo gallery counter, the additional services dialog, the call
 * and email intents, the place's own map and the route intents. Every test starts from
 * profile("Мойка кузова"). map() opens MapPlace through the address button. The route test sets
 * the user's position before opening the profile, because both the browser route and the map's
 * route button depend on it.
 */
package ru.jallavo.Jallavo.CarWash;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import Data.User;
import ru.jallavo.Jallavo.Common.Gallery;
import ru.jallavo.Jallavo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaceExtrasTest extends CarWashTest {
    @Test
    public void photoGallery() {
        Place place = profile("Мойка кузова");
        place.findViewById(R.id.imgCarWashGallery).performClick();
        Gallery gallery = (Gallery) next(place);
        TextView counter = gallery.findViewById(R.id.lblPhotoCount);
        // The counter reads "Фото 1 из 2" on the first page. After the pager moves to index 1, it
        // must read "Фото 2 из 2".
        assertEquals("Фото 1 из 2", counter.getText().toString());
        ((ViewPager) gallery.findViewById(R.id.pager)).setCurrentItem(1);
        // This wait passes at once; it only lets the page change be handled before the counter is
        // read again.
        waitFor(() -> true);
        assertEquals("Фото 2 из 2", counter.getText().toString());
    }

    @Test
    public void additionalServicesWithNames() {
        Place place = profile("Мойка кузова");
        View strip = place.findViewById(R.id.asCarWash);
        // The strip is visible for this place, and tapping it opens a dialog with three service
        // rows.
        assertEquals(View.VISIBLE, strip.getVisibility());
        strip.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(3, ((ViewGroup) dialog.findViewById(R.id.additionalServices)).getChildCount());
        assertTrue(viewWithText(dialog.getWindow().getDecorView(), "Выход в интернет").isShown());
    }

    @Test
    public void callAndEmailThePlace() {
        Place place = profile("Мойка кузова");
        // Touches the first child of the phone row. That must start an ACTION_CALL intent with a
        // tel: URI.
        touch(place, ((ViewGroup) place.findViewById(R.id.llCarWashPhone)).getChildAt(0));
        Intent call = shadowOf(place).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+7 495 100-00-01", call.getDataString());
        touch(place, ((ViewGroup) place.findViewById(R.id.llCarWashEmail)).getChildAt(0));
        Intent chooser = shadowOf(place).getNextStartedActivity();
        // Email goes through a chooser, so the real ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("wash1@jallavo.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    private static MapPlace map(Place place) {
        place.findViewById(R.id.btnCarWashAddress).performClick();
        return (MapPlace) next(place);
    }

    @Test
    public void placeOnItsMapWithoutARoute() {
        MapPlace map = map(profile("Мойка кузова"));
        assertEquals("Чистый кузов", ((TextView) map.findViewById(R.id.lblMapHeaderName)).getText().toString());
        // With no user position set, the map shows one pin and hides the route button.
        assertEquals(1, pins(map).getChildCount());
        assertFalse(map.findViewById(R.id.btnMapRoute).isShown());
        viewWithText(map, "Записаться").performClick();
        // "Записаться" on the map goes to TimeGrid, just as it does from the profile.
        assertEquals(TimeGrid.class.getName(), started(map));
    }

    @Test
    public void routeByNavigatorOrBrowser() {
        // The user's position is set before the profile opens. The browser route's saddr then
        // comes from this position and its daddr from the place.
        User.getCurrentUser().setLat(55.75);
        User.getCurrentUser().setLng(37.62);
        Place place = profile("Мойка кузова");
        touch(place, viewWithText(place, "Маршрут"));
        Intent browser = shadowOf(place).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://maps.google.com/maps?saddr=55.75,37.62&daddr=55.7,37.5", browser.getDataString());
        MapPlace map = map(place);
        View route = map.findViewById(R.id.btnMapRoute);
        assertTrue(route.isShown());
        ComponentName navigator = new ComponentName("ru.yandex.yandexnavi", "ru.yandex.yandexnavi.Main");
        // Registers an activity that answers the BUILD_ROUTE_ON_MAP action. The route click must
        // then use that action and pass the place's latitude 55.7 as lat_to.
        shadowOf(map.getPackageManager()).addActivityIfNotPresent(navigator);
        shadowOf(map.getPackageManager()).addIntentFilterForActivity(navigator, new IntentFilter("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP"));
        route.performClick();
        Intent navi = shadowOf(map).getNextStartedActivity();
        assertEquals("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP", navi.getAction());
        assertEquals(55.7f, navi.getFloatExtra("lat_to", 0), 0.001);
    }
}
