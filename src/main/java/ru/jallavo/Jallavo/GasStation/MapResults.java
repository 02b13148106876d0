/*
 * Puts a pin on the map for each filtered gas station preview and shows a custom info window with
 * photo, name, address, rating and review count. Pins are linked back to their previews through a
 * map keyed by marker position, which both the info window and its click handler read. Clicking an
 * info window fetches the full place, stores it as the current Place and on the current user, and
 * opens the profile. The camera starts on the user's position when known, otherwise on the first
 * preview. Every restart rebuilds the screen from the current filtered list.
 */
package ru.jallavo.Jallavo.GasStation;

import Data.GasStationPreview;
import Data.Place;
import Data.PlacePreview;
import Data.User;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Utils.API;
import Utils.Messages;
import Utils.Navigation;
import Utils.Jallavo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import ru.jallavo.Jallavo.Common.Map;
import ru.jallavo.Jallavo.Components.JallavoSmallRatingBar;
import ru.jallavo.Jallavo.R;

public class MapResults extends Map {
    private ArrayList<GasStationPreview> previews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void loadData() {
        previews = GasStationPreview.getFiltered();

        loadMap();
    }

    private void loadMap() {
        TextView header = (TextView) findViewById(R.id.lblMapResults);
        header.setText(getString(R.string.gas_stations));
        header.setVisibility(View.VISIBLE);

        // LatLng compares by value, so a marker's position finds its preview; two stations at
        // identical coordinates share one key and the later one wins.
        final HashMap<LatLng, GasStationPreview> positions = new HashMap<>();

        for (GasStationPreview preview : previews) {
            LatLng position = new LatLng(preview.getLat(), preview.getLng());
            Marker marker = map.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_azs)));

            positions.put(marker.getPosition(), preview);
        }

        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Because getInfoWindow returns a full view, the map uses it as the whole window
                // and does not use the null from getInfoContents.
                View view = getLayoutInflater().inflate(R.layout.marker_info, null);

                TextView name = (TextView) view.findViewById(R.id.lblMarkerPlaceName);
                TextView address = (TextView) view.findViewById(R.id.lblMarkerPlaceAddress);
                TextView reviews = (TextView) view.findViewById(R.id.lblMarkerPlaceReviewsCount);
                JallavoSmallRatingBar rating = (JallavoSmallRatingBar) view.findViewById(R.id.rbMarkerPlaceRating);

                ImageView photo = (ImageView) view.findViewById(R.id.imgMarkerPreview);
                // The photo width is one fifth of the width from Jallavo.getWidth, e.g. 1080 →
                // 216.
                photo.getLayoutParams().width = (int) Jallavo.getWidth(Jallavo.getContext()) / 5;

                PlacePreview preview = positions.get(marker.getPosition());

                ImageLoader.getInstance().displayImage(preview.getPic(), photo);

                name.setText(preview.getName());
                address.setText(preview.getAddress());
                reviews.setText(String.valueOf(preview.getReviews_number()));
                // The rating is truncated to int, e.g. 3.9 shows as 3.
                rating.setRating((int) preview.getRating());

                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The dialog is dismissed once the response arrives, whether or not the request
                // succeeded.
                dialog.show();

                GasStationPreview preview = positions.get(marker.getPosition());

                RequestParameters params = new RequestParameters();
                params.setUri(API.getPlace(preview.getId()));

                Request.send(params, new JallavoRequestListener() {
                    @Override
                    public void onRequestResult(Response response) {
                        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                            Place.setPlace(new Gson().fromJson(response.getContent(), Place.class));
                            User.getCurrentUser().setPlace(Place.getPlace().getId());

                            openGasStationProfile();
                        } else
                            Messages.Warning(response.getContent());

                        dialog.dismiss();
                    }
                });
            }
        });

        User user = User.getCurrentUser();

        // With positioning off, previews must be non-empty, since get(0) throws on an empty list.
        if (user.isPositioning())
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(user.getLat(), user.getLng()), 11));
        else
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(previews.get(0).getLat(), previews.get(0).getLng()), 11));
    }

    private void openGasStationProfile() {
        startActivity(Navigation.navigateGasStationProfile());
    }

    // При возврате на экран пересоздаём его заново
    @Override
    public void onRestart() {
        // Calling finish before startActivity drops this instance, so only the fresh one, with
        // markers rebuilt from the current filtered list, stays on the stack.
        super.onRestart();
        this.finish();
        startActivity(new Intent(this, MapResults.class));
    }
}
