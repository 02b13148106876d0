/*
 * Tests Main's start-up choices and two shared services. With a server already stored, Main
 * finishes and goes straight to the car wash Search. Offline and with no server, it shows the
 * connection dialog and starts nothing. Two Network.Request.send calls in flight at once must each
 * deliver their own reply. A simulated passive location fix must update the user's latitude and
 * the user's private location field.
 */
package ru.jallavo.Jallavo;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;

import java.lang.reflect.Field;

import Location.LocationInfo;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.jallavo.Jallavo.CarWash.Search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTest {
    @Test
    public void storedServerGoesOnToCarWashSearch() {
        chooseCity();
        Main main = start(Main.class);
        assertTrue(main.isFinishing());
        // Main finishes right away rather than staying on screen.
        assertEquals(Search.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Two requests in flight at once: each reply reaches the caller that sent it. */
    @Test
    public void eachRequestAnswersItsOwnCaller() {
        chooseCity();
        String[] replies = new String[2];
        Network.RequestParameters dictionary = new Network.RequestParameters();
        dictionary.setUri(Utils.API.getDictionary());
        Network.RequestParameters rules = new Network.RequestParameters();
        rules.setUri(Utils.API.getRules());
        Network.Request.send(dictionary, response -> replies[0] = response.getContent());
        Network.Request.send(rules, response -> replies[1] = response.getContent());
        waitFor(() -> replies[0] != null && replies[1] != null);
        // Each reply is recognised by text only it contains: the dictionary's
        // "additional_services" key and the rules heading.
        assertTrue(replies[0].contains("additional_services"));
        assertTrue(replies[1].contains("Правила пользования"));
    }

    @Test
    public void passiveFixReachesTheUserThroughTheListener() throws Exception {
        chooseCity();
        // Main is started before the fix is simulated, so its location listener is in place to
        // receive it.
        start(Main.class);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.PASSIVE_PROVIDER);
        fix.setLatitude(55.7);
        fix.setLongitude(37.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        waitFor(() -> true);
        assertEquals(55.7, Data.User.getCurrentUser().getLat(), 0);
        // The field is private, so reflection reads it to check that its runtime type is
        // LocationInfo.
        Field location = Data.User.class.getDeclaredField("location");
        location.setAccessible(true);
        assertTrue(location.get(Data.User.getCurrentUser()) instanceof LocationInfo);
    }

    @Test
    public void offlineWithoutServerShowsNoInternetDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Main main = start(Main.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Проверьте подключение к сети интернет", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No activity is queued, so the user stays on Main behind the dialog.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
