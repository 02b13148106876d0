/*
 * Builds explicit intents for each app screen and starts route guidance to the current place. Each
 * navigate method returns a new Intent from the private navigate helper, which uses the context
 * stored in Jallavo, so Jallavo.setContext must have run first. The caller still has to add any
 * extras and start the returned Intent. route reads the current user's position and the current
 * Data.Place. It prefers an installed navigator app and otherwise opens a maps directions page in
 * the browser.
 */
package Utils;

import Data.User;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import ru.jallavo.Jallavo.Bookmarks.UserBookmarks;
import ru.jallavo.Jallavo.CarWash.Appointment;
import ru.jallavo.Jallavo.CarWash.Branches;
import ru.jallavo.Jallavo.CarWash.Complete;
import ru.jallavo.Jallavo.CarWash.EditAppointment;
import ru.jallavo.Jallavo.CarWash.MapResults;
import ru.jallavo.Jallavo.CarWash.Place;
import ru.jallavo.Jallavo.CarWash.PlaceServices;
import ru.jallavo.Jallavo.CarWash.Results;
import ru.jallavo.Jallavo.CarWash.Search;
import ru.jallavo.Jallavo.CarWash.Services;
import ru.jallavo.Jallavo.CarWash.TimeGrid;
import ru.jallavo.Jallavo.Common.Authentication;
import ru.jallavo.Jallavo.Common.AuthenticationRequest;
import ru.jallavo.Jallavo.Common.ChooseCity;
import ru.jallavo.Jallavo.Common.ConfirmCity;
import ru.jallavo.Jallavo.Common.Gallery;
import ru.jallavo.Jallavo.Common.PrivateOffice;
import ru.jallavo.Jallavo.Common.Registration;
import ru.jallavo.Jallavo.GasStation.MapPlace;
import ru.jallavo.Jallavo.Records.CompleteRecord;
import ru.jallavo.Jallavo.Records.ConfirmRecord;
import ru.jallavo.Jallavo.Records.UserRecords;
import ru.jallavo.Jallavo.Reviews.EditReview;
import ru.jallavo.Jallavo.Reviews.PlaceReviews;
import ru.jallavo.Jallavo.Reviews.Review;
import ru.jallavo.Jallavo.Reviews.UserReviews;

/**
 * Abstract and made only of static methods, so it is used without ever creating an instance.
 */
public abstract class Navigation {

    public static Intent navigateConfirmCity() {
        return navigate(ConfirmCity.class);
    }

    public static Intent navigateChooseCity() {
        return navigate(ChooseCity.class);
    }

    /**
     * NO_HISTORY keeps this screen off the back stack once the user leaves it, so Back does not
     * return to it; setFlags replaces any earlier flags rather than adding to them.
     */
    public static Intent navigateAuthenticationRequest() {
        Intent intent = navigate(AuthenticationRequest.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }

    public static Intent navigateRegistration() {
        return navigate(Registration.class);
    }

    /**
     * Same no-history rule as the authentication request, so the sign-in screen is dropped once
     * left.
     */
    public static Intent navigateAuthentication() {
        Intent intent = navigate(Authentication.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }

    public static Intent navigatePlaceReviews() {
        return navigate(PlaceReviews.class);
    }

    public static Intent navigatePlaceGallery() {
        return navigate(Gallery.class);
    }

    public static Intent navigateCreateReview() {
        return navigate(Review.class);
    }

    public static Intent navigateEditReview() {
        return navigate(EditReview.class);
    }

    public static Intent navigateCarWashSearch() {
        return navigate(Search.class);
    }

    public static Intent navigateCarWashServices() {
        return navigate(Services.class);
    }

    public static Intent navigateCarWashSearchResult() {
        return navigate(Results.class);
    }

    public static Intent navigateCarWashResultsMap() {
        return navigate(MapResults.class);
    }

    public static Intent navigateCarWashBranches() {
        return navigate(Branches.class);
    }

    public static Intent navigateCarWashProfile() {
        return navigate(Place.class);
    }

    public static Intent navigateCarWashPlaceServices() {
        return navigate(PlaceServices.class);
    }

    public static Intent navigateCarWashTimeGrid() {
        return navigate(TimeGrid.class);
    }

    public static Intent navigateCarWashAppointment() {
        return navigate(Appointment.class);
    }

    public static Intent navigateCarWashAppointmentComplete() {
        return navigate(Complete.class);
    }

    public static Intent navigateGasStationSearch() {
        // The gas station and parking screens share class names with the car wash screens, so they
        // are written with their full package to tell them apart.
        return navigate(ru.jallavo.Jallavo.GasStation.Search.class);
    }

    public static Intent navigateGasStationResultsMap () {
        return navigate(ru.jallavo.Jallavo.GasStation.MapResults.class);
    }

    public static Intent navigateGasStationSearchResults() {
        return navigate(ru.jallavo.Jallavo.GasStation.Results.class);
    }

    public static Intent navigateGasStationProfile() {
        return navigate(ru.jallavo.Jallavo.GasStation.Place.class);
    }

    public static Intent navigateGasStationProfileMap() { return navigate(MapPlace.class); }

    public static Intent navigateGasStationBranches() {
        return navigate(ru.jallavo.Jallavo.GasStation.Branches.class);
    }

    public static Intent navigateParkingSearchResults() {
        return navigate(ru.jallavo.Jallavo.Parking.Results.class);
    }

    public static Intent navigateParkingResultsMap() {
        return navigate(ru.jallavo.Jallavo.Parking.MapResults.class);
    }

    public static Intent navigateParkingPlace() {
        return navigate(ru.jallavo.Jallavo.Parking.Place.class);
    }

    public static Intent navigateUserRecords() {
        return navigate(UserRecords.class);
    }

    public static Intent navigateConfirmRecord() {
        return navigate(ConfirmRecord.class);
    }

    public static Intent navigateCompleteRecord() {
        return navigate(CompleteRecord.class);
    }

    public static Intent navigateEditAppointment() { return navigate(EditAppointment.class); }

    public static Intent navigateUserBookmarks() {
        return navigate(UserBookmarks.class);
    }

    public static Intent navigateUserReviews() {
        return navigate(UserReviews.class);
    }

    public static Intent navigatePrivateOffice() {
        return navigate(PrivateOffice.class);
    }

    /**
     * The raw Class parameter accepts any class; the Intent names that component directly and uses
     * the stored context, which is null until Jallavo.setContext runs.
     */
    private static Intent navigate(Class activity) {
        return new Intent(Jallavo.getContext(), activity);
    }

    /**
     * Прокладка маршрута к текущему месту: Яндекс.Навигатор, если установлен, иначе браузер
     */
    public static void route(Activity activity) {
        // A custom action together with an explicit package means only that navigator app can
        // answer this intent.
        Intent navi = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP");
        navi.setPackage("ru.yandex.yandexnavi");
        navi.putExtra("lat_from", User.getCurrentUser().getLatF()); //Широта отсюда
        navi.putExtra("lon_from", User.getCurrentUser().getLngF()); //Долгота отсюда
        navi.putExtra("lat_to", Data.Place.getPlace().getLatF()); //Широта сюда
        navi.putExtra("lon_to", Data.Place.getPlace().getLngF()); //Долгота сюда
        PackageManager pm = activity.getPackageManager();
        // Asks the package manager whether any installed activity handles the intent; a null or
        // empty list means the navigator app is absent, and the browser is used instead.
        List<ResolveInfo> infos = pm.queryIntentActivities(navi, 0);
        if ((infos == null) || (infos.size() == 0))
        {
            // Fallback directions page with start and destination given as lat,lng pairs; any
            // comma in a value becomes a dot, so 55,7 turns into 55.7 and does not split the pair.
            Intent browser = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format("http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s",
                    String.valueOf(User.getCurrentUser().getLatF()).replace(",", "."),
                    String.valueOf(User.getCurrentUser().getLngF()).replace(",", "."),
                    String.valueOf(Data.Place.getPlace().getLatF()).replace(",", "."),
                    String.valueOf(Data.Place.getPlace().getLngF()).replace(",", ".")
                    )));
            // Started from the given activity rather than the stored context, in both branches.
            activity.startActivity(browser);
        }
        else
        {
            activity.startActivity(navi);
        }
    }
}
