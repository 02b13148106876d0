/*
 * Reuses the appointment form to change an existing Record instead of confirming a new one. The
 * overridden appointment writes the comment, plate and region into the record. It then sends an
 * edit request with the record's start, service and vehicle model along with them. On OK the
 * server's reply replaces the stored Record and the activity finishes with RESULT_OK. Back by
 * button or key just closes the form without cancelling the reservation.
 */
package ru.jallavo.Jallavo.CarWash;

import Data.Record;
import Data.User;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Utils.API;
import Utils.Messages;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;

import java.net.HttpURLConnection;

import ru.jallavo.Jallavo.R;

public class EditAppointment extends Appointment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// Cancel the editing
	public void back(View v) {
		finish();
	}

	// Apply the editing
	protected void appointment(User user, String comment) {
		dialog.show();

		Record record = Record.getRecord(this);

		// The record is changed before the request is sent, so the edits stay on the stored record
		// even when the server refuses.
		record.setComment(comment);
		record.setVehicle_plate(this.plate.getText().toString());
		record.setVehicle_plate_code(this.region.getText().toString());

		RequestParameters parameters = new RequestParameters();

		parameters.setCookie(user.getCookie());

		parameters.setUri(API.editAppointment(record.getId(),
				record.getStart(), record.getService_id(),
				record.getVehicle_model_id(), record.getVehicle_plate(),
				record.getVehicle_plate_code(), record.getComment()));

		Request.send(parameters, new JallavoRequestListener() {
			@Override
			public void onRequestResult(Response result) {
				if (result.getStatus() == HttpURLConnection.HTTP_OK) {
					// The reply is parsed as a full Record, so later screens see the server's
					// version rather than the locally edited one.
					Record.setRecord(new Gson().fromJson(result.getContent(),
							Record.class));

					setResult(RESULT_OK);

					finish();
				} else
					Messages.Warning(result.getContent());

				dialog.dismiss();
			}
		});
	}

	protected void loadControls() {
		super.loadControls();

		Button header = (Button) findViewById(R.id.btnCarWashAppointmentHeader);
		Button appointment = (Button) findViewById(R.id.btnCarWashAppointment);

		header.setText(getString(R.string.edit_appointment));
		appointment.setText(getString(R.string.edit_appointment));
	}

	protected void loadData() {
		// The parent fills name, plate and region from the user; the comment comes from the record
		// being edited.
		super.loadData();

		this.comment.setText(Record.getRecord(this).getComment());
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
