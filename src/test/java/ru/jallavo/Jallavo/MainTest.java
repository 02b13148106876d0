package ru.jallavo.Jallavo;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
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
        assertEquals(Search.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineWithoutServerShowsNoInternetDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Main main = start(Main.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Проверьте подключение к сети интернет", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
