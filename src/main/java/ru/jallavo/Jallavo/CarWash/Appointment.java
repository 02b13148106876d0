/*
 * Collects name, plate, region and an optional comment for the current Record, then either
 * confirms the reservation with an approve request or cancels it with a reject request. Both
 * requests carry the user's cookie and the record id. The shared dialog is shown while a request
 * runs and is dismissed in its response callback. Back by button or system key always sends the
 * reject, so the screen closes only after the server answers OK. Field text is written to the
 * "jallavo" preferences in onSaveInstanceState and read back in onRestart.
 */
package ru.jallavo.Jallavo.CarWash;

import Data.Record;
import Data.User;

import Filters.PlateFilter;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Utils.API;
import Utils.Helpers;
import Utils.Messages;
import Utils.Navigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;

import java.net.HttpURLConnection;

import ru.jallavo.Jallavo.BaseActivity;
import ru.jallavo.Jallavo.R;

public class Appointment extends BaseActivity {
	private EditText name;
	private LinearLayout nameHolder;
	/**
	 * Protected so that subclasses can read the entered plate, region and comment when they build
	 * their own request.
	 */
	protected EditText plate, region, comment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void back(View v) {
		reject();
	}

	// Reject an earlier created appointment
	private void reject() {
		dialog.show();

		RequestParameters parameters = new RequestParameters();

		parameters.setCookie(User.getCurrentUser().getCookie());

		parameters.setUri(API.rejectReserve(Record.getRecord(this).getId()));

		Request.send(parameters, new JallavoRequestListener() {
			@Override
			public void onRequestResult(Response result) {
				reject(result);
			}
		});
	}

	/**
	 * On a non-OK status the activity stays open with a warning, so the user can try the cancel
	 * again.
	 */
	private void reject(Response result) {
		if (result.getStatus() == HttpURLConnection.HTTP_OK)
			finish();
		else
			Messages.Warning(
					"Произошла ошибка при отмене брони, попробуйте еще раз");

		dialog.dismiss();
	}

	/**
	 * Checks run in order: the name (needed only when the user has none stored), then the plate,
	 * then the region. The first missing value shows a warning and stops. On success the name is
	 * stored only if the user had none, plate and region are always written to the user, and a
	 * blank comment is sent as an empty string.
	 */
	public void appointment(View v) {
        User user = User.getCurrentUser();

        if(Helpers.isNullOrEmpty(user.getName()) && Helpers.isNullOrEmpty(name.getText()))
            Messages.Warning("Укажите имя");
		else {
			Editable plate = this.plate.getText();

			if(Helpers.isNullOrEmpty(plate))
				Messages.Warning("Введите номер автомобиля");
			else {
				Editable region = this.region.getText();

                if(Helpers.isNullOrEmpty(region))
                    Messages.Warning("Укажите регион");
				else {
                    if(Helpers.isNullOrEmpty(user.getName()))
                        user.setName(name.getText().toString());

					user.setPlate(plate.toString());
					user.setRegion(region.toString());

					appointment(
							user,
							(Helpers.isNullOrEmpty(comment.getText()) ? ""
									: comment.getText().toString()));
				}
			}
		}
	}

	// Accept an earlier created appointment
	protected void appointment(User user, String comment) {
		dialog.show();

		RequestParameters parameters = new RequestParameters();

		parameters.setCookie(user.getCookie());

		// Plate and region are read again from the fields rather than from the user object; at
		// this point both hold the same text.
		parameters.setUri(API.approveAppointment(Record.getRecord(this).getId(),
				plate.getText().toString(), region.getText().toString(),
				comment));

		Request.send(parameters, new JallavoRequestListener() {
			@Override
			public void onRequestResult(Response result) {
				// On OK the completion screen is started; this activity itself is not finished
				// here.
				if (result.getStatus() == HttpURLConnection.HTTP_OK)
					startActivity(Navigation.navigateCarWashAppointmentComplete());
				else
					Messages.Warning(result.getContent());

				dialog.dismiss();
			}
		});
	}

	@Override
	protected void loadControls() {
		setContentView(R.layout.car_wash_appointment);

		nameHolder = (LinearLayout) findViewById(R.id.llName);

		name = (EditText) findViewById(R.id.txtPersonName);
		plate = (EditText) findViewById(R.id.txtCarPlate);
		plate.setFilters(new InputFilter[] { new PlateFilter() });
		region = (EditText) findViewById(R.id.txtCarRegion);
		comment = (EditText) findViewById(R.id.txtComment);
	}

	@Override
	protected void loadData() {
		// The name input row is shown only when the user has no stored name; otherwise the stored
		// name goes into a label.
		User user = User.getCurrentUser();

        String userName = user.getName();
        if(Helpers.isNullOrEmpty(userName))
            nameHolder.setVisibility(View.VISIBLE);
        else {
            TextView name = (TextView) findViewById(R.id.lblCarWashAppointmentName);
            name.setText(userName);
        }

        // An empty stored plate or region leaves that field as it is in the layout.
        String userPlate = user.getPlate();
        if(!Helpers.isNullOrEmpty(userPlate))
            plate.setText(userPlate);

        String userRegion = user.getRegion();
        if(!Helpers.isNullOrEmpty(userRegion))
            region.setText(userRegion);
	}

	@Override
	public void onRestart() {
		super.onRestart();

		// Every field is overwritten from preferences, replacing what loadData filled in. A
		// missing key gives an empty string, so an unsaved field is cleared.
		SharedPreferences prefs = this.getSharedPreferences("jallavo",
				Context.MODE_PRIVATE);

		name.setText(prefs.getString("name", ""));
		plate.setText(prefs.getString("plate", ""));
		region.setText(prefs.getString("region", ""));
		comment.setText(prefs.getString("comment", ""));
	}

	@Override
	public void onBackPressed() {
		// The system back key cancels the reservation, just like the back button.
		reject();
	}

	@Override
	protected void onSaveInstanceState(@NotNull Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		SharedPreferences prefs = getSharedPreferences("jallavo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("name", name.getText().toString());
		editor.putString("plate", plate.getText().toString());
		editor.putString("region", region.getText().toString());
		editor.putString("comment", comment.getText().toString());

		editor.apply();
	}
}
