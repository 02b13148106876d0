/*
 * Robolectric tests of the city step at start-up. Main hands off to ConfirmCity, which proposes a
 * city for the coordinates stored on the User singleton. Confirming, or declining and picking from
 * ChooseCity, stores that city's server URL and starts the car wash Search. Two tests make the
 * device look offline through the shadow ConnectivityManager to drive the offline dialog, and one
 * changes city from ChangeCity. Coordinates must be set on the user before confirm() starts Main,
 * and the server URL is read back from the same user afterwards.
 */
package ru.jallavo.Jallavo.Common;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import Data.User;
import ru.jallavo.Jallavo.AppTest;
import ru.jallavo.Jallavo.CarWash.Search;
import ru.jallavo.Jallavo.Main;
import ru.jallavo.Jallavo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CityTest extends AppTest {
    /**
     * Starts Main, waits until it has queued another activity, and casts that activity to
     * ConfirmCity. The cast throws ClassCastException if Main goes anywhere else, as it does in
     * MainTest once a server is already stored.
     */
    private static ConfirmCity confirm() {
        Main main = start(Main.class);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return (ConfirmCity) next(main);
    }

    @Test
    public void firstStartProposesNearestCity() {
        // The point is set before Main starts, so the proposal is made for it; the label is
        // expected to name Санкт-Петербург.
        User.getCurrentUser().setLat(59.9);
        User.getCurrentUser().setLng(30.3);
        ConfirmCity confirm = confirm();
        assertEquals("Ваш город Санкт-Петербург?", ((TextView) confirm.findViewById(R.id.lblConfirmCity)).getText().toString());
        viewWithText(confirm, "Да").performClick();
        assertEquals(Search.class.getName(), started(confirm));
        // Confirming the proposal stores that city's server URL on the current user.
        assertEquals("spb.jallavo.example", User.getCurrentUser().getServerUrl());
    }

    @Test
    public void anotherCityIsChosenFromTheList() {
        User.getCurrentUser().setLat(59.9);
        User.getCurrentUser().setLng(30.3);
        ConfirmCity confirm = confirm();
        // Refusing the proposal opens ChooseCity, and picking Москва there stores a different URL
        // from the confirmed case.
        viewWithText(confirm, "Нет").performClick();
        ChooseCity choose = (ChooseCity) next(confirm);
        tap(choose, "Москва");
        assertEquals(Search.class.getName(), started(choose));
        assertEquals("jallavo.example", User.getCurrentUser().getServerUrl());
    }

    @Test
    public void offlineDialogRetriesWhenConnected() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored; setting it to null makes every
        // connectivity check fail.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Main main = start(Main.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The retry is pressed while still offline, and the dialog must stay showing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Once the network is back, the same button lets Main go on to ConfirmCity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ConfirmCity.class.getName(), started(main));
    }

    @Test
    public void offlineDialogExits() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Main main = start(Main.class);
        // The negative button should finish Main; only isFinishing is asserted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        assertTrue(main.isFinishing());
    }

    @Test
    public void cityIsChangedFromTheSideMenu() {
        chooseCity();
        ChangeCity change = start(ChangeCity.class);
        // The two city rows are waited for before tapping, so the tap finds its row.
        waitFor(() -> ((android.view.ViewGroup) change.findViewById(R.id.lCities)).getChildCount() == 2);
        // Toasts are counted before the tap, so exactly one new toast must appear.
        int shown = ShadowToast.shownToastCount();
        assertEquals("Город успешно изменен", toastAfter(tappable(change, "Санкт-Петербург")));
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("spb.jallavo.example", User.getCurrentUser().getServerUrl());
    }
}
