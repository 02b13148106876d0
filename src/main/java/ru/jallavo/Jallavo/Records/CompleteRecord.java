/*
 * Shows a record that is no longer pending (cancelled, in process or done), taken from
 * Record.getRecord, and offers a review, a new booking and the place's profile. The review button
 * points the user at the record's place and asks the server for the user's review of it. With a
 * review the edit screen opens, otherwise the create screen. The place button needs a chosen
 * service; it fetches the place, stores it, and copies this record's price onto the service before
 * opening the car wash profile. The booking button sends a user without a vehicle to the car wash
 * search, and everyone else to the time grid.
 */
package ru.jallavo.Jallavo.Records;

import Data.Place;
import Data.Record;
import Data.Review;
import Data.User;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Responses.ReviewResponse;

import Utils.API;
import Utils.Helpers;
import Utils.Messages;
import Utils.Navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;

import ru.jallavo.Jallavo.BaseActivity;
import ru.jallavo.Jallavo.CarWash.TimeGrid;
import ru.jallavo.Jallavo.R;

public class CompleteRecord extends BaseActivity {
    /**
     * Filled once in loadData from the current record; nothing refreshes them later.
     */
    private TextView number, date, service, price, description, place, address, car;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void back(View view) {
        finish();
    }

    public void review(View view) {
        dialog.show();
        User user = User.getCurrentUser();
        // Must happen before the URI is built, because the URI is made from user.getPlace().
        user.setPlace(Record.getRecord(this).getPlace_id());
        RequestParameters params = new RequestParameters();
        params.setCookie(user.getCookie());
        params.setUri(API.getUserReview(user.getPlace()));
        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {
                // Passes the response to the private review(Response) overload, which differs only
                // in its parameter type.
                review(response);
            }
        });
    }

    public void appointment(View view) {
        if (User.getCurrentUser().getVehicle() == null) startActivity(Navigation.navigateCarWashSearch());
        else {
            User.getCurrentUser().setGridDay(100);
            Intent intent = new Intent(this, TimeGrid.class);
            startActivity(intent);
        }
    }

    public void place(View view) {
        // Without a chosen service (chosen after a vehicle) the user goes to the car wash search.
        if (User.getCurrentUser().getService() == null) {
            startActivity(Navigation.navigateCarWashSearch());
            return;
        }
        dialog.show();
        RequestParameters params = new RequestParameters();
        params.setCookie(User.getCurrentUser().getCookie());
        params.setUri(API.getPlace(Record.getRecord(this).getPlace_id()));
        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {
                place(response);
            }
        });
    }

    private void place(Response response) {
        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
            Place.setPlace(new Gson().fromJson(response.getContent(), Place.class));
            // The selected service takes the price charged in this record rather than keeping its
            // own.
            User.getCurrentUser().getService().setPrice(Record.getRecord(this).getService_price());
            User.getCurrentUser().setPlace(Place.getPlace().getId());
            startActivity(Navigation.navigateCarWashProfile());
        } else Messages.Warning(response.getContent());
        // Dismissed on both branches, so a failed request does not leave the dialog up.
        dialog.dismiss();
    }

    private void review(Response response) {
        // For a non-200 status no screen opens and no message is shown; only the dialog closes.
        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
            ReviewResponse review = new Gson().fromJson(response.getContent(), ReviewResponse.class);
            // isSuccess false is taken to mean no review exists yet, so the create screen opens
            // instead of the edit screen.
            if (review.isSuccess()) {
                Review.setReview(review.getReview());
                startActivity(Navigation.navigateEditReview());
            } else {
                startActivity(Navigation.navigateCreateReview());
            }
        }
        dialog.dismiss();
    }

    @Override
    protected void loadControls() {
        setContentView(R.layout.record_complete);
        number = findViewById(R.id.lblRecordNumber);
        date = findViewById(R.id.lblRecordDate);
        service = findViewById(R.id.lblRecordServiceName);
        price = findViewById(R.id.lblRecordServicePrice);
        description = findViewById(R.id.lblRecordServiceDescription);
        place = findViewById(R.id.lblRecordPlaceName);
        address = findViewById(R.id.lblRecordPlaceAddress);
        car = findViewById(R.id.lblRecordCar);
    }

    @Override
    protected void loadData() {
        Record record = Record.getRecord(this);
        number.setText(String.format("Запись №%d", record.getId()));
        date.setText(status(record.getStatus(), record.getStart()));
        service.setText(record.getService_name());
        // The cast drops any fraction, so a price of 499.9 shows as "499 руб.".
        price.setText(String.format("%d руб.", (int) record.getService_price()));
        description.setText(record.getService_description());
        place.setText(record.getPlace_name());
        address.setText(record.getPlace_address());
        // Built as "vehicle, plate code", joining three record fields.
        car.setText(String.format("%s, %s %s", record.getVehicle(), record.getVehicle_plate(), record.getVehicle_plate_code()));
    }

    /**
     * "canceled" and "in_process" get fixed texts; any other status shows the completion date and
     * time.
     */
    private String status(String status, long date) {
        String text;
        if (status.equals("canceled")) {
            text = "УСЛУГА ОТМЕНЕНА";
        } else if (status.equals("in_process")) {
            text = "УСЛУГА ОКАЗЫВАЕТСЯ";
        } else {
            // The zone id is "GMT" plus the city's timezone string, for example "+3" gives
            // "GMT+3". java.util.TimeZone returns GMT for an id it cannot parse. date is read as
            // milliseconds since the epoch.
            MutableDateTime time = new MutableDateTime(date, DateTimeZone.forTimeZone(TimeZone.getTimeZone(String.format("GMT%s", User.getCurrentUser().getCity().getTimezone()))));
            // The output is day, month name from Helpers.getMonth, year and zero-padded time, for
            // example 9:05 shows as "09:05".
            text = String.format("УСЛУГА ОКАЗАНА %d %s %d, %02d:%02d",
                    time.getDayOfMonth(), Helpers.getMonth(time.getMonthOfYear()), time.getYear(), time.getHourOfDay(), time.getMinuteOfHour());
        }
        return text;
    }
}
