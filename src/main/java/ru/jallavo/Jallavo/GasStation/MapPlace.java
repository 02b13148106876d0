/*
 * Shows the current Place on the inherited map: the header gets its name, rating and review count,
 * then a single pin is added, the camera zooms to level 11 and canCreateRoute runs. The back flag
 * records whether the user left by pressing back. If not, onRestart finishes this screen and
 * starts a fresh MapPlace, so returning from another screen rebuilds it.
 */
package ru.jallavo.Jallavo.GasStation;

import Data.Place;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
    private boolean back = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void back(View view) {
        if (view != null) {
            back = true;
            finish();
        }
    }

    public void route(View view) {
        route();
    }

    @Override
    protected void loadData() {
        TextView name = (TextView) findViewById(R.id.lblMapHeaderName);
        JallavoSmallRatingBar rating = (JallavoSmallRatingBar) findViewById(R.id.rbMapHeaderRating);
        TextView count = (TextView) findViewById(R.id.lblMapHeaderReviewsCount);

        Place place = Place.getPlace();

        name.setText(place.getName());
        // The rating is cast to int, so 4.7 shows as 4.
        rating.setRating((int) place.getRating());
        count.setText(String.valueOf(place.getReviews_number()));

        LinearLayout pinfo = (LinearLayout) findViewById(R.id.llMapPlaceInfo);
        pinfo.setVisibility(View.VISIBLE);

        LatLng position = new LatLng(place.getLat(), place.getLng());
        Marker marker = map.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_azs)));
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 11));

        canCreateRoute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks a deliberate exit, as back(View) does.
        back = true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The screen is relaunched only when it is returned to without a back press; the new
        // instance starts with back false.
        if (!back) {
            this.finish();
            startActivity(new Intent(this, MapPlace.class));
        }
    }
}
