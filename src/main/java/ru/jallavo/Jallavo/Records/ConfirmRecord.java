/*
 * Shows an upcoming record from Record.getRecord and lets the user open its place, review it, edit
 * the booking or cancel it. Each network action shows the dialog, sends the user's cookie and
 * handles the reply in a private overload of the same name, which closes the dialog. Cancelling
 * marks the stored record "canceled", returns RESULT_OK and closes the screen; back returns
 * RESULT_CANCELED. Editing opens the appointment editor for the EDIT request. On RESULT_OK the car
 * label is re-read from the record.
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

import android.app.Activity;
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
import ru.jallavo.Jallavo.R;

public class ConfirmRecord extends BaseActivity {
    TextView number, date, address, price, service, car, place;
    /**
     * Request code for the appointment editor; it is the only code onActivityResult acts on.
     */
    private final int EDIT = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void back(View view) {
        // Reports RESULT_CANCELED so that a caller waiting for RESULT_OK does no refresh.
        setResult(Activity.RESULT_CANCELED);
        finish();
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
            // The selected service takes the price stored in this record before the profile opens.
            User.getCurrentUser().getService().setPrice(Record.getRecord(this).getService_price());
            User.getCurrentUser().setPlace(Place.getPlace().getId());
            startActivity(Navigation.navigateCarWashProfile());
        } else Messages.Warning(response.getContent());
        dialog.dismiss();
    }

    public void review(View view) {
        dialog.show();
        User user = User.getCurrentUser();
        // Set before the URI is built, because the URI is made from user.getPlace().
        user.setPlace(Record.getRecord(this).getPlace_id());
        RequestParameters params = new RequestParameters();
        params.setCookie(user.getCookie());
        params.setUri(API.getUserReview(user.getPlace()));
        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {
                review(response);
            }
        });
    }

    private void review(Response response) {
        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
            ReviewResponse review = new Gson().fromJson(response.getContent(), ReviewResponse.class);
            // isSuccess false leads to the create screen, and true to editing the returned review;
            // a non-200 status opens neither.
            if (review.isSuccess()) {
                Review.setReview(review.getReview());
                startActivity(Navigation.navigateEditReview());
            } else {
                startActivity(Navigation.navigateCreateReview());
            }
        }
        dialog.dismiss();
    }

    public void edit(View view) {
        startActivityForResult(Navigation.navigateEditAppointment(), EDIT);
    }

    public void cancel(View view) {
        dialog.show();
        RequestParameters params = new RequestParameters();
        params.setCookie(User.getCurrentUser().getCookie());
        // The cancel URI is built from the record id, and the request carries the session cookie
        // like the others.
        params.setUri(API.cancelRecord(Record.getRecord(this).getId()));
        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {
                cancel(response);
            }
        });
    }

    private void cancel(Response response) {
        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
            // Updates the stored record's status in place rather than fetching it again.
            Record.getRecord(this).setStatus("canceled");
            Messages.Warning("Запись успешно отменена");
            // RESULT_OK tells the caller that the record changed and its list should be redrawn.
            setResult(Activity.RESULT_OK);
            finish();
        } else Messages.Warning(response.getContent());
        dialog.dismiss();
    }

    @Override
    protected void loadControls() {
        setContentView(R.layout.record_confirm);
        number = findViewById(R.id.lblRecordNumber);
        date = findViewById(R.id.lblRecordDate);
        address = findViewById(R.id.lblRecordPlaceAddress);
        place = findViewById(R.id.lblRecordPlace);
        price = findViewById(R.id.lblRecordPrice);
        service = findViewById(R.id.lblRecordService);
        car = findViewById(R.id.lblRecordCar);
    }

    @Override
    protected void loadData() {
        Record record = Record.getRecord(this);
        number.setText(String.format("№ %d", record.getId()));
        date.setText(date(record.getStart()));
        address.setText(record.getPlace_address());
        place.setText(record.getPlace_name());
        price.setText(String.format("%d руб.", (int) record.getService_price()));
        service.setText(record.getService_name());
        car.setText(String.format("%s, %s %s", record.getVehicle(), record.getVehicle_plate(), record.getVehicle_plate_code()));
        // Only a "to_be_confirmed" record gets the administrator-call explanation; other statuses
        // keep the layout's text.
        if (record.getStatus().equals("to_be_confirmed")) {
            TextView exp = findViewById(R.id.lblRecordExplain);
            exp.setText(getString(R.string.administrator_call));
        }
    }

    /**
     * Uses the same "GMT" plus city timezone conversion as the completed screen. It adds the
     * weekday from Helpers.getWeekDay and the long month name, giving for example "<weekday>, 5
     * <month> 2020, 09:05".
     */
    private String date(long date) {
        MutableDateTime time = new MutableDateTime(date, DateTimeZone.forTimeZone(TimeZone.getTimeZone(String.format("GMT%s", User.getCurrentUser().getCity().getTimezone()))));
        return String.format("%s, %d %s %d, %02d:%02d",
                Helpers.getWeekDay(time.getDayOfWeek()), time.getDayOfMonth(), Helpers.getMonthLong(time.getMonthOfYear()), time.getYear(), time.getHourOfDay(), time.getMinuteOfHour());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case EDIT:
                // Only the car label is refreshed, since the editor is treated as changing the
                // vehicle. The other labels keep their earlier values.
                if (resultCode == Activity.RESULT_OK) {
                    Record record = Record.getRecord(this);
                    car.setText(String.format("%s, %s %s", record.getVehicle(), record.getVehicle_plate(), record.getVehicle_plate_code()));
                }
                break;
        }
    }
}
