/*
 * Shows the filtered car-wash previews as pins on the inherited map and opens a car wash's profile
 * when a pin's info window is tapped. loadData reads the filtered previews and hands them to
 * loadMap. loadMap adds one marker per preview, records each marker position in positions, and
 * installs the info-window adapter and the click listener, both of which look previews up by that
 * position. A tap fetches the full place, stores it and the chosen price on shared Data.Place and
 * User state, then starts the profile screen. The back flag decides whether coming back to this
 * screen rebuilds it or leaves it as it is.
 */
package ru.jallavo.Jallavo.CarWash;

import Data.CarWashPreview;
import Data.User;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Utils.API;
import Utils.Messages;
import Utils.Navigation;
import Utils.Jallavo;

import android.graphics.Paint;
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

public class MapResults extends Map
{
    /**
     * Set when the user leaves through the back button or system back; onRestart reads it to tell
     * leaving apart from returning after another screen.
     */
    private boolean back;
    private ArrayList<CarWashPreview> previews;
    /**
     * Maps each marker position to its preview; LatLng compares by value, so two previews at
     * identical coordinates share one key and the later one wins for both pins.
     */
    private HashMap<LatLng, CarWashPreview> positions;

    public void back(View sender)
    {
        // Only a real view click leaves the screen; a null sender does nothing.
        if (sender != null)
        {
            back = true;
            finish();
        }
    }

    public MapResults()
    {
        back = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fills previews from the current filter and draws them; loadMap dereferences the inherited
     * map field, so it must already hold a GoogleMap when this runs.
     */
    protected void loadData()
    {
        previews = CarWashPreview.getFiltered(this);
        loadMap();
    }

    private void loadMap()
    {
        TextView message = (TextView)findViewById(R.id.lblMapResults);
        message.setText(getString(R.string.car_washes));
        message.setVisibility(View.VISIBLE);
        positions = new HashMap<LatLng, CarWashPreview>();
        for (final CarWashPreview preview : previews)
        {
            LatLng position = new LatLng(preview.getLat(), preview.getLng());
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(position)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_moika)));
            // Keyed by marker.getPosition(), the same value the info-window adapter and click
            // listener later look up.
            positions.put(marker.getPosition(), preview);
        }

        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()
        {
            @Override
            public View getInfoWindow(Marker marker)
            {
                // A non-null view from getInfoWindow replaces the whole default window, so
                // getInfoContents is not consulted and just returns null.
                return loadMarker(marker);
            }

            @Override
            public View getInfoContents(Marker marker)
            {
                return null;
            }
        });

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
        {
            @Override
            public void onInfoWindowClick(Marker marker)
            {
                // The response handler dismisses the dialog on success and failure alike.
                dialog.show();
                final CarWashPreview preview = positions.get(marker.getPosition());
                RequestParameters parameters = new RequestParameters();
                parameters.setUri(API.getPlace(preview.getId()));
                Request.send(parameters, new JallavoRequestListener()
                {
                    @Override
                    public void onRequestResult(Response response)
                    {
                        if (response.getStatus() == HttpURLConnection.HTTP_OK)
                        {
                            Data.Place.setPlace(new Gson().fromJson(response.getContent(), Data.Place.class));
                            // The service price becomes the preview's total price, the discounted
                            // amount when one applies, before the profile opens.
                            User.getCurrentUser().getService().setPrice(preview.getTotal_price());
                            User.getCurrentUser().setPlace(Data.Place.getPlace().getId());
                            openCarWashProfile();
                        }
                        else
                        {
                            Messages.Warning(response.getContent());
                        }

                        dialog.dismiss();
                    }
                });
            }
        });

        User user = User.getCurrentUser();
        // Centres on the user when positioning is on, otherwise on the first preview, at zoom
        // level 11 either way; with neither the camera stays where it is.
        if (user.isPositioning())
        {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(user.getLat(), user.getLng()), 11));
        }
        else if (!previews.isEmpty())
        {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(previews.get(0).getLat(), previews.get(0).getLng()), 11));
        }
    }

    private View loadMarker(Marker marker)
    {
        View infoWindow = getLayoutInflater().inflate(R.layout.marker_info, null);
        TextView name = (TextView)infoWindow.findViewById(R.id.lblMarkerPlaceName);
        TextView address = (TextView)infoWindow.findViewById(R.id.lblMarkerPlaceAddress);
        TextView reviews = (TextView)infoWindow.findViewById(R.id.lblMarkerPlaceReviewsCount);
        JallavoSmallRatingBar ratingBar = (JallavoSmallRatingBar) infoWindow.findViewById(R.id.rbMarkerPlaceRating);
        TextView price = (TextView)infoWindow.findViewById(R.id.lblMarkerPrice);
        price.setVisibility(View.VISIBLE);
        TextView discountPrice = (TextView)infoWindow.findViewById(R.id.lblMarkerDiscountPrice);
        ImageView discount = (ImageView)infoWindow.findViewById(R.id.imgMarkerDiscount);
        ImageView preview = (ImageView)infoWindow.findViewById(R.id.imgMarkerPreview);

        // The thumbnail takes a fifth of the screen width, e.g. 216 px on a display 1080 px wide.
        preview.getLayoutParams().width = (int)Jallavo.getWidth(Jallavo.getContext()) / 5;

        CarWashPreview place = positions.get(marker.getPosition());
        ImageLoader.getInstance().displayImage(place.getPic(), preview);
        name.setText(place.getName());
        address.setText(place.getAddress());
        reviews.setText(String.valueOf(place.getReviews_number()));
        // The rating is truncated, so 4.7 shows as 4 stars.
        ratingBar.setRating((int)place.getRating());
        // Prices are truncated to whole roubles, e.g. 499.9 prints as "499 руб.".
        price.setText(String.format("%d руб.", (int)place.getPrice()));
        price.setVisibility(View.VISIBLE);
        // Only a total below the list price counts as a discount: a price of 500 with a total of
        // 400 shows "400 руб." beside the struck-out 500. An equal or higher total leaves the
        // discount views as the layout defines them.
        if (place.getTotal_price() < place.getPrice())
        {
            discountPrice.setText(String.format("%d руб.", (int)place.getTotal_price()));
            // strike through the regular price when a discount applies
            price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            price.setTextAppearance(this, android.R.style.TextAppearance_Small);
            discount.setVisibility(View.VISIBLE);
            discountPrice.setVisibility(View.VISIBLE);
        }

        return infoWindow;
    }

    private void openCarWashProfile()
    {
        startActivity(Navigation.navigateCarWashProfile());
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Marks the exit so that onRestart, if it still runs, does not rebuild the screen.
        back = true;
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        // Coming back from another screen without a back press finishes this instance and starts a
        // new map-results screen in its place, so the map is built again.
        if (!back)
        {
            finish();
            startActivity(Navigation.navigateCarWashResultsMap());
        }
    }
}
