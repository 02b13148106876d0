/*
 * Shows the current place from Data.Place on a map, with its name, rating and review count in a
 * header and a single parking pin. The camera zooms in on the pin, and routing goes through the
 * inherited route and canCreateRoute. The back flag is set on both the on-screen and the system
 * back. When the activity is restarted without that flag, it finishes and starts a fresh copy of
 * itself, so loadData runs again against the current place.
 */
package ru.jallavo.Jallavo.Parking;

import android.content.Intent;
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

public class MapPlace extends Map
{
    // ================
    // variables
    // ---------------

    private boolean back = false;


    // ================
    // event handling
    // ---------------

    public void back(View p_View)
    {
        back = true;
        finish();
    }

    public void route(View p_View)
    {
        route();
    }


    // ================
    // loading methods
    // ---------------

    @Override
    protected void loadData()
    {
        final TextView  name    = (TextView)        findViewById(R.id.lblMapHeaderName);
        final JallavoSmallRatingBar rating  = (JallavoSmallRatingBar)     findViewById(R.id.rbMapHeaderRating);
        final TextView  reviews = (TextView)        findViewById(R.id.lblMapHeaderReviewsCount);

        final Data.Place place = Data.Place.getPlace();
        name.setText(place.getName());
        // The rating is cast to int, which drops the fraction, so 4.7 shows as 4.
        rating.setRating((int)place.getRating());
        reviews.setText(String.valueOf(place.getReviews_number()));

        final LinearLayout layout = (LinearLayout)findViewById(R.id.llMapPlaceInfo);
        layout.setVisibility(View.VISIBLE);

        final LatLng position = new LatLng(place.getLat(), place.getLng());
        final Marker marker = map.addMarker(new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_parking)));
        // Zoom level 11 is centred on the pin just placed.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 11));

        canCreateRoute();
    }


    // ================
    // navigation
    // ---------------

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Marks the exit so that a later onRestart does not relaunch this screen.
        back = true;
    }

    @Override
    public void onRestart()
    {
        super.onRestart();

        // recreate the activity unless the user is leaving it
        if ( !back )
        {
            // Returning from another screen recreates this one, so the header and pin are rebuilt
            // from whatever Data.Place holds now.
            finish();
            startActivity(new Intent(MapPlace.this, MapPlace.class));
        }
    }
}
