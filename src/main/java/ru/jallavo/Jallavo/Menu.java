/*
 * Base for screens that share a left sliding menu. On create and on restart, init builds the menu,
 * a progress dialog, and then the subclass's controls and data, records the activity in a static
 * field and toggles the menu. Menu button handlers go through open(int): tapping the current tab
 * only toggles the menu, and an offline tap only warns. Other tabs either open a screen directly,
 * or first show the progress dialog, fetch data, store it statically on a data class, and then
 * replace this activity with the target screen.
 */
package ru.jallavo.Jallavo;

import Data.Additional;
import Data.Bookmark;
import Data.Car;
import Data.Filter;
import Data.ParkingPreview;
import Data.Record;
import Data.Review;
import Data.User;

import Location.JallavoLocationManager;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Responses.RecordsResponse;

import Utils.API;
import Utils.Messages;
import Utils.Navigation;
import Utils.Jallavo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

import ru.jallavo.Jallavo.Common.ChangeCity;

public abstract class Menu extends SlidingFragmentActivity {
    public SlidingMenu menu;
    /**
     * Set only at the end of a successful init and never cleared here, so it holds the latest Menu
     * subclass to finish init.
     */
    private static Menu instanse;
    /**
     * Not assigned in this class and defaults to 0, which matches none of the tab ids, so no tap
     * is treated as the current tab until a subclass sets it.
     */
    protected int current;
    protected ProgressDialog dialog;
    /**
     * Tab ids passed to open(int); each one maps to exactly one case there.
     */
    protected final int CAR_WASH = 1;
    protected final int GAS_STATIONS = 2;
    protected final int PARKING = 3;
    protected final int RECORDS = 4;
    protected final int BOOKMARKS = 5;
    protected final int REVIEWS = 6;
    protected final int PRIVATE_OFFICE = 7;
    protected final int CITY = 8;

    /**
     * Called from init after the menu and progress dialog exist, and after loadControls.
     */
    protected abstract void loadData();

    protected abstract void loadControls();

    public static Menu getInstanse() {
        return instanse;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void menu(View view) {
        this.menu.showMenu();
    }

    /**
     * Subclass hooks run after the menu layout and the dialog exist, so they can rely on both. If
     * any step throws, the catch skips the remaining steps, so instanse is left as it was and the
     * menu is not toggled.
     */
    private void init() {
        try {
            loadMenu();
            loadDialog();
            loadControls();
            loadData();
            instanse = this;
            this.menu.toggle();
        } catch (Exception e) {
        }
    }

    private void loadMenu() {
        setContentView(R.layout.empty);
        // The menu layout sits behind the content and is revealed by sliding the content aside.
        setBehindContentView(R.layout.menu);
        this.menu = getSlidingMenu();
        // The menu opens from a left-edge swipe.
        this.menu.setMode(SlidingMenu.LEFT);
        this.menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        this.menu.setFadeDegree(0.35f);
        Jallavo.getWidth(this);
        // Jallavo.width is read after Jallavo.getWidth(this); the menu takes three quarters of it,
        // e.g. 1080 gives 810.
        int offset = (int) (3.0f * Jallavo.width / 4.0f);
        this.menu.setBehindWidth(offset);
    }

    private void loadDialog() {
        this.dialog = new ProgressDialog(this);
        this.dialog.setMessage("Пожалуйста, подождите");
        this.dialog.setCancelable(false);
    }

    /**
     * Example: with current == RECORDS, tapping records only toggles the menu; tapping bookmarks
     * while offline shows a warning and changes nothing.
     */
    private void open(int tab) {
        if (tab == this.current) {
            this.menu.toggle();
        } else if (!Jallavo.isOnline()) {
            Messages.Warning(getString(R.string.check_internet_connection));
        } else {
            // Every case returns, so nothing falls through, and an unknown id does nothing.
            switch (tab) {
                case CAR_WASH:
                    washes();
                    return;
                case GAS_STATIONS:
                    stations();
                    return;
                case PARKING:
                    parking();
                    return;
                case RECORDS:
                    records();
                    return;
                case BOOKMARKS:
                    bookmarks();
                    return;
                case REVIEWS:
                    reviews();
                    return;
                case PRIVATE_OFFICE:
                    office();
                    return;
                case CITY:
                    city();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Unlike stations, this clears the cached cars and the user's dirty flag first, so the search
     * screen starts with no car list.
     */
    private void washes() {
        Car.setCars(null);
        User.getCurrentUser().setDirty(false);
        open(Navigation.navigateCarWashSearch());
    }

    private void stations() {
        open(Navigation.navigateGasStationSearch());
    }

    public void washes(View view) {
        open(CAR_WASH);
    }

    public void stations(View view) {
        open(GAS_STATIONS);
    }

    public void parking(View view) {
        open(PARKING);
    }

    /**
     * Without authorization, the requested tab is stored as the user's transition before the
     * authentication screen opens; bookmarks, reviews and office follow the same pattern.
     */
    public void records(View view) {
        if (User.isAuthorized()) {
            open(RECORDS);
            return;
        }
        User.getCurrentUser().setTransition(User.ETransitions.RECORDS);
        startActivity(Navigation.navigateAuthenticationRequest());
    }

    public void bookmarks(View view) {
        if (User.isAuthorized()) {
            open(BOOKMARKS);
            return;
        }
        User.getCurrentUser().setTransition(User.ETransitions.BOOKMARKS);
        startActivity(Navigation.navigateAuthenticationRequest());
    }

    public void reviews(View view) {
        if (User.isAuthorized()) {
            open(REVIEWS);
            return;
        }
        User.getCurrentUser().setTransition(User.ETransitions.REVIEWS);
        startActivity(Navigation.navigateAuthenticationRequest());
    }

    public void office(View view) {
        if (User.isAuthorized()) {
            open(PRIVATE_OFFICE);
            return;
        }
        User.getCurrentUser().setTransition(User.ETransitions.PRIVATE_OFFICE);
        startActivity(Navigation.navigateAuthenticationRequest());
    }

    public void city(View view) {
        open(CITY);
    }

    /**
     * Unlike the other loaders, this one sends no cookie, resets the filter and forces a location
     * update first. On success the dialog is dismissed, but the screen changes only after
     * openParking's second request returns.
     */
    private void parking() {
        this.dialog.show();
        // Keep the screen on while the request runs
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        JallavoLocationManager.forceUpdate();
        Filter.setFilter(null);
        RequestParameters params = new RequestParameters();
        params.setUri(API.searchParking());
        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {
                // The keep-screen-on flag is cleared as soon as any result arrives, whatever its
                // status.
                Menu.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                    JsonReader reader = new JsonReader(new StringReader(response.getContent()));
                    // Lenient mode lets the reader accept relaxed JSON syntax, such as unquoted
                    // names, that strict parsing rejects.
                    reader.setLenient(true);
                    // The TypeToken keeps the element type, so each item becomes a ParkingPreview
                    // rather than a generic map.
                    ArrayList<ParkingPreview> results = (ArrayList) new Gson().fromJson(reader, new TypeToken<ArrayList<ParkingPreview>>() {
                    }.getType());
                    ParkingPreview.setParking(results);
                    Menu.this.openParking();
                } else {
                    Messages.Warning(response.getContent());
                }
                Menu.this.dialog.dismiss();
            }
        });
    }

    private void records() {
        this.dialog.show();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        RequestParameters params = new RequestParameters();
        params.setUri(API.getUserRecords());
        params.setCookie(User.getCurrentUser().getCookie());
        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {
                Menu.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Menu.this.records(response);
            }
        });
    }

    /**
     * The body is a wrapper whose result flag must be true: a 200 response with result false shows
     * a generic error and stays on this screen.
     */
    private void records(Response response) {
        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
            RecordsResponse records = new Gson().fromJson(response.getContent(), RecordsResponse.class);
            if (records.isResult()) {
                Record.setRecords(records.getOrders());
                open(Navigation.navigateUserRecords());
            } else {
                Messages.Warning(getString(R.string.common_error));
            }
        } else {
            Messages.Warning(response.getContent());
        }
        this.dialog.dismiss();
    }

    private void bookmarks() {
        this.dialog.show();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        RequestParameters params = new RequestParameters();
        params.setCookie(User.getCurrentUser().getCookie());
        params.setUri(API.getUserBookmarks());
        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {
                Menu.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Menu.this.bookmarks(response);
            }
        });
    }

    /**
     * Parsed the same lenient way as the parking list; the bookmarks screen opens only on a 200
     * response.
     */
    private void bookmarks(Response response) {
        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
            JsonReader reader = new JsonReader(new StringReader(response.getContent()));
            reader.setLenient(true);
            ArrayList<Bookmark> bookmarks = (ArrayList) new Gson().fromJson(reader, new TypeToken<ArrayList<Bookmark>>() {
            }.getType());
            Bookmark.setBookmarks(bookmarks);
            open(Navigation.navigateUserBookmarks());
        } else {
            Messages.Warning(response.getContent());
        }
        this.dialog.dismiss();
    }

    private void reviews() {
        this.dialog.show();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        RequestParameters params = new RequestParameters();
        params.setCookie(User.getCurrentUser().getCookie());
        params.setUri(API.getUserReviews());
        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {
                Menu.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Menu.this.reviews(response);
            }
        });
    }

    private void reviews(Response response) {
        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
            JsonReader reader = new JsonReader(new StringReader(response.getContent()));
            reader.setLenient(true);
            ArrayList<Review> reviews = (ArrayList) new Gson().fromJson(reader, new TypeToken<ArrayList<Review>>() {
            }.getType());
            Review.setReviews(reviews);
            // Reviews start with a plain startActivity, without the flags and finish that
            // open(Intent) adds, so this activity stays on the back stack.
            startActivity(Navigation.navigateUserReviews());
        } else {
            Messages.Warning(response.getContent());
        }
        this.dialog.dismiss();
    }

    /**
     * Repeats the authorization check from office(View), so the private office opens only for an
     * authorized user.
     */
    private void office() {
        if (User.isAuthorized()) {
            open(Navigation.navigatePrivateOffice());
            return;
        }
        User.getCurrentUser().setTransition(User.ETransitions.PRIVATE_OFFICE);
        startActivity(Navigation.navigateAuthenticationRequest());
    }

    /**
     * Shared exit for most tabs: the target starts in a new task with any activities above an
     * existing instance cleared, and this activity is finished so it does not remain behind it.
     * The toggle runs afterward on the finishing activity's menu.
     */
    private void open(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
        this.menu.toggle();
    }

    private void city() {
        open(new Intent(this, ChangeCity.class));
    }

    /**
     * Distances are computed for each cached result first. The parking screen opens only after the
     * dictionary response parses into Additional; a JSONException shows a warning and stays on
     * this screen.
     */
    private void openParking() {
        for (ParkingPreview parking : ParkingPreview.getParkingResults(this)) {
            parking.setDistance();
        }
        RequestParameters params = new RequestParameters();
        params.setUri(API.getDictionary());
        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {
                try {
                    Additional.setAdditionals(Additional.fromDictionary(response.getContent()));
                    Menu.this.open();
                } catch (JSONException e) {
                    Messages.Warning("Извините, возникла непредвиденная ошибка");
                }
            }
        });
    }

    private void open() {
        open(Navigation.navigateParkingSearchResults());
    }

    /**
     * Runs init again on restart, which rebuilds the content, menu, dialog and subclass data and
     * records this activity as instanse again.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        init();
    }

    @Override
    public void onRestoreInstanceState(@NotNull Bundle savedInstanceState) {
        // Explicit guard for the @NotNull parameter: a null bundle throws IllegalArgumentException
        // naming the parameter, class and method.
        if (savedInstanceState == null) {
            throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "savedInstanceState", "ru/jallavo/Jallavo/Menu", "onRestoreInstanceState"));
        }
        super.onRestoreInstanceState(savedInstanceState);
        // State can be restored in a process where Main never ran, so the context and image loader
        // are set here as well. Unlike Main, this stores the activity itself as the context.
        Jallavo.setContext(this);
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(defaultOptions).build();
        ImageLoader.getInstance().init(config);
    }
}
