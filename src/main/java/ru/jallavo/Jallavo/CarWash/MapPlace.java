/*
 * Shows the current Data.Place on the base Map: its name, rating, review count and a marker, with
 * appointment and route buttons. The back flag records that the user left on purpose. When the
 * flag is not set, onRestart finishes this instance and starts a fresh one, which rebuilds the
 * screen.
 */
package ru.jallavo.Jallavo.CarWash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import ru.jallavo.Jallavo.Common.Map;
import ru.jallavo.Jallavo.Components.JallavoSmallRatingBar;
import ru.jallavo.Jallavo.R;

public class MapPlace extends Map {
	/**
	 * Set by both back paths and read in onRestart.
	 */
	private boolean back = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// Back button is pressed
	public void back(View v) {
		if (v != null) {
			back = true;

			finish();
		}
	}

	// Create an appointment
	public void appointment(View v) {
		Intent intent = new Intent(this, TimeGrid.class);

		startActivity(intent);
	}

	// Create a route
	public void route(View v) {
		route();
	}

	protected void loadData() {
		TextView name = (TextView) findViewById(R.id.lblMapHeaderName);
		JallavoSmallRatingBar rating = (JallavoSmallRatingBar) findViewById(R.id.rbMapHeaderRating);
		TextView reviews = (TextView) findViewById(R.id.lblMapHeaderReviewsCount);
		LinearLayout info = (LinearLayout) findViewById(R.id.llMapPlaceInfo);
		Button appoint = (Button) findViewById(R.id.btnMapAppointment);

		Data.Place place = Data.Place.getPlace();

		name.setText(place.getName());
		// The rating is cut to an int, so 4.7 shows as 4.
		rating.setRating((int) place.getRating());
		reviews.setText(String.valueOf(place.getReviews_number()));

		info.setVisibility(View.VISIBLE);
		appoint.setVisibility(View.VISIBLE);

		LatLng latLng = new LatLng(place.getLat(), place.getLng());

		Marker marker =
				map.addMarker(new MarkerOptions()
				.position(latLng)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.pin_moika)));

		// The camera moves to the new marker at zoom 11.
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(),
				11.0f));

		canCreateRoute();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// The flag is set after the default back handling has run.
		back = true;
	}

	@Override
	public void onRestart() {
		super.onRestart();

		// Coming back to this screen without a back press recreates it.
		if (!back) {
			this.finish();

			this.startActivity(new Intent(this, MapPlace.class));
		}
	}
}
