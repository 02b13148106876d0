package ru.jallavo.Jallavo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import Data.City;
import Location.JallavoLocationManager;
import Data.User;
import Utils.Jallavo;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stub server on the loopback as the HTTP proxy, seed state and empty
 * app state before each test, and helpers to drive screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    private static final String[] STATE = {"Data.User", "Data.City", "Data.Car", "Data.Place", "Data.Record", "Data.Review",
            "Data.Bookmark", "Data.Additional", "Data.Service", "Data.CarWash", "Data.CarWashPreview", "Data.GasStationPreview",
            "Data.ParkingPreview", "Data.Filter", "Data.FuelPrice", "Data.RateDescription", "ru.jallavo.Jallavo.Menu"};

    @Before
    public void resetState() throws Exception {
        if (server == null) {
            server = new StubServer(0);
        }
        server.useAsProxy();
        server.backend.reset();
        for (String name : STATE) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // What Main does at every start, for tests that begin on a later screen.
        Jallavo.setContext(RuntimeEnvironment.getApplication());
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(RuntimeEnvironment.getApplication()).build());
        }
        JallavoLocationManager.initialize(RuntimeEnvironment.getApplication());
    }

    /** Chooses the first seed city, as ConfirmCity does, so the app has its server. */
    protected static City chooseCity() {
        City city = new City();
        city.setName("Москва");
        city.setUri("jallavo.example");
        city.setTimezone("+3");
        User.getCurrentUser().setCity(city);
        return city;
    }

    /**
     * Registers the phone and logs in over HTTP, as the account screens would, and keeps the
     * session cookie; returns the password the server sent by SMS.
     */
    protected static String login(String phone) throws Exception {
        String password = register(phone);
        User.getCurrentUser().setCookie(session(phone, password));
        return password;
    }

    /** Registers the phone with the server; returns the password it sent by SMS. */
    protected static String register(String phone) throws Exception {
        assertEquals(200, http("/api/register?register-phone=" + phone, null).getResponseCode());
        return lastSms().replaceAll(".*: ", "");
    }

    /** A session of the given account, as its cookie. */
    protected static String session(String phone, String password) throws Exception {
        HttpURLConnection login = http("/api/login_check?login-phone=" + phone + "&login-password=" + password, null);
        assertEquals(200, login.getResponseCode());
        return login.getHeaderField("Set-Cookie");
    }

    /** The body of a call to the first city's server. */
    protected static String body(String path, String cookie) throws Exception {
        try (java.io.InputStream in = http(path, cookie).getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** A call to the first city's server, as the app makes them. */
    protected static HttpURLConnection http(String path, String cookie) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://jallavo.example:80" + path).openConnection();
        connection.setRequestProperty("Cookie", cookie);
        return connection;
    }

    protected static String lastSms() {
        List<String> sms = server.backend.sentSms();
        return sms.get(sms.size() - 1);
    }

    /** Taps the view and waits for the toast that answers it; returns its text. */
    protected static String toastAfter(View view) {
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The class name of the activity that the given one started last, taken off the queue. */
    protected static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** Opens a section from the side menu of the car wash search, as a user does; returns its screen. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T section(String item) {
        Activity search = start(ru.jallavo.Jallavo.CarWash.Search.class);
        tap(search, "Меню");
        tap(search, item);
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        return (T) next(search);
    }

    /** Closes the screens opened above this one, as Back does, and brings it to the front again. */
    protected static void back(Activity screen, Activity... above) {
        for (Activity activity : above) activity.finish();
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnRestart(screen);
        waitFor(() -> true);
    }

    /** Runs the main looper until the condition holds, letting the server's replies land. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the screen's progress dialog is gone, that is until its data has landed. */
    protected static <T extends Activity> T settled(T screen) {
        waitFor(() -> !(screen instanceof Menu ? ((Menu) screen).dialog : ((BaseActivity) screen).dialog).isShowing());
        return screen;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Starts the activity that the given one started last. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was started by " + from.getClass().getSimpleName(), intent != null);
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The pins a map screen holds: the stand-in map view's first child. */
    protected static ViewGroup pins(Activity map) {
        return (ViewGroup) ((ViewGroup) map.findViewById(R.id.map)).getChildAt(0);
    }

    /** The visible view with this text, for tapping views that carry an android:onClick. */
    protected static View viewWithText(Activity activity, String text) {
        return viewWithText(activity.getWindow().getDecorView(), text);
    }

    protected static View viewWithText(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, text, found);
        assertTrue("no visible view shows '" + text + "' among " + texts(root), !found.isEmpty());
        return found.get(0);
    }

    /** The names of the places a list shows, in its order. */
    protected static String names(android.widget.ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(i == 0 ? "" : ", ").append(((Data.PlacePreview) list.getAdapter().getItem(i)).getName());
        }
        return names.toString();
    }

    /**
     * Taps the list row of the place with this name, built by the list's own adapter so that a row
     * off the screen can be tapped too, and opens the screen it starts.
     */
    protected static <T extends Activity> T openRow(Activity screen, android.widget.ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Data.PlacePreview) list.getAdapter().getItem(i)).getName())) {
                list.getAdapter().getView(i, null, list).performClick();
                waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
                @SuppressWarnings("unchecked") T next = (T) next(screen);
                return next;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the row or control that shows this text: the nearest view up from it with a click listener. */
    protected static void tap(Activity activity, String text) {
        tappable(activity, text).performClick();
    }

    /** Taps the view with a finger: scrolls it into sight, then sends DOWN and UP at its centre through the window. */
    protected static void touch(Activity activity, View view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The nearest view up from the one showing this text that has a click listener. */
    protected static View tappable(Activity activity, String text) {
        View view = viewWithText(activity, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    /** The texts that the views below root show, for failure messages. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView) texts.add(((TextView) root).getText().toString());
        if (root.getVisibility() == View.VISIBLE && root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }

    private static void collect(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text, found);
        }
    }
}
